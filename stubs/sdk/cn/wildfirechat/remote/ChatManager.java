// Stand-in for the IM client SDK's ChatManager, which no registry serves: only the members that the
// app calls. It keeps the session that connect() gives it. With no IM server behind it, it knows the
// groups and the users' display names of the stub server's data file, stubs/data.json (relative to the
// working directory, the project root), read once when first asked; an id that the file lacks gives
// no group, and a user shown by the id.
package cn.wildfirechat.remote;

import cn.wildfirechat.model.GroupInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();

    private final String clientId = UUID.randomUUID().toString();
    private String userId;
    private String token;
    private String accessuid;
    private Map<String, GroupInfo> groups;
    private Map<String, String> displayNames;

    public static ChatManager Instance() {
        return INSTANCE;
    }

    public String getClientId() {
        return clientId;
    }

    public void connect(String userId, String token, String accessuid, String accesstoken, boolean haveMoneyCode) {
        this.userId = userId;
        this.token = token;
        this.accessuid = accessuid;
    }

    public void disconnect(boolean disablePush, boolean clearSession) {
        userId = null;
        token = null;
        accessuid = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getAccessuid() {
        return accessuid;
    }

    public GroupInfo getGroupInfo(String groupId, boolean refresh) {
        load();
        return groups.get(groupId);
    }

    public String getUserDisplayName(String userId) {
        load();
        String name = displayNames.get(userId);
        return name != null ? name : userId;
    }

    private synchronized void load() {
        if (groups != null) {
            return;
        }
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> names = new HashMap<>();
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            names.put(u.get("userId").getAsString(), u.get("displayName").getAsString());
        }
        Map<String, GroupInfo> infos = new HashMap<>();
        for (JsonElement group : data.getAsJsonArray("groups")) {
            JsonObject g = group.getAsJsonObject();
            GroupInfo info = new GroupInfo();
            info.name = g.get("name").getAsString();
            info.portrait = g.get("portrait").getAsString();
            infos.put(g.get("gid").getAsString(), info);
        }
        displayNames = names;
        groups = infos;
    }
}

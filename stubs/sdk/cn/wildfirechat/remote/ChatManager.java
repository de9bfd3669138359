// Stand-in for the IM client SDK's ChatManager, which no registry serves: only the members that the
// app calls. It keeps the session that connect() gives it; with no IM server behind it, it knows no
// group and shows a user by the id.
package cn.wildfirechat.remote;

import cn.wildfirechat.model.GroupInfo;

import java.util.UUID;

public class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();

    private final String clientId = UUID.randomUUID().toString();
    private String userId;
    private String token;
    private String accessuid;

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
        return null;
    }

    public String getUserDisplayName(String userId) {
        return userId;
    }
}

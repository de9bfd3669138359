// Stand-in for the app's backend servers (login, group invitations, friends circle, wallet and QS
// wallet), which can't be had here: one JDK HTTP server on this machine that answers every path the
// app posts to, with its state in memory, seeded from stubs/data.json. Every reply is the envelope
// {"code", "message", "result"}. The app reaches it with -Dchat.server=<url()>.
package chatstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    /** The SMS stand-in: the last code sent to each mobile or bank card. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> payTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 100;

    /** Serves the data file's state on a free port of 127.0.0.1. */
    public StubServer(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Refused refuse(String message) {
        return new Refused(1, message);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (files.containsKey(path)) {
            send(ex, 200, files.get(path));
            return;
        }
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject params = type.startsWith("multipart/") || body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
            reply.add("result", gson.toJsonTree(route(path, params, ex, body)));
            reply.addProperty("code", 0);
            reply.addProperty("message", "ok");
        } catch (Refused e) {
            status = e.code == 1 ? 200 : e.code;
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("code", 1);
            reply.addProperty("message", "参数错误: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, gson.toJson(reply).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object route(String path, JsonObject p, HttpExchange ex, byte[] body) {
        if (path.equals("/api/send_code")) {
            return sendCode(str(p, "mobile"));
        }
        if (path.equals("/api/login")) {
            return login(p);
        }
        String token = p.has("tokenId") ? str(p, "tokenId") : ex.getRequestHeaders().getFirst("token");
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            throw new Refused(401, "登录已过期，请重新登录");
        }
        // the wallet sends the numeric accessuid as uid, the group server the IM user id
        if (p.has("uid") && !str(p, "uid").equals(str(user, "accessuid")) && !str(p, "uid").equals(str(user, "userId"))) {
            throw refuse("用户不匹配");
        }
        if (path.startsWith("/social/circle/")) {
            return circle(path.substring("/social/circle/".length()), p, user, ex, body);
        }
        if (path.startsWith("/api/groupInvitation/")) {
            return invitation(path.substring("/api/groupInvitation/".length()), p, user);
        }
        return wallet(path, p, user);
    }

    private String sendCode(String mobile) {
        if (find(data.getAsJsonArray("users"), "mobile", mobile) == null) {
            throw refuse("该手机号未注册");
        }
        sms(mobile);
        String payToken = UUID.randomUUID().toString();
        payTokens.put(mobile, payToken);
        return payToken;
    }

    private void sms(String to) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        outbox.put(to, code);
        System.out.println("[sms] code " + code + " sent to " + to);
    }

    private JsonObject login(JsonObject p) {
        JsonArray users = data.getAsJsonArray("users");
        JsonObject user;
        if (p.has("token")) {
            // the center page logs in again with the session token of the last login
            user = sessions.get(str(p, "token"));
            if (user == null) {
                throw refuse("登录已过期，请重新登录");
            }
        } else if (p.get("type").getAsInt() == 1) {
            user = find(users, "account", str(p, "account"));
            if (user == null || !str(user, "password").equals(str(p, "password"))) {
                throw refuse("账号或密码错误");
            }
        } else {
            String mobile = str(p, "mobile");
            user = find(users, "mobile", mobile);
            if (user == null) {
                throw refuse("该手机号未注册");
            }
            String code = str(p, "code");
            if (!code.equals(codes.get(mobile)) || !str(p, "payToken").equals(payTokens.get(mobile))) {
                throw refuse("验证码错误");
            }
            codes.remove(mobile);
        }
        JsonObject reply = user.getAsJsonObject("profile").deepCopy();
        reply.add("userId", user.get("userId"));
        reply.add("accessuid", user.get("accessuid"));
        reply.addProperty("haveMoneyCode", !str(user, "moneyCode").isEmpty());
        reply.addProperty("broadcast", encrypt(str(data, "broadcast"), str(data, "broadcastKey")));
        for (String key : new String[]{"token", "accesstoken", "qsToken"}) {
            String token = UUID.randomUUID().toString();
            reply.addProperty(key, token);
            sessions.put(token, user);
        }
        return reply;
    }

    private static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object invitation(String op, JsonObject p, JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("invitations")) {
            if (str(e.getAsJsonObject(), "mid").equals(str(user, "userId"))) {
                mine.add(e.getAsJsonObject());
            }
        }
        if (op.equals("update")) {
            JsonObject invitation = find(mine, "id", str(p, "id"));
            int state = p.get("state").getAsInt();
            if (invitation == null || state != 0 && state != 3) {
                throw refuse("邀请不存在");
            }
            invitation.addProperty("state", state);
            return invitation;
        }
        if (!op.equals("getInvitation")) {
            throw new Refused(404, "not found");
        }
        JsonObject page = new JsonObject();
        List<JsonObject> records = page(mine, p.get("page").getAsInt(), p.get("limit").getAsInt());
        if (!records.isEmpty()) {
            page.add("records", gson.toJsonTree(records));
        }
        return page;
    }

    private Object circle(String op, JsonObject p, JsonObject user, HttpExchange ex, byte[] body) {
        String me = str(user, "userId");
        JsonArray posts = data.getAsJsonArray("posts");
        switch (op) {
            case "postAdd": {
                JsonObject post = new JsonObject();
                post.addProperty("postId", nextId++);
                post.addProperty("userId", me);
                for (String key : new String[]{"post", "type", "fileType", "postImages", "position"}) {
                    post.add(key, p.has(key) ? p.get(key) : new JsonPrimitive(""));
                }
                post.addProperty("createDate", System.currentTimeMillis());
                post.add("praises", new JsonArray());
                post.add("comments", new JsonArray());
                posts.add(post);
                return post;
            }
            case "postList":
            case "postMycircle": {
                boolean world = op.equals("postList") && p.has("type") && p.get("type").getAsInt() == 999;
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement post : posts) {
                    JsonElement owner = post.getAsJsonObject().get("userId");
                    if (world || owner.getAsString().equals(me)
                            || op.equals("postList") && user.getAsJsonArray("friends").contains(owner)) {
                        list.add(0, post);
                    }
                }
                return page(list, p.get("pageNo").getAsInt() - 1, p.get("pageSize").getAsInt());
            }
            case "postQsDetail":
                return post(posts, p);
            case "postDelete": {
                JsonObject post = post(posts, p);
                if (!str(post, "userId").equals(me)) {
                    throw refuse("只能删除自己的朋友圈");
                }
                posts.remove(post);
                return true;
            }
            case "postPraise": {
                JsonObject post = post(posts, p);
                if (!post.getAsJsonArray("praises").contains(new JsonPrimitive(me))) {
                    post.getAsJsonArray("praises").add(me);
                }
                return post;
            }
            case "replyPost": {
                JsonObject post = post(posts, p);
                JsonObject comment = new JsonObject();
                comment.addProperty("id", nextId++);
                comment.add("postId", post.get("postId"));
                comment.addProperty("userId", me);
                comment.addProperty("accountId", str(p, "accountId"));
                comment.addProperty("replyMsg", str(p, "replyMsg"));
                if (p.has("replyId")) {
                    JsonObject to = find(post.getAsJsonArray("comments"), "id", str(p, "replyId"));
                    if (to == null) {
                        throw refuse("评论不存在");
                    }
                    comment.add("replyId", to.get("id"));
                    comment.add("replyUserId", to.get("userId"));
                }
                post.getAsJsonArray("comments").add(comment);
                return comment;
            }
            case "postReplyList":
                return post(posts, p).getAsJsonArray("comments");
            case "postDeleteComment":
                for (JsonElement post : posts) {
                    JsonArray comments = post.getAsJsonObject().getAsJsonArray("comments");
                    JsonObject comment = find(comments, "id", str(p, "postCommentid"));
                    if (comment != null) {
                        if (!str(comment, "userId").equals(me) && !str(post.getAsJsonObject(), "userId").equals(me)) {
                            throw refuse("只能删除自己的评论");
                        }
                        comments.remove(comment);
                        return true;
                    }
                }
                throw refuse("评论不存在");
            case "friendList": {
                List<JsonObject> friends = new ArrayList<>();
                for (JsonElement id : user.getAsJsonArray("friends")) {
                    JsonObject friend = find(data.getAsJsonArray("users"), "userId", id.getAsString());
                    JsonObject item = new JsonObject();
                    item.add("userId", friend.get("userId"));
                    item.add("account", friend.get("account"));
                    friends.add(item);
                }
                return page(friends, p.get("pageNo").getAsInt() - 1, p.get("pageSize").getAsInt());
            }
            case "updateinfo":
                user.addProperty("background", str(p, "background"));
                // fall through: the reply is the info
            case "info": {
                JsonObject info = new JsonObject();
                info.add("background", user.get("background"));
                return info;
            }
            case "last3img": {
                List<String> images = new ArrayList<>();
                for (int i = posts.size() - 1; i >= 0 && images.size() < 3; i--) {
                    JsonObject post = posts.get(i).getAsJsonObject();
                    if (str(post, "userId").equals(str(p, "target"))) {
                        for (String image : str(post, "postImages").split(",")) {
                            if (!image.isEmpty() && images.size() < 3) {
                                images.add(image);
                            }
                        }
                    }
                }
                return images;
            }
            case "wxuploadComplaint":
            case "uploadVideoWithInputSteam":
                return upload(ex, body);
        }
        throw new Refused(404, "not found");
    }

    /** Keeps the multipart body's one file and returns the URL it is served at. */
    private String upload(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(0, start));
        String path = "/files/" + nextId++ + "-" + (name.find() ? name.group(1) : "file");
        files.put(path, Arrays.copyOfRange(body, start, end));
        return "http://" + ex.getRequestHeaders().getFirst("Host") + path;
    }

    private Object wallet(String path, JsonObject p, JsonObject user) {
        boolean qs = path.startsWith("/api/account/");
        JsonArray cards = user.getAsJsonArray("cards");
        switch (path) {
            case "/api/findBankCard": {
                JsonObject info = new JsonObject();
                info.add("body", cards);
                return info;
            }
            case "/api/account/banks":
                return cards;
            case "/api/withdrawFeeText":
                return str(data, "withdrawFeeText");
            case "/api/rechargeSendCode":
            case "/api/account/rechargeSendCode":
                sms(card(cards, p, "bankCardNo"));
                return status(qs, "验证码已发送");
            case "/api/user/rechargeV110":
            case "/api/account/rechargeV110": {
                String card = card(cards, p, "bankCard");
                if (!str(p, "smsCode").equals(codes.get(card))) {
                    throw refuse("验证码错误");
                }
                codes.remove(card);
                return status(qs, "充值成功，余额 " + addBalance(user, amount(p)));
            }
            case "/api/user/withdraw":
            case "/api/account/withdraw": {
                card(cards, p, "account");
                if (!payPassword(user, p)) {
                    throw refuse("支付密码错误");
                }
                double money = amount(p);
                if (money > user.get("balance").getAsDouble()) {
                    throw refuse("余额不足");
                }
                return status(qs, "提现成功，余额 " + addBalance(user, -money));
            }
            case "/api/relieveBankCard": {
                String card = card(cards, p, "account");
                if (!payPassword(user, p)) {
                    throw refuse("支付密码错误");
                }
                cards.remove(find(cards, "bankCardNo", card));
                return status(false, "解绑成功");
            }
            case "/api/user/checkMoneyCode":
            case "/api/account/checkMoneyCode": {
                JsonObject result = new JsonObject();
                result.addProperty(qs ? "success" : "result", payPassword(user, p));
                return result;
            }
            case "/api/confirmPay":
                for (JsonElement e : data.getAsJsonArray("orders")) {
                    JsonObject order = e.getAsJsonObject();
                    boolean same = str(order, "bizUserId").equals(str(user, "userId"));
                    for (String key : new String[]{"bizUserId", "orderNo", "bizOrderNo", "tradeNo"}) {
                        same &= str(order, key).equals(str(p, key));
                    }
                    if (same && str(order, "state").equals("pending")) {
                        if (!str(order, "verificationCode").equals(str(p, "verificationCode"))) {
                            throw refuse("验证码错误");
                        }
                        order.addProperty("state", "paid");
                        return status(false, "支付成功");
                    }
                }
                throw refuse("订单不存在或已支付");
        }
        throw new Refused(404, "not found");
    }

    private static String card(JsonArray cards, JsonObject p, String key) {
        if (find(cards, "bankCardNo", str(p, key)) == null) {
            throw refuse("银行卡不存在");
        }
        return str(p, key);
    }

    private static boolean payPassword(JsonObject user, JsonObject p) {
        return !str(user, "moneyCode").isEmpty() && str(user, "moneyCode").equals(str(p, "moneyCode"));
    }

    private static double amount(JsonObject p) {
        double money = p.get("money").getAsDouble();
        if (!(money > 0)) {
            throw refuse("金额错误");
        }
        return money;
    }

    private static String addBalance(JsonObject user, double money) {
        double balance = user.get("balance").getAsDouble() + money;
        user.addProperty("balance", balance);
        return String.format("%.2f", balance);
    }

    /** The wallet's status reply: {"code": 0, "msg"}, or the QS wallet's {"success": true, "msg"}. */
    private static JsonObject status(boolean qs, String msg) {
        JsonObject status = new JsonObject();
        if (qs) {
            status.addProperty("success", true);
        } else {
            status.addProperty("code", 0);
        }
        status.addProperty("msg", msg);
        return status;
    }

    private static JsonObject post(JsonArray posts, JsonObject p) {
        JsonObject post = find(posts, "postId", str(p, "postId"));
        if (post == null) {
            throw refuse("朋友圈不存在");
        }
        return post;
    }

    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.max(0, index * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement item : items) {
            if (str(item.getAsJsonObject(), key).equals(value)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** The value as text; "" where it is missing or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

/*
 * Runs the friends-circle presenter against the stub backend, signed in as the same seeded account
 * before each test. It covers posting with an uploaded image, the three post lists, details,
 * deletion, praise, comments and replies, the background, the friend list, the last images,
 * fetching an uploaded video and two failure codes. Every request gets its own Reply, whose get()
 * or failure() waits until one of its callbacks has run, so each test reads as a straight sequence
 * of calls.
 */
package cn.belmemex.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.belmemex.chat.kit.friendscircle.presenter.FriendsCirclePresenter;
import cn.belmemex.chat.kit.net.SimpleCallback;
import cn.wildfirechat.remote.ChatManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendsCircleTest extends AppTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts with its own presenter.
     */
    private final FriendsCirclePresenter presenter = new FriendsCirclePresenter();

    /** A caller's callback: the reply, or the failure's code. */
    static class Reply<T> extends SimpleCallback<T> {
        T value;
        /**
         * Stays 0 on success, which is how get() tells success from failure.
         */
        int code;
        boolean done;

        @Override
        public void onUiSuccess(T t) {
            value = t;
            done = true;
        }

        @Override
        public void onUiFailure(int code, String msg) {
            this.code = code;
            done = true;
        }

        /**
         * Waits for the reply, then fails the test unless the code is still 0, so a failed call
         * never returns a null value silently.
         */
        T get() {
            await(() -> done);
            assertEquals(0, code);
            return value;
        }

        int failure() {
            await(() -> done);
            return code;
        }
    }

    @Before
    public void signIn() {
        login("zhangsan", "zs123456");
    }

    private static int[] postIds(JsonArray posts) {
        int[] ids = new int[posts.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = posts.get(i).getAsJsonObject().get("postId").getAsInt();
        }
        return ids;
    }

    private String upload(String name, boolean video) throws Exception {
        // The name is both the temp file's suffix and its content, so an upload of ".mp4" later
        // reads back as the text ".mp4".
        Path file = Files.createTempFile("upload", name);
        Files.write(file, name.getBytes(StandardCharsets.UTF_8));
        // The empty braces make an anonymous subclass, which keeps the type argument in its
        // generic superclass at run time; every Reply in these tests is made this way.
        Reply<String> reply = new Reply<String>() {};
        if (video) {
            presenter.requestFriendsCircleUploadVideo(file.toString(), reply);
        } else {
            presenter.requestFriendsCircleUploadFile(file.toString(), reply);
        }
        return reply.get();
    }

    private int post(String text, String images) {
        Reply<JsonObject> reply = new Reply<JsonObject>() {};
        presenter.requestSendFriendsCircle(1, text, images, 1, "上海", "u1001", reply);
        // The stub draws postIds from the same counter as uploads and comments, so the tests read
        // the id back rather than assume a value.
        return reply.get().get("postId").getAsInt();
    }

    @Test
    public void postListDetailAndDelete() throws Exception {
        int id = post("你好", upload(".jpg", false));
        Reply<JsonArray> list = new Reply<JsonArray>() {};
        presenter.requestFriendsCircleList("", 10, 1, list);
        // The stub inserts each matching post at the front, so lists run newest first and the new
        // post comes before the seeded one.
        assertArrayEquals(new int[]{id, 1}, postIds(list.get()));
        Reply<JsonArray> world = new Reply<JsonArray>() {};
        presenter.requestWorldFriendsCircleList("", 10, 1, world);
        // The world list also holds post 2, which the signed-in user's own list leaves out.
        assertArrayEquals(new int[]{id, 2, 1}, postIds(world.get()));
        Reply<JsonArray> mine = new Reply<JsonArray>() {};
        presenter.requestMyFriendsCircleList("", 10, 1, mine);
        assertArrayEquals(new int[]{id}, postIds(mine.get()));
        Reply<JsonObject> detail = new Reply<JsonObject>() {};
        presenter.requestFriendsCircleDetails("", id, detail);
        assertEquals("你好", detail.get().get("post").getAsString());
        assertTrue(detail.get().get("postImages").getAsString().endsWith(".jpg"));

        Reply<Boolean> delete = new Reply<Boolean>() {};
        presenter.requestDeleteFriendsCircle("", id, delete);
        assertTrue(delete.get());
        Reply<JsonObject> gone = new Reply<JsonObject>() {};
        presenter.requestFriendsCircleDetails("", id, gone);
        // Once the post is deleted, the stub no longer finds it and refuses with code 1, the code
        // it gives every refusal sent with status 200.
        assertEquals(1, gone.failure());
    }

    @Test
    public void praiseCommentReplyAndDeleteComment() {
        Reply<JsonObject> praise = new Reply<JsonObject>() {};
        presenter.requestFriendsCirclePraise("", 1, praise);
        // The stub adds the caller's id to the praise list only if it is not already there.
        assertEquals("u1001", praise.get().getAsJsonArray("praises").get(0).getAsString());

        Reply<JsonObject> comment = new Reply<JsonObject>() {};
        // A replyId of -1 is expected to give a top-level comment with no reply target.
        presenter.requestFriendsCircleComment("", 1, "u1002", -1, "不错", comment);
        int commentId = comment.get().get("id").getAsInt();
        Reply<JsonObject> reply = new Reply<JsonObject>() {};
        // A reply copies the author of the comment it answers into replyUserId, here the signed-in
        // user.
        presenter.requestFriendsCircleComment("", 1, "u1002", commentId, "是的", reply);
        assertEquals("u1001", reply.get().get("replyUserId").getAsString());

        Reply<JsonArray> replies = new Reply<JsonArray>() {};
        presenter.requestFriendsCircleReplyList("", 1, replies);
        assertEquals(2, replies.get().size());
        Reply<Boolean> delete = new Reply<Boolean>() {};
        // Deleting the first comment leaves the reply to it in place, so one comment remains and
        // it carries the reply text.
        presenter.requestDeleteFriendsCircleComment("", commentId, delete);
        delete.get();
        Reply<JsonArray> left = new Reply<JsonArray>() {};
        presenter.requestFriendsCircleReplyList("", 1, left);
        assertEquals("是的", left.get().get(0).getAsJsonObject().get("replyMsg").getAsString());
        assertEquals(1, left.get().size());
    }

    @Test
    public void backgroundFriendsAndLastImages() {
        Reply<JsonObject> update = new Reply<JsonObject>() {};
        presenter.requestUpdateFriendsCircleBg("", "/files/bg.jpg", "13800000001", update);
        update.get();
        Reply<JsonObject> info = new Reply<JsonObject>() {};
        presenter.requestFriendsCircleBg("", "13800000001", info);
        assertEquals("/files/bg.jpg", info.get().get("background").getAsString());

        Reply<JsonArray> friends = new Reply<JsonArray>() {};
        presenter.requestFriendFriendsCircleList("", "13800000001", 10, 1, friends);
        assertEquals("u1002", friends.get().get(0).getAsJsonObject().get("userId").getAsString());
        assertEquals(1, friends.get().size());

        post("一", "a.jpg,b.jpg");
        post("二", "c.jpg,d.jpg");
        Reply<JsonArray> last = new Reply<JsonArray>() {};
        presenter.requestLastImg("u1001", "13800000001", last);
        JsonArray images = last.get();
        // The stub walks the posts from the newest and takes images in stored order until it has
        // three: c.jpg and d.jpg from the second post, then a.jpg from the first, which stops it
        // before b.jpg.
        assertEquals("[\"c.jpg\",\"d.jpg\",\"a.jpg\"]", images.toString());
    }

    @Test
    public void uploadedVideoCanBeFetched() throws Exception {
        String url = upload(".mp4", true);
        try (InputStream in = new URL(url).openStream()) {
            // The stub serves the uploaded bytes at the returned URL, and upload() wrote the name
            // itself as the file's content.
            assertEquals(".mp4", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void wrongTokenFailsWith401() {
        // Replaces the session with a token for which the stub holds no session, so the request is
        // answered with HTTP 401.
        ChatManager.Instance().connect("u1001", "wrong", "1001", "", true);
        Reply<JsonElement> list = new Reply<JsonElement>() {};
        presenter.requestFriendsCircleList("", 10, 1, list);
        assertEquals(401, list.failure());
    }

    @Test
    public void unreachableServerFailsWithMinusOne() {
        // With the server stopped, no connection can be made, and the callback is expected to
        // report -1.
        server.stop();
        Reply<JsonElement> list = new Reply<JsonElement>() {};
        presenter.requestFriendsCircleList("", 10, 1, list);
        assertEquals(-1, list.failure());
    }
}

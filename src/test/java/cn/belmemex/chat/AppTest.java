package cn.belmemex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import chatstub.StubServer;
import cn.belmemex.chat.app.login.NewLoginActivity;
import cn.belmemex.chat.kit.net.OKHttpHelper;
import cn.belmemex.chat.redpacketui.utils.CountdownUtil;
import cn.wildfirechat.remote.ChatManager;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts a fresh stub server for each test and points the app at it. */
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(Paths.get("stubs/data.json"));
        System.setProperty(OKHttpHelper.SERVER, server.url());
        ChatManager.Instance().disconnect(false, false);
        CountdownUtil.FLAG_FIRST_IN = true;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread until done holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity that the given one starts next, waiting for it. */
    public static Intent next(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the view and lets the main thread run (ButterKnife's listeners take one click a frame). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in on the login screen with an account and password; returns the intent it opens. */
    public static Intent login(String account, String password) {
        NewLoginActivity activity = Robolectric.setupActivity(NewLoginActivity.class);
        type(activity, R.id.et_id, account);
        type(activity, R.id.et_password, password);
        click(activity, R.id.bt_login);
        return next(activity);
    }
}

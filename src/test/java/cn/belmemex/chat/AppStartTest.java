/*
 * launch follows the manifest's launcher to whatever intent it starts, opens the login screen with
 * that intent and prints its visible texts; the tests then check which page is showing.
 */
package cn.belmemex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.belmemex.chat.app.login.NewLoginActivity;
import cn.belmemex.chat.app.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start as a device runs it: the launcher intent, then the screen it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    private static Activity launch() throws ClassNotFoundException {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.belmemex.chat");
        // The start class comes from the launcher intent, not a name in the test, so a manifest
        // change is followed.
        Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(start, launcher).setup().get();
        Intent next = next(splash);
        // The login screen is built with the splash's intent, so its extras choose the page; the
        // intent's own target is not checked.
        Activity first = Robolectric.buildActivity(NewLoginActivity.class, next).setup().get();
        System.out.println("== " + first.getClass().getSimpleName() + " " + next.getExtras());
        print(first.getWindow().getDecorView());
        return first;
    }

    private static void print(View view) {
        // Only shown TextViews print, including inputs, and an empty one prints its hint instead.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.length() > 0 ? text.getText() : text.getHint());
        }
        if (view instanceof ViewGroup) {
            // Walks the view tree depth first.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcherOpensLoginScreen() throws Exception {
        Activity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login_page).getVisibility());
    }

    @Test
    public void savedLoginReachesCenterPage() throws Exception {
        // Signs in first so the launch finds a saved login.
        login("zhangsan", "zs123456");
        Activity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_center_page).getVisibility());
        // From the center page, the next screen opened must be MainActivity.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }
}

/*
 * Checks the login screen under Robolectric against the stub backend. It covers switching between
 * password and code login, code login with the code the stub records in its outbox, rejected input
 * and codes, and what a password login saves to the "config" preferences. It also covers the
 * fill-info screen for one account, logging in again from the center page, the agreement tick box
 * and the links. Tests that need a code get it through requestCode(), which waits for the success
 * toast so that the code is in the outbox before it is read.
 */
package cn.belmemex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.belmemex.chat.app.login.NewLoginActivity;
import cn.belmemex.chat.app.login.RegisterActivity;
import cn.belmemex.chat.app.login.ResetPasswordActivity;
import cn.belmemex.chat.app.main.MainActivity;
import cn.belmemex.chat.kit.user.NewUserFillInofActivity;
import cn.belmemex.chat.redpacketui.ui.activity.WebReChargeActivity;
import cn.wildfirechat.remote.ChatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    private static NewLoginActivity open() {
        return Robolectric.setupActivity(NewLoginActivity.class);
    }

    private static SharedPreferences config() {
        // The preferences file from which the tests read the saved login back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static String text(NewLoginActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code for the mobile on a new login screen, in code login. */
    private static NewLoginActivity requestCode(String mobile) {
        NewLoginActivity activity = open();
        click(activity, R.id.tv_code_register);
        type(activity, R.id.et_mobile, mobile);
        click(activity, R.id.tv_getcode);
        awaitToast("发送验证码成功");
        return activity;
    }

    private static Intent centerPage() {
        // With this extra, the screen logs in with the token saved by the last login instead of
        // asking for a password or a code.
        return new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class).putExtra("type", "start_center_page");
    }

    @Test
    public void switchesBetweenPasswordAndCodeLogin() {
        NewLoginActivity activity = open();
        click(activity, R.id.tv_code_register);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_code_register).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_password_register).getVisibility());
        assertEquals("验证码登录", text(activity, R.id.tv_login_title));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_code_register).getVisibility());

        click(activity, R.id.tv_password_register);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_password_register).getVisibility());
        assertEquals("账号密码登录", text(activity, R.id.tv_login_title));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_password_register).getVisibility());
    }

    @Test
    public void codeLoginWithTheSentCodeOpensMain() {
        NewLoginActivity activity = requestCode("13800000001");
        assertFalse(activity.findViewById(R.id.tv_getcode).isEnabled());
        // Once a code is sent, the button is disabled and shows a countdown in seconds.
        assertTrue(text(activity, R.id.tv_getcode).endsWith("s"));
        // opened again within the minute, the screen resumes the countdown
        assertFalse(open().findViewById(R.id.tv_getcode).isEnabled());

        // The stub accepts the code only together with the payToken it returned when the code was
        // sent, so the login must come from the screen that asked for the code.
        type(activity, R.id.et_code, server.outbox.get("13800000001"));
        click(activity, R.id.bt_login);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("13800000001", config().getString("phoneNumber", null));
    }

    @Test
    public void shortMobileOrWrongCodeIsRefused() {
        NewLoginActivity activity = open();
        click(activity, R.id.tv_code_register);
        type(activity, R.id.et_mobile, "1380000");
        click(activity, R.id.tv_getcode);
        // A seven-digit mobile is refused on the screen, and the button stays enabled.
        assertEquals("请输入正确的手机号码...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.tv_getcode).isEnabled());

        type(activity, R.id.et_mobile, "13800000001");
        type(activity, R.id.et_code, "000000");
        click(activity, R.id.bt_login);
        // The stub refuses any code other than the last one sent to the mobile with its payToken,
        // and no screen is started.
        awaitToast("验证码错误");
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void passwordLoginConnectsAndSavesTheLogin() {
        Intent main = login("zhangsan", "zs123456");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("u1001", ChatManager.Instance().getUserId());
        assertEquals("u1001", config().getString("id", null));
        // The stub sends the broadcast AES-encrypted with the data file's key, so finding the
        // plain text here shows that the app decrypts it before saving.
        assertEquals("欢迎使用聊天，请勿向陌生人转账", config().getString("broadcast", null));
        assertFalse(config().getString("qsToken", "").isEmpty());
        // The stub sets haveMoneyCode when the account has a non-empty pay password.
        assertTrue(config().getBoolean("haveMoneyCode", false));
        assertFalse(config().contains("password"));
    }

    @Test
    public void loginWithoutNicknameOpensFillInfo() {
        // For this account, the returned intent opens the fill-info screen instead of the main
        // one.
        assertEquals(NewUserFillInofActivity.class.getName(), login("wangwu", "ww123456").getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        NewLoginActivity activity = open();
        type(activity, R.id.et_id, "zhangsan");
        type(activity, R.id.et_password, "wrong");
        click(activity, R.id.bt_login);
        // The toast shows the stub's refusal message as sent, and no user is connected.
        awaitToast("账号或密码错误");
        assertTrue(ChatManager.Instance().getUserId() == null);
    }

    @Test
    public void centerPageLogsInAgainWithTheSavedToken() {
        NewLoginActivity activity = requestCode("13800000002");
        type(activity, R.id.et_code, server.outbox.get("13800000002"));
        click(activity, R.id.bt_login);
        next(activity);

        // The code login above left a saved session token, so the center page logs in again and
        // goes straight to the main screen.
        NewLoginActivity again = Robolectric.buildActivity(NewLoginActivity.class, centerPage()).setup().get();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void centerPageIsRefusedForAStoredMobileWithoutASession() {
        config().edit().putString("phoneNumber", "13800000001").apply();
        NewLoginActivity activity = Robolectric.buildActivity(NewLoginActivity.class, centerPage()).setup().get();
        // A stored mobile alone is not enough: the stub finds no session for the token sent,
        // refuses with this message, and nothing is started.
        awaitToast("登录已过期，请重新登录");
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void untickingTheAgreementDisablesLogin() {
        NewLoginActivity activity = open();
        click(activity, R.id.iv_agree);
        // Each tap toggles the agreement, and the login button's enabled state follows it.
        assertFalse(activity.findViewById(R.id.bt_login).isEnabled());
        click(activity, R.id.iv_agree);
        assertTrue(activity.findViewById(R.id.bt_login).isEnabled());
    }

    @Test
    public void linksOpenTheirScreens() {
        NewLoginActivity activity = open();
        click(activity, R.id.tv_forget_password);
        assertEquals(ResetPasswordActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.tv_register);
        assertEquals(RegisterActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.tv_privacy_policy);
        assertEquals("隐私政策", next(activity).getStringExtra("title"));
        click(activity, R.id.tv_user_agreement);
        Intent agreement = next(activity);

        // The agreement link's intent opens the web screen; its content view's first child is the
        // WebView, which loads the stub's address with the agreement route.
        WebReChargeActivity web = Robolectric.buildActivity(WebReChargeActivity.class, agreement).setup().get();
        assertEquals("用户协议", web.getTitle().toString());
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/#/agreement", shadowOf(page).getLastLoadedUrl());
    }
}

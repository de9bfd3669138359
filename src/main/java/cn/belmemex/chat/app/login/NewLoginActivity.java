/*
 * A login screen with two modes, account plus password or mobile plus SMS code, and an automatic
 * re-login used when the screen starts with type "start_center_page" and reuses values saved in
 * the "config" preferences. Both login paths build a parameter map, add the chat client id, and
 * post it while a non-cancelable progress dialog is shown. On success they connect the chat
 * manager, store the returned session fields in "config", and open either the profile fill-in
 * screen or the main screen. The mode toggles set isCodeLogin, which picks the fields sent, and
 * the send-code response supplies payToken for code logins. The get-code button's countdown
 * resumes across instances from static fields on CountdownUtil.
 */
package cn.belmemex.chat.app.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.belmemex.chat.R;
import cn.belmemex.chat.app.login.model.LoginResult;
import cn.belmemex.chat.app.main.MainActivity;
import cn.belmemex.chat.kit.ChatManagerHolder;
import cn.belmemex.chat.kit.WfcBaseActivity;
import cn.belmemex.chat.kit.net.OKHttpHelper;
import cn.belmemex.chat.kit.net.SimpleCallback;
import cn.belmemex.chat.kit.user.NewUserFillInofActivity;
import cn.belmemex.chat.kit.utils.aes.AESUtils;
import cn.belmemex.chat.qushe.common.Constants;
import cn.belmemex.chat.redpacketui.ui.activity.WebReChargeActivity;
import cn.belmemex.chat.redpacketui.utils.CountdownUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class NewLoginActivity extends WfcBaseActivity {



    /**
     * These views are assigned by NewLoginActivity$$ViewBinder. Each of the two mode labels hides
     * itself while its own mode is active.
     */
    @Bind(R.id.tv_password_register)
    TextView tv_password_register;
    @Bind(R.id.tv_code_register)
    TextView tv_code_register;

    @Bind(R.id.et_id)
    EditText et_id;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.et_mobile)
    EditText et_mobile;
    @Bind(R.id.et_code)
    EditText et_code;
    @Bind(R.id.tv_getcode)
    TextView tv_getcode;

    @Bind(R.id.tv_forget_password)
    TextView tv_forget_password;
    @Bind(R.id.tv_register)
    TextView tv_register;
    @Bind(R.id.bt_login)
    Button bt_login;
    @Bind(R.id.ll_password_register)
    LinearLayout ll_password_register;
    @Bind(R.id.ll_code_register)
    LinearLayout ll_code_register;
    @Bind(R.id.tv_login_title)
    TextView tv_login_title;
    @Bind(R.id.ll_center_page)
    LinearLayout ll_center_page;
    @Bind(R.id.ll_login_page)
    LinearLayout ll_login_page;

    @Bind(R.id.iv_agree)
    ImageView iv_agree;
    @Bind(R.id.tv_privacy_policy)
    TextView tv_privacy_policy;

    /**
     * setCountdownTimer replaces this object, and onDestroy cancels whichever instance is current.
     */
    public CountdownUtil countdownUtil;

    /**
     * Captured from the mobile field in requestLogin and written to "config" on success.
     */
    private String phoneNumber;
    /**
     * Stays empty until a send_code request succeeds. It is sent only with code logins.
     */
    private String payToken = "";
    /**
     * false means password mode, the default. requestCenterLogin forces it to true when no saved
     * password exists.
     */
    private boolean isCodeLogin = false;
    /**
     * Starts true, so the login button is usable until the first tap on iv_agree.
     */
    private boolean isAgree = true;

    @Override
    protected int contentLayout() {
        return R.layout.activity_new_login_layout;
    }

    /**
     * Builds the countdown first, so countdownUtil is non-null before getCode or onDestroy use it.
     * The "type" extra then decides between the center page with automatic login and the normal
     * login form.
     */
    @Override
    protected void afterViews() {

        // 设置计时器
        initCountdownTimer();

        String type = getIntent().getStringExtra("type");
        // The null check comes first, so a missing extra falls through to the login form instead
        // of throwing.
        if (null != type && type.equals("start_center_page")) {
            ll_center_page.setVisibility(View.VISIBLE);
            ll_login_page.setVisibility(View.GONE);
            requestCenterLogin();
        } else {
            ll_center_page.setVisibility(View.GONE);
            ll_login_page.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Shows the account and password pane and sets isCodeLogin to false, which selects type 1 in
     * requestLogin. The bold label marks the current mode.
     */
    @OnClick(R.id.tv_password_register)
    void passwordLogin() {
        ll_code_register.setVisibility(View.GONE);
        ll_password_register.setVisibility(View.VISIBLE);
        isCodeLogin = false;
        tv_password_register.getPaint().setFakeBoldText(true);
        tv_code_register.getPaint().setFakeBoldText(false);
        tv_forget_password.setVisibility(View.GONE);
        tv_login_title.setText("账号密码登录");

        tv_password_register.setVisibility(View.GONE);
        tv_code_register.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the mobile and code pane and sets isCodeLogin to true, so requestLogin sends type 0
     * with mobile, code and payToken.
     */
    @OnClick(R.id.tv_code_register)
    void codeLogin() {
        ll_password_register.setVisibility(View.GONE);
        ll_code_register.setVisibility(View.VISIBLE);
        isCodeLogin = true;
        tv_password_register.getPaint().setFakeBoldText(false);
        tv_code_register.getPaint().setFakeBoldText(true);
        tv_forget_password.setVisibility(View.GONE);
        tv_login_title.setText("验证码登录");
        tv_password_register.setVisibility(View.VISIBLE);
        tv_code_register.setVisibility(View.GONE);
    }

    /**
     * The check counts the raw text length, not the trimmed text, so exactly 11 characters are
     * required. The countdown starts before the request, so the button stays disabled even if
     * sending fails.
     */
    @OnClick(R.id.tv_getcode)
    void getCode() {
        if (et_mobile.length() == 11) {
            Toast.makeText(this, "请求验证码...", Toast.LENGTH_SHORT).show();
            countdownUtil.timerStart(true);
            requestCode();
        } else {
            Toast.makeText(this, "请输入正确的手机号码...", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_forget_password)
    void forgetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_register)
    void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * No agreement check is done here. iv_agree disables bt_login while isAgree is false.
     */
    @OnClick(R.id.bt_login)
    void login() {
        requestLogin();
    }


    /**
     * Opens WebReChargeActivity on the agreement page. The activity reads the dataStr, flag and
     * title extras.
     */
    @OnClick(R.id.tv_user_agreement)
    void tv_user_agreement() {
        Intent intent = new Intent(this, WebReChargeActivity.class);
        intent.putExtra("dataStr", "http://api.chat.example:8081/#/agreement");
        intent.putExtra("flag", "AboutActivity");
        intent.putExtra("title", "用户协议");
        startActivity(intent);
    }

    @OnClick(R.id.tv_privacy_policy)
    void tv_privacy_policy(){
        Intent intent = new Intent(this,WebReChargeActivity.class);
        intent.putExtra("dataStr","http://api.chat.example:8081/#/policy");
        intent.putExtra("flag","AboutActivity");
        intent.putExtra("title","隐私政策");
        startActivity(intent);
    }

    /**
     * Each tap flips isAgree. For example, true becomes false, which shows the unagree icon, sets
     * the gray background and disables bt_login, and the next tap reverses all three.
     */
    @OnClick(R.id.iv_agree)
    void iv_agree() {
        if (!isAgree) {
            isAgree = true;
            iv_agree.setImageResource(R.mipmap.ic_isagree_x);
        } else {
            isAgree = false;
            iv_agree.setImageResource(R.mipmap.ic_unagree_x);
        }
        bt_login.setBackground(getDrawable(isAgree ? R.drawable.button_circle_solid_bule22_shape : R.drawable.button_circle_solid_gray22_shape));
        bt_login.setEnabled(isAgree);
    }

    /**
     * All four inputs are read whatever the mode, and isCodeLogin decides which of them go into
     * the map. phoneNumber is stored in the field so the success callback can save it. platform is
     * always 2.
     */
    private void requestLogin() {
        phoneNumber = et_mobile.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String account = et_id.getText().toString().trim();
        String password = et_password.getText().toString().trim();

        Map<String, Object> params = new HashMap<>();
        params.put("platform", 2);
        if (isCodeLogin) {
            // 登录类型 0 手机登录 1 账号密码登录
            params.put("type", 0);
            params.put("mobile", phoneNumber);
            params.put("code", code);
            params.put("payToken", payToken);
        } else {
            // 登录类型 0 手机登录 1 账号密码登录
            params.put("type", 1);
            params.put("account", account);
            params.put("password", password);
        }
        try {
            // The client id is also copied into Constants.uniqueDeviceId. If getClientId throws, a
            // toast is shown and the method returns before any dialog or request, so nothing is
            // sent.
            Constants.uniqueDeviceId = ChatManagerHolder.gChatManager.getClientId();
            params.put("clientId", ChatManagerHolder.gChatManager.getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "网络出来问题了。。。", Toast.LENGTH_SHORT).show();
            return;
        }

        // This is a process-wide system property, set again before every login request.
        System.setProperty("https.protocols", "TLSv1.2");

        // The dialog cannot be dismissed by the user. The success or failure callback closes it.
        MaterialDialog dialog = new MaterialDialog.Builder(this).content("登录中...").progress(true, 100).cancelable(false).build();
        dialog.show();
        OKHttpHelper.post("https://api.chat.example/api/login", params, new SimpleCallback<LoginResult>() {
            @Override
            public void onUiSuccess(LoginResult result) {
                // Skips all session work if the activity is already finishing when the response
                // arrives.
                if (isFinishing()) {
                    return;
                }
                // The chat connection is opened with the returned ids and tokens before the values
                // are persisted.
                ChatManagerHolder.gChatManager.connect(result.getUserId(), result.getToken(), result.getAccessuid(), result.getAccesstoken(), result.isHaveMoneyCode());
                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                // A non-empty broadcast is decrypted with AESUtils before saving. A null or empty
                // broadcast is stored as "".
                result.setBroadcast(StringUtils.isEmpty(result.getBroadcast()) ? "" : AESUtils.decrypt(result.getBroadcast(), "PLACEHOLDER_KEY_"));
                // apply writes asynchronously. The "password" key is removed while account and
                // phoneNumber are kept, so a later requestCenterLogin reads an empty password and
                // takes the code path with the saved token.
                sharedPreferences
                        .edit()
                        .putString("id", result.getUserId())
                        .putString("token", result.getToken())
                        .putString("imId", result.getUserId())
                        .putString("accessuid", result.getAccessuid())
                        .putString("accesstoken", result.getAccesstoken())
                        .putBoolean("haveMoneyCode", result.isHaveMoneyCode())
                        .putBoolean("SetNickname", result.isSetNickname())
                        .putBoolean("jumpPassword", result.isJumpPassword())
                        .putBoolean("consentAgreement", result.isConsentAgreement())
                        .putString("assistantId", result.getAssistantId())
                        .putString("customer", result.getCustomer())
                        .putString("inform", result.getInform())
                        .putString("zlid", result.getZlid())
                        .putBoolean("updataUserId", result.isUpdataUserId())
                        .putString("broadcast", result.getBroadcast())
                        .putString("orderUrl", result.getOrderUrl())
                        .putString("shopUrl", result.getShopUrl())
                        .putString("qsToken", result.getQsToken())
                        .putString("phoneNumber", phoneNumber)
                        .putString("account", account)
                        .remove("password")
                        .putInt("shopUserId", result.getShopUserId())
                        .apply();
                // Without a nickname the profile fill-in screen opens on top and this activity
                // stays in the back stack. Otherwise MainActivity starts with NEW_TASK and
                // CLEAR_TASK, which replaces the existing task, and this activity finishes.
                if (!result.isSetNickname()) {
                    Intent intent = new Intent(NewLoginActivity.this, NewUserFillInofActivity.class);
                    NewLoginActivity.this.startActivity(intent);
                    dialog.dismiss();
                }else {
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NewLoginActivity.this.startActivity(intent);
                    dialog.dismiss();
                    finish();
                }

            }

            @Override
            public void onUiFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(NewLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * Re-login from saved values. For example, after a normal login the password key has been
     * removed, getString returns "", isCodeLogin becomes true, and type 0 is sent with the saved
     * mobile and saved token in place of an SMS code. payToken is still "" because this path runs
     * from afterViews.
     */
    private void requestCenterLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        String mobile = sharedPreferences.getString("phoneNumber", "");
        String account = sharedPreferences.getString("account", "");
        String password = sharedPreferences.getString("password", "");
        Map<String, Object> params = new HashMap<>();
        if(password.equals("")){
            isCodeLogin=true;
        }
        params.put("platform", 2);
        if (isCodeLogin) {
            // 登录类型 0 手机登录 1 账号密码登录
            params.put("type", 0);
            params.put("mobile", mobile);
            params.put("token", sharedPreferences.getString("token", ""));
            params.put("payToken", payToken);
        } else {
            // 登录类型 0 手机登录 1 账号密码登录
            params.put("type", 1);
            params.put("account", account);
            params.put("password", password);
        }
        try {
            params.put("clientId", ChatManagerHolder.gChatManager.getClientId());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "网络出来问题了。。。", Toast.LENGTH_SHORT).show();
            return;
        }

        System.setProperty("https.protocols", "TLSv1.2");

        // Same dialog pattern as requestLogin, with different text for the automatic connect.
        MaterialDialog dialog = new MaterialDialog.Builder(this).content("IM连接中...").progress(true, 100).cancelable(false).build();
        dialog.show();
        OKHttpHelper.post("https://api.chat.example/api/login", params, new SimpleCallback<LoginResult>() {
            @Override
            public void onUiSuccess(LoginResult result) {
                if (isFinishing()) {
                    return;
                }
                // This success path matches requestLogin's, except that it writes no "imId" and
                // saves the mobile read from "config" instead of the form's value.
                ChatManagerHolder.gChatManager.connect(result.getUserId(), result.getToken(), result.getAccessuid(), result.getAccesstoken(), result.isHaveMoneyCode());
                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                result.setBroadcast(StringUtils.isEmpty(result.getBroadcast()) ? "" : AESUtils.decrypt(result.getBroadcast(), "PLACEHOLDER_KEY_"));
                sharedPreferences
                        .edit()
                        .putString("id", result.getUserId())
                        .putString("token", result.getToken())
                        .putString("accessuid", result.getAccessuid())
                        .putString("accesstoken", result.getAccesstoken())
                        .putBoolean("haveMoneyCode", result.isHaveMoneyCode())
                        .putBoolean("SetNickname", result.isSetNickname())
                        .putBoolean("jumpPassword", result.isJumpPassword())
                        .putBoolean("consentAgreement", result.isConsentAgreement())
                        .putString("assistantId", result.getAssistantId())
                        .putString("customer", result.getCustomer())
                        .putString("inform", result.getInform())
                        .putString("zlid", result.getZlid())
                        .putBoolean("updataUserId", result.isUpdataUserId())
                        .putString("broadcast", result.getBroadcast())
                        .putString("orderUrl", result.getOrderUrl())
                        .putString("shopUrl", result.getShopUrl())
                        .putString("qsToken", result.getQsToken())
                        .putString("phoneNumber", mobile)
                        .putString("account", account)
                        .remove("password")
                        .putInt("shopUserId", result.getShopUserId())
                        .apply();
                // The navigation rule is the same as requestLogin's: a missing nickname leads to
                // the fill-in screen, otherwise to MainActivity in a fresh task.
                if (!result.isSetNickname()) {
                    Intent intent = new Intent(NewLoginActivity.this, NewUserFillInofActivity.class);
                    NewLoginActivity.this.startActivity(intent);
                    dialog.dismiss();
                }else {
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    NewLoginActivity.this.startActivity(intent);
                    dialog.dismiss();
                    finish();
                }

            }

            @Override
            public void onUiFailure(int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                Toast.makeText(NewLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * The local phoneNumber shadows the field and is not saved. The success parameter shadows
     * payToken, which is why the field is assigned through NewLoginActivity.this.
     */
    private void requestCode() {
        String phoneNumber = et_mobile.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        OKHttpHelper.post("https://api.chat.example/api/send_code", params, new SimpleCallback<String>() {
            @Override
            public void onUiFailure(int errorCode, String message) {
                // A send failure only shows a toast. The countdown started by getCode keeps
                // running.
                Toast.makeText(NewLoginActivity.this, message, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onUiSuccess(String payToken) {
                Toast.makeText(NewLoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
                NewLoginActivity.this.payToken = payToken;
            }
        });

    }

    /**
     * 设置计时器
     */
    public void initCountdownTimer() {
        // Resumes a countdown started less than 60 s ago. For example, if CUR_MILLIS is 20000 ms
        // in the past, a 40000 ms timer is built and started. Otherwise a full 60000 ms timer is
        // built but not started until getCode.
        if (!CountdownUtil.FLAG_FIRST_IN && (CountdownUtil.CUR_MILLIS + 60000L) > System.currentTimeMillis()) {
            setCountdownTimer(CountdownUtil.CUR_MILLIS + 60000L - System.currentTimeMillis());
            countdownUtil.timerStart(false);
        } else {
            setCountdownTimer(60000L);
        }
    }

    /**
     * Ticks every 1000 ms. onTick disables the button and shows whole seconds by integer division,
     * so 39500 ms shows "39s".
     */
    public void setCountdownTimer(final long countdownTimer) {
        countdownUtil = new CountdownUtil(countdownTimer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getcode.setEnabled(false);
                tv_getcode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_getcode.setEnabled(true);
                tv_getcode.setText("获取验证码");

                // A resumed timer with a shortened length is replaced on finish by a fresh 60000
                // ms one. For example, a 40000 ms timer is swapped out, so the next getCode counts
                // the full minute.
                if (countdownTimer != 60000L) {
                    setCountdownTimer(60000L);
                }
            }
        };
    }

    /**
     * Cancels the current timer before destruction so its callbacks stop updating tv_getcode. This
     * depends on afterViews having created countdownUtil.
     */
    @Override
    protected void onDestroy() {
        countdownUtil.cancel();
        super.onDestroy();
    }

}

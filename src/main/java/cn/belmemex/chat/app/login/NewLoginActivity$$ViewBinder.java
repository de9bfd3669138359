/*
 * Binds NewLoginActivity's view fields and click handlers to the inflated layout through
 * ButterKnife's Finder, after the WfcBaseActivity binder has done its own binding. bind looks up
 * each view by id, casts it into the matching target field, and gives clickable views a
 * DebouncingOnClickListener that calls the corresponding activity method. unbind clears the fields
 * set here, after the superclass unbinds. bind must run before any activity handler reads these
 * fields, because until then they are null.
 */
package cn.belmemex.chat.app.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.belmemex.chat.R;
import cn.belmemex.chat.kit.WfcBaseActivity$$ViewBinder;

public class NewLoginActivity$$ViewBinder<T extends NewLoginActivity> extends WfcBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // The superclass binds first, so fields declared on the base activity are set before any
        // field here.
        super.bind(finder, target, source);
        View view;
        // findRequiredView throws when the id is missing from the layout, and the quoted
        // description becomes part of that error. The same view then serves as both the field
        // value and the click source.
        view = finder.findRequiredView(source, R.id.tv_password_register, "field 'tv_password_register' and method 'passwordLogin'");
        target.tv_password_register = finder.castView(view, R.id.tv_password_register, "field 'tv_password_register'");
        // DebouncingOnClickListener ignores further clicks until its re-enable step, posted to the
        // main thread, has run. This keeps a double tap from firing the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.passwordLogin();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_code_register, "field 'tv_code_register' and method 'codeLogin'");
        target.tv_code_register = finder.castView(view, R.id.tv_code_register, "field 'tv_code_register'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.codeLogin();
            }
        });
        // The four input fields get no listeners. The activity only reads their text when it
        // builds the login request.
        view = finder.findRequiredView(source, R.id.et_id, "field 'et_id'");
        target.et_id = finder.castView(view, R.id.et_id, "field 'et_id'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
        target.et_password = finder.castView(view, R.id.et_password, "field 'et_password'");
        view = finder.findRequiredView(source, R.id.et_mobile, "field 'et_mobile'");
        target.et_mobile = finder.castView(view, R.id.et_mobile, "field 'et_mobile'");
        view = finder.findRequiredView(source, R.id.et_code, "field 'et_code'");
        target.et_code = finder.castView(view, R.id.et_code, "field 'et_code'");
        // tv_getcode is both a click target and the label that the activity's countdown rewrites
        // every second.
        view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode' and method 'getCode'");
        target.tv_getcode = finder.castView(view, R.id.tv_getcode, "field 'tv_getcode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.getCode();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_forget_password, "field 'tv_forget_password' and method 'forgetPassword'");
        target.tv_forget_password = finder.castView(view, R.id.tv_forget_password, "field 'tv_forget_password'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.forgetPassword();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'register'");
        target.tv_register = finder.castView(view, R.id.tv_register, "field 'tv_register'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.register();
            }
        });
        view = finder.findRequiredView(source, R.id.bt_login, "field 'bt_login' and method 'login'");
        target.bt_login = finder.castView(view, R.id.bt_login, "field 'bt_login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.login();
            }
        });
        // These two containers are the password pane and the code pane, which passwordLogin and
        // codeLogin swap by visibility.
        view = finder.findRequiredView(source, R.id.ll_password_register, "field 'll_password_register'");
        target.ll_password_register = finder.castView(view, R.id.ll_password_register, "field 'll_password_register'");
        view = finder.findRequiredView(source, R.id.ll_code_register, "field 'll_code_register'");
        target.ll_code_register = finder.castView(view, R.id.ll_code_register, "field 'll_code_register'");
        view = finder.findRequiredView(source, R.id.tv_login_title, "field 'tv_login_title'");
        target.tv_login_title = finder.castView(view, R.id.tv_login_title, "field 'tv_login_title'");
        // Which of these two pages is visible depends on the intent extra the activity reads in
        // afterViews.
        view = finder.findRequiredView(source, R.id.ll_center_page, "field 'll_center_page'");
        target.ll_center_page = finder.castView(view, R.id.ll_center_page, "field 'll_center_page'");
        view = finder.findRequiredView(source, R.id.ll_login_page, "field 'll_login_page'");
        target.ll_login_page = finder.castView(view, R.id.ll_login_page, "field 'll_login_page'");
        // The field and the handler share the name tv_privacy_policy. The description text names
        // both.
        view = finder.findRequiredView(source, R.id.tv_privacy_policy, "field 'tv_privacy_policy' and method 'tv_privacy_policy'");
        target.tv_privacy_policy = finder.castView(view, R.id.tv_privacy_policy, "field 'tv_privacy_policy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.tv_privacy_policy();
            }
        });
        // iv_agree's handler flips the agreement flag and enables or disables bt_login, which is
        // bound above.
        view = finder.findRequiredView(source, R.id.iv_agree, "field 'iv_agree' and method 'iv_agree'");
        target.iv_agree = finder.castView(view, R.id.iv_agree, "field 'iv_agree'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.iv_agree();
            }
        });
        // Only a click handler is attached here and no field is assigned, so unbind has nothing to
        // clear for this view.
        view = finder.findRequiredView(source, R.id.tv_user_agreement, "method 'tv_user_agreement'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.tv_user_agreement();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // This nulls exactly the 17 fields assigned in bind. The click listeners stay on their
        // views and still hold the target through their closures.
        super.unbind(target);
        target.tv_password_register = null;
        target.tv_code_register = null;
        target.et_id = null;
        target.et_password = null;
        target.et_mobile = null;
        target.et_code = null;
        target.tv_getcode = null;
        target.tv_forget_password = null;
        target.tv_register = null;
        target.bt_login = null;
        target.ll_password_register = null;
        target.ll_code_register = null;
        target.tv_login_title = null;
        target.ll_center_page = null;
        target.ll_login_page = null;
        target.tv_privacy_policy = null;
        target.iv_agree = null;
    }
}

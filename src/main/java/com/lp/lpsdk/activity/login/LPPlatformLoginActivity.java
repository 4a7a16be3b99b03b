/*
 * Shows the platform account login form. It creates the login helpers, sets the layout and binds
 * the views. onClick then opens account management, registration or password retrieval, or
 * validates the typed account and password and sends them to the platform login helper. The back
 * button closes the page.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.account.PlatformLogin;
import com.lp.lpsdk.account.SessionLoginHandler;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPPasswordEditText;

/**
 * 平台帐戶登入页
 *
 */
public class LPPlatformLoginActivity extends LPBaseActivity implements View.OnClickListener {
    private SessionLoginHandler platformAccountHelper;
    private PlatformLogin ptLoginHelper;
    private ImageView backButton;
    private LPHintSizeEditText accountInput;
    private LPPasswordEditText passwordInput;
    private TextView registerAccountView;
    private TextView forgotPasswordView;
    private TextView accountManagerView;
    private TextView titleView;
    private Button loginButton;

    /**
     * 初始化helper对象
     */
    private void initHelpers() {
        // Both helpers take this activity. onCreate creates them before the layout, so they exist
        // before any click can arrive.
        platformAccountHelper = new SessionLoginHandler(this);
        ptLoginHelper = new PlatformLogin(this);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_platform_login_activity_back");
        titleView = (TextView) findViewByName("lp_platform_login_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_platform_login_activity_account");
        passwordInput = (LPPasswordEditText) findViewByName("lp_platform_login_activity_psw");
        forgotPasswordView = (TextView) findViewByName("lp_platform_login_activity_getpassword");
        loginButton = (Button) findViewByName("lp_platform_login_activity_login");
        registerAccountView = (TextView) findViewByName("lp_platform_login_activity_register_account");
        accountManagerView = (TextView) findViewByName("lp_platform_login_activity_account_manager");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelpers();
        // The views are looked up by name in this layout, so initViews must come after it.
        setLayoutByName("lp_platform_login_activity");
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The three navigation branches start a new activity without finishing this one, so going
        // back from them returns to this form.
        if (view == accountManagerView) {
            // 跳转到帐号管理页
            startActivity(new Intent(LPPlatformLoginActivity.this, LPAccountManageActivity.class));
        } else if (view == registerAccountView) {
            // 跳转到帐号注册页
            startActivity(new Intent(LPPlatformLoginActivity.this, LPRegisterActivity.class));
        } else if (view == forgotPasswordView) {
            // 跳转到找回密码页
            startActivity(new Intent(LPPlatformLoginActivity.this, LPRetrievePasswordActivity.class));
        } else if (view == loginButton) {
            // 登入
            String account = accountInput.getText().toString().trim();
            // Both values are trimmed, so spaces around them are dropped: " abc " is sent as
            // "abc".
            String password = passwordInput.getText().toString().trim();

            // The validator gets the activity as well as both strings. When it returns false, the
            // click ends here and no login request is made.
            if (!InputValidator.validateLogin(LPPlatformLoginActivity.this, account, password)) {
                return;
            }
            // This uses loginPlatform with the typed values, while the chooser page calls login
            // with stored values and a flag.
            ptLoginHelper.loginPlatform(account, password);
        } else if (view == backButton) {
            // Finishing returns to whichever activity started this one.
            finish();
        }
    }

    @Override
    public void onDataResult(int actionType, LPData lpData) {

    }
}

/*
 * Acts as the login entry point and has no layout of its own. onCreate reads the auto-login flag
 * and the locally stored user, then either asks to log that user in again through a dialog or
 * sends the user to the chooser page or the first login page. Facebook and Google results are
 * passed to their helpers through onActivityResult. showMessage also routes to the chooser page,
 * and onDestroy dismisses the dialog.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lp.lpsdk.account.CurrentUserProvider;
import com.lp.lpsdk.account.FacebookLoginService;
import com.lp.lpsdk.account.GoogleLoginService;
import com.lp.lpsdk.account.MachineLogin;
import com.lp.lpsdk.account.PlatformLogin;
import com.lp.lpsdk.account.SessionLoginHandler;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.storage.LogoutHelper;
import com.lp.lpsdk.view.AutoLoginDialog;

/**
 * 登录入口页：根据自动登录状态与本地用户信息决定自动登录或跳转的页面
 */
public class LPSdkLoginActivity extends LPBaseActivity {
    private GoogleLoginService googleLoginHelper;
    private FacebookLoginService fbLoginHelper;
    /**
     * Unlike the other helpers, this field is public.
     */
    public SessionLoginHandler platformAccountHelper;
    private MachineLogin swLoginHelper;
    private PlatformLogin ptLoginHelper;
    private CurrentUserProvider localUserHelper;
    private AutoLoginDialog autoLoginDialog;
    /**
     * 初始化helper对象
     */
    private void initHelpers() {
        swLoginHelper = new MachineLogin(this);
        fbLoginHelper = new FacebookLoginService(this);
        googleLoginHelper = new GoogleLoginService(this);
        platformAccountHelper = new SessionLoginHandler(this);
        ptLoginHelper = new PlatformLogin(this);
        localUserHelper = new CurrentUserProvider(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHelpers();
        // The outcome depends on two values. Auto login with a user shows the dialog. No auto
        // login with a user opens the chooser page. No user opens LPLoginActivity, whatever the
        // flag says.
        LogoutHelper logoutHelper = new LogoutHelper(this);
        boolean isAutoLogin = logoutHelper.isAutoLogin();
        // The user and the values taken from it are final so the dialog callback below can use
        // them.
        final LPUserInfo user = localUserHelper.getCurrentUser();
        if (isAutoLogin && user != null) {
            final String type = user.getType();
            final String userName = user.getName();
            // The dialog shows the stored user name. The chain returns the dialog, so it is kept
            // in a field for onDestroy to dismiss.
            autoLoginDialog = new AutoLoginDialog(LPSdkLoginActivity.this).setMessage(userName).setCallback(new AutoLoginDialog.Callback() {
                @Override
                public void onConfirm() {
                    // Each login call here passes false, where the chooser page passes true. A
                    // type other than "FB", "PT", "SW" or "G" does nothing, and this activity
                    // stays open on confirm.
                    if (type.equals("FB")) {
                        fbLoginHelper.loginIfTokenValid(LPSdkLoginActivity.this, userName, user.getPwd(), user.getTime(), false);
                    } else if (type.equals("PT")) {
                        ptLoginHelper.login(user.getName(), user.getPwd(), false);
                    } else if (type.equals("SW")) {
                        swLoginHelper.login(false);
                    } else if (type.equals("G")) {
                        googleLoginHelper.startGoogleSignIn(LPSdkLoginActivity.this);
                    }
                }

                @Override
                public void onCancel() {
                    // 跳转到切换登录页
                    Intent intent = new Intent(LPSdkLoginActivity.this, LPLoginSwitchActivity.class);
                    startActivity(intent);
                    // Finishing removes this entry page, so back from the chooser page does not
                    // return to it.
                    finish();
                }
            }).show();
        } else if (!isAutoLogin && user != null) {
            startActivity(new Intent(LPSdkLoginActivity.this, LPLoginSwitchActivity.class));
            finish();
        } else {
            startActivity(new Intent(LPSdkLoginActivity.this, LPLoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook and Google helpers receive results here, Google with false to match the
        // auto-login calls above.
        fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        googleLoginHelper.onActivityResult(requestCode, resultCode, data, false);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到切换登录页
     */
    @Override
    public void showMessage(int code, LPData data) {
        // The code and data are ignored, and this activity is not finished, so it stays under the
        // chooser page.
        startActivity(new Intent(LPSdkLoginActivity.this, LPLoginSwitchActivity.class));
    }

    @Override
    public void onDataResult(int actionType, LPData lpData) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy means the dialog window does not outlive its activity.
        // Clearing the field also makes a second call skip this step.
        if(autoLoginDialog != null){
            autoLoginDialog.dismiss();
            autoLoginDialog = null;
        }
        super.onDestroy();
    }
}

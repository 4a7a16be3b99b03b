/*
 * Account management page: shows a copy of UserManager's saved accounts in an LPUserSelectorPop
 * and logs in with whichever one is picked. Login is dispatched on the account type to one of four
 * helpers made in onCreate. The Facebook and Google helpers depend on this page's
 * onActivityResult, which forwards every result to both. Deletion goes only through the selector.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lp.lpsdk.account.FacebookLoginService;
import com.lp.lpsdk.account.GoogleLoginService;
import com.lp.lpsdk.account.MachineLogin;
import com.lp.lpsdk.account.PlatformLogin;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.view.LPUserSelectorPop;

import java.util.ArrayList;

/**
 * 帐号管理页：列出本地帐号，点选即以该帐号登录，可删除
 */
public class LPAccountManageActivity extends LPBaseActivity implements LPUserSelectorPop.SelectListener {
    private GoogleLoginService googleLoginHelper;
    private FacebookLoginService fbLoginHelper;
    private PlatformLogin ptLoginHelper;
    private MachineLogin swLoginHelper;
    private ImageView backButton;
    private LPUserSelectorPop userSelectorPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All helpers are built before any selection; the Facebook one must exist before its
        // login, because its constructor registers the callback.
        swLoginHelper = new MachineLogin(this);
        fbLoginHelper = new FacebookLoginService(this);
        ptLoginHelper = new PlatformLogin(this);
        googleLoginHelper = new GoogleLoginService(this);
        setLayoutByName("lp_account_manage_activity");
        backButton = (ImageView) findViewByName("lp_account_manage_activity_back");
        // A static listener: the most recently created page receives selections, so it is set
        // before the selector is built.
        LPUserSelectorPop.selectListener = this;
        // The list is copied, so changes the selector makes to it do not alter UserManager's list
        // directly.
        userSelectorPop = new LPUserSelectorPop(this, (ListView) findViewByName("lp_account_manage_activity_list"),
                new ArrayList<>(UserManager.getInstance().getUserList()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers get every result: Google returns early unless the code is RC_SIGN_IN, and
        // the Facebook CallbackManager acts only on its own codes.
        fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        // true shows loading during the server call that follows a Google pick.
        googleLoginHelper.onActivityResult(requestCode, resultCode, data, true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            finish();
        }
    }

    @Override
    public void onSelect(LPUserInfo user) {
        // 与切换登录页的进入按钮相同
        if (user.getType().equals("PT")) {
            ptLoginHelper.login(user.getName(), user.getPwd(), true);
        } else if (user.getType().equals("SW")) {
            swLoginHelper.login(true);
        } else if (user.getType().equals("FB")) {
            // The stored pwd is the Facebook token, compared with the current one before the
            // Facebook screen is skipped.
            fbLoginHelper.loginIfTokenValid(this, user.getName(), user.getPwd(), user.getTime(), true);
        } else if (user.getType().equals("G")) {
            // No token is reused for Google; the picker opens and its result returns through
            // onActivityResult.
            googleLoginHelper.startGoogleSignIn(this);
        }
    }

    @Override
    public void onDelete(LPUserInfo user) {
        userSelectorPop.remove(user);
    }
}

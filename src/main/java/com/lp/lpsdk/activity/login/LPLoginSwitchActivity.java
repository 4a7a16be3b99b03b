/*
 * Shows the login-method chooser. onCreate sends a tracking event, creates the login helpers, sets
 * the layout and binds the views, hiding the Facebook and Google rows when their switches are off.
 * onClick matches the clicked view by reference. Each button either hands off to a helper for
 * machine, Facebook or Google login or opens the platform account page, and the enter button
 * repeats the login of the locally stored user according to its type. Facebook and Google results
 * come back through onActivityResult, and pressing back reports a cancel to the SDK listener.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.appsflyer.AppsFlyerLib;
import com.lp.lpsdk.account.FacebookLoginService;
import com.lp.lpsdk.account.GoogleLoginService;
import com.lp.lpsdk.account.MachineLogin;
import com.lp.lpsdk.account.PlatformLogin;
import com.lp.lpsdk.account.SessionLoginHandler;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPStatusControllerInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.listener.LPSDKListenerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换登录方式的页面
 */
public class LPLoginSwitchActivity extends LPBaseActivity implements View.OnClickListener {
    /**
     * initHelpers creates every helper with this activity, and onCreate runs it before any view
     * exists, so clicks and activity results always find them set.
     */
    private GoogleLoginService googleLoginHelper;
    private FacebookLoginService fbLoginHelper;
    private SessionLoginHandler platformAccountHelper;
    private PlatformLogin ptLoginHelper;
    private MachineLogin swLoginHelper;
    private ImageView logoImage;
    private LinearLayout csContainer;
    private ImageView csTextImage;
    private LinearLayout buttonContainer;
    private LinearLayout facebookContainer;
    private LinearLayout googleContainer;
    private ImageView facebookButton;
    private ImageView googleButton;
    private ImageView swButton;
    private ImageView ptButton;
    private Button enterButton;

    /**
     * 初始化helper对象
     */
    private void initHelpers() {
        swLoginHelper = new MachineLogin(this);
        fbLoginHelper = new FacebookLoginService(this);
        platformAccountHelper = new SessionLoginHandler(this);
        ptLoginHelper = new PlatformLogin(this);
        googleLoginHelper = new GoogleLoginService(this);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // These are lookups by resource name in the layout set in onCreate, so this method must
        // run after setLayoutByName or the casts get nothing to bind.
        logoImage = (ImageView) findViewByName("lp_login_activity_logo");
        csTextImage = (ImageView) findViewByName("lp_login_switch_activity_cs_text");
        csContainer = (LinearLayout) findViewByName("lp_login_switch_activity_cs");
        enterButton = (Button) findViewByName("lp_login_switch_activity_enter");

        facebookButton = (ImageView) findViewByName("lp_login_switch_activity_facebook");
        facebookContainer = (LinearLayout) findViewByName("lp_login_switch_activity_facebookVG");
        // GONE takes the whole row out of the layout, so when Facebook is disabled its button
        // cannot be clicked. The Google row below follows the same rule.
        facebookContainer.setVisibility(LPStatusControllerInfo.getIsFBEnable() ? View.VISIBLE : View.GONE);

        swButton = (ImageView) findViewByName("lp_login_switch_activity_sw");
        ptButton = (ImageView) findViewByName("lp_login_switch_activity_pt");
        googleButton = (ImageView) findViewByName("lp_login_switch_activity_google");
        googleContainer = (LinearLayout) findViewByName("lp_login_switch_activity_googleVG");
        googleContainer.setVisibility(LPStatusControllerInfo.getIsGoogleLoginEnable() ? View.VISIBLE : View.GONE);

        buttonContainer = (LinearLayout) findViewByName("lp_login_switch_activity_ButtonVG");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This event is sent each time onCreate runs, before the layout is set, so it also fires
        // when the activity is recreated.
        EventTracker.getInstance().trackEventWithoutBundle(LPLoginSwitchActivity.this, "lp_unlock_achievement_1");
        initHelpers();
        // initViews reads views from this layout, so it has to come after this call.
        setLayoutByName("lp_login_switch_activity");
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to both helpers whatever its request code. The Google call passes
        // true, the same flag this screen gives its other login calls.
        fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        googleLoginHelper.onActivityResult(requestCode,resultCode,data,true);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back here leaves the whole login flow. The listener gets a success callback carrying
        // empty strings and the cancel code, then every SDK activity is finished.
        super.onBackPressed();
        LPLoginResultInfo lpLoginResultInfo = new LPLoginResultInfo();
        lpLoginResultInfo.setResultInfo("", "", "", "", LPLoginResultInfo.LP_LOGIN_RESULT_CANCEL);
        LPSDKListenerManager.getInstance().handlerLoginResultSuccess(lpLoginResultInfo);
        LPApplication.getApplicationInstance().finishAllActivity();
    }

    @Override
    public void onClick(View view) {
        // The stored value is the numeric view id, not a resource name. The event is sent for
        // every non-null click, even one that matches no branch below.
        Map<String, Object> eventPramas = new HashMap<>();
        if (view != null) {
            eventPramas.put("but_name", view.getId());
            AppsFlyerLib.getInstance().trackEvent(this, "lp_LoginSwitchActivity_click", eventPramas);
        }
        // The views are compared by reference with the fields bound in initViews. A view outside
        // this chain is tracked but otherwise ignored.
        if (view == swButton) {
            // 机器登录
            swLoginHelper.requestMachineLogin(true);
        } else if (view == csTextImage) {
            // 查看帮助
            openWebPage();
        } else if (view == ptButton) {
            // 跳转到平台帐戶登入页
            startActivity(new Intent(LPLoginSwitchActivity.this, LPPlatformLoginActivity.class));
        } else if (view == facebookButton) {
            // FB登入
            fbLoginHelper.startFacebookLogin(LPLoginSwitchActivity.this);
        } else if (view == googleButton) {
            // This is the same sign-in call that the enter button uses for a stored user of type
            // "G".
            googleLoginHelper.startGoogleSignIn(this);
        } else if (view == enterButton) {
            // 登录进入游戏

            // 本地记录的登录状态
            LPUserInfo user = UserManager.getInstance().getCurrentUser();
            // If no user is stored locally, the enter button only writes a log line and the screen
            // stays as it is.
            if (user == null) {
                Logger.log(" 获取的用户信息为空");
                return;
            }
            // The type codes "PT", "SW", "FB" and "G" pick the helper. Any other type falls
            // through and the click does nothing. "PT" sends the stored name and password, while
            // "FB" sends name, password and time to the token check.
            if (user.getType().equals("PT")) {
                ptLoginHelper.login(user.getName(), user.getPwd(), true);
            } else if (user.getType().equals("SW")) {
                swLoginHelper.login(true);
            } else if (user.getType().equals("FB")) {
                fbLoginHelper.loginIfTokenValid(this, user.getName(), user.getPwd(), user.getTime(), true);
            } else if (user.getType().equals("G")) {
                googleLoginHelper.startGoogleSignIn(this);
            }
        }
    }

    /**
     * No data result is acted on here.
     */
    @Override
    public void onDataResult(int actionType, LPData lpData) {

    }
}

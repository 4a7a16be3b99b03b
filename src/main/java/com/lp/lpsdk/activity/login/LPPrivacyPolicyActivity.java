/*
 * Shows the privacy policy in a WebView with accept and deny buttons. onCreate loads a policy page
 * built from the game code, language and package name. Agreeing turns auto login off and restarts
 * the login entry page. Denying, or pressing system back, reports a cancel to the SDK listener and
 * closes every SDK activity, while the on-screen back button only closes this page.
 */
package com.lp.lpsdk.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.appsflyer.AppsFlyerLib;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.util.storage.LogoutHelper;
import com.lp.lpsdk.listener.LPSDKListenerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐私规则页面
 *
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class LPPrivacyPolicyActivity extends LPBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private WebView policyWebView;
    private Button denyButton;
    private Button agreeButton;

    /**
     * 初始化views
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_privacy_policy_activity_back");
        policyWebView = (WebView) findViewByName("lp_privacy_policy_activity_web");
        denyButton = (Button) findViewByName("lp_privacy_policy_activity_deny");
        agreeButton = (Button) findViewByName("lp_privacy_policy_activity_agree");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutByName("lp_privacy_policy_activity");
        initViews();

        // JavaScript is switched on for the policy page before it loads.
        policyWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        policyWebView.setWebViewClient(new WebViewClient());
        // The query is added by plain concatenation, so privacyPolicyUrl must already end where
        // the first parameter can begin. Example: base + "gameCode=G1&language=en&packageName=p".
        policyWebView.loadUrl(ApiUrls.privacyPolicyUrl + "gameCode=" + LPAppInfo.getInstance().getGameCode() + "&language=" + LPAppInfo.getInstance().getLanguage() + "&packageName=" + LPAppInfo.getInstance().getPackageName());
    }

    @Override
    public void onBackPressed() {
        // System back ends the whole login flow: a cancel result with empty strings, then every
        // SDK activity is finished.
        super.onBackPressed();
        LPLoginResultInfo lpLoginResultInfo = new LPLoginResultInfo();
        lpLoginResultInfo.setResultInfo("", "", "", "", LPLoginResultInfo.LP_LOGIN_RESULT_CANCEL);
        LPSDKListenerManager.getInstance().handlerLoginResultSuccess(lpLoginResultInfo);

        LPApplication.getApplicationInstance().finishAllActivity();
    }

    @Override
    public void onClick(View view) {
        Map<String, Object> eventPramas = new HashMap<>();
        if (view != null) {
            eventPramas.put("but_name", view.getId());
            AppsFlyerLib.getInstance().trackEvent(this, "lp_PrivacyPolicy_click", eventPramas);
        }

        // The on-screen back button only finishes this page, unlike system back, which cancels the
        // flow.
        if (view == backButton) {
            finish();
        } else if (view == agreeButton) {
            // With auto login off, the LPSdkLoginActivity that starts next opens the chooser page
            // if a local user exists, or LPLoginActivity if none does.
            new LogoutHelper(this.getApplicationContext()).setAutoLogin(false);
            startActivity(new Intent(LPPrivacyPolicyActivity.this, LPSdkLoginActivity.class));

            finish();
        } else if (view == denyButton) {
            // 取消返回
            LPLoginResultInfo lpLoginResultInfo = new LPLoginResultInfo();
            // Deny gives the listener the same cancel result as system back.
            lpLoginResultInfo.setResultInfo("", "", "", "", LPLoginResultInfo.LP_LOGIN_RESULT_CANCEL);
            LPSDKListenerManager.getInstance().handlerLoginResultSuccess(lpLoginResultInfo);

            LPApplication.getApplicationInstance().finishAllActivity();
        }
    }

    @Override
    public void onDataResult(int actionType, LPData data) {

    }
}

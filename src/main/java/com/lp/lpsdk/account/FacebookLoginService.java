/*
 * Facebook sign-in: a login call opens the Facebook read-permission flow, and the hosting Activity
 * must pass its result to onActivityResult so the CallbackManager can deliver it. A successful
 * token is posted to the server with msgId 866. onResponse turns the reply into an LPUserInfo of
 * type "FB", passes it to dispatchResult and then to SessionLoginHandler. The showLoading field
 * carries each login call's loading choice to the callback, which is registered only once, in the
 * constructor. loginIfTokenValid lets a saved account skip the Facebook screen while its token
 * still matches the current one.
 */
package com.lp.lpsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.ads.LPEventsConstants;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Facebook 登录：Facebook 的 token 交给服务器，换回的 sessionID 交给 SessionLoginHandler
 */
public class FacebookLoginService extends BaseRequester {

    /**
     * Created per service; only results passed through this instance's onActivityResult reach the
     * callback registered below.
     */
    private CallbackManager callbackManager;
    /**
     * Written by login before the Facebook flow starts and read in onSuccess, because the callback
     * cannot take arguments; it stays true until a call passes false.
     */
    private boolean showLoading = true;

    public FacebookLoginService(Context _context) {
        super(_context);
        callbackManager = CallbackManager.Factory.create();
        // Registered on the shared LoginManager once per service instance, so the service must
        // exist before a login starts.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // The Facebook user id and token are sent as headers and also as the extra params
                // that onResponse reads back.
                requestLogin(accessToken.getUserId(), accessToken.getToken(), showLoading);
            }

            @Override
            public void onCancel() {
                Logger.log(" facebook login cancel");
                // A cancel is reported like an error: a failure under 866, the msgId of the server
                // request.
                notifyFailure(866, ResourceUtil.getString(context, "lp_sign_in_failed"));
            }

            @Override
            public void onError(FacebookException error) {
                Logger.error(" facebook login error: " + error.getMessage());
                notifyFailure(866, ResourceUtil.getString(context, "lp_sign_in_failed"));
            }
        });
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        switch (msgId) {
            case 866:
                // Only 866 is handled; any other id passes through the switch without effect.
                Map<String, Object> params = createParams();

                String msg = JsonParser.getString(json, "msg");
                String sessionId = JsonParser.getString(json, "sessionID");
                String loginType = JsonParser.getString(json, "type");

                // The token fills the second LPUserInfo slot, which LPAccountManageActivity later
                // reads with getPwd and hands back to loginIfTokenValid for comparison.
                LPUserInfo info = new LPUserInfo((String) iParams.get("userId"), (String) iParams.get("token"),
                        "FB", AppUtils.getCurrentTime());
                // Unboxing cast: the map must hold a Boolean under this key, which requestLogin
                // puts in its extra params.
                boolean isShowLoading = (boolean) iParams.get("isShowLoading");

                params.put("lpUserInfo", info);
                params.put("sessionID", sessionId);
                params.put("type", loginType);
                params.put("msg", msg);
                params.put("isShowLoading", isShowLoading);

                // Results are dispatched before the session login starts, so the sessionID and
                // user info go out first.
                dispatchResult(params, msgId, true);

                // A new handler per reply turns the sessionID into the SDK session, using the
                // loginType the server returned.
                SessionLoginHandler handle = new SessionLoginHandler(context);
                handle.login(sessionId, info, isShowLoading, loginType);
                break;
        }
    }

    /**
     * The same user values are sent two ways: as request headers, and as extra params that come
     * back to onResponse with the reply.
     */
    private void requestLogin(String userId, String token, boolean isShowLoading) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("userId", userId);
        headerParams.put("token", token);
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.FACEBOOK_LOGIN)
                .headerParams(headerParams).extraParams(params)
                .showLoading(isShowLoading).msgId(866).build();
        // The msgId 866 set on the request is what matches the reply to the case in onResponse.
        request(request, new String[]{"1000"});
    }

    private void login(Activity activity, boolean isShowLoading) {
        showLoading = isShowLoading;
        // Tracked on every interactive Facebook login, including the fallback from
        // loginIfTokenValid.
        EventTracker.getInstance().trackEventWithoutBundle(context, LPEventsConstants.LP_LOGIN_FACEBOOK_FIRST);
        // Only public_profile is requested; the outcome arrives through onActivityResult and the
        // callback registered in the constructor.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    public void startFacebookLogin(Activity activity) {
        // Always shows loading; the saved-account path lets the caller choose.
        login(activity, true);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the hosting Activity's onActivityResult, or the registered callback
        // never runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 本地保存的 token 仍有效且与当前 Facebook token 一致时直接登录，否则重新走 Facebook 登录
     */
    public void loginIfTokenValid(Activity activity, String name, String token, String time, boolean showLoading) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // All four checks must pass. For example, a saved name "123" with a current token for user
        // "123" but a different token string still goes to the full login.
        if (accessToken != null && !accessToken.isExpired()
                && accessToken.getUserId().equals(name) && accessToken.getToken().equals(token)) {
            // Auto path: the saved id and token go straight to the server without opening
            // Facebook.
            EventTracker.getInstance().trackEventWithoutBundle(context, LPEventsConstants.LP_LOGIN_FACEBOOK_AUTO);
            requestLogin(name, token, showLoading);
        } else {
            Logger.log(" facebook token invalid, login again");
            // Falls back to the interactive login and keeps the caller's loading choice.
            login(activity, showLoading);
        }
    }
}

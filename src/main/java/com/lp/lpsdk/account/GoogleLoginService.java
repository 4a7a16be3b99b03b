/*
 * Google sign-in: startGoogleSignIn opens the account picker with request code RC_SIGN_IN. The
 * hosting Activity passes its result to onActivityResult, which sends the chosen account's id,
 * idToken and email to the server with msgId 865. onResponse wraps the reply into an LPUserInfo of
 * type "G", dispatches it and hands the sessionID to SessionLoginHandler. The loading choice is
 * passed into onActivityResult rather than kept in a field, so no state is shared between calls.
 */
package com.lp.lpsdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Google 登录：账号的 idToken 交给服务器，换回的 sessionID 交给 SessionLoginHandler
 */
public class GoogleLoginService extends BaseRequester {

    /**
     * Ties startGoogleSignIn to onActivityResult; results with any other code are ignored there.
     */
    public static final int RC_SIGN_IN = 9001;

    public GoogleLoginService(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        switch (msgId) {
            // 865 is the msgId that requestLogin sets; any other id does nothing.
            case 865:
                Map<String, Object> params = createParams();

                String msg = JsonParser.getString(json, "msg");
                String sessionId = JsonParser.getString(json, "sessionID");
                String loginType = JsonParser.getString(json, "type");

                // The idToken fills the second LPUserInfo slot; selecting a "G" account later
                // opens the picker again instead of reusing it.
                LPUserInfo info = new LPUserInfo((String) iParams.get("userId"), (String) iParams.get("idToken"),
                        "G", AppUtils.getCurrentTime());
                // Requires the Boolean that requestLogin stores under this key.
                boolean isShowLoading = (boolean) iParams.get("isShowLoading");

                params.put("lpUserInfo", info);
                params.put("sessionID", sessionId);
                params.put("type", loginType);
                params.put("msg", msg);
                params.put("isShowLoading", isShowLoading);

                // The result goes out before the session login begins.
                dispatchResult(params, msgId, true);

                SessionLoginHandler handle = new SessionLoginHandler(context);
                handle.login(sessionId, info, isShowLoading, loginType);
                break;
        }
    }

    public void startGoogleSignIn(Activity activity) {
        // Default sign-in plus the email scope, so the account can supply getEmail for the header.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        // A fresh client on each call; the picker's result returns to the Activity, not to this
        // object.
        GoogleSignInClient client = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean showLoading) {
        // Lets a page forward every result here alongside other helpers without starting a Google
        // request.
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // getResult with ApiException.class rethrows a failed sign-in as that checked exception,
        // so success and failure split at the try.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            requestLogin(account.getId(), account.getIdToken(), account.getEmail(), showLoading);
        } catch (ApiException e) {
            Logger.warn(" google sign in failed, code: " + e.getStatusCode());
            // A failed or cancelled pick is reported as a failure under 865.
            notifyFailure(865, ResourceUtil.getString(context, "lp_sign_in_failed"));
        }
    }

    /**
     * All values go out as headers; userId, idToken and the loading flag also travel as extra
     * params for onResponse, but email does not.
     */
    private void requestLogin(String userId, String idToken, String email, boolean isShowLoading) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("userId", userId);
        headerParams.put("idToken", idToken);
        headerParams.put("email", email);
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());

        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("idToken", idToken);
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.GOOGLE_LOGIN)
                .headerParams(headerParams).extraParams(params)
                .showLoading(isShowLoading).msgId(865).build();
        // msgId 865 routes the reply to onResponse.
        request(request, new String[]{"1000"});
    }
}

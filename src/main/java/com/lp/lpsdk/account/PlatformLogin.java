/*
 * Logs in with a platform username and password in two steps. requestLogin, reached through login
 * or loginPlatform, sends encrypted credentials with app info to the platform-login endpoint under
 * message id 995, attaching a "PT" LPUserInfo and the loading flag as extra params. onResponse
 * reads the session id, message and login type from the reply and dispatches them with that user
 * info to listeners. It then passes the session id to SessionLoginHandler, which finishes the
 * login.
 */
package com.lp.lpsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPStatusControllerInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.CredentialEncryptor;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PlatformLogin extends BaseRequester {

    public PlatformLogin(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        switch (msgId) {
            case 995:
                Map<String, Object> params = createParams();

                String msg = JsonParser.getString(json, "msg");
                String sessionId = JsonParser.getString(json, "sessionID");
                String loginType = JsonParser.getString(json, "type");

                // The user info is the object built in requestLogin and carried in the request's
                // extras, not parsed from the reply, so it holds the name and password exactly as
                // the caller gave them.
                LPUserInfo info = (LPUserInfo) iParams.get("lpUserInfo");

                // The unboxing cast throws NullPointerException if the extras lack isShowLoading.
                boolean isShowLoading = (boolean) iParams.get("isShowLoading");

                params.put("lpUserInfo", info);
                params.put("sessionID", sessionId);
                params.put("type", loginType);
                params.put("msg", msg);
                params.put("isShowLoading", isShowLoading);

                // Listeners receive the first-step result before the session-login request is
                // sent.
                dispatchResult(params, msgId, true);

                SessionLoginHandler handle = new SessionLoginHandler(context);
                handle.login(sessionId, info, isShowLoading, loginType);
                break;
        }

    }

    public void requestLogin(String name, String pwd, boolean isShowLoading) {
        Map<String, String> headerParams = new HashMap<>();
        // Only the username and password pass through CredentialEncryptor; every other header
        // value is sent as given.
        headerParams.put("username", CredentialEncryptor.encrypt(name));
        headerParams.put("password", CredentialEncryptor.encrypt(pwd));
        headerParams.put("siteCode", "lunplay");
        headerParams.put("t", "1378215459501");
        headerParams.put("ck", "YOUR_CHECK_KEY");
        headerParams.put("ismobile", "yes");
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        // The header is "yes" when LPStatusControllerInfo holds a non-empty encryption key, and
        // "n" when the key is null or empty.
        headerParams.put("encryption", TextUtils.isEmpty(LPStatusControllerInfo.getEncryptionKey()) ? "n" : "yes");

        HashMap<String, Object> params = new HashMap<>();
        // Built from the unencrypted arguments; SessionLoginHandler later saves this same object
        // through UserManager.
        LPUserInfo info = new LPUserInfo(name, pwd, "PT", AppUtils.getCurrentTime());
        params.put("lpUserInfo", info);
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.PLATFORM_LOGIN)
                .headerParams(headerParams)
                .extraParams(params)
                .showLoading(isShowLoading).msgId(995).build();
        request(request, new String[]{"1000"});
    }

    public void login(String userName, String pwd, boolean isShowLoading) {
        requestLogin(userName, pwd, isShowLoading);
    }

    public void loginPlatform(String username, String paswd) {
        // Unlike login, this entry point tracks the lp_login_platform event and always shows the
        // loading indicator.
        EventTracker.getInstance().trackEventWithoutBundle(context, "lp_login_platform");
        requestLogin(username, paswd, true);
    }
}

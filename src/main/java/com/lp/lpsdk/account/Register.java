/*
 * Creates a platform account and logs straight into it. register sends the encrypted username,
 * password and repeated password, plus the email and app info, to the registration endpoint under
 * message id 994. It carries a "PT" LPUserInfo and the loading flag as extras. onResponse handles
 * the reply the same way as a platform login: it dispatches the session id, message and type with
 * that user info, then starts SessionLoginHandler's session login.
 */
package com.lp.lpsdk.account;

import android.content.Context;
import android.text.TextUtils;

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

public class Register extends BaseRequester {

    public Register(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        switch (msgId) {
            case 994:
                Map<String, Object> params = createParams();
                String msg = JsonParser.getString(json, "msg");
                String sessionId = JsonParser.getString(json, "sessionID");
                String loginType = JsonParser.getString(json, "type");

                // Read back from the extras set in register, so the user passed on holds the
                // username and password as typed at registration.
                LPUserInfo info = (LPUserInfo) iParams.get("lpUserInfo");
                // The unboxing cast throws NullPointerException if the extras lack isShowLoading.
                boolean isShowLoading = (boolean) iParams.get("isShowLoading");

                params.put("sessionID", sessionId);
                params.put("type", loginType);
                params.put("msg", msg);
                params.put("isShowLoading", isShowLoading);
                params.put("lpUserInfo", info);

                // Listeners see the registration result before the session-login request begins.
                dispatchResult(params, msgId, true);

                SessionLoginHandler handle = new SessionLoginHandler(context);
                handle.login(sessionId, info, isShowLoading, loginType);
                break;
        }

    }

    /**
     * No local check compares password with repwd or validates the email before sending; both
     * passwords are encrypted and sent as given.
     */
    public void register(String username, String password, String repwd, String email, boolean isShowLoading) {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("username", CredentialEncryptor.encrypt(username));
        headerParams.put("password", CredentialEncryptor.encrypt(password));
        headerParams.put("repassword", CredentialEncryptor.encrypt(repwd));
        // The email is the only account field sent without CredentialEncryptor.
        headerParams.put("email", email);
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("ref", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());
        // The same rule as platform login applies: "yes" only when LPStatusControllerInfo has a
        // non-empty encryption key, otherwise "n".
        headerParams.put("encryption", TextUtils.isEmpty(LPStatusControllerInfo.getEncryptionKey()) ? "n" : "yes");

        HashMap<String, Object> params = new HashMap<>();

        LPUserInfo lpUserInfo = new LPUserInfo(username, password, "PT", AppUtils.getCurrentTime());
        params.put("lpUserInfo", lpUserInfo);
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.REGISTER)
                .headerParams(headerParams)
                .extraParams(params)
                .showLoading(isShowLoading).msgId(994).build();
        request(request, new String[]{"1100"});
    }
}

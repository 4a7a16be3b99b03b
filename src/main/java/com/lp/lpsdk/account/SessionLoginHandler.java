/*
 * Completes every login flow. The machine, platform and register requesters call login with the
 * session id from their first-step reply. requestLogin tracks a sign-up or login analytics event,
 * then sends that session id with site and app info to the session-login endpoint under message id
 * 864. onResponse splits the reply into cache info, stored in LPCacheInfo's static fields, and
 * game info, which becomes a successful LPLoginResultInfo. It then saves the user through
 * UserManager, notifies the SDK login listener and finishes all activities held by LPApplication.
 */
package com.lp.lpsdk.account;

import android.content.Context;
import android.os.Bundle;

import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SessionLoginHandler extends BaseRequester {

    public SessionLoginHandler(Context _context) {
        super(_context);
    }

    private void requestLogin(String sessionId, LPUserInfo info, boolean isShowLoading, String type) {
        Bundle bundle = new Bundle();
        String name = "";
        // Maps the user type to an analytics method name; for example "SW" from a machine login
        // becomes "mobile_fs". Any other type leaves the name empty, and a null type throws
        // NullPointerException in the string switch.
        switch (info.getType()) {
            case "PT":
                name = "platform";
                break;
            case "FB":
                name = "facebook";
                break;
            case "G":
                name = "google";
                break;
            case "SW":
                name = "mobile_fs";
                break;
        }
        bundle.putString("method", name);
        // A login type of exactly "create" is tracked as sign_up; any other value, including null,
        // is tracked as login.
        EventTracker.getInstance().trackEvent(context, "create".equals(type) ? "sign_up" : "login", bundle);

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("sitecode", LPAppInfo.getInstance().getSiteCode());
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("type", type);
        // The first-step session id goes in the SessionID_LP header, and type is forwarded
        // unchanged from the first-step reply.
        headerParams.put("SessionID_LP", sessionId);
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());

        // These extras come back with the reply so that onResponse can save lpUserInfo.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionID", sessionId);
        params.put("lpUserInfo", info);
        params.put("loginType", type);
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.SESSION_LOGIN)
                .headerParams(headerParams).extraParams(params)
                .showLoading(isShowLoading).msgId(864).build();
        request(request, new String[]{"1406"});
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {

        switch (msgId) {
            case 864:
                createParams();

                String cacheInfo = JsonParser.getString(json, "toCacheInfo");
                String gameInfo = JsonParser.getString(json, "toGameInfo");

                // passport and sitecode come only from the nested toGameInfo string, while ck and
                // t exist in both toGameInfo and toCacheInfo and are kept apart: the cache pair
                // goes to LPCacheInfo and the game pair to the result.
                String passport = JsonParser.getString(gameInfo, "passport");
                String gameCk = JsonParser.getString(gameInfo, "ck");
                String cacheCk = JsonParser.getString(cacheInfo, "ck");
                String gameT = JsonParser.getString(gameInfo, "t");
                String cacheT = JsonParser.getString(cacheInfo, "t");
                String siteCode = JsonParser.getString(gameInfo, "sitecode");

                // These are static values that outlive this handler, so later readers of
                // LPCacheInfo see the most recent login's passport, t and ck.
                LPCacheInfo.setPassport(passport);
                LPCacheInfo.setT(cacheT);
                LPCacheInfo.setCk(cacheCk);
                LPLoginResultInfo resultInfo = new LPLoginResultInfo();

                resultInfo.setResultInfo(passport, gameCk, gameT, siteCode, LPLoginResultInfo.LP_LOGIN_RESULT_SUCCESS);
                // The user is saved only when extras came back with the response; requestLogin
                // always attaches lpUserInfo to them.
                if (iParams != null) {
                    LPUserInfo info = (LPUserInfo) iParams.get("lpUserInfo");
                    UserManager.getInstance().saveUserInfo(info);
                }
                EventTracker.getInstance().trackEventWithoutBundle(context, "lp_login_end");
                LPSDKListenerManager.getInstance().handlerLoginResultSuccess(resultInfo);
                // Runs after the listener call, so the listener is invoked while the SDK
                // activities are still open.
                LPApplication.getApplicationInstance().finishAllActivity();
                break;
        }

    }

    public void login(String sessionId, LPUserInfo info, boolean isShowLoading, String type) {
        requestLogin(sessionId, info, isShowLoading, type);
    }
}

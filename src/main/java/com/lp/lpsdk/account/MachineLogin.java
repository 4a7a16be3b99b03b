/*
 * Logs a player in by device machine number. requestMachineLogin, also reached through login,
 * sends the app's game code, package, OS, language and machine number to the machine-login
 * endpoint under message id 884. requestFirstMachineCheck sends the same headers under id 872.
 * BaseRequester routes each reply back to onResponse by that id. For 884 the reply becomes an "SW"
 * user, is dispatched to listeners, and is then handed to SessionLoginHandler for the second,
 * session-login step; for 872 only the message and session id are dispatched.
 */
package com.lp.lpsdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class MachineLogin extends BaseRequester {

    public MachineLogin(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        // The message id set when the request was built picks the branch, and ids with no case are
        // ignored.
        switch (msgId) {
            case 884:
                Map<String, Object> params = createParams();

                // Only the user id comes from the reply's "id" field; the machine number, the type
                // "SW" and the login time are taken locally at this moment.
                LPUserInfo info = new LPUserInfo(JsonParser.getString(json, "id"),
                        LPAppInfo.getInstance().getMachineNumber(), "SW",
                        AppUtils.getCurrentTime());

                String msg = JsonParser.getString(json, "msg");
                String sessionId = JsonParser.getString(json, "sessionID");
                String loginType = JsonParser.getString(json, "type");

                // This cast unboxes a Boolean, so a response without the isShowLoading entry
                // throws NullPointerException; requestMachineLogin puts it into the request's
                // extra params.
                boolean isShowLoading = (boolean) iParams.get("isShowLoading");

                params.put("sessionID", sessionId);
                params.put("type", loginType);
                params.put("msg", msg);
                params.put("isShowLoading", isShowLoading);
                params.put("lpUserInfo", info);

                // Listeners get the first-step result before the session-login request is started.
                dispatchResult(params, msgId, true);

                // The session id from this reply is the credential for the second step, which
                // SessionLoginHandler completes.
                SessionLoginHandler handle = new SessionLoginHandler(context);
                handle.login(sessionId, info, isShowLoading, loginType);
                break;
            // Unlike 884, this branch builds no user object and starts no session login; only the
            // message and session id are dispatched.
            case 872:
                //用户首次登录发送机器码
                Map<String, Object> _params = createParams();
                String newMsg = JsonParser.getString(json, "msg");
                String newSessionId = JsonParser.getString(json, "sessionID");

                _params.put("sessionID", newSessionId);
                _params.put("msg", newMsg);

                dispatchResult(_params, msgId, true);
                break;
        }

    }

    public void requestMachineLogin(boolean isShowLoading) {
        /**
         * 游戏 code 统一    imeiNum 和 xuhaoNum 机器码
         */
        EventTracker.getInstance().trackEventWithoutBundle(context, "lp_login_sw");
        // Without a machine number the login stops after the log line and tracking event, and no
        // result is dispatched to the caller.
        if (TextUtils.isEmpty(LPAppInfo.getInstance().getMachineNumber())) {
            EventTracker.getInstance().trackEventWithoutBundle(context, "lp_machineNumber_is_null");
            Logger.log(" MachineNumber is null");
            return;
        }

        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("isFirst", "yes");
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        // The same machine number fills both imeiNum and xuhaoNum.
        headerParams.put("imeiNum", LPAppInfo.getInstance().getMachineNumber());
        headerParams.put("xuhaoNum", LPAppInfo.getInstance().getMachineNumber());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());

        // These extras travel with the request so that onResponse can read isShowLoading back in
        // case 884.
        Map<String, Object> params = new HashMap<>();
        params.put("isShowLoading", isShowLoading);
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.MACHINE_LOGIN)
                .headerParams(headerParams).extraParams(params)
                .showLoading(isShowLoading).msgId(884).build();
        request(request, new String[]{"1400"});
    }

    /**
     * Sends the same headers as requestMachineLogin with the loading indicator always on. It has
     * no tracking event, no empty machine-number check and no extras, and its 872 reply reads
     * nothing from iParams.
     */
    public void requestFirstMachineCheck() {
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("isFirst", "yes");
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("imeiNum", LPAppInfo.getInstance().getMachineNumber());
        headerParams.put("xuhaoNum", LPAppInfo.getInstance().getMachineNumber());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.MACHINE_LOGIN)
                .headerParams(headerParams).showLoading(true).msgId(872).build();
        request(request, new String[]{"1400"});
    }

    /**
     * 是否显示等待框
     *
     * @param isShowLoading
     */
    public void login(boolean isShowLoading) {
        requestMachineLogin(isShowLoading);
    }

}

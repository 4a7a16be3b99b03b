/*
 * Requests a password reset. requestPasswordReset checks the username and email through
 * InputValidator, then sends them with app info to the reset endpoint under message id 993.
 * onResponse shows the server's "msg" text to the user. Nothing is dispatched to listeners and no
 * state is kept.
 */
package com.lp.lpsdk.account;

import android.content.Context;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.MessageUtil;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类主要用于密码找回
 */
public class PasswordRecovery extends BaseRequester {

    public PasswordRecovery(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
        // Only id 993, the id set in requestPasswordReset, is handled; any other id does nothing.
        switch (msgId) {
            case 993:
                String msg = JsonParser.getString(json, "msg");
                MessageUtil.showMessage(context, msg, false);
                break;
        }

    }

    public void requestPasswordReset(String userName, String email, boolean isShowLoading) {
        // When validation fails, the method returns before any request is built.
        boolean isSuc = InputValidator.validateUsernameAndEmail(context, userName, email);
        if (!isSuc) return;
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("username", userName);
        headerParams.put("email", email);
        // isMobile and isIPGame are fixed flags rather than values taken from app info.
        headerParams.put("isMobile", "y");
        headerParams.put("isIPGame", "n");
        headerParams.put("language", LPAppInfo.getInstance().getLanguage());
        headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
        headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
        headerParams.put("os", LPAppInfo.getInstance().getOs());
        HttpRequest request = new HttpRequest.Builder().url(ApiUrls.RESET_PASSWORD).headerParams(headerParams).showLoading(isShowLoading).msgId(993).build();
        request(request, new String[]{"1020"});
    }
}

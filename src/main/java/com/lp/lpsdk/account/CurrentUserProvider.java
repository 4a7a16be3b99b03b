/*
 * Returns the signed-in user kept by UserManager's singleton. It extends BaseRequester but never
 * sends a request, so its response handler is empty.
 */
package com.lp.lpsdk.account;

import android.content.Context;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.UserManager;
import com.lp.lpsdk.request.BaseRequester;

import java.util.Map;

public class CurrentUserProvider extends BaseRequester {

    public CurrentUserProvider(Context _context) {
        super(_context);
    }

    @Override
    public void onResponse(int msgId, String type, String json, Map<String, Object> iParams) {
    }

    public LPUserInfo getCurrentUser() {
        return UserManager.getInstance().getCurrentUser();
    }
}

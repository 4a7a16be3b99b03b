/*
 * Init page: onCreate tracks "lp_init" and sends an InitStatusRequester call with msgId 870. The
 * requester stores the server's feature switches and key in LPStatusControllerInfo and dispatches
 * success. onDataResult then tracks "lp_init_end", tells LPSDKListenerManager that init has
 * finished and closes the page. A failure shows its message and closes the page without that
 * notice.
 */
package com.lp.lpsdk.activity.init;

import android.content.Context;
import android.os.Bundle;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPStatusControllerInfo;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.util.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化页：向服务器取初始化状态，完成后通知游戏并关闭
 */
public class LPInitStatusActivity extends LPBaseActivity {
    /**
     * Used as the request's msgId and again to recognise the result in onDataResult.
     */
    private static final int INIT_STATUS = 870;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter controls the spinner; without the extra, no loading is shown.
        boolean isShowLoading = getIntent().getBooleanExtra("initIsShowLoading", false);
        EventTracker.getInstance().trackEventWithoutBundle(this, "lp_init");
        new InitStatusRequester(this).requestInitStatus(isShowLoading);
    }

    @Override
    public void onDataResult(int actionType, LPData data) {
        if (actionType == INIT_STATUS) {
            EventTracker.getInstance().trackEventWithoutBundle(this, "lp_init_end");
            // Only the success path reaches this notice.
            LPSDKListenerManager.getInstance().handlerInitFinish();
            finish();
        }
    }

    @Override
    public void showMessage(int code, LPData data) {
        super.showMessage(code, data);
        // The page closes whatever the failure.
        finish();
    }

    /**
     * Static, so it holds no hidden reference to the page; the context comes in through the
     * constructor.
     */
    static class InitStatusRequester extends BaseRequester {

        InitStatusRequester(Context context) {
            super(context);
        }

        void requestInitStatus(boolean isShowLoading) {
            Map<String, String> headerParams = new HashMap<>();
            headerParams.put("gameCode", LPAppInfo.getInstance().getGameCode());
            headerParams.put("siteCode", LPAppInfo.getInstance().getSiteCode());
            headerParams.put("packageName", LPAppInfo.getInstance().getPackageName());
            headerParams.put("os", LPAppInfo.getInstance().getOs());
            headerParams.put("language", LPAppInfo.getInstance().getLanguage());
            HttpRequest request = new HttpRequest.Builder().url(ApiUrls.INIT_STATUS)
                    .headerParams(headerParams).showLoading(isShowLoading).msgId(INIT_STATUS).build();
            request(request, new String[]{"1000"});
        }

        @Override
        public void onResponse(int msgId, String code, String json, Map<String, Object> iParams) {
            // The literal-first equals makes a missing or null field count as disabled; only
            // exactly "y" enables, so "Y" or "yes" read as off.
            LPStatusControllerInfo.setIsFBEnable("y".equals(JsonParser.getString(json, "isFBEnable")));
            LPStatusControllerInfo.setIsGoogleLoginEnable("y".equals(JsonParser.getString(json, "isGoogleLoginEnable")));
            LPStatusControllerInfo.setEncryptionKey(JsonParser.getString(json, "ncryptionKey"));
            // There is no msgId check: every reply to this requester is treated as the init
            // result.
            dispatchResult(createParams(), msgId, true);
        }
    }
}

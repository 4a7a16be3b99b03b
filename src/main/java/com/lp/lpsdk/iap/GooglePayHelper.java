/*
 * Drives a Google Play in-app payment through the game server. restartPurchase clears owned items
 * and launches the flow, and PurchaseFinishedListener passes a successful purchase to
 * startPurchase. The check reply (886) triggers submitPurchase, and the submit reply (885)
 * consumes the purchase, reports the order and closes all activities. Owned items found while
 * clearing go to verifyPurchase, and its reply (883) triggers reportLostPurchase. Billing work
 * goes through runWhenSetup, and the saved purchase fields link each request to its reply, so a
 * second startPurchase before a reply replaces them.
 */
package com.lp.lpsdk.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.lp.lpsdk.activity.pay.LPGooglePlayActivity;
import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.PayResultCallback;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.request.BaseRequester;
import com.lp.lpsdk.http.ApiUrls;
import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.http.HttpRequest;
import com.lp.lpsdk.util.JsonParser;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtil;
import com.lp.lpsdk.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

public class GooglePayHelper extends BaseRequester implements PayResultCallback {

    // google支持帮助类
    IabHelper iabHelper;
    // Activity
    Activity activity;
    // google支付结果监听
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
    /**
     * Written only by SetupFinishedListener, which sets it true after a successful setup and false
     * after a failed one; runWhenSetup reads it.
     */
    boolean setupDone;
    // 正在进行中的支付
    private Purchase pendingPurchase;
    /**
     * dataSignature and purchaseData are kept so the 886 reply can pass them to submitPurchase,
     * and pendingPurchase is consumed on the 885 reply.
     */
    private String dataSignature;
    private String purchaseData;

    /**
     * Setup begins here with no follow-up work, so a failure at this point shows no dialog and
     * leaves setupDone false.
     */
    public GooglePayHelper(Context context) {
        super(context);
        this.iabHelper = new IabHelper(context, "");
        this.iabHelper.enableDebugLogging(false);
        startSetup(null);
    }

    private void launchPurchaseFlow() {
        runWhenSetup(new PurchaseFlowRunnable(this));
    }

    /**
     * Also called by PurchaseFinishedListener when a purchase fails with response code 7.
     */
    public void consumeOwnedPurchases() {
        runWhenSetup(new ConsumeInventoryRunnable(this));
    }

    /**
     * consumePurchase, ConsumeInventoryRunnable and PurchaseFinishedListener check for the null
     * helper left here and stop.
     */
    public void disposeHelper() {

        if (this.iabHelper != null) {
            this.iabHelper.dispose();
            this.iabHelper = null;
        }
    }

    /**
     * 清理未消耗的订单后发起支付
     */
    public void restartPurchase() {
        // With setup done, both steps run now, in this order, on the calling thread, so owned
        // items are consumed before the flow starts; otherwise each step starts its own setup and
        // runs when that setup finishes.
        consumeOwnedPurchases();
        Logger.debug(" " + LPPayInfo.getInstance().toString());
        // 支付
        launchPurchaseFlow();
    }

    /**
     * Each call starts setup again, with a listener that records the result and then runs the
     * given work.
     */
    private void startSetup(Runnable runnable) {
        iabHelper.startSetup(new SetupFinishedListener(this, runnable));
    }

    private void submitPurchase(String dataSignature, String purchaseData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("onid", LPAppInfo.getInstance().getMachineNumber());
        params.put("purchaseData", purchaseData);
        params.put("dataSignature", dataSignature);
        params.put("passport", LPCacheInfo.getPassport());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        HttpRequest httpRequest = new HttpRequest.Builder().headerParams(params).url(ApiUrls.GOOGLE_PAY_SUBMIT).msgId(885).showLoading(true).build();
        request(httpRequest, new String[]{"1"});
    }

    public void handlePurchaseData(String purchaseData, String dataSignature) {
        verifyPurchase(purchaseData, dataSignature);
    }

    /**
     * Dispatches on the msgId each request was built with: 886 is the check, 883 the session, 885
     * the submit and 873 the download info; other codes do nothing.
     */
    @Override
    public void onResponse(int requestCode, String status, String response, Map<String, Object> extra) {
        if (requestCode == 886) {
            submitPurchase(dataSignature, purchaseData);
        }
        if (requestCode == 883) {
            String session = JsonParser.getString(response, "sessionID");
            // extra is read with the same two keys verifyPurchase put in its request body, and the
            // values are paired with the returned session ID.
            if (extra != null)
                reportLostPurchase((String) extra.get("purchaseData"), (String) extra.get("purchaseSignature"), session);
        } else {
            if (requestCode == 885) {
                // The purchase is consumed only after the server has accepted the submission.
                if (pendingPurchase != null)
                    consumePurchase(pendingPurchase);
                // 订单相关信息
                String passport = JsonParser.getString(response, "passport");
                String orderId = JsonParser.getString(response, "lunplayOrderId");
                String lpoint = JsonParser.getString(response, "lpoint");
                // 交易成功后上传数据
                HashMap<String, String> orderInfo = new HashMap<String, String>();
                orderInfo.put("lunplayOrderId", orderId);
                orderInfo.put("passport", passport);
                // 成功支付
                EventTracker.getInstance().trackPurchase(context, lpoint, orderInfo);
                // 成功通知接口
                LPSDKListenerManager.getInstance().handlerLPExchangeSuccess();
                Toast.makeText(context, ResourceUtil.getString(context, "lp_pay_complete"), Toast.LENGTH_SHORT).show();
                // 关闭所有Activity页面
                LPApplication.getApplicationInstance().finishAllActivity();
            } else if (requestCode == 873) {
                Map<String, Object> result = createParams();
                // Status 1 passes the download package name, URL and decoded dialog text to
                // listeners; any other status starts the in-app purchase through restartPurchase.
                if (status.equals("1")) {
                    String packageName = JsonParser.getString(response, "packageName");
                    String downUrl = JsonParser.getString(response, "url");
                    String dialogContent = JsonParser.decode(JsonParser.getString(response, "dialogContent"));
                    result.put("packageName", packageName);
                    result.put("downloadUrl", downUrl);
                    result.put("dialogContent", dialogContent);
                    dispatchResult(result, requestCode, true);
                }
                else {
                    restartPurchase();
                }
            }
        }
    }

    /**
     * Uses activity, which only requestDownloadInfo assigns here; confirming the dialog closes
     * that activity through DialogConfirmListener.
     */
    void showErrorDialog(String message) {
        new ConfirmDialog(activity).setMessage(message).setPositiveListener(new DialogConfirmListener(this)).show();
    }

    /**
     * Runs the work at once on the calling thread after a successful setup; otherwise it starts a
     * new setup and runs the work only if that setup succeeds.
     */
    private void runWhenSetup(Runnable runnable) {
        if (this.setupDone)
            runnable.run();
        else
            startSetup(runnable);
    }

    /**
     * A null purchase or a disposed billing helper is logged and ignored; otherwise the
     * asynchronous consume waits on setup.
     */
    public void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            Logger.error("purchase is null  ");
            return;
        }
        if (iabHelper == null) {
            Logger.error("mHelper is null  ");
            return;
        }
        runWhenSetup(new ConsumePurchaseRunnable(this, purchase));
    }

    /**
     * Saves the purchase for the later submit and consume steps, then sends the check request, and
     * only its reply moves the payment on.
     */
    public void startPurchase(String dataSignature, String purchaseData, Purchase pendingPurchase) {
        this.dataSignature = dataSignature;
        this.purchaseData = purchaseData;
        this.pendingPurchase = pendingPurchase;
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", LPCacheInfo.getPassport());
        params.put("param", LPPayInfo.getInstance().getParam());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("serverCode", LPGameInfo.getServerCode());
        params.put("tag", "mobile");
        HttpRequest httpRequest = new HttpRequest.Builder().headerParams(params).url(ApiUrls.GOOGLE_PAY_CHECK).msgId(886).showLoading(true).build();
        request(httpRequest, new String[]{"3"});
    }

    /**
     * Meant for the result of the purchase flow, which PurchaseFlowRunnable launches with request
     * code 10001; the boolean comes from IabHelper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Also stores the activity later used to launch the flow and show error dialogs, and the 873
     * reply chooses between a download offer and the purchase.
     */
    public void requestDownloadInfo(LPGooglePlayActivity payGooglePlayActivity) {
        this.activity = payGooglePlayActivity;
        Map<String, String> params = new HashMap<String, String>();
        params.put("downloadTag", "2");
        params.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        HttpRequest httpRequest = new HttpRequest.Builder().headerParams(params).url(ApiUrls.DOWNLOAD_INFO).msgId(873).showLoading(true).build();
        request(httpRequest, "1", "0");
    }

    public void payOrder(String url, String fileName, Downloader.DownloadListener downloadListener) {
        downloadFile(url, fileName, downloadListener, true);
    }

    /**
     * Called from the 883 reply with the session ID the server returned, and built without a
     * loading indicator.
     */
    public void reportLostPurchase(String purchaseData, String dataSignature, String sessionId) {
        Log.e("LPSDK", "sendLoseData");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionId);
        params.put("purchaseData", purchaseData);
        params.put("dataSignature", dataSignature);
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        HttpRequest httpRequest = new HttpRequest.Builder().headerParams(params).url(ApiUrls.LOST_ORDER_REPORT).msgId(863).showLoading(false).build();
        request(httpRequest, new String[]{"1000"});
    }

    /**
     * t and ck go in the headers, while the purchase data and signature go in the extra parameters
     * under the keys that the 883 branch of onResponse reads.
     */
    public void verifyPurchase(String purchaseData, String purchaseSignature) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("passport", LPCacheInfo.getPassport());
        params.put("sitecode", LPAppInfo.getInstance().getSiteCode());
        params.put("t", LPCacheInfo.getT());
        params.put("ck", LPCacheInfo.getCk());
        params.put("gameCode", LPAppInfo.getInstance().getGameCode());
        params.put("packageName", LPAppInfo.getInstance().getPackageName());
        params.put("os", LPAppInfo.getInstance().getOs());
        params.put("language", LPAppInfo.getInstance().getLanguage());
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("purchaseData", purchaseData);
        body.put("purchaseSignature", purchaseSignature);
        HttpRequest httpRequest = new HttpRequest.Builder().url(ApiUrls.PURCHASE_SESSION).headerParams(params).extraParams(body).showLoading(false).msgId(883).build();
        request(httpRequest, new String[]{"1000"});
    }
}

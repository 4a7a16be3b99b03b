/*
 * Finds every unconsumed in-app purchase the billing service reports for this package and clears
 * it. Each item's data and signature go to the server through GooglePayHelper.handlePurchaseData,
 * and then the item is consumed by its purchase token with a blocking service call. This runs on
 * whatever thread runWhenSetup uses.
 */
package com.lp.lpsdk.iap;

import android.os.Bundle;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.util.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

class ConsumeInventoryRunnable implements Runnable {

    final GooglePayHelper helper;

    ConsumeInventoryRunnable(GooglePayHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // After disposeHelper has cleared the billing helper, a run stops here.
        if (this.helper.iabHelper == null) {
            Logger.error(" Helper 不能为空");
            return;
        }

        // Any exception, such as malformed purchase JSON, ends the loop and leaves the later items
        // unconsumed until the next run.
        try {
            // 查询是有未消耗的订单
            Bundle purchases = this.helper.iabHelper.getService().getPurchases(3, LPAppInfo.getInstance().getPackageName(), "inapp", null);

            if (purchases != null) {
                ArrayList<String> purchaseDataList = purchases.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = purchases.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                if ((purchaseDataList != null) && (purchaseDataList.size() > 0)) {

                    // Each item is sent for verification and then consumed, and nothing in the
                    // loop checks the verification outcome first.
                    for (int i = 0; i < purchaseDataList.size(); i++) {
                        String data = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        // 获取防伪订单技术
                        String token = new JSONObject(data).getString("purchaseToken");
                        // 验证
                        this.helper.handlePurchaseData(data, signature);
                        // 消耗订单
                        int result = this.helper.iabHelper.getService().consumePurchase(3, LPAppInfo.getInstance().getPackageName(), token);
                        Logger.debug("clear 结果 ：  " + result);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds the developer payload from the current order and game state and launches the Google Play
 * purchase flow for LPPayInfo's item code on the helper's activity.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.util.Base64Util;

class PurchaseFlowRunnable implements Runnable {

    final  GooglePayHelper helper;

    PurchaseFlowRunnable(GooglePayHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void run()
    {
        try
        {
            // 订单号,游戏,服务器,角色,参数,版本 作为支付附加数据
            StringBuffer payload = new StringBuffer();
            // Six comma-separated fields: order ID, game code, server code, role ID, the param
            // bytes in Base64 (platform default charset) and the app version; for example, order
            // A1, game g, server s1, role r9 and version 1.0 give A1,g,s1,r9,<Base64 param>,1.0.
            payload.append(LPPayInfo.getInstance().getLPOrderId()).append(",");
            payload.append(LPAppInfo.getInstance().getGameCode()).append(",");
            payload.append(LPGameInfo.getServerCode()).append(",");
            payload.append(LPGameInfo.getRoleId()).append(",");
            payload.append(Base64Util.encode(LPPayInfo.getInstance().getParam().getBytes())).append(",");
            payload.append(LPAppInfo.getInstance().getAppVersion());
            // handleActivityResult must receive request code 10001, and a busy async operation
            // leads to an error dialog whose confirmation closes the activity.
            this.helper.iabHelper.launchPurchaseFlow(this.helper.activity, LPPayInfo.getInstance().getItemCode(), 10001, this.helper.purchaseListener, payload.toString());
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
            this.helper.showErrorDialog("Error launching purchase flow. Another async operation in progress.");
        }
    }
}

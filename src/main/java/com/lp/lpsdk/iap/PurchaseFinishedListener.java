/*
 * Handles the end of a Google Play purchase flow. A failure shows an error dialog, and a success
 * passes the signature, original JSON and purchase to GooglePayHelper.startPurchase for the server
 * checks.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.util.Logger;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {

    final GooglePayHelper owner;

    PurchaseFinishedListener(GooglePayHelper helper)
    {
        this.owner = helper;
    }

    @Override
    public void onIabPurchaseFinished(IabResult iabResult, Purchase purchase) {

        Logger.debug(" Purchase finished: " + iabResult + ", purchase: " + purchase);

        if (this.owner.iabHelper == null)
        {
            Logger.error(" mHelper 不能为空");
            return;
        }
        if (iabResult.isFailure())
        {
            // On failure response code 7, owned purchases are also cleared before the error
            // dialog; other failure codes only show the dialog.
            if ((iabResult.getResponse() == 7) && (this.owner.iabHelper != null)){
                this.owner.consumeOwnedPurchases();
            }
            this.owner.showErrorDialog("Error purchasing: " + iabResult);
            return;
        }
        Logger.debug(" 支付成功");

        String signature = purchase.getSignature();
        String data = purchase.getOriginalJson();
        this.owner.startPurchase(signature, data, purchase);
    }

}

/*
 * Receives the outcome of an asynchronous consume started by ConsumePurchaseRunnable and only logs
 * the purchase and the response code, with no other state changed.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;
import com.lp.lpsdk.googleHelper.Purchase;
import com.lp.lpsdk.util.Logger;

class ConsumeListener implements IabHelper.OnConsumeFinishedListener
{
    ConsumeListener(ConsumePurchaseRunnable runnable)
    {
        this.owner = runnable;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult iabResult)
    {
        Logger.debug(" 消耗商品" + purchase.toString() + "返回 code：" + iabResult.getResponse());
    }

    final ConsumePurchaseRunnable owner;
}

/*
 * Starts an asynchronous consume of one purchase through the helper's billing object, with
 * ConsumeListener receiving the result.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.Purchase;

class ConsumePurchaseRunnable implements Runnable
{
    ConsumePurchaseRunnable(GooglePayHelper helper, Purchase purchase)
    {
        this.helper = helper;
        this.purchase = purchase;
    }

    @Override
    public void run()
    {
        // If another async billing operation is in progress, the exception is only printed and
        // this purchase stays unconsumed.
        try
        {
            this.helper.iabHelper.consumeAsync(this.purchase, new ConsumeListener(this));
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            e.printStackTrace();
        }
    }

    final Purchase purchase;
    final GooglePayHelper helper;
}

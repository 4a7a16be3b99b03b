/*
 * Records the billing setup outcome in GooglePayHelper.setupDone and, on success, runs the work
 * queued by runWhenSetup.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.googleHelper.IabHelper;
import com.lp.lpsdk.googleHelper.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener
{
    SetupFinishedListener(GooglePayHelper helper, Runnable callback)
    {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public void onIabSetupFinished(IabResult iabResult)
    {
        if (!iabResult.isSuccess())
        {
            this.helper.setupDone = false;
            // Only setups started with work show the failure dialog; the constructor's setup has
            // none, so its failure is silent.
            if (this.callback != null)
                this.helper.showErrorDialog(iabResult.getMessage());
            return;
        }
        this.helper.setupDone = true;
        if (this.callback != null)
            this.callback.run();
    }

    final GooglePayHelper helper;
    final Runnable callback;
}

/*
 * Closes the helper's current activity when the user confirms an error dialog from
 * GooglePayHelper.showErrorDialog, unless it is already finishing.
 */
package com.lp.lpsdk.iap;

import com.lp.lpsdk.view.ConfirmDialog;

class DialogConfirmListener implements ConfirmDialog.OnPositiveListener
{
    DialogConfirmListener(GooglePayHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public void onPositive()
    {
        if (!this.helper.activity.isFinishing())
            this.helper.activity.finish();
    }

    final GooglePayHelper helper;
}

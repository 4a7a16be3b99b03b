/*
 * Runnable that hides the loading dialog, for posting to the UI thread.
 */
package com.lp.lpsdk.request;

import com.lp.lpsdk.view.ProgressDialogManager;

/**
 * Dismisses the loading dialog of the requester's context.
 */
class DismissLoadingRunnable implements Runnable {
    final BaseRequester requester;

    DismissLoadingRunnable(BaseRequester requester) {
        this.requester = requester;
    }

    @Override
    public void run() {
        // The requester's context is read when this runs, not when it is built.
        ProgressDialogManager.dismiss(requester.context);
    }
}

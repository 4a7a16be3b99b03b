/*
 * Runnable that shows the loading dialog, for posting to the UI thread.
 */
package com.lp.lpsdk.request;

import com.lp.lpsdk.view.ProgressDialogManager;

/**
 * Shows the loading dialog of the requester's context.
 */
class ShowLoadingRunnable implements Runnable {
    final BaseRequester requester;

    ShowLoadingRunnable(BaseRequester requester) {
        this.requester = requester;
    }

    @Override
    public void run() {
        // Uses the requester's context as it is when run, not when built.
        ProgressDialogManager.show(requester.context);
    }
}

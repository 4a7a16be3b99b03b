/*
 * Callback for the role-message request that EventTracker makes on registration. A failure is
 * reported to AppsFlyer as error_sendRoleMsgBack with the base parameters; a success only writes
 * an info log.
 */
package com.lp.lpsdk.ads;

import android.content.Context;

import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.util.Logger;

class SendRoleMsgCallback implements Downloader.RequestListener{
    final EventTracker tracker;
    final Context context;

    SendRoleMsgCallback(EventTracker tracker,Context context){
        this.tracker =tracker;
        this.context =context;
    }

    @Override
    public void onFailure(int code, String result) {
        tracker.trackAppsFlyerEvent(context,"error_sendRoleMsgBack");
    }

    @Override
    public void onSuccess(int code, String result, String... extras) {
        Logger.info("sendRoleMsgBack onSuccess ");
    }
}

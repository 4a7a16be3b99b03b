/*
 * Handles a tap on an account row's delete icon by opening a confirmation dialog whose callback,
 * DeleteConfirmListener, performs the removal only on a positive answer.
 */
package com.lp.lpsdk.adapter;

import android.app.Activity;
import android.view.View;

import com.lp.lpsdk.util.ResourceUtil;
import com.lp.lpsdk.view.ConfirmDialog;

class DeleteClickListener implements View.OnClickListener {

    final UserItemHolder holder;

    DeleteClickListener(UserItemHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        // The holder's context is cast to Activity, so the list must be built with an Activity
        // context for this click to work.
        new ConfirmDialog((Activity) this.holder.activityContext)
                .setMessage(ResourceUtil.getString(this.holder.activityContext, "lp_login_switch_activity_del_msg"))
                .setCallback(new DeleteConfirmListener(this)).show();
    }
}

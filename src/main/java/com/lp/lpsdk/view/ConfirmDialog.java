/*
 * Builds an AlertDialog from chained settings when show is called. The confirm button is always
 * present and notifies the callback, then the positive listener. The cancel button appears only
 * when a callback is set. Settings are read at show time, so setters called afterwards do not
 * change a dialog already shown. cancelable starts false, so without setCancelable(true) the back
 * key does not close the dialog.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lp.lpsdk.util.ResourceUtil;

/**
 * 确认对话框：确定调用callback.onPositive与positiveListener，取消调用callback.onNegative
 */
public class ConfirmDialog {
    private final Activity activity;
    private String message;
    private ConfirmCallback callback;
    private OnPositiveListener positiveListener;
    private boolean cancelable;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setCallback(ConfirmCallback callback) {
        this.callback = callback;
        return this;
    }

    public ConfirmDialog setPositiveListener(OnPositiveListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void show() {
        // AlertDialog closes itself when either button is pressed, so the listeners don't need to
        // dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(ResourceUtil.getString(activity, "lp_dialog_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the listener, and either may be absent; with
                        // neither set, the button only closes the dialog.
                        if (callback != null) {
                            callback.onPositive();
                        }
                        if (positiveListener != null) {
                            positiveListener.onPositive();
                        }
                    }
                });
        // Only a dialog with a callback offers a cancel button; the others just acknowledge.
        if (callback != null) {
            builder.setNegativeButton(ResourceUtil.getString(activity, "lp_dialog_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onNegative();
                }
            });
        }
        builder.show();
    }

    public interface ConfirmCallback {
        void onPositive();

        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }
}

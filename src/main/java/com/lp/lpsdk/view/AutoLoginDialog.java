/*
 * Shows a dialog naming the user that can't be cancelled. Two seconds later it dismisses itself
 * and calls onConfirm, unless the switch button first removes that pending confirm and calls
 * onCancel. Callers chain setMessage and setCallback before show, because show reads the name and
 * the button and timer both call the callback. dismiss removes the pending confirm so it can't
 * fire after the caller has closed the dialog.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.lp.lpsdk.util.ResourceUtil;

/**
 * 自动登录框：约2秒后自动登录，点“切换帐号”则取消
 */
public class AutoLoginDialog {
    private static final long CONFIRM_DELAY = 2000;
    private final Activity activity;
    /**
     * Bound to the main looper, so the delayed confirm runs on the UI thread whichever thread
     * calls show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String name;
    private Callback callback;
    private AlertDialog dialog;
    private final Runnable confirmRunnable = new Runnable() {
        @Override
        public void run() {
            dialog.dismiss();
            callback.onConfirm();
        }
    };

    public AutoLoginDialog(Activity activity) {
        this.activity = activity;
    }

    public AutoLoginDialog setMessage(String name) {
        this.name = name;
        return this;
    }

    public AutoLoginDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public AutoLoginDialog show() {
        // The message resource is a format string that takes the name. Because the dialog can't be
        // cancelled, back can't close it; only the button or the timer ends it.
        dialog = new AlertDialog.Builder(activity)
                .setMessage(String.format(ResourceUtil.getString(activity, "lp_auto_login_msg"), name))
                .setCancelable(false)
                .setNegativeButton(ResourceUtil.getString(activity, "lp_auto_login_switch"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        handler.removeCallbacks(confirmRunnable);
                        callback.onCancel();
                    }
                }).show();
        // Posted after the dialog is shown, so the two seconds count from when it becomes visible.
        handler.postDelayed(confirmRunnable, CONFIRM_DELAY);
        return this;
    }

    public void dismiss() {
        // Removing the runnable first keeps the timer from dismissing and confirming a dialog that
        // was already closed here.
        handler.removeCallbacks(confirmRunnable);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}

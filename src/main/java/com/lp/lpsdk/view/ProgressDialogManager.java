/*
 * Keeps at most one spinner dialog per activity in a static map. show creates the dialog on first
 * use and shows the same one again later, and dismiss removes it from the map and closes it.
 * Contexts that are not activities, and activities that are finishing, are ignored, since a dialog
 * needs a live activity window.
 */
package com.lp.lpsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个页面一个等待框
 */
public class ProgressDialogManager {
    /**
     * Keyed by the context itself, so an entry stays until dismiss is called with that same
     * context.
     */
    private static final Map<Context, Dialog> dialogs = new HashMap<>();

    public static Dialog getDialog(Context context) {
        return dialogs.get(context);
    }

    public static void show(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = dialogs.get(context);
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            dialogs.put(context, dialog);
        }
        dialog.show();
    }

    public static void dismiss(Context context) {
        Dialog dialog = dialogs.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

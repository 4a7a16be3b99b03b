/*
 * Shows a toast with the given text, long or short as the flag says.
 */
package com.lp.lpsdk.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {

    public static void showMessage(Context context, String msg, boolean longDuration) {
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}

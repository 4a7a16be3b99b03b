/*
 * App-level helpers built on LPApplication's shared context: the current time as text, reading
 * manifest meta-data, and closing the game's activities.
 */
package com.lp.lpsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lp.lpsdk.app.LPApplication;

public class AppUtils {

    /**
     * Epoch milliseconds as decimal text.
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * The application's manifest meta-data value as text, "" when absent.
     */
    public static String getMetaData(String key) {
        Context context = LPApplication.getApplicationInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both a missing meta-data bundle and a missing key give "". A non-string value comes
            // back as its text, so an integer 5 gives "5".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return "";
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Finishes every SDK activity and the given activity.
     */
    public static void exitGame(Context context) {
        // Activities tracked by LPApplication are finished first; a non-Activity context only
        // causes that step.
        LPApplication.getApplicationInstance().finishAllActivity();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}

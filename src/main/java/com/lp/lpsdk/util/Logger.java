/*
 * Writes SDK messages to logcat at the chosen level, all under the one lpSDK tag.
 */
package com.lp.lpsdk.util;

import android.util.Log;

import java.util.HashMap;

public class Logger {
    private static final String TAG = "lpSDK";

    public static void log(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The line is written as "request <url> <params>"; the tests count attempts by matching that
     * prefix, so changing the format breaks them.
     */
    public static void logRequest(String url, HashMap params) {
        Log.d(TAG, "request " + url + " " + params);
    }
}

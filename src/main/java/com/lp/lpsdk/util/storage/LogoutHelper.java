/*
 * Keeps one boolean in a private preferences file that decides whether the next login start
 * auto-logs in. setLoggedIn and setAutoLogin both write this same flag, and it reads false until
 * one of them has run.
 */
package com.lp.lpsdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One stored flag: logged in, i.e. auto-login on the next start. Off by default.
 */
public class LogoutHelper {
    private static final String KEY = "autoLogin";
    private final SharedPreferences preferences;

    public LogoutHelper(Context context) {
        preferences = context.getSharedPreferences("lp_login_state", Context.MODE_PRIVATE);
    }

    public void setLoggedIn(boolean loggedIn) {
        // apply() writes to disk in the background, but isAutoLogin sees the new value at once.
        preferences.edit().putBoolean(KEY, loggedIn).apply();
    }

    public void setAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean(KEY, autoLogin).apply();
    }

    public boolean isAutoLogin() {
        return preferences.getBoolean(KEY, false);
    }
}

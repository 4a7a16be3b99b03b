/*
 * Singleton supplying the app and device values sent in request headers. Most values are read on
 * each call: codes from manifest meta-data, language from the default locale, and package and
 * version from the Context. The Context is the application one when LPApplication exists and
 * otherwise the Activity given to setGameActivity, so that must be set first in hosts without
 * LPApplication. The machine number is created once and afterwards read from preferences.
 */
package com.lp.lpsdk.bean;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.util.AppUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * App and device values sent with every request.
 */
public class LPAppInfo {
    private static LPAppInfo instance;
    private Activity gameActivity;

    public static LPAppInfo getInstance() {
        if (instance == null) {
            instance = new LPAppInfo();
        }
        return instance;
    }

    public void setGameActivity(Activity activity) {
        this.gameActivity = activity;
    }

    private Context getContext() {
        LPApplication app = LPApplication.getApplicationInstance();
        return app != null ? app.getContext() : gameActivity;
    }

    public String getGameCode() {
        return AppUtils.getMetaData("gameCode");
    }

    public String getSiteCode() {
        return AppUtils.getMetaData("siteCode");
    }

    public String getLanguage() {
        // For example, an English/US default locale gives "en-US".
        return Locale.getDefault().toLanguageTag();
    }

    public String getOs() {
        return "android";
    }

    public String getPackageName() {
        return getContext().getPackageName();
    }

    public String getAppVersion() {
        Context context = getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName or a failed package lookup yields "" rather than null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Made once and kept in SharedPreferences.
     */
    public String getMachineNumber() {
        SharedPreferences sp = getContext().getSharedPreferences("lp_app_info", Context.MODE_PRIVATE);
        String number = sp.getString("machineNumber", "");
        // An empty value means none is stored yet, so a random UUID is generated and saved; later
        // calls return it until app data is cleared.
        if (number.isEmpty()) {
            number = UUID.randomUUID().toString();
            // apply saves asynchronously; the new value is returned immediately either way.
            sp.edit().putString("machineNumber", number).apply();
        }
        return number;
    }

    public String getAndroidID(Context context) {
        // Reads ANDROID_ID through the Context passed in, not through getContext.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void saveGameInfo(String serverCode, String serverName, String roleId, String roleName) {
        // Writes to LPGameInfo's static fields, where ApiClient reads them for its reports.
        LPGameInfo.setServerCode(serverCode);
        LPGameInfo.setRoleId(roleId);
        LPGameInfo.setRoleName(roleName);
    }
}

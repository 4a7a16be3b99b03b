// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer): trackEvent only. Logs each event
// and keeps it in EVENTS (names) and EVENT_VALUES (the maps, same order) for tests to read.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static final List<String> EVENTS = new ArrayList<>();
    public static final List<Map<String, Object>> EVENT_VALUES = new ArrayList<>();

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Nothing is sent anywhere, unlike AppsFlyer, which reports the event to its servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
        EVENTS.add(eventName);
        EVENT_VALUES.add(eventValues);
    }
}

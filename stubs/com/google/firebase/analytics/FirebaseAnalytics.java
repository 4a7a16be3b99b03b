// Stand-in for Firebase Analytics' FirebaseAnalytics (com.google.firebase.analytics): getInstance,
// logEvent, setUserProperty and the Param/Event names used. Logs each call and keeps EVENTS (names),
// EVENT_PARAMS (the Bundle or null, same order) and USER_PROPERTIES (a null value removes the name).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Nothing is uploaded, and names are not checked against Firebase's length and reserved-prefix
 * rules; getInstance ignores its Context.
 */
public class FirebaseAnalytics {
    public static final List<String> EVENTS = new ArrayList<>();
    public static final List<Bundle> EVENT_PARAMS = new ArrayList<>();
    public static final Map<String, String> USER_PROPERTIES = new HashMap<>();

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
        public static final String TRANSACTION_ID = "transaction_id";
    }

    public static class Event {
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        EVENTS.add(name);
        EVENT_PARAMS.add(params);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "setUserProperty " + name + "=" + value);
        if (value == null) {
            USER_PROPERTIES.remove(name);
        } else {
            USER_PROPERTIES.put(name, value);
        }
    }
}

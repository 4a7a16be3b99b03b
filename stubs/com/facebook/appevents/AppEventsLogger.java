// Stand-in for the Facebook SDK's AppEventsLogger (com.facebook.appevents): newLogger, logEvent and
// logPurchase. Logs each call and keeps it in EVENTS (an event's name; a purchase as
// "purchase <amount> <currency>") and EVENT_PARAMS (the Bundle or null, same order).
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Nothing is sent to Facebook as the SDK does; newLogger ignores its Context, and the static lists
 * keep growing until a test clears them.
 */
public class AppEventsLogger {
    public static final List<String> EVENTS = new ArrayList<>();
    public static final List<Bundle> EVENT_PARAMS = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode(), parameters);
    }

    private static void record(String entry, Bundle parameters) {
        Log.d("AppEventsLogger", entry + " " + parameters);
        EVENTS.add(entry);
        EVENT_PARAMS.add(parameters);
    }
}

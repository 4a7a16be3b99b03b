/*
 * Sends game events to AppsFlyer, Facebook, Firebase and the game server, and purchases to
 * Facebook, AppsFlyer and Firebase. AppsFlyer payloads are rebuilt on every call from the current
 * LPAppInfo, LPGameInfo, LPCacheInfo and LPPayInfo values, so they carry whatever role, passport
 * and order are set at that moment. For Facebook, standardEventIndex turns a known LP event name
 * into an index, and trackStandardEvent maps that index to a standard Facebook constant. Server
 * requests go through ApiClient with FacebookEventCallback or SendRoleMsgCallback. trackEvent and
 * trackPurchase catch exceptions and report their text to AppsFlyer as lp_event_error.
 */
package com.lp.lpsdk.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lp.lpsdk.api.client.ApiClient;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.util.Logger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private static  EventTracker instance;

    public static EventTracker getInstance(){
        if(instance == null) instance = new EventTracker();
        return instance;
    }

    /**
     * Goes to Facebook only, through trackStandardEvent with no parameters, so a known name
     * becomes a standard Facebook event and any other name is logged as it is.
     */
    public void trackSimpleEvent(Context context, String eventName){
        trackStandardEvent(context,eventName,null);
    }


    /**
     * Sends to AppsFlyer, Facebook, Firebase and then the server, in that order. An exception in
     * one step skips every step after it, and the catch reports it as lp_event_error instead of
     * rethrowing. A null eventName throws no later than the string switch in standardEventIndex,
     * so Firebase and the server are never reached.
     */
    public void trackEvent(Context context, String eventName, @Nullable Bundle bundle) {
        try {
            sendAppsFlyerEvent(context,eventName,bundle);
            trackSimpleEvent(context,eventName);
            logFirebaseEvent(context,eventName,bundle);
            sendServerEvent(context,eventName);
            Logger.warn("lPEvent :  " + eventName);
        } catch (Exception e) {
            trackAppsFlyerError(context,e.toString());
        }

    }

    /**
     * Public and has no catch of its own, so when it is called directly rather than through
     * trackEvent, a failure reaches the caller.
     */
    public void logFirebaseEvent(Context context, String eventName, Bundle bundle) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance (context);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Sends an AppsFlyer event carrying the base SDK, game and payment parameters.
     */
    final void trackAppsFlyerEvent(Context context, String eventName){
        sendAppsFlyerEvent(context,eventName,null);
    }

    /**
     * Builds a fresh map of twelve keys from the app, the role, the cached passport and the
     * current payment order, all read at call time, and sends it under eventName.
     */
    private void sendAppsFlyerEvent(Context context, String eventName, @Nullable Bundle bundle) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("os", LPAppInfo.getInstance().getOs());
        map.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        map.put("gameCode", LPAppInfo.getInstance().getGameCode());
        map.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        map.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        map.put("roleId", LPGameInfo.getRoleId());
        map.put("serverCode", LPGameInfo.getServerCode());
        map.put("level", LPGameInfo.getLevel());
        map.put("roleName", LPGameInfo.getRoleName());
        map.put("passPort", LPCacheInfo.getPassport());
        map.put("itemCode", LPPayInfo.getInstance().getItemCode());
        map.put("orderID", LPPayInfo.getInstance().getLPOrderId());

        AppsFlyerLib.getInstance().trackEvent(context, eventName,map);
    }

    /**
     * Same four destinations and the same error handling as trackEvent, with a null Firebase
     * bundle.
     */
    public void trackEventWithoutBundle(Context context, String eventName) {
        trackEvent(context,eventName,null);
    }


    /**
     *  AppsFlyer异常事件
     *  在AppsFlyer中添加error
     */
   private void trackAppsFlyerError(Context context, String errorMsg) {
       // Carries only the exception text; none of the base parameters that sendAppsFlyerEvent
       // attaches are included.
       Map<String, Object> map = new HashMap<String, Object>();
       map.put("error",errorMsg);
       AppsFlyerLib.getInstance().trackEvent(context, "lp_event_error",map);
    }


    /**
     * 全支付事件
     * @param context
     * @param revenue
     */
    public void trackPurchase(Context context, String revenue,Map param) {
        // Facebook is logged first. A revenue string that BigDecimal cannot parse, such as "abc",
        // throws there, so neither AppsFlyer nor Firebase records the purchase, and the caught
        // exception is sent as lp_event_error. With "4.99", Facebook gets 4.99 USD, AppsFlyer the
        // string "4.99" and Firebase the double 4.99.
        try {
            Logger.debug(" lPpurchaseEvent " + revenue);
            logFacebookPurchase(context,revenue);
           trackAppsFlyerPurchase(context,revenue);
           logFirebasePurchase(context,revenue,param);
        }catch (Exception e){
            trackAppsFlyerError(context,e.toString());
        }
    }


    private void logFirebasePurchase(Context context, String revenue,Map param) {
        double revenueFormat = Double.parseDouble(revenue);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, revenueFormat);
        // The transaction id comes from the caller's map key lunplayOrderId, not from LPPayInfo. A
        // missing key gives a null id. A null map or a non-String value throws, and trackPurchase
        // catches it.
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID,(String)param.get("lunplayOrderId"));
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, null);
    }

    /**
     * Sends the same twelve base keys as sendAppsFlyerEvent, plus the revenue string under
     * AppsFlyer's revenue key, as AppsFlyer's standard purchase event.
     */
    private void trackAppsFlyerPurchase(Context context, String revenue) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("os", LPAppInfo.getInstance().getOs());
        map.put("siteCode", LPAppInfo.getInstance().getSiteCode());
        map.put("gameCode", LPAppInfo.getInstance().getGameCode());
        map.put("androidID", LPAppInfo.getInstance().getAndroidID(context));
        map.put("appVersion", LPAppInfo.getInstance().getAppVersion());
        map.put("roleId", LPGameInfo.getRoleId());
        map.put("serverCode", LPGameInfo.getServerCode());
        map.put("level", LPGameInfo.getLevel());
        map.put("roleName", LPGameInfo.getRoleName());
        map.put("passPort", LPCacheInfo.getPassport());
        map.put("itemCode", LPPayInfo.getInstance().getItemCode());
        map.put("orderID", LPPayInfo.getInstance().getLPOrderId());
        map.put( AFInAppEventParameterName.REVENUE,revenue );
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE,map);
    }

    /**
     * Reuses standard fb_* keys to carry SDK values: the passport as content id, the game code as
     * description, the server code as search string, the role id as max rating and the LP order id
     * as content type.
     */
    private void logFacebookPurchase(Context context, String revenue) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle params = new Bundle();
        params.putString("fb_content_id", LPCacheInfo.getPassport());
        params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
        params.putString("fb_search_string", LPGameInfo.getServerCode());
        params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
        params.putString("fb_content_type", LPPayInfo.getInstance().getLPOrderId());
        // new BigDecimal throws NumberFormatException for empty or non-numeric revenue before
        // anything is logged to Facebook.
        logger.logPurchase(new BigDecimal(revenue), Currency.getInstance("USD"), params);
        Log.d("lpSDK", "支付成功");
    }


    /**
     * Reports the event name to the server; FacebookEventCallback may then log further Facebook
     * events taken from the reply.
     */
    private void sendServerEvent(Context context, String eventName) {
        ApiClient.getInstance().sendEvent( new FacebookEventCallback(this,context),eventName);
    }

    public void trackStandardEvent(Context context, String eventName, @Nullable Map params) {
        int standardEventIndex = standardEventIndex(eventName);
        switch (standardEventIndex) {
            case 0:
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
                break;
            case 1:
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO);
                break;
            case 2:
                // Registration also asks the server to record the role before the Facebook event
                // is logged. A failed request comes back through SendRoleMsgCallback as
                // error_sendRoleMsgBack.
                sendRoleMessage(context);
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

                break;
            case 3:
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL);
                break;
            case 4:
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT);
                break;
            case 5:
                AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
                break;
            default:
                // Covers the -1 result of standardEventIndex, so unmapped names are logged with the
                // raw SDK string.
                AppEventsLogger.newLogger(context).logEvent(eventName);
                break;
        }
    }


    /**
     * Returns 0 to 5 for the six LP names that have a Facebook counterpart and -1 for any other;
     * for example, level_up gives 5. The numbers only tie this method to the cases in
     * trackStandardEvent. A null event throws NullPointerException from the string switch.
     */
    private int standardEventIndex(String event) {
        int index = -1;
        switch (event) {
            case LPEventsConstants.LP_COMPLETE_REGISTRATION:
                index = 2;
                break;
            case LPEventsConstants.LP_INITIATED_CHECKOUT:
                index = 4;
                break;
            case LPEventsConstants.LP_ADD_PAYMENT_INFO:
                index = 1;
                break;
            case LPEventsConstants.LP_TUTORIAL_COMPLETION:
                index = 3;
                break;
            case LPEventsConstants.LP_MOBILE_LEVEL_ACHIEVED:
                index = 5;
                break;
            case LPEventsConstants.LP_ACHIEVEMENT_UNLOCKED:
                index = 0;
                break;
        }
        return index;
    }


    private void sendRoleMessage(Context context) {
        ApiClient.getInstance().sendRoleMessage(new SendRoleMsgCallback(this,context));
    }
}

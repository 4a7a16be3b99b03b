/*
 * Handles the server's reply to an event report by logging the Facebook events the server asks
 * for. A reply is used only when its code is 1001. Its sendData field is then parsed as a JSON
 * array, and each entry gives a type, which picks the Facebook event, and a data value, which is
 * used only as the purchase amount. Parameters come from the cached passport, game code, server
 * code, role id and level as they stand when the reply arrives. Failed requests are ignored.
 */
package com.lp.lpsdk.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.http.Downloader;
import com.lp.lpsdk.util.JsonParser;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONObject;

class FacebookEventCallback implements Downloader.RequestListener {
    final EventTracker tracker;
    /**
     * Used to create a new Facebook logger for each entry that is logged.
     */
    final Context context;
    FacebookEventCallback(EventTracker tracker, Context context){
      this.tracker= tracker;
      this.context= context;
    }
    @Override
    public void onSuccess(int code, String result, String... extras) {

        // The status is compared as a string, so the code must be exactly "1001". An empty or
        // missing code, or any other value, logs nothing.
        String statusCode= JsonParser.getString(result,"code");
        if(!TextUtils.isEmpty(statusCode) &&statusCode.equals("1001") ){

            try {
                String sendData =  JsonParser.getString(result,"sendData");
                // sendData holds a JSON array inside a string. If it does not parse, a
                // JSONException goes to the catch below and no entry is processed.
                JSONArray sendDataArray = new JSONArray(sendData);
                if(sendDataArray.length()>0) {
                    for (int i = 0; i < sendDataArray.length(); i++) {
                        JSONObject sendDataObj = sendDataArray.getJSONObject(i);
                        // Each entry is serialized back to text so that JsonParser can read its
                        // type and data keys by name.
                        String sendType  = JsonParser.getString(sendDataObj.toString(),"type");
                        String sendValue  = JsonParser.getString(sendDataObj.toString(),"data");

                        // Built once per entry from the current time in milliseconds and the role
                        // id. For example, time 1234 and role r9 give 1234_r9. It is sent as
                        // fb_content_type for Purchase, AddInfo and InitiatedCheckout.
                        String contentType = Calendar.getInstance().getTimeInMillis() + "_" + LPGameInfo.getRoleId();
                        // Types are compared case-sensitively; an entry with an unrecognized type
                        // is skipped without any log.
                        if (sendType.equals("Purchase")) {

                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            Bundle params = new Bundle();
                            params.putString("fb_content_id", LPCacheInfo.getPassport());
                            params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
                            params.putString("fb_search_string", LPGameInfo.getServerCode());
                            params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
                            params.putString("fb_content_type", contentType);
                            // The data value is the amount in TWD, unlike EventTracker's USD
                            // purchases. A non-numeric value throws here and ends processing of
                            // this entry and every later one.
                            logger.logPurchase(new BigDecimal(sendValue), Currency.getInstance("TWD"), params);
                            Log.d("lpSDK","fb_Purchase");

                        } else if (sendType.equals("Level")) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            Bundle params = new Bundle();
                            // Level entries ignore data and send the level currently stored in
                            // LPGameInfo.
                            params.putString("fb_level", LPGameInfo.getLevel());
                            logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
                            Log.d("lpSDK","fb_Level");

                        } else if (sendType.equals("CompleteRegistration")) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            Bundle params = new Bundle();
                            params.putString("fb_content_id", LPCacheInfo.getPassport());
                            params.putString("fb_search_string", LPGameInfo.getServerCode());
                            params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
                            params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
                            // The registration method is fixed as facebook for every such entry.
                            params.putString("fb_registration_method", "facebook");
                            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
                            Log.d("lpSDK","fb_CompleteRegistration");

                        } else if (sendType.equals("TutorialCompletion")) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            Bundle params = new Bundle();
                            params.putString("fb_content_id", LPCacheInfo.getPassport());
                            params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
                            params.putString("fb_search_string", LPGameInfo.getServerCode());
                            params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
                            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
                            Log.d("lpSDK","fb_TutorialCompletion");

                        } else if (sendType.equals("AddInfo")) {
                            Bundle params = new Bundle();
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            params.putString("fb_content_id", LPCacheInfo.getPassport());
                            params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
                            params.putString("fb_search_string", LPGameInfo.getServerCode());
                            params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
                            params.putString("fb_content_type", contentType);
                            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, params);
                            Log.d("lpSDK","fb_AddInfo");

                        } else if (sendType.equals("InitiatedCheckout")) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            Bundle params = new Bundle();
                            params.putString("fb_content_id", LPCacheInfo.getPassport());
                            params.putString("fb_description", LPAppInfo.getInstance().getGameCode());
                            params.putString("fb_search_string", LPGameInfo.getServerCode());
                            params.putString("fb_max_rating_value", LPGameInfo.getRoleId());
                            params.putString("fb_content_type", contentType);
                            logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, params);
                            Log.d("lpSDK","fb_InitiatedCheckout");

                        } else if (sendType.equals("UnlockedAchievement")) {
                            AppEventsLogger logger = AppEventsLogger.newLogger(this.context);
                            // Logged with no parameters, unlike the other types.
                            logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
                            Log.d("lpSDK","fb_UnlockedAchievement");

                        }
                    }
                }
            } catch (Exception e) {
                // Any exception stops the loop, but events already logged for earlier entries
                // remain logged.
                e.printStackTrace();
            }


        }
    }

    /**
     * A failed request does nothing here; no error event is sent, unlike SendRoleMsgCallback.
     */
    @Override
    public void onFailure(int code, String result) {
    }
}

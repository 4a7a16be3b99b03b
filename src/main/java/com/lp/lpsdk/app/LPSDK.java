/*
 * Entry point a game calls into the SDK, held as a single instance that is created on first use.
 * init must run first because it stores the game Activity. Every other entry point uses that
 * Activity to start SDK screens or to log analytics events. Pay and login store the caller's
 * listener in LPSDKListenerManager and then open their activity. Results come back through those
 * listeners, not through return values. Logout and the role and level calls update stored state
 * and log an event. quitGame asks for confirmation on the activity it is given.
 */
package com.lp.lpsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.activity.pay.LPPayActivity;
import com.lp.lpsdk.ads.EventTracker;
import com.lp.lpsdk.bean.LPAppInfo;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.util.AppUtils;
import com.lp.lpsdk.util.ResourceUtil;
import com.lp.lpsdk.util.storage.LogoutHelper;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.view.ConfirmDialog;

public class LPSDK {

    /**
     * Set only by init; until then it is null and the methods that start activities with it fail.
     */
    private Activity mActivity;
    private static LPSDK instance;

    private LPSDK() {
    }

    /**
     * The instance is created on the first call and reused after that.
     */
    public static LPSDK getInstance() {
        if (instance == null) {
            instance = new LPSDK();
        }
        return instance;
    }

    /**
     * The listener is registered before the pay screen starts, so that screen can report back
     * through LPSDKListenerManager; itemCode and param travel in the intent extras.
     */
    public void LPSDKPay(ILPExchangeListener listener, String itemCode, String param) {
        EventTracker.getInstance().trackEventWithoutBundle(mActivity,
                "lp_pay_start");

        LPSDKListenerManager.getInstance().setLPExchangeListener(listener);
        Intent intent = new Intent(mActivity, LPPayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("itemCode", itemCode);
        bundle.putString("param", param);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Stores the role details in LPAppInfo before logging the role-login event.
     */
    public void saveServerInfo(String gameid, String serverid, String roleId
            , String guildName) {
        LPAppInfo.getInstance().saveGameInfo(gameid, serverid, roleId, guildName);

        EventTracker.getInstance().trackEventWithoutBundle(mActivity,
                "lp_role_login");
    }

    /**
     * The level goes into a static field of LPGameInfo before the level_up event is logged.
     */
    public void upLevel(String level) {
        LPGameInfo.setLevel(level);

        EventTracker.getInstance().trackEventWithoutBundle(mActivity,
                "level_up");
    }

    /**
     * Uses the activity passed in rather than mActivity, so it works even before init; the message
     * is read through the application context.
     */
    public void quitGame(final Activity activity){
        Log.e("LPSDK","quitGame");

        final Context context = LPApplication.getApplicationInstance().getContext();
        ConfirmDialog confirm = new ConfirmDialog(activity);
        confirm.setMessage(ResourceUtil.getString(context,"lp_quit_game"))
                .setCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onPositive() {
                        // AppUtils.exitGame runs only when the user confirms; a cancel or a
                        // negative answer leaves the game running.
                        AppUtils.exitGame(activity);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).setCancelable(true).show();

    }

    /**
     * Logout only logs the event and clears the logged-in flag kept by LogoutHelper; it opens no
     * screen and calls no listener.
     */
    public void logout() {
        EventTracker.getInstance().trackEventWithoutBundle(mActivity,
                "lp_logout");

        Context context = LPApplication.getApplicationInstance().getContext();
        LogoutHelper logoutHelper = new LogoutHelper(context);

        logoutHelper.setLoggedIn(false);
    }

    /**
     * sdk初始化
     *
     * @param activity
     * @param listener
     * @param initIsShowLoading
     */
    public void init(@NonNull Activity activity, @Nullable final ILPInitListener listener,
                     @NonNull boolean initIsShowLoading) {
        // This Activity is stored before anything else, because every later call, and the status
        // activity started here, rely on it being set.
        mActivity = activity;
        LPSDKListenerManager.getInstance().setLPInitListener(listener);
        LPAppInfo.getInstance().setGameActivity(mActivity);
        Intent intent = new Intent(mActivity, LPInitStatusActivity.class);
        // The loading flag reaches LPInitStatusActivity as the boolean extra initIsShowLoading.
        intent.putExtra("initIsShowLoading", initIsShowLoading);
        mActivity.startActivity(intent);
    }

    public void LPSDKLogin(ILPLoginListener listener) {
        EventTracker.getInstance().trackEventWithoutBundle(mActivity,
                "lp_login_start");

        // The listener is stored globally before the login activity starts; a later login call
        // replaces it.
        LPSDKListenerManager.getInstance().setLPLoginListener(listener);
        Intent intent = new Intent(mActivity, LPSdkLoginActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Logs an event with no parameters, against the Activity given to init.
     */
    public void submitEvent(String eventName){
        EventTracker.getInstance().trackEventWithoutBundle(mActivity, eventName);
    }

    /**
     * 提交事件，包含bundle参数
     *
     * @param eventName
     * @param bundle
     */
    public void submitEvent(String eventName, Bundle bundle) {
        EventTracker.getInstance().trackEvent(mActivity, eventName, bundle);
    }
}

/*
 * Hosts an Egret native runtime that loads a game page and exposes named external interfaces
 * through which the game script drives LPSDK: init, login, level-up, role creation, tutorial
 * completion, server info, payment, custom events and logout. Each interface handler logs the
 * incoming message, splits it on ";" where it carries several fields, and forwards the parts to
 * LPSDK. For init and login the message is the name of a game-side function, which is called
 * through callExternalInterface once the SDK reports back. The interfaces are registered in
 * onCreate before the runtime is initialized, and the activity's pause, resume and back key are
 * passed on to the runtime.
 */
package com.mivadex;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.app.MD5;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Main activity for native player
 */
public class MainActivity extends Activity {
    /**
     * Created at the start of onCreate, before any early return, so onPause and onResume can
     * always call into it.
     */
    private EgretNativeAndroid nativeAndroid;

    private WebView webView;

    /**
     * Hold the most recent login result; they are filled in the login listener and also sent to
     * the game as JSON.
     */
    private String mCk;
    private String mT;
    private String mSiteCode;
    private String mPassport;

    private final String TAG = MainActivity.class.getSimpleName();

    private static final int FAST_CLICK_DELAY_TIME = 500;

    private long lastClickTime = 0;

    private final int LP_INIT = 0;
    private final int LP_LOGIN = 1;
    private final int LP_CREATE_ROLE = 2;
    private final int LP_ROLE_LOGIN = 3;
    private final int LP_TUTORIAL_COMPLETION = 4;
    private final int LP_PAY = 5;
    private final int LP_LOGOUT = 6;
    private final int LP_EVENT = 7;

    /**
     *创建活动的时候创建原生安卓对象，执行初始化，设置全屏时，设置外部接口
     * @param savedInstanceState 用于在Activity异常关闭时重新创建用的
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a native window for rendering
        nativeAndroid = new EgretNativeAndroid(this);

        // Check if the device supports OpenGL ES 2.0
        if (!nativeAndroid.checkGlEsVersion()) {
            // Returning here skips setContentView, so the activity shows no game content.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // General settings
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // "immersive" setting
        nativeAndroid.config.immersiveMode = true;

        // Use cutout in Android P
        nativeAndroid.config.useCutout = true;

        // Set external interface
        setExternalInterfaces();

        // A false result ends onCreate early with a toast and no content view; on success the
        // runtime starts loading the game page.
        if (!nativeAndroid.initialize("https://tool.egret-labs.org/Weiduan/game/index.html")) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The runtime's root layout becomes the whole content view, and this happens only after
        // initialize succeeds.
        setContentView(nativeAndroid.getRootFrameLayout());
    }

    interface IInitCallBack {
        void onComplete();
    }

    /**
     * Carries the login result as a fastjson object, which the login interface turns into a string
     * for the game.
     */
    interface ILoginCallBack {
        void onComplete(JSONObject object);
    }

    interface ISaveServerInfoCallBack {
        void onComplete(String object);
    }

    /**
     * The callback runs whenever the SDK's init listener reports completion; the game is told
     * nothing until then.
     */
    private void onSdkInit(IInitCallBack callback) {
        LPSDK.getInstance().init(this, new ILPInitListener() {
            @Override
            public void onInitFinish() {
                callback.onComplete();
            }
        },true);
    }

    /**
     * activity is not used. The login result arrives only through ILPLoginListener.
     */
    private void onLogin(Activity activity, ILoginCallBack callBack) {
        // lp 登陆回调接口
        LPSDK.getInstance().LPSDKLogin(new ILPLoginListener() {
            @Override
            public void LPLoginInfo(LPLoginResultInfo lpLoginResultInfo) {

                mCk = lpLoginResultInfo.getCk();
                mT = lpLoginResultInfo.getTime();
                mSiteCode = lpLoginResultInfo.getSiteCode();
                mPassport = lpLoginResultInfo.getPassport();

                // The game script must read these exact key names, which repeat the field names
                // rather than the SDK getter names.
                JSONObject object = new JSONObject();
                object.put("mSiteCode", mSiteCode);
                object.put("mCk", mCk);
                object.put("mPassport", mPassport);
                object.put("mT", mT);

                callBack.onComplete(object);
            }
        });
    }

    private boolean submitToServer(String eventTime, String id, String key1, String sign) {
        if (TextUtils.isEmpty(sign)) {
            return false;
        }

        String source = eventTime + id + "key1" + key1;
        String dest = MD5.getMD5(source);
        return sign.equals(dest);
    }

    /**
     * 创角事件
     */
    public void onCreateRole() {
        // Sends a fixed event name, without parameters, whatever the game passed to createRole.
        LPSDK.getInstance().submitEvent("lp_complete_registration");
    }

    /**
     * 角色信息
     *
     * @param groupId   服务器ID
     * @param groupName 服务器名称
     * @param roleId    角色id
     * @param roleName  角色名称
     */
    public void onSaveServerInfo(String groupId, String groupName, String roleId, String roleName) {
        // Forwards the four values as received, including empty strings.
        LPSDK.getInstance().saveServerInfo(groupId, groupName, roleId, roleName);
    }

    public void onSaveServerInfo1() {
        String groupId = "server999";
        String groupName = "100";
        String roleId = "roleID";
        String roleName = "roleName";

        LPSDK.getInstance().saveServerInfo(groupId, groupName, roleId, roleName);
    }

    /**
     * 新手完成事件
     */
    public void onTutorialCompletion() {
        LPSDK.getInstance().submitEvent("lp_tutorial_complete");
    }

    public void submitEvent(String event) {
        LPSDK.getInstance().submitEvent(event);
    }

    /**
     * Wraps one key/value pair in a Bundle; a null key or value is passed into the Bundle as it
     * is.
     */
    public void submitEvent(String event, String key, String value) {
        Bundle param = new Bundle();
        param.putString(key, value);
        LPSDK.getInstance().submitEvent(event, param);
    }

    /**
     * Payment success is only logged; the game script receives no callback from here.
     */
    private void onLPPay(final String productID, final String orderID) {
        LPSDK.getInstance().LPSDKPay(new ILPExchangeListener() {
            @Override
            public void paymentSuccess() {
                Log.d("[LPSDKPay] ", "支付成功");
            }
        }, productID, orderID);
    }

    private void onLogout() {
        LPSDK.getInstance().logout();
    }

    /**
     * Rewrite method for the implementation of pause
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the runtime together with the activity; onResume below resumes it.
        nativeAndroid.pause();
    }

    /**
     * Rewrite method for the implementation of resume
     * 为恢复实现的重写方法
     */
    @Override
    protected void onResume() {
        super.onResume();

        nativeAndroid.resume();
    }

    /**
     * 点击返回键退出游戏
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // super still runs afterwards, so the default back-key handling applies as well.
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set interface called by the host
     * 设置宿主调用的接口
     */
    private void setExternalInterfaces() {
        Log.d("[ExternalInterface] ", "Start...");

        /**
         * 初始化SDK，完成后回调传入的接口名
         */
        nativeAndroid.setExternalInterface("init", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[init]", "Get message: " + message);
                // The message is not data but the name of the game-side function to call once init
                // finishes.
                final String callbackName = message;
                onSdkInit(new IInitCallBack() { 
                    @Override
                    public void onComplete() {
                        Log.d("[initComplete]", "initComplete: ");
                        // Signals completion with an empty string as the argument.
                        nativeAndroid.callExternalInterface(callbackName, "");
                    }
                });
            }
        });

        nativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[login]", "Get message: " + message);
                // The message is the name of the game-side function that will receive the login
                // JSON string.
                final String callbackName = message;
                onLogin(MainActivity.this, new ILoginCallBack() {
                    @Override
                    public void onComplete(JSONObject object) {
                        String objectString = object.toJSONString();
                        Log.d("[loginComplete]", "loginComplete: " + objectString);
                        nativeAndroid.callExternalInterface(callbackName, objectString);
                    }
                });
            }
        });

        nativeAndroid.setExternalInterface("uplevel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[uplevel]", "Get message: " + message);
                // Passes the raw message to upLevel without parsing it.
                LPSDK.getInstance().upLevel(message);
            }
        });

        /**
         * 创建角色
         */
        nativeAndroid.setExternalInterface("createRole", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[createRole]", "Get message: " + message);
                // The message is only logged; the role event carries no data from the game.
                onCreateRole();
            }
        });

        /**
         * 新手教程完成
         */
        nativeAndroid.setExternalInterface("tutorialCompletion", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[tutorialCompletion]", "Get message: " + message);
                // As with createRole, the message is only logged and does not reach the SDK.
                onTutorialCompletion();
            }
        });

        /**
         * 存服务器信息
         * groupId;groupName;roleId;roleName
         */
        nativeAndroid.setExternalInterface("saveServerInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[saveServerInfo]", "Get message: " + message);
                // Needs at least four ";"-separated parts, e.g. "s1;Server 1;r9;Hero". Fewer parts
                // throw ArrayIndexOutOfBoundsException. Trailing empty parts are kept, so
                // "s1;Server 1;r9;" counts as four.
                String[] array = message.split(";", -1);
                // Any parts after the fourth are ignored.
                onSaveServerInfo(array[0], array[1], array[2], array[3]);
            }
        });

        /**
         * 拉取支付
         * productID;orderID
         */
        nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[pay]", "Get message: " + message);
                // Needs at least two parts, e.g. "p1;o9" gives productID "p1" and orderID "o9"; a
                // message without ";" throws ArrayIndexOutOfBoundsException, and any extra parts
                // are ignored.
                String[] array = message.split(";", -1);
                onLPPay(array[0], array[1]);
            }
        });

        /**
         * 自定义点击事件
         * event;key;value
         */
        nativeAndroid.setExternalInterface("eventClick", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[eventClick]", "Get message: " + message);
                // Without a limit, split drops trailing empty parts before they are counted, so
                // "click;;" becomes one part and is sent as a bare event, while "click;btn;" gives
                // two parts and sends key "btn" with an empty value.
                String[] array = message.split(";");
                // One part sends a bare event. Any other count is read as event;key;value, and a
                // missing or empty value is sent as "".
                if (array.length == 1) {
                    submitEvent(array[0]);
                } else {
                    submitEvent(array[0], array[1], array.length > 2 ? array[2] : "");
                }
            }
        });

        nativeAndroid.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("[logout]", "Get message: " + message);
                // The message is ignored; logout is requested from the SDK without notifying the
                // game.
                onLogout();
            }
        });
    }

    /**
     * Rewrite method for the implementation of destruction
     * 为实现销毁而重写的方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

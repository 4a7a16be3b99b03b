// Stand-in for the Facebook SDK's LoginManager (com.facebook.login). There is no Facebook here: the
// answer of the next login is what a test or run hands over with setNextResult(userId, token) or
// setNextCancel(). logInWithReadPermissions starts an activity for result (action ACTION_LOGIN,
// request code REQUEST_CODE) whose Intent carries that answer; the stand-in login screen returns
// that same Intent as its result, e.g. in a Robolectric test:
//   IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
//   shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
// The result reaches the FacebookCallback through CallbackManager.onActivityResult: a user id and
// token -> onSuccess (and the current AccessToken); a cancel or RESULT_CANCELED -> onCancel; no
// answer handed over -> onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Permissions are only logged, never requested or granted, and the token's expiry is set here
 * rather than issued by Facebook.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_CANCEL = "cancel";
    /** Lifetime of a token from a stand-in login. */
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static final LoginManager instance = new LoginManager();

    private static String nextUserId;
    private static String nextToken;
    private static boolean nextCancel;

    public static LoginManager getInstance() {
        return instance;
    }

    /** The next login succeeds as this user with this token. */
    public static void setNextResult(String userId, String token) {
        nextUserId = userId;
        nextToken = token;
        nextCancel = false;
    }

    /** The next login is cancelled by the user. */
    public static void setNextCancel() {
        nextUserId = null;
        nextToken = null;
        nextCancel = true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED || (data != null && data.getBooleanExtra(EXTRA_CANCEL, false))) {
                    callback.onCancel();
                } else if (data != null && data.hasExtra(EXTRA_USER_ID)) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN),
                            data.getStringExtra(EXTRA_USER_ID), System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onError(new FacebookException("no login answer"));
                }
            }
        });
    }

    /** Starts the stand-in login screen with the answer handed over (used once). */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        if (nextCancel) {
            intent.putExtra(EXTRA_CANCEL, true);
        } else if (nextUserId != null) {
            intent.putExtra(EXTRA_USER_ID, nextUserId);
            intent.putExtra(EXTRA_TOKEN, nextToken);
        }
        nextUserId = null;
        nextToken = null;
        nextCancel = false;
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}

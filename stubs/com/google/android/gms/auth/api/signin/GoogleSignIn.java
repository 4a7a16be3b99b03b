// Stand-in for Google sign-in's GoogleSignIn (com.google.android.gms.auth.api.signin). There is no
// Google account here: the next sign-in answers with the account a test or run hands over with
// setNextAccount(id, email, idToken). The client's sign-in Intent (action ACTION_SIGN_IN) carries it;
// the stand-in sign-in screen returns that same Intent as its result, e.g. in a Robolectric test:
//   IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
//   shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, r.intent);
// getSignedInAccountFromIntent then gives the account, or fails with ApiException
// SIGN_IN_CANCELLED when no account was handed over (or the data is null).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Nothing reaches Google Play services, and the account handed over sits in one static field
 * shared by every client.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_ID_TOKEN = "idToken";

    private static GoogleSignInAccount nextAccount;

    /** The next sign-in answers with this account. */
    public static void setNextAccount(String id, String email, String idToken) {
        nextAccount = new GoogleSignInAccount(id, email, idToken);
    }

    /**
     * The Activity is ignored.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    static Intent takeNextAccountIntent(GoogleSignInOptions options) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (nextAccount != null) {
            intent.putExtra(EXTRA_ID, nextAccount.getId());
            intent.putExtra(EXTRA_ID_TOKEN, nextAccount.getIdToken());
            if (options.email) {
                intent.putExtra(EXTRA_EMAIL, nextAccount.getEmail());
            }
            nextAccount = null;
        }
        return intent;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        return new Task<>(account, null);
    }
}

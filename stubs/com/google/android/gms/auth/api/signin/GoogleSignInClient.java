// Stand-in for Google sign-in's GoogleSignInClient (com.google.android.gms.auth.api.signin): the
// Intent of the stand-in sign-in screen (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/**
 * Offers only getSignInIntent, none of the real client's sign-out calls.
 */
public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Carries the account handed to GoogleSignIn.setNextAccount (used once), if any. */
    public Intent getSignInIntent() {
        return GoogleSignIn.takeNextAccountIntent(options);
    }
}

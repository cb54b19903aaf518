/*
 * Stand-in for Google Sign-In of Google Play services (play-services-auth,
 * com.google.android.gms.auth.api.signin), which needs Google's account service on the device.
 * Here one local account is signed in: the sign-in intent comes back with it, as the sign-in
 * screen would answer once the user picked the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.ACCOUNT";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The answer of the sign-in screen: the account it names, or a failure without an answer. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT) == null)
            return Tasks.forException(new Exception("Sign-in failed"));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT)));
    }
}

/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Play services
 * (play-services-auth): the sign-in intent carries the local account (see GoogleSignIn).
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    /** the local account that the stand-in signs in */
    public static final String LOCAL_ACCOUNT = "pilot@localhost";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra(GoogleSignIn.EXTRA_ACCOUNT, LOCAL_ACCOUNT);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}

/*
 * Stand-in for com.google.android.gms.auth.UserRecoverableAuthException of Google Play services
 * (play-services-auth); GoogleAccountCredential catches it and reads its intent.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}

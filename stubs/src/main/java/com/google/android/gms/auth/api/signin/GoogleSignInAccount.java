package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Stand-in for a signed-in Google account of play-services-auth (a host part).
 */
public class GoogleSignInAccount {

    private Account mAccount;

    public Account getAccount() {
        return mAccount;
    }
}

/*
 * Stand-in for com.google.android.gms.auth.GoogleAuthUtil of Google Play services (play-services-auth),
 * whose token service needs Google's account service on the device. GoogleAccountCredential
 * (google-api-client-android) asks it for the OAuth token of the signed-in account: here the local
 * account always gets a local token.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null)
            throw new GoogleAuthException("No account signed in");
        return "local-token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}

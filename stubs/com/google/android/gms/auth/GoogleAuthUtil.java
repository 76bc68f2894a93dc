// Stand-in for Google's OAuth token issuer (com.google.android.gms:play-services-auth-base,
// GoogleAuthUtil), which needs Google Play services: the token of the signed-in local account is
// "local:" + its name; the Drive server stand-in (com.googleapis.drive.DriveServer) keeps one Drive
// per token. Only the account that is signed in gets one.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.Storage;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        GoogleSignInAccount account = Storage.getInstance(context).getSavedDefaultGoogleSignInAccount();
        if (account == null || account.getAccount() == null || !account.getAccount().name.equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        return "local:" + accountName;
    }

    /** Tokens are derived from the account each time, so there is nothing cached to drop. */
    public static void clearToken(Context context, String token) {
    }
}

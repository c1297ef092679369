package com.google.android.gms.auth;

/*
 * STAND-IN for Google Play services' sign-in, which needs Google's servers. It gives any account
 * of type com.google on the device a token for the scope asked; the Drive replacement in stubs/
 * accepts it.
 */

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                return "token-" + accountName;
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }

    public static void invalidateToken(Context context, String token) {
    }
}

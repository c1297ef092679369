package com.google.android.gms.auth;

/*
 * STAND-IN for Google Play services' sign-in error that the user can mend on a consent screen
 * (see GoogleAuthUtil).
 */

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private static final long serialVersionUID = 1L;

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}

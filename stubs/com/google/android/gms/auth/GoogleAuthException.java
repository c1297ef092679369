package com.google.android.gms.auth;

/*
 * STAND-IN for Google Play services' sign-in error (see GoogleAuthUtil).
 */
public class GoogleAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}

package com.google.android.gms.auth;

/*
 * STAND-IN for Google Play services' error when the services are missing or out of date (see
 * GoogleAuthUtil).
 */

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private static final long serialVersionUID = 1L;

    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}

/*
 * Stores the message as given, unlike the Play billing sample class, which adds or substitutes a
 * description of the response code.
 */
package com.android.vending.billing.vending;

/*
 * STAND-IN for Google Play billing's result of an operation (see IabHelper).
 */
public class IabResult {

    private int response;
    private String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}

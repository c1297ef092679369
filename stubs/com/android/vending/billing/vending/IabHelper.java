package com.android.vending.billing.vending;

/*
 * STAND-IN for Google Play's in-app billing helper, which needs the Play Store on a device. It
 * answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase flow fails with
 * "billing unavailable". Only test code may turn on paid answers (the package-private field
 * paid); nothing in the app or its runs does.
 */

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    /** What this device's Play account owns, shared by every helper. */
    static final Inventory store = new Inventory();
    /** Set by test code only: purchase flows succeed. */
    static boolean paid = false;

    private boolean debug = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        log("setup");
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        log("query inventory");
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), store);
    }

    /**
     * Unpaid, no payment can be made: throws, as the real helper does when billing is not
     * available.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        log("purchase " + sku);
        if (!paid) {
            throw new IllegalStateException("Billing unavailable: no payment method on this device.");
        }
        Purchase purchase = new Purchase(sku, System.currentTimeMillis());
        store.addPurchase(purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        log("consume " + purchase.getSku());
        store.erasePurchase(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
    }

    private void log(String msg) {
        if (debug) {
            Log.d("IabHelper", msg);
        }
    }
}

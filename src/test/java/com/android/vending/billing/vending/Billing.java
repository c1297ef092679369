package com.android.vending.billing.vending;

/**
 * Test code only: sets the billing stand-in to paid or back to unpaid.
 */
public class Billing {

    public static void reset() {
        IabHelper.paid = false;
        IabHelper.store.erasePurchase("tesnet_90");
    }

    public static void pay() {
        IabHelper.paid = true;
    }

    /** A purchase of the 90-day licence that the store holds from the given time. */
    public static void owned(long purchaseTime) {
        IabHelper.store.addPurchase(new Purchase("tesnet_90", purchaseTime));
    }
}

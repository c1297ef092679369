package com.android.vending.billing.vending;

/*
 * STAND-IN for Google Play billing's record of one purchase (see IabHelper).
 */
public class Purchase {

    private String sku;
    private long purchaseTime;

    Purchase(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String toString() {
        return "Purchase " + sku + " at " + purchaseTime;
    }
}

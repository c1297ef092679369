package com.android.vending.billing.vending;

/*
 * STAND-IN for Google Play billing's inventory: the purchases an account owns (see IabHelper).
 */

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void erasePurchase(String sku) {
        purchases.remove(sku);
    }
}

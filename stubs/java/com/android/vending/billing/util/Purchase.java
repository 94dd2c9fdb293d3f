// Stand-in for the Google Play in-app billing helper: an item the user owns.
package com.android.vending.billing.util;

public class Purchase {

    private final String mSku;
    private final int mPurchaseState;

    public Purchase(String sku, int purchaseState) {
        mSku = sku;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }
}

// Stand-in for the Google Play in-app billing helper: no store can be reached here. Setup succeeds;
// the user's inventory holds only what a test adds to account(); a purchase is never paid.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class IabHelper {

    // billing response codes, as Google Play documents them
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    // the helper's own code
    public static final int IABHELPER_USER_CANCELLED = -1005;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static final Map<Context, Inventory> sAccounts = new WeakHashMap<Context, Inventory>();

    private final Context mContext;

    /**
     * Ignores the key, which the real helper uses to verify purchase signatures.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    // the store's record for the user of this application
    public static synchronized Inventory account(Context ctx) {
        Inventory inv = sAccounts.get(ctx.getApplicationContext());
        if (inv == null) {
            inv = new Inventory();
            sAccounts.put(ctx.getApplicationContext(), inv);
        }
        return inv;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    public void dispose() {
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), account(mContext));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        account(mContext).erasePurchase(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
    }

    /**
     * Shows no purchase screen: an owned SKU gives ITEM_ALREADY_OWNED and any other SKU gives
     * USER_CANCELED, with a null Purchase. The real helper launches Play's purchase flow.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        int response = account(mContext).getPurchase(sku) != null
                ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED : BILLING_RESPONSE_RESULT_USER_CANCELED;
        listener.onIabPurchaseFinished(new IabResult(response), null);
    }

    /**
     * Always false, while the real helper handles results for its own request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}

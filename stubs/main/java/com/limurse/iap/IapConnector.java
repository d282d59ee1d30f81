/*
 * Billing stand-in: com.limurse.iap is served by no registry, so this project carries a stand-in
 * with only the members its code uses. There is no store here: it answers unpaid. purchase(...)
 * never reports a purchase and no purchase is ever restored. Only a test's own call to
 * simulatePurchaseForTest / simulateRestoreForTest (test-only members; nothing in the main code
 * calls them) makes the listeners hear of one.
 */
package com.limurse.iap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IapConnector {
    private static final String TAG = "IapConnector";

    private static volatile IapConnector lastCreated;

    private final String key;
    private final boolean enableLogging;
    private final List<PurchaseServiceListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Context and the three key lists are ignored; the real connector uses them to reach the store
     * and report prices through onPricesUpdated.
     */
    public IapConnector(Context context, List<String> nonConsumableKeys, List<String> consumableKeys,
                        List<String> subscriptionKeys, String key, boolean enableLogging) {
        this.key = key;
        this.enableLogging = enableLogging;
        lastCreated = this;
    }

    public void addPurchaseListener(PurchaseServiceListener listener) {
        listeners.add(listener);
    }

    /** No store: nothing is bought and no listener is called. */
    public void purchase(Activity activity, String sku, String obfuscatedAccountId,
                         String obfuscatedProfileId) {
        if (enableLogging) {
            Log.d(TAG, "purchase(" + sku + "): billing stand-in, no store, not purchased");
        }
    }

    /** Test only: the connector made last (the one a tested class keeps to itself). */
    public static IapConnector getLastCreatedForTest() {
        return lastCreated;
    }

    /** Test only: the licence key given to the constructor. */
    public String getKeyForTest() {
        return key;
    }

    /** Test only: tells every listener that sku was purchased. */
    public void simulatePurchaseForTest(String sku) {
        for (PurchaseServiceListener listener : listeners) {
            listener.onProductPurchased(new DataWrappers.PurchaseInfo(sku));
        }
    }

    /** Test only: tells every listener that a purchase of sku was restored. */
    public void simulateRestoreForTest(String sku) {
        for (PurchaseServiceListener listener : listeners) {
            listener.onProductRestored(new DataWrappers.PurchaseInfo(sku));
        }
    }
}

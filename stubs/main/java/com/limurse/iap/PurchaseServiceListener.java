/*
 * Billing stand-in: com.limurse.iap is served by no registry, so this project carries a stand-in
 * with only the members its code uses. There is no store here: it answers unpaid, a purchase is
 * never reported; only a test's own call (IapConnector.simulatePurchaseForTest /
 * simulateRestoreForTest) makes it call these methods.
 */
package com.limurse.iap;

import java.util.List;
import java.util.Map;

public interface PurchaseServiceListener {
    void onPricesUpdated(Map<String, ? extends List<DataWrappers.ProductDetails>> iapKeyPrices);

    void onProductPurchased(DataWrappers.PurchaseInfo purchaseInfo);

    void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo);
}

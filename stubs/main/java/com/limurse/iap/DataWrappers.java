/*
 * Billing stand-in: com.limurse.iap is served by no registry, so this project carries a stand-in
 * with only the members its code uses. There is no store here: it answers unpaid, a purchase is
 * never reported unless a test's own call asks for one (see IapConnector).
 */
package com.limurse.iap;

public final class DataWrappers {
    private DataWrappers() {
    }

    /** A product's store listing. The stand-in has no store, so it never makes one. */
    public static final class ProductDetails {
    }

    /** A purchase (or restored purchase) of one product. */
    public static final class PurchaseInfo {
        /**
         * Only the sku, unlike the real class.
         */
        private final String sku;

        public PurchaseInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}

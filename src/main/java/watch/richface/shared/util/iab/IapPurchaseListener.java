package watch.richface.shared.util.iab;

/**
 * Told by IapUtil when the store reports a purchase or a restored purchase: premium is true only
 * for the premium product.
 */
public interface IapPurchaseListener {
    /**
     * Restored purchases also call this, so it may run more than once.
     */
    void onProductPurchased(boolean premium);
}

/*
 * Wraps an IapConnector for a single in-app product, "premium_cyber_sku", and reports purchases to
 * an IapPurchaseListener. The constructor registers the product and a purchase callback, and
 * purchase() then launches the buy flow for that product from an activity. New purchases and
 * restored ones both reach the listener as the same onProductPurchased call, with a flag that
 * tells whether the product id matches.
 */
package watch.richface.shared.util.iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.limurse.iap.DataWrappers;
import com.limurse.iap.IapConnector;
import com.limurse.iap.PurchaseServiceListener;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import watch.richface.shared.R;

public class IapUtil {
    private static final String TAG = "IapUtil";

    private final IapConnector iapConnector;
    private final IapPurchaseListener listener;


    public IapUtil(Context context, IapPurchaseListener listener) {
        // The product id goes in the first list and the other two lists stay empty; the key is
        // read from a string resource.
        iapConnector = new IapConnector(
                context,
                Collections.singletonList("premium_cyber_sku"),
                Collections.emptyList(),
                Collections.emptyList(),
                context.getString(R.string.key_iab),
                true);

        this.listener = listener;

        iapConnector.addPurchaseListener(new PurchaseServiceListener() {

            @Override
            public void onPricesUpdated(Map<String, ? extends List<DataWrappers.ProductDetails>> map) {
                Log.d(TAG, "onPricesUpdated: ");
            }

            @Override
            public void onProductPurchased(DataWrappers.PurchaseInfo purchaseInfo) {
                if (purchaseInfo != null) {
                    Log.d(TAG, "onProductPurchased: " + purchaseInfo.getSku());
                    // The flag is true only when the bought product is the premium one.
                    listener.onProductPurchased("premium_cyber_sku".equals(purchaseInfo.getSku()));
                } else {
                    Log.d(TAG, "onProductPurchased: purchaseInfo IS EMPTY!");
                }
            }

            @Override
            public void onProductRestored(DataWrappers.PurchaseInfo purchaseInfo) {
                if (purchaseInfo != null) {
                    Log.d(TAG, "onProductRestored: " + purchaseInfo.getSku());
                    // A restore is reported through the same callback as a purchase; a null
                    // restore is dropped without logging.
                    listener.onProductPurchased("premium_cyber_sku".equals(purchaseInfo.getSku()));
                }
            }
        });

    }


    public void purchase(Activity activity) {
        iapConnector.purchase(activity, "premium_cyber_sku", null, null);
    }

}

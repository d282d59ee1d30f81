/*
 * Checks that IapUtil builds its billing connector with the app's key_iab string and turns
 * purchase and restore reports into a true or false premium flag for its listener. The connector
 * class here offers test hooks to read the last created instance and to simulate store events.
 */
package watch.richface.shared.util.iab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.limurse.iap.IapConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import watch.richface.shared.R;

@RunWith(RobolectricTestRunner.class)
public class IapUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects each premium flag IapUtil passes to the listener, in order.
     */
    private final List<Boolean> reports = new ArrayList<>();

    @Test
    public void purchaseWithoutStoreBuysNothing() {
        IapUtil iapUtil = new IapUtil(context, reports::add);
        assertEquals(context.getString(R.string.key_iab),
                IapConnector.getLastCreatedForTest().getKeyForTest());
        // Without a store connection, starting a purchase from a live activity reports nothing.
        iapUtil.purchase(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(Collections.emptyList(), reports);
    }

    @Test
    public void reportedPurchaseOrRestoreTellsWhetherPremium() {
        new IapUtil(context, reports::add);
        IapConnector connector = IapConnector.getLastCreatedForTest();
        // Only premium_cyber_sku counts as premium, bought or restored: its purchase gives true,
        // another product false, and its restore true again.
        connector.simulatePurchaseForTest("premium_cyber_sku");
        connector.simulatePurchaseForTest("other_sku");
        connector.simulateRestoreForTest("premium_cyber_sku");
        assertEquals(Arrays.asList(true, false, true), reports);
    }
}

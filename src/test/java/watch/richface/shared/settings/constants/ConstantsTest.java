/*
 * Checks how the constants classes move stored preferences into the ConfigData singleton and how
 * complication slots pick their type. Each test writes preferences through PreferencesUtil on the
 * Robolectric application context, then reads the outcome from ConfigData or
 * ComplicationConstants; the singleton is dropped after every test so no value carries into the
 * next.
 */
package watch.richface.shared.settings.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void dropConfigData() throws ReflectiveOperationException {
        // Sets the private static field instance to null by reflection, so the next
        // ConfigData.get() builds a new object.
        Field instance = ConfigData.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void startUpTakesStoredSettingsOfEachClassAndDefaultsForTheRest() {
        // Four settings are stored; four others are set on the object by hand to non-default
        // values, and none of those is stored.
        PreferencesUtil.setPrefs(context, "BUY_PREMIUM", true);
        PreferencesUtil.setPrefs(context, "GOAL_DISTANCE", 10);
        PreferencesUtil.setPrefs(context, "DISTANCE_UNIT", "MILES");
        PreferencesUtil.setPrefs(context, "WEATHER_UPDATE_TIME", "MIN_30");
        ConfigData config = ConfigData.get();
        config.use24hFormat = true;
        config.phoneBatteryLevel = 50;
        config.weatherUnit = "FAHRENHEIT";
        config.goalSteps = 1;

        // applyAll writes into the same ConfigData object taken above: stored keys take their
        // stored value and unstored ones go back to their defaults, which overwrites the hand-set
        // values.
        CommonConstants.applyAll(context);
        assertTrue(config.isPremium());
        assertEquals(10f, config.goalDistance, 0f);
        assertEquals("MILES", config.distanceUnit);
        assertEquals("MIN_30", config.weatherUpdateTime);
        assertFalse(config.use24hFormat);
        assertEquals(0, config.phoneBatteryLevel);
        assertEquals("CELSIUS", config.weatherUnit);
        assertEquals(6000, config.goalSteps);
        // keys no constants class knows (phone commands) are ignored
        CommonConstants.applyKey(context, "RESET_WATER");
        // A null key must be passed over as well; both calls only need to return without an
        // exception.
        CommonConstants.applyKey(context, null);
    }

    @Test
    public void eachSlotHasItsDefaultTypeUntilOneIsStored() {
        ComplicationConstants slots = ComplicationConstants.getInstance();
        // Defaults are indexed by position ordinal, so this array must keep the order of
        // ComplicationPosition's constants.
        String[] defaults = {"WEATHER", "HEART_RATE", "WATER_COUNTER", "FIT_STEPS"};
        for (ComplicationPosition position : ComplicationPosition.values()) {
            assertEquals(defaults[position.ordinal()], slots.getComplicationTypeName(context, position.getKeyValue()));
            // Looking a position up by its own key must return that position.
            assertEquals(position, ComplicationConstants.getPositionByKey(position.getKeyValue()));
        }
        // RIGHT's key is COMPLICATION_RIGHT; once a type is stored there it replaces that slot's
        // default.
        PreferencesUtil.setPrefs(context, ComplicationPosition.RIGHT.getKeyValue(), "STOPWATCH");
        assertEquals("STOPWATCH", slots.getComplicationTypeName(context, "COMPLICATION_RIGHT"));
        // A key that belongs to no slot gives null.
        assertNull(ComplicationConstants.getPositionByKey("WEATHER_UNIT"));
    }
}

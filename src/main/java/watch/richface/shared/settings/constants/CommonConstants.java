package watch.richface.shared.settings.constants;

import android.content.Context;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the constants classes: each registers its preference keys with their defaults and
 * copies a stored value into ConfigData through setConfigValue.
 */
public abstract class CommonConstants {

    /**
     * Filled once by loadValues from the constructor; the boxed type of each default decides which
     * getter reads it back.
     */
    private final ArrayMap<String, Object> keyValues;

    /**
     * Stores the map and calls loadValues, so subclasses must register keys using only static
     * values.
     */
    protected CommonConstants(ArrayMap<String, Object> keyValues) {
        this.keyValues = keyValues;
        // Runs before the subclass constructor body, so the subclass's instance fields still hold
        // their default values here.
        loadValues();
    }

    /**
     * Registers every key with its default through putKeyValue.
     */
    protected abstract void loadValues();

    /**
     * Copies the stored value of prefKey (or its default) into ConfigData.
     */
    public abstract void setConfigValue(Context context, String prefKey);

    protected void putKeyValue(String key, Object defaultValue) {
        // A repeated key keeps the later default.
        keyValues.put(key, defaultValue);
    }

    /**
     * The registered default, or null when the key is not registered here.
     */
    public Object getDefaultValue(String key) {
        return keyValues.get(key);
    }

    public boolean hasKey(String key) {
        return keyValues.containsKey(key);
    }

    /**
     * Applies every registered key to ConfigData.
     */
    public void setAllConfigValues(Context context) {
        // Loops over a copy of the keys, so changes to the map during setConfigValue do not
        // disturb it.
        for (String key : new ArrayList<>(keyValues.keySet())) {
            setConfigValue(context, key);
        }
    }

    /**
     * Every constants class, in a fixed order.
     */
    public static List<CommonConstants> all() {
        // Creates each singleton on first call; the order decides which class applies first when
        // several register a key.
        return Arrays.asList(WatchConstants.getInstance(), WeatherConstants.getInstance(),
                FitConstants.getInstance(), ComplicationConstants.getInstance());
    }

    /**
     * Start-up: applies every key of every constants class to ConfigData.
     */
    public static void applyAll(Context context) {
        for (CommonConstants constants : all()) {
            constants.setAllConfigValues(context);
        }
    }

    /**
     * Applies one key to ConfigData through each constants class that registers it; unknown keys
     * are ignored.
     */
    public static void applyKey(Context context, String key) {
        // A key registered by more than one class is applied by each of them.
        for (CommonConstants constants : all()) {
            if (constants.hasKey(key)) {
                constants.setConfigValue(context, key);
            }
        }
    }
}

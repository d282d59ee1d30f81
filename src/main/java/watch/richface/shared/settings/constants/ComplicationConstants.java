package watch.richface.shared.settings.constants;

import android.content.Context;
import android.util.ArrayMap;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.ComplicationType;

/**
 * Singleton holding one preference key per complication slot (ComplicationPosition.getKeyValue())
 * whose value is the name of the slot's ComplicationType.
 */
public class ComplicationConstants extends CommonConstants {

    private static ComplicationConstants instance;

    protected ComplicationConstants(ArrayMap<String, Object> keyValues) {
        super(keyValues);
    }

    /**
     * Created on first call; CommonConstants.all() calls this too.
     */
    public static ComplicationConstants getInstance() {
        if (instance == null) {
            instance = new ComplicationConstants(new ArrayMap<>());
        }
        return instance;
    }

    @Override
    protected void loadValues() {
        // Every ComplicationPosition needs a line here, or getComplicationTypeName returns null
        // for its key when nothing is stored.
        putKeyValue(ComplicationPosition.TOP.getKeyValue(), ComplicationType.WEATHER.toString());
        putKeyValue(ComplicationPosition.RIGHT.getKeyValue(), ComplicationType.HEART_RATE.toString());
        putKeyValue(ComplicationPosition.BOTTOM.getKeyValue(), ComplicationType.WATER_COUNTER.toString());
        putKeyValue(ComplicationPosition.LEFT.getKeyValue(), ComplicationType.FIT_STEPS.toString());
    }

    /**
     * The stored type name of the slot, or its default; null for a key that is not a slot key.
     */
    public String getComplicationTypeName(Context context, String slotKey) {
        // The cast only narrows Object; a null default for an unknown key passes through as null.
        return PreferencesUtil.getPrefs(context, slotKey, (String) getDefaultValue(slotKey));
    }

    /**
     * The slot whose key this is, or null when it is not a slot key.
     */
    public static ComplicationPosition getPositionByKey(String key) {
        // A null key matches no position and gives null.
        for (ComplicationPosition position : ComplicationPosition.values()) {
            if (position.getKeyValue().equals(key)) {
                return position;
            }
        }
        return null;
    }

    /**
     * Does nothing: the watch engine rebuilds the slot's component itself when its type changes.
     */
    @Override
    public void setConfigValue(Context context, String prefKey) {
    }
}

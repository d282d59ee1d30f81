package watch.richface.shared.preference;

import android.util.Log;

import com.google.android.gms.wearable.DataMap;

/**
 * Puts a value into a DataMap under the put method matching its runtime type.
 */
public final class TypeUtil {
    private static final String TAG = "TypeUtil";

    private TypeUtil() {
    }

    /**
     * Supports String, Boolean, Integer, Long, Float and Double; other types (and null) are logged
     * and skipped.
     */
    public static void saveObject(DataMap dataMap, String key, Object value) {
        // Checks go by boxed runtime type; a null value fails every instanceof and ends in the
        // log.
        if (value instanceof String) {
            dataMap.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            dataMap.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            dataMap.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            dataMap.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            dataMap.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // Doubles go into the DataMap, though SharedPreferences has no double type to store
            // them on arrival.
            dataMap.putDouble(key, (Double) value);
        } else {
            Log.w(TAG, "saveObject: unsupported value for " + key + ": " + value);
        }
    }
}

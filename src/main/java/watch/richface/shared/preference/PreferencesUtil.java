/*
 * Wraps one SharedPreferences file in typed get and set overloads; the type of the default or
 * value picks the overload. Each call fetches the preferences again. Each setter opens an editor,
 * puts one key and commits, so the caller waits until the write finishes.
 */
package watch.richface.shared.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's default preferences. Getters return the default when the key is
 * missing; setters commit synchronously.
 */
public final class PreferencesUtil {
    private PreferencesUtil() {
    }

    /**
     * The app's default preferences (the file the settings screens use).
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        // The file name package + "_preferences" matches the default preferences file, so settings
        // screens and listeners on that file see these values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getPrefs(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static boolean getPrefs(Context context, String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning the default.
     */
    public static int getPrefs(Context context, String key, int defaultValue) {
        return getSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPrefs(Context context, String key, String value) {
        // commit writes on the calling thread; its boolean result is not used here.
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void setPrefs(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void setPrefs(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void setPrefs(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static void setPrefs(Context context, String key, float value) {
        getSharedPreferences(context).edit().putFloat(key, value).commit();
    }
}

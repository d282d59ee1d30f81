/*
 * Applies DataMaps that come from the phone. Weather and fitness data arrive as JSON strings; Gson
 * parses them into model objects, which are stored in the ConfigData singleton. setFitData also
 * finds today's entry and fills the current* fields from it. Settings maps are written key by key
 * into the preferences through storeValue. setConstantsValueFromDataMap then applies each key at
 * once through CommonConstants.applyKey, while saveAllDataToPreference only stores the keys.
 */
package watch.richface.shared.settings;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;

import java.util.Calendar;

import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.constants.CommonConstants;
import watch.richface.shared.weather.model.CurrentWeatherData;

/**
 * Takes the DataMaps that arrive from the phone into ConfigData and the preferences.
 */
public final class ConstantsDataUtil {
    private static final String TAG = "ConstantsDataUtil";

    public static final String KEY_WEATHER_DATA = "WEATHER_DATA";
    public static final String KEY_GOOGLE_FIT_DATA = "GOOGLE_FIT_DATA";

    private ConstantsDataUtil() {
    }

    /**
     * "WEATHER_DATA" holds the CurrentWeatherData JSON; without it the current weather stays.
     */
    public static void setWeatherData(DataMap dataMap) {
        // A missing key gives getString null, and Gson.fromJson returns null for null input, so
        // the weather already held is kept. Malformed JSON throws JsonSyntaxException to the
        // caller.
        CurrentWeatherData weatherData = new Gson().fromJson(dataMap.getString(KEY_WEATHER_DATA), CurrentWeatherData.class);
        if (weatherData != null) {
            ConfigData.get().currentWeatherData = weatherData;
        }
    }

    /**
     * "GOOGLE_FIT_DATA" holds the FitnessDataSummary JSON. Today's entry (the one whose start time
     * falls on the current local day) fills the current* values; without one they are 0. Without
     * the value nothing changes.
     */
    public static void setFitData(DataMap dataMap) {
        FitnessDataSummary summary = new Gson().fromJson(dataMap.getString(KEY_GOOGLE_FIT_DATA), FitnessDataSummary.class);
        if (summary == null) {
            return;
        }
        ConfigData config = ConfigData.get();
        // The whole summary is replaced, even if it has no entry for today.
        config.fitnessDataSummary = summary;

        // Every current* field is rewritten below, so a missing day or a missing part gives 0
        // rather than keeping an older value.
        DailyFitnessDataSummary today = findToday(summary);
        config.currentSteps = today == null || today.getSteps() == null ? 0 : today.getSteps().getStepsCount();
        config.currentCalories = today == null || today.getCalories() == null ? 0 : today.getCalories().getCalories();
        config.currentDistance = today == null || today.getDistance() == null ? 0 : today.getDistance().getDistance();
        config.currentWalkingDuration = today == null ? 0 : today.getActivityTime("walking");
        config.currentRunningDuration = today == null ? 0 : today.getActivityTime("running");
        config.currentBikingDuration = today == null ? 0 : today.getActivityTime("biking");
    }

    /**
     * Stores each entry, then applies its key to ConfigData.
     */
    public static void setConstantsValueFromDataMap(Context context, DataMap dataMap) {
        // The key is stored before it is applied because setConfigValue reads the value back from
        // the preferences. In the reverse order, the old value would be applied.
        for (String key : dataMap.keySet()) {
            storeValue(context, key, dataMap.get(key));
            CommonConstants.applyKey(context, key);
        }
    }

    /**
     * Stores each entry; ConfigData follows through the engine's preference listener.
     */
    public static void saveAllDataToPreference(Context context, DataMap dataMap) {
        for (String key : dataMap.keySet()) {
            storeValue(context, key, dataMap.get(key));
        }
    }

    /**
     * Only String, Boolean, Integer, Long and Float are written. A Double, or any other type, from
     * the phone is only logged and never reaches the preferences.
     */
    private static void storeValue(Context context, String key, Object value) {
        if (value instanceof String) {
            PreferencesUtil.setPrefs(context, key, (String) value);
        } else if (value instanceof Boolean) {
            PreferencesUtil.setPrefs(context, key, (boolean) (Boolean) value);
        } else if (value instanceof Integer) {
            PreferencesUtil.setPrefs(context, key, (int) (Integer) value);
        } else if (value instanceof Long) {
            PreferencesUtil.setPrefs(context, key, (long) (Long) value);
        } else if (value instanceof Float) {
            PreferencesUtil.setPrefs(context, key, (float) (Float) value);
        } else {
            Log.w(TAG, "storeValue: unsupported value for " + key + ": " + value);
        }
    }

    private static DailyFitnessDataSummary findToday(FitnessDataSummary summary) {
        // Both calendars use the default time zone, so an entry matches by local date. For
        // example, in a UTC+1 zone a start time of 23:30 UTC yesterday is 00:30 today and counts
        // as today. The first matching entry wins.
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        for (DailyFitnessDataSummary daily : summary.getDataSummaries()) {
            // Gson can put null elements in the list, and skipping them avoids a
            // NullPointerException on getStartTime.
            if (daily == null) {
                continue;
            }
            day.setTimeInMillis(daily.getStartTime());
            // YEAR is compared too because DAY_OF_YEAR repeats every year; without it, the same
            // date last year would also match.
            if (day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return daily;
            }
        }
        return null;
    }
}

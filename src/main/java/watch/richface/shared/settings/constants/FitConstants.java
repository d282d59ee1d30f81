/*
 * Registers the fitness keys and their defaults when the singleton is first built, then copies one
 * stored value at a time into the matching ConfigData field. The two string keys hold enum names
 * and go into ConfigData unchanged. The six goal keys are read as int and widened to ConfigData's
 * float or long goal fields. Keys that belong to other constants classes fall to the default
 * branch and change nothing.
 */
package watch.richface.shared.settings.constants;

import android.content.Context;
import android.util.ArrayMap;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.DistanceUnit;
import watch.richface.shared.settings.enums.GoogleFitUpdateTime;

/**
 * Singleton holding the fitness preference keys (unit, update time, goals) and their defaults.
 * Goals are stored as int: steps, calories, distance in the chosen unit, activity minutes.
 */
public class FitConstants extends CommonConstants {

    public static final String KEY_DISTANCE_UNIT = "DISTANCE_UNIT";
    public static final String KEY_GOOGLE_FIT_UPDATE_TIME = "GOOGLE_FIT_UPDATE_TIME";
    public static final String KEY_GOAL_STEPS = "GOAL_STEPS";
    public static final String KEY_GOAL_CALORIES = "GOAL_CALORIES";
    public static final String KEY_GOAL_DISTANCE = "GOAL_DISTANCE";
    public static final String KEY_GOAL_WALKING = "GOAL_WALKING";
    public static final String KEY_GOAL_RUNNING = "GOAL_RUNNING";
    public static final String KEY_GOAL_BIKING = "GOAL_BIKING";

    /**
     * Built on the first getInstance call; the base constructor runs loadValues at that point.
     */
    private static FitConstants instance;

    protected FitConstants(ArrayMap<String, Object> keyValues) {
        super(keyValues);
    }

    public static FitConstants getInstance() {
        if (instance == null) {
            instance = new FitConstants(new ArrayMap<>());
        }
        return instance;
    }

    @Override
    protected void loadValues() {
        putKeyValue(KEY_DISTANCE_UNIT, DistanceUnit.KM.toString());
        putKeyValue(KEY_GOOGLE_FIT_UPDATE_TIME, GoogleFitUpdateTime.MIN_30.toString());
        // Goal defaults are boxed Integers because getInt casts them to int. A goal registered as
        // another type, such as 5f, would throw ClassCastException there.
        putKeyValue(KEY_GOAL_STEPS, 6000);
        putKeyValue(KEY_GOAL_CALORIES, 2000);
        // The distance goal is in the unit chosen by DISTANCE_UNIT, not in metres.
        putKeyValue(KEY_GOAL_DISTANCE, 5);
        putKeyValue(KEY_GOAL_WALKING, 30);
        putKeyValue(KEY_GOAL_RUNNING, 30);
        putKeyValue(KEY_GOAL_BIKING, 30);
    }

    @Override
    public void setConfigValue(Context context, String prefKey) {
        // This is a switch on a String, so a null prefKey throws NullPointerException.
        switch (prefKey) {
            case KEY_DISTANCE_UNIT:
                ConfigData.get().distanceUnit = PreferencesUtil.getPrefs(context, prefKey,
                        (String) getDefaultValue(prefKey));
                break;
            case KEY_GOOGLE_FIT_UPDATE_TIME:
                ConfigData.get().googleFitUpdateTime = PreferencesUtil.getPrefs(context, prefKey,
                        (String) getDefaultValue(prefKey));
                break;
            case KEY_GOAL_STEPS:
                ConfigData.get().goalSteps = getInt(context, prefKey);
                break;
            case KEY_GOAL_CALORIES:
                ConfigData.get().goalCalories = getInt(context, prefKey);
                break;
            case KEY_GOAL_DISTANCE:
                // The int goal widens to ConfigData's float field, so a stored 8 becomes 8.0f.
                ConfigData.get().goalDistance = getInt(context, prefKey);
                break;
            case KEY_GOAL_WALKING:
                // Goals are minutes, widened from int to long. ConfigData keeps measured activity
                // time in milliseconds, so a goal of 30 corresponds to 1,800,000 ms.
                ConfigData.get().goalWalking = getInt(context, prefKey);
                break;
            case KEY_GOAL_RUNNING:
                ConfigData.get().goalRunning = getInt(context, prefKey);
                break;
            case KEY_GOAL_BIKING:
                ConfigData.get().goalBiking = getInt(context, prefKey);
                break;
            default:
                break;
        }
    }

    private int getInt(Context context, String prefKey) {
        // Casting the Object default to int unboxes an Integer. Only the six goal keys reach this
        // method, and each has a registered Integer default, so the cast does not meet null.
        return PreferencesUtil.getPrefs(context, prefKey, (int) getDefaultValue(prefKey));
    }
}

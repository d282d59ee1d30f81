package watch.richface.shared.settings;

import android.graphics.Color;

import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.settings.enums.BgHoverTypes;
import watch.richface.shared.settings.enums.DistanceUnit;
import watch.richface.shared.settings.enums.GoogleFitUpdateTime;
import watch.richface.shared.settings.enums.PresetColor;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.settings.enums.WeatherUpdateTime;
import watch.richface.shared.weather.model.CurrentWeatherData;

/**
 * The watch face's current settings and data, read by every component while drawing. Settings
 * are copied in by the constants classes; data comes from the phone and the sensors. Not
 * synchronized: meant for the UI thread.
 */
public final class ConfigData {

    /**
     * Created on first get without a lock, which holds only while all callers share one thread.
     */
    private static ConfigData instance;

    // settings
    public boolean colorOnTap = true;
    public boolean fullAmbient = true;
    public boolean use24hFormat = false;
    public boolean leadingZero = false;
    public boolean smoothSeconds = false;
    public boolean useAnimation = true;
    public boolean showTapIndicator = true;
    public boolean translucentCard = false;
    public boolean smallCard = false;
    public boolean showHands = true;
    public boolean hourVibrate = true;
    /**
     * The purchase flag; only the "BUY_PREMIUM" setting sets it.
     */
    public boolean usePremium = false;
    public long screenTime;
    /**
     * Enum values are held by name, the same strings the constants classes copy in from the
     * preferences.
     */
    public String bgHoverEnumName = BgHoverTypes.BG_ARAB_NUMBER.name();

    public String distanceUnit = DistanceUnit.KM.name();
    public String weatherUnit = WeatherUnit.CELSIUS.name();
    public String weatherUpdateTime = WeatherUpdateTime.HOUR_1.name();
    public String googleFitUpdateTime = GoogleFitUpdateTime.MIN_30.name();

    /**
     * Same defaults as FitConstants registers; they hold until the constants classes copy the
     * stored values in.
     */
    public int goalSteps = 6000;
    /**
     * A float field, though FitConstants stores the goal as int.
     */
    public float goalCalories = 2000;
    /**
     * In the chosen distance unit (km or miles).
     */
    public float goalDistance = 5;
    /**
     * Minutes.
     */
    public long goalWalking = 30;
    public long goalRunning = 30;
    public long goalBiking = 30;

    public PresetColor presetColor = PresetColor.PRESET_COLOR_1;
    public int textColor = PresetColor.PRESET_COLOR_1.getTextColor();
    public int textColorAmbient = Color.LTGRAY;

    // watch state
    public WatchOption viewOption = WatchOption.CLOCK;
    public boolean locked = false;
    public boolean isStopWatchRunning = false;
    public boolean waterAnimate = false;
    public boolean readingHeartRate = false;
    public int heartRate;
    public int watchBatteryLevel;
    public int builtInSteps;
    public int currentCoffee;
    public int currentWater;

    // data from the phone
    public int phoneBatteryLevel;
    /**
     * Non-null from the start, so readers need no null check; setWeatherData replaces it whole.
     */
    public CurrentWeatherData currentWeatherData = new CurrentWeatherData();
    /**
     * Null until the first fitness data is taken in by ConstantsDataUtil.setFitData; check before
     * use.
     */
    public FitnessDataSummary fitnessDataSummary = null;
    public int currentSteps;
    public float currentCalories;
    /**
     * Metres.
     */
    public float currentDistance;
    /**
     * Milliseconds.
     */
    public long currentWalkingDuration;
    public long currentRunningDuration;
    public long currentBikingDuration;

    private ConfigData() {
    }

    public static ConfigData get() {
        if (instance == null) {
            instance = new ConfigData();
        }
        return instance;
    }

    public boolean isPremium() {
        return usePremium;
    }
}

package watch.richface.shared.settings.constants;

import android.content.Context;
import android.util.ArrayMap;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.WeatherLocation;
import watch.richface.shared.settings.enums.WeatherProviders;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.settings.enums.WeatherUpdateTime;

/**
 * Singleton holding the weather preference keys and their defaults (enum values are stored by
 * name).
 */
public class WeatherConstants extends CommonConstants {

    public static final String KEY_WEATHER_PROVIDER = "WEATHER_PROVIDER";
    public static final String KEY_WEATHER_UNIT = "WEATHER_UNIT";
    public static final String KEY_WEATHER_UPDATE_TIME = "WEATHER_UPDATE_TIME";
    public static final String KEY_LOCATION_TYPE = "LOCATION_TYPE";
    public static final String KEY_SELECTED_CITY = "SELECTED_CITY";

    /**
     * Base URLs of the weather services; settings so that runs can point them at a local server.
     */
    public static final String KEY_YR_BASE_URL = "YR_BASE_URL";
    public static final String KEY_OPEN_WEATHER_MAP_BASE_URL = "OPEN_WEATHER_MAP_BASE_URL";
    public static final String DEFAULT_YR_BASE_URL = "https://api.met.no";
    public static final String DEFAULT_OPEN_WEATHER_MAP_BASE_URL = "https://api.openweathermap.org";
    /**
     * The OpenWeatherMap API key; none by default.
     */
    public static final String KEY_OPEN_WEATHER_MAP_API_KEY = "OPEN_WEATHER_MAP_API_KEY";

    private static WeatherConstants instance;

    protected WeatherConstants(ArrayMap<String, Object> keyValues) {
        super(keyValues);
    }

    /**
     * Created on first call; CommonConstants.all() and getLocationType call this too.
     */
    public static WeatherConstants getInstance() {
        if (instance == null) {
            instance = new WeatherConstants(new ArrayMap<>());
        }
        return instance;
    }

    @Override
    protected void loadValues() {
        // Enum defaults are stored by toString(); getLocationType passes this string to
        // getLocationByName.
        putKeyValue(KEY_WEATHER_PROVIDER, WeatherProviders.YR.toString());
        putKeyValue(KEY_WEATHER_UNIT, WeatherUnit.CELSIUS.toString());
        putKeyValue(KEY_WEATHER_UPDATE_TIME, WeatherUpdateTime.HOUR_1.toString());
        putKeyValue(KEY_LOCATION_TYPE, WeatherLocation.AUTOMATIC.toString());
        putKeyValue(KEY_SELECTED_CITY, "");
        // A changed default reaches only devices that never stored the key; a stored value always
        // wins.
        putKeyValue(KEY_YR_BASE_URL, DEFAULT_YR_BASE_URL);
        putKeyValue(KEY_OPEN_WEATHER_MAP_BASE_URL, DEFAULT_OPEN_WEATHER_MAP_BASE_URL);
        putKeyValue(KEY_OPEN_WEATHER_MAP_API_KEY, "");
    }

    /**
     * The stored location type; unknown or missing values give AUTOMATIC.
     */
    public static WeatherLocation getLocationType(Context context) {
        // Static, so it goes through getInstance() for the registered default.
        return WeatherLocation.getLocationByName(PreferencesUtil.getPrefs(context, KEY_LOCATION_TYPE,
                (String) getInstance().getDefaultValue(KEY_LOCATION_TYPE)));
    }

    /**
     * Only the unit and the update time are mirrored in ConfigData; the other keys are read from
     * the preferences where they are used.
     */
    @Override
    public void setConfigValue(Context context, String prefKey) {
        switch (prefKey) {
            // Copied as raw strings; ConfigData starts with the same CELSIUS and HOUR_1 names, so
            // values match before the first apply.
            case KEY_WEATHER_UNIT:
                ConfigData.get().weatherUnit = PreferencesUtil.getPrefs(context, prefKey,
                        (String) getDefaultValue(prefKey));
                break;
            case KEY_WEATHER_UPDATE_TIME:
                ConfigData.get().weatherUpdateTime = PreferencesUtil.getPrefs(context, prefKey,
                        (String) getDefaultValue(prefKey));
                break;
            default:
                break;
        }
    }
}

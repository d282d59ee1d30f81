package watch.richface.shared.weather.providers;

import android.content.Context;
import android.text.TextUtils;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.constants.WeatherConstants;

/**
 * Gives the providers their settings (base URLs, OpenWeatherMap key), read from the stored
 * preferences at each request. The providers' calls carry no Context, so WeatherUtil.getWeather
 * hands its context over with init(context) first. Before that the defaults of WeatherConstants
 * (the public services) are used.
 */
public final class WeatherProviderSettings {
    /**
     * volatile, so a context set by init on one thread is seen by the thread making requests.
     */
    private static volatile Context appContext;

    private WeatherProviderSettings() {
    }

    public static void init(Context context) {
        // The application context is held so that no shorter-lived context stays in the static
        // field. If it is null, the given context is kept.
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    static String getYrBaseUrl() {
        return getBaseUrl(WeatherConstants.KEY_YR_BASE_URL);
    }

    static String getOpenWeatherMapBaseUrl() {
        return getBaseUrl(WeatherConstants.KEY_OPEN_WEATHER_MAP_BASE_URL);
    }

    static String getOpenWeatherMapApiKey() {
        return get(WeatherConstants.KEY_OPEN_WEATHER_MAP_API_KEY);
    }

    /**
     * The stored URL without a trailing slash; an empty stored value falls back to the default.
     */
    private static String getBaseUrl(String key) {
        String url = get(key);
        // Both null and empty fall back to the default.
        if (TextUtils.isEmpty(url)) {
            url = (String) WeatherConstants.getInstance().getDefaultValue(key);
        }
        // E.g. "base//" → "base", because callers add their own leading slash.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    private static String get(String key) {
        String defaultValue = (String) WeatherConstants.getInstance().getDefaultValue(key);
        Context context = appContext;
        // Before init every value is its default, and preferences are not read.
        return context == null ? defaultValue : PreferencesUtil.getPrefs(context, key, defaultValue);
    }
}

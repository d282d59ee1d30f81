/*
 * Fetches current weather for a location and shapes it for the watch. getWeather picks a provider
 * from preferences, then combines its result with the chosen city, the unit and a day flag into a
 * CurrentWeatherData. That object is turned into JSON by getConvertedCurrentWeatherDataAsJson for
 * sending. The remaining helpers round temperatures for display, build a city-lookup URL from
 * coordinates and cut text at the first comma.
 */
package watch.richface.shared.weather;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.constants.WatchConstants;
import watch.richface.shared.settings.constants.WeatherConstants;
import watch.richface.shared.settings.enums.WeatherLocation;
import watch.richface.shared.settings.enums.WeatherProviders;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.weather.model.CurrentWeatherData;
import watch.richface.shared.weather.model.RichFaceWeather;
import watch.richface.shared.weather.providers.OpenWeatherMapProvider;
import watch.richface.shared.weather.providers.WeatherProviderSettings;
import watch.richface.shared.weather.providers.YRWeatherProvider;

public class WeatherUtil {
    private static final String TAG = "WeatherUtil";

    /**
     * The value is in Celsius. For Fahrenheit it is converted, for example 21.5 * 1.8 + 32 = 70.7,
     * which rounds to 71. HALF_UP rounds -2.5 to -3.
     */
    public static int getRoundTemp(WeatherUnit weatherUnit, double tempC) {
        // Any unit other than CELSIUS, null included, takes the Fahrenheit branch.
        BigDecimal decimal = WeatherUnit.CELSIUS.equals(weatherUnit) ?
                new BigDecimal(tempC) :
                new BigDecimal(tempC * 1.8 + 32);
        BigDecimal roundValue = decimal.setScale(0, RoundingMode.HALF_UP);
        return roundValue.intValue();
    }


    /**
     * Coordinates are written with five decimals and a dot as the decimal separator, whatever the
     * given locale.
     */
    public static StringBuilder getFindCityUrl(Location location, Locale currentLocale) {
        // "%2C" is the URL-encoded comma between latitude and longitude; for example 52.520008 and
        // 13.404954 become 52.52001%2C13.40495.
        return new StringBuilder()
                .append("https://gws2.maps.yahoo.com/findlocation?pf=1&locale=en_US&offset=15&flags=&q=")
                .append(String.format(Locale.US, "%.5f", location.getLatitude()))
                .append("%2C").append(String.format(Locale.US, "%.5f", location.getLongitude()))
                .append("&gflags=R&start=0&count=100&format=json");
    }

    /**
     * Returns null when no location is known but throws when the provider yields no weather, so
     * callers must handle both outcomes.
     */
    public static CurrentWeatherData getWeather(Context context, Location location) throws Exception {
        if (location == null) {
            Log.d("UpdateWeatherService", "Not found last location ");
            return null;
        }
        // Provider settings are initialised before either provider is called.
        WeatherProviderSettings.init(context);

        final String selectedWeatherProvider = PreferencesUtil.getPrefs(context, "WEATHER_PROVIDER", (String) WeatherConstants.getInstance().getDefaultValue("WEATHER_PROVIDER"));

        RichFaceWeather richFaceWeather;
        // A provider name that matches neither case, including the default if it differs, falls
        // back to YR.
        if (WeatherProviders.YR.toString().equals(selectedWeatherProvider)) {
            richFaceWeather = new YRWeatherProvider().getCurrentWeather(location);
        } else if (WeatherProviders.OPEN_WEATHER_MAP.toString().equals(selectedWeatherProvider)) {
            richFaceWeather = OpenWeatherMapProvider.getCurrentWeather(location);
        } else {
            richFaceWeather = new YRWeatherProvider().getCurrentWeather(location);
        }

        if (richFaceWeather == null) {
            throw new Exception("RichFaceWeather is null");
        }

        final WeatherLocation locationType = WeatherConstants.getLocationType(context);

        // In automatic mode the city comes from the provider; otherwise it is the saved
        // "SELECTED_CITY", or empty if none is saved.
        final String city = WeatherLocation.AUTOMATIC.equals(locationType) ?
                richFaceWeather.getCityName() : PreferencesUtil.getPrefs(context, "SELECTED_CITY", "");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        // isDay is true only for hours 7 through 21, so at 6:59 or at 22:00 it is false; it is
        // passed with the symbol to getWeatherType.
        boolean isDay = currentHour < 22 && currentHour > 6;

        final String weatherUnitValue = PreferencesUtil.getPrefs(context, "WEATHER_UNIT", (String)
                WatchConstants.getInstance().getDefaultValue("WEATHER_UNIT"));

        // Both Celsius and Fahrenheit values are stored; the chosen unit adds only its short code,
        // and the weather type is kept as its enum ordinal.
        CurrentWeatherData currentWeatherData = new CurrentWeatherData(richFaceWeather.getTempC(),
                richFaceWeather.getTempF(),
                richFaceWeather.getTempMinC(),
                richFaceWeather.getTempMinF(),
                richFaceWeather.getTempMaxC(),
                richFaceWeather.getTempMaxF(),
                WeatherUnit.getUnitByName(weatherUnitValue).getShortCode(),
                richFaceWeather.getWeatherType(richFaceWeather.getSymbol(), isDay).ordinal(),
                city,
                richFaceWeather.getDayForecasts(),
                richFaceWeather.getHourForecasts(),
                richFaceWeather.getHumidity());

        return currentWeatherData;
    }

    public static String getConvertedCurrentWeatherDataAsJson(CurrentWeatherData currentWeatherData) {
        final Gson gson = new Gson();
        // Gson writes the object's fields as JSON, and the result is also logged.
        String json = gson.toJson(currentWeatherData);
        Log.d(TAG, "Get current weather data as json : " + json);
        return json;
    }

    /**
     * Keeps the text before the first comma, so "Oslo, Norway" gives "Oslo"; null gives "", text
     * without a comma comes back unchanged, and a leading comma gives "".
     */
    public static String removeTextAfterComma(String text) {
        if (text == null) {
            return "";
        }
        int commaIndex = text.indexOf(",");
        if (commaIndex != -1) {
            return text.substring(0, commaIndex);
        } else {
            return text;
        }
    }
}

/*
 * Fetches OpenWeatherMap's current weather and its 3-hour forecast for one location and packs both
 * into a RichFaceWeather. The two GETs share one query of coordinates, metric units and key. The
 * current answer gives temperature, range, symbol, city and humidity, while each forecast entry is
 * fed to ForecastBuilder, which groups entries into local days and picks the first ones with a
 * symbol as hour forecasts.
 */
package watch.richface.shared.weather.providers;

import android.location.Location;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import watch.richface.shared.weather.model.RichFaceWeather;

/**
 * Client of OpenWeatherMap's current weather ({@code <base>/data/2.5/weather}) and 5 day / 3 hour
 * forecast ({@code <base>/data/2.5/forecast}) APIs, in metric units. The base URL is the setting
 * WeatherConstants.KEY_OPEN_WEATHER_MAP_BASE_URL, the key KEY_OPEN_WEATHER_MAP_API_KEY. The
 * symbol is the weather condition id ("800").
 */
public class OpenWeatherMapProvider {
    /**
     * Eight forecast entries with a symbol become hour forecasts; at 3-hour spacing that reaches
     * about a day ahead.
     */
    private static final int HOURS = 8;

    public static RichFaceWeather getCurrentWeather(Location location) throws Exception {
        // The key is URL-encoded, and coordinate always gives four decimals with a dot.
        String query = "?lat=" + ProviderHttp.coordinate(location.getLatitude())
                + "&lon=" + ProviderHttp.coordinate(location.getLongitude())
                + "&units=metric&appid="
                + Uri.encode(WeatherProviderSettings.getOpenWeatherMapApiKey());
        String base = WeatherProviderSettings.getOpenWeatherMapBaseUrl() + "/data/2.5/";

        JSONObject current = ProviderHttp.getJson(base + "weather" + query);
        JSONObject main = current.getJSONObject("main");

        JSONArray list = ProviderHttp.getJson(base + "forecast" + query).getJSONArray("list");
        ForecastBuilder builder = new ForecastBuilder();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            JSONObject entryMain = entry.getJSONObject("main");
            double temp = entryMain.getDouble("temp");
            // dt is in seconds, hence the factor 1000. A missing temp_min or temp_max falls back
            // to temp, so every point has a range.
            builder.add(entry.getLong("dt") * 1000L, temp,
                    entryMain.optDouble("temp_min", temp), entryMain.optDouble("temp_max", temp),
                    getSymbol(entry));
        }

        // A missing name gives a null city, and missing humidity gives 0.
        return new RichFaceWeather(main.getDouble("temp"), main.getDouble("temp_min"),
                main.getDouble("temp_max"), getSymbol(current), current.optString("name", null),
                main.optDouble("humidity", 0), builder.getDayForecasts(),
                builder.getHourForecasts(HOURS));
    }

    /** weather[0].id as text, or null. */
    private static String getSymbol(JSONObject json) {
        JSONArray weather = json.optJSONArray("weather");
        JSONObject first = weather == null ? null : weather.optJSONObject(0);
        // The has("id") test matters because optInt would give 0 for a missing id. Returning null
        // instead lets ForecastBuilder skip the entry when it picks symbols.
        return first == null || !first.has("id") ? null : String.valueOf(first.optInt("id"));
    }
}

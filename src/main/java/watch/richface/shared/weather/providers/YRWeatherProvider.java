/*
 * Fetches MET Norway's compact forecast for a location and reduces it to one RichFaceWeather.
 * Every timeseries entry is fed to ForecastBuilder with its instant temperature and the symbol of
 * its shortest period. The first entry then supplies the current values. The day list is built
 * before the current range because it serves as that range's fallback.
 */
package watch.richface.shared.weather.providers;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import watch.richface.shared.weather.model.DayForecast;
import watch.richface.shared.weather.model.RichFaceWeather;

/**
 * Client of MET Norway's (YR) Locationforecast 2.0 "compact" JSON:
 * {@code <base>/weatherapi/locationforecast/2.0/compact?lat=..&lon=..}. The base URL is the
 * setting WeatherConstants.KEY_YR_BASE_URL. The answer holds no place name: the city is null.
 */
public class YRWeatherProvider {
    /**
     * Twelve entries with a symbol become hour forecasts.
     */
    private static final int HOURS = 12;

    public RichFaceWeather getCurrentWeather(Location location) throws Exception {
        String url = WeatherProviderSettings.getYrBaseUrl()
                + "/weatherapi/locationforecast/2.0/compact?lat="
                + ProviderHttp.coordinate(location.getLatitude())
                + "&lon=" + ProviderHttp.coordinate(location.getLongitude());
        JSONArray timeseries = ProviderHttp.getJson(url)
                .getJSONObject("properties").getJSONArray("timeseries");
        // Entry 0 supplies the current values, so an empty series cannot give a result.
        if (timeseries.length() == 0) {
            throw new Exception("YR answer has no timeseries");
        }

        ForecastBuilder builder = new ForecastBuilder();
        for (int i = 0; i < timeseries.length(); i++) {
            JSONObject entry = timeseries.getJSONObject(i);
            double temp = entry.getJSONObject("data").getJSONObject("instant")
                    .getJSONObject("details").getDouble("air_temperature");
            // Each entry has only one instant temperature, so it is passed as the point's
            // temperature, minimum and maximum. The time is parsed as UTC.
            builder.add(ProviderHttp.parseUtcTime(entry.getString("time")), temp, temp, temp,
                    getSymbol(entry.getJSONObject("data")));
        }
        List<DayForecast> days = builder.getDayForecasts();

        // The current values are the first entry's (the present hour).
        JSONObject data = timeseries.getJSONObject(0).getJSONObject("data");
        JSONObject details = data.getJSONObject("instant").getJSONObject("details");
        double temp = details.getDouble("air_temperature");
        // The coming 6 hours' range when the answer has it, else today's.
        JSONObject sixHours = data.optJSONObject("next_6_hours");
        JSONObject sixHoursDetails = sixHours == null ? null : sixHours.optJSONObject("details");
        double min = temp;
        double max = temp;
        // Both bounds must be present to use the six-hour range. Otherwise the fallback takes day
        // 0 widened by the current temperature. Day 0 may be a later day when entry 0's day had no
        // symbol, so with temp 4 and day 0 at 5..9 the range is 4..9.
        if (sixHoursDetails != null && sixHoursDetails.has("air_temperature_min")
                && sixHoursDetails.has("air_temperature_max")) {
            min = sixHoursDetails.getDouble("air_temperature_min");
            max = sixHoursDetails.getDouble("air_temperature_max");
        } else if (!days.isEmpty()) {
            min = Math.min(temp, days.get(0).min);
            max = Math.max(temp, days.get(0).max);
        }

        // YR gives no place name, so the city is null; missing humidity gives 0.
        return new RichFaceWeather(temp, min, max, getSymbol(data), null,
                details.optDouble("relative_humidity", 0), days, builder.getHourForecasts(HOURS));
    }

    /** The symbol_code of the shortest period the entry has, or null. */
    private static String getSymbol(JSONObject data) {
        // Periods are tried shortest first, so the finest summary wins. When none has a
        // symbol_code the result is null and ForecastBuilder skips the point for symbols.
        for (String period : new String[]{"next_1_hours", "next_6_hours", "next_12_hours"}) {
            JSONObject next = data.optJSONObject(period);
            JSONObject summary = next == null ? null : next.optJSONObject("summary");
            if (summary != null && summary.has("symbol_code")) {
                return summary.optString("symbol_code");
            }
        }
        return null;
    }
}

package watch.richface.shared.weather.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider's answer in one shape: temperatures in °C (°F derived as C * 1.8 + 32), the
 * provider's own symbol (a YR symbol_code or an OpenWeatherMap condition id), the place name
 * (null when the provider gives none), humidity in percent and the forecasts.
 */
public class RichFaceWeather {
    private final double tempC;
    private final double tempMinC;
    private final double tempMaxC;
    /**
     * The raw provider symbol, not yet a WeatherType; null when the provider's answer has none.
     */
    private final String symbol;
    private final String cityName;
    private final double humidity;
    private final List<DayForecast> dayForecasts;
    private final List<HourForecast> hourForecasts;

    public RichFaceWeather(double tempC, double tempMinC, double tempMaxC, String symbol,
                           String cityName, double humidity, List<DayForecast> dayForecasts,
                           List<HourForecast> hourForecasts) {
        this.tempC = tempC;
        this.tempMinC = tempMinC;
        this.tempMaxC = tempMaxC;
        this.symbol = symbol;
        this.cityName = cityName;
        this.humidity = humidity;
        // Null lists become empty; given lists are kept as they are, so later changes to them show
        // here.
        this.dayForecasts = dayForecasts != null ? dayForecasts : new ArrayList<>();
        this.hourForecasts = hourForecasts != null ? hourForecasts : new ArrayList<>();
    }

    private static double toF(double c) {
        // E.g. 20 °C → 68 °F and -40 °C → -40 °F. Computed on each call, never stored.
        return c * 1.8 + 32;
    }

    public double getTempC() {
        return tempC;
    }

    public double getTempF() {
        return toF(tempC);
    }

    public double getTempMinC() {
        return tempMinC;
    }

    public double getTempMinF() {
        return toF(tempMinC);
    }

    public double getTempMaxC() {
        return tempMaxC;
    }

    public double getTempMaxF() {
        return toF(tempMaxC);
    }

    public String getSymbol() {
        return symbol;
    }

    public String getCityName() {
        return cityName;
    }

    public double getHumidity() {
        return humidity;
    }

    public List<DayForecast> getDayForecasts() {
        return dayForecasts;
    }

    public List<HourForecast> getHourForecasts() {
        return hourForecasts;
    }

    /**
     * See WeatherType.fromSymbol: one mapping for both providers' symbols.
     */
    public WeatherType getWeatherType(String symbol, boolean isDay) {
        // Uses only its arguments, not this object's symbol, so callers must pass the symbol
        // themselves.
        return WeatherType.fromSymbol(symbol, isDay);
    }
}

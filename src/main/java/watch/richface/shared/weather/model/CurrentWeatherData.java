package watch.richface.shared.weather.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import watch.richface.shared.settings.enums.WeatherUnit;

/**
 * The weather the phone sends to the watch (as JSON, through Gson) and the watch draws.
 * symbol is a WeatherType ordinal; unit is a WeatherUnit name or short code.
 */
public class CurrentWeatherData {
    public double tempC;
    public double tempF;
    public double tempMinC;
    public double tempMinF;
    public double tempMaxC;
    public double tempMaxF;
    /**
     * Gson uses the no-argument constructor, so JSON without a unit keeps CELSIUS and draws in
     * Celsius.
     */
    public String unit = WeatherUnit.CELSIUS.name();
    /**
     * The default 0 is CLEAR_DAY's ordinal.
     */
    public int symbol;
    public String city;
    public List<DayForecast> dayForecasts = new ArrayList<>();
    public List<HourForecast> hourForecasts = new ArrayList<>();
    public double humidity;

    /**
     * Empty data: no forecasts, symbol 0, temperatures 0, no city, unit CELSIUS.
     */
    public CurrentWeatherData() {
    }

    public CurrentWeatherData(double tempC, double tempF, double tempMinC, double tempMinF,
                              double tempMaxC, double tempMaxF, String unit, int symbol,
                              String city, List<DayForecast> dayForecasts,
                              List<HourForecast> hourForecasts, double humidity) {
        this.tempC = tempC;
        this.tempF = tempF;
        this.tempMinC = tempMinC;
        this.tempMinF = tempMinF;
        this.tempMaxC = tempMaxC;
        this.tempMaxF = tempMaxF;
        this.unit = unit;
        this.symbol = symbol;
        this.city = city;
        // Null lists become empty lists; non-null lists are kept as given, not copied.
        this.dayForecasts = dayForecasts != null ? dayForecasts : new ArrayList<>();
        this.hourForecasts = hourForecasts != null ? hourForecasts : new ArrayList<>();
        this.humidity = humidity;
    }

    /**
     * The current temperature rounded half up, in Fahrenheit when unit is FAHRENHEIT's name or
     * short code, else in Celsius.
     */
    public int getCurrentTemp() {
        boolean fahrenheit = WeatherUnit.FAHRENHEIT.name().equals(unit)
                || WeatherUnit.FAHRENHEIT.getShortCode().equals(unit);
        // new BigDecimal(double) takes the exact binary value, and HALF_UP rounds away from zero:
        // 2.5 → 3, -2.5 → -3.
        return new BigDecimal(fahrenheit ? tempF : tempC).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}

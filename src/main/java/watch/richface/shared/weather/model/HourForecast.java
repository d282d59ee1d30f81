package watch.richface.shared.weather.model;

/**
 * One forecast hour: temperature in °C, symbolIcon a WeatherType ordinal, timestamp in ms.
 */
public class HourForecast {
    public double temp;
    public int symbolIcon;
    public long timestamp;

    /**
     * Gson builds the nested forecasts of CurrentWeatherData through this no-argument constructor.
     */
    public HourForecast() {
    }

    public HourForecast(long timestamp, double temp, int symbolIcon) {
        this.timestamp = timestamp;
        this.temp = temp;
        this.symbolIcon = symbolIcon;
    }
}

package watch.richface.shared.weather.model;

/**
 * One day of the forecast. Temperatures are in °C; symbolIcon is a WeatherType ordinal; timestamp
 * (ms) is a moment inside that local day.
 */
public class DayForecast {
    /**
     * From ForecastBuilder these are the highest and lowest point values of that day.
     */
    public double max;
    public double min;
    public int symbolIcon;
    public long timestamp;

    public DayForecast() {
    }

    public DayForecast(long timestamp, double max, double min, int symbolIcon) {
        this.timestamp = timestamp;
        this.max = max;
        this.min = min;
        this.symbolIcon = symbolIcon;
    }
}

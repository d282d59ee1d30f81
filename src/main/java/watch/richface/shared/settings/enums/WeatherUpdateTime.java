package watch.richface.shared.settings.enums;

import java.util.concurrent.TimeUnit;

/**
 * Update interval choices for weather data, each holding its interval in seconds.
 */
public enum WeatherUpdateTime {
    /**
     * Values in seconds: MIN_30 is 1800, HOUR_1 3600, HOUR_2 7200 and HOUR_4 14400.
     */
    MIN_30(TimeUnit.MINUTES.toSeconds(30L)),
    HOUR_1(TimeUnit.HOURS.toSeconds(1L)),
    HOUR_2(TimeUnit.HOURS.toSeconds(2L)),
    HOUR_4(TimeUnit.HOURS.toSeconds(4L));

    private final long time;

    WeatherUpdateTime(long time) {
        this.time = time;
    }

    /**
     * Exact, case-sensitive name match; null or unknown names give HOUR_1.
     */
    public static WeatherUpdateTime getTimeByName(String name) {
        for (WeatherUpdateTime updateTime : values()) {
            if (updateTime.toString().equals(name)) {
                return updateTime;
            }
        }
        // The fallback is HOUR_1, not the first constant, so an unknown name never gives the
        // shortest interval.
        return HOUR_1;
    }

    /**
     * The interval in seconds.
     */
    public long getTime() {
        return time;
    }
}

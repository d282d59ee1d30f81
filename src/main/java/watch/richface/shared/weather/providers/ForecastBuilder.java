package watch.richface.shared.weather.providers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import watch.richface.shared.weather.model.DayForecast;
import watch.richface.shared.weather.model.HourForecast;
import watch.richface.shared.weather.model.WeatherType;

/**
 * Turns a provider's time series (points in time order) into day and hour forecasts.
 */
final class ForecastBuilder {
    private static final class Point {
        final long time;
        final double temp, min, max;
        final String symbol;

        Point(long time, double temp, double min, double max, String symbol) {
            this.time = time;
            this.temp = temp;
            this.min = min;
            this.max = max;
            this.symbol = symbol;
        }
    }

    /**
     * Points must be added in time order. A day takes every following point before its end, so a
     * point added late with an earlier time joins the wrong day.
     */
    private final List<Point> points = new ArrayList<>();

    /**
     * One point: time (ms), temperature, lowest and highest temperature it reports (°C), symbol
     * (may be null).
     */
    void add(long time, double temp, double min, double max, String symbol) {
        points.add(new Point(time, temp, min, max, symbol));
    }

    /**
     * One forecast per local day present in the series, from the first point's day on: highest
     * and lowest temperature of the day's points; the symbol (as a day symbol) and timestamp of
     * the point nearest to 12:00 that has a symbol.
     */
    List<DayForecast> getDayForecasts() {
        List<DayForecast> days = new ArrayList<>();
        // Calendar.getInstance uses the default time zone, so the days are the device's local
        // days.
        Calendar calendar = Calendar.getInstance();
        int i = 0;
        while (i < points.size()) {
            calendar.setTimeInMillis(points.get(i).time);
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long noon = calendar.getTimeInMillis();
            // Starting from noon, hour 0 plus one day gives the next midnight: a point at 15:30
            // gives noon 12:00 the same day and dayEnd 00:00 the next day.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            long dayEnd = calendar.getTimeInMillis();
            // -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive double.
            double max = -Double.MAX_VALUE;
            double min = Double.MAX_VALUE;
            Point midday = null;
            // The day's first point lies before dayEnd, so each pass consumes at least one point
            // and the outer loop ends.
            for (; i < points.size() && points.get(i).time < dayEnd; i++) {
                Point point = points.get(i);
                max = Math.max(max, point.max);
                min = Math.min(min, point.min);
                // The strict < keeps the earlier point on a tie. Points without a symbol still
                // count toward min and max.
                if (point.symbol != null && (midday == null
                        || Math.abs(point.time - noon) < Math.abs(midday.time - noon))) {
                    midday = point;
                }
            }
            // A day whose points all lack a symbol is left out, although its temperatures were
            // read.
            if (midday != null) {
                days.add(new DayForecast(midday.time, max, min,
                        WeatherType.fromSymbol(midday.symbol, true).ordinal()));
            }
        }
        return days;
    }

    /** The first count points that have a symbol. */
    List<HourForecast> getHourForecasts(int count) {
        List<HourForecast> hours = new ArrayList<>();
        // Points without a symbol are skipped, so fewer than count hours come back only when the
        // series runs out.
        for (int i = 0; i < points.size() && hours.size() < count; i++) {
            Point point = points.get(i);
            if (point.symbol != null) {
                hours.add(new HourForecast(point.time, point.temp,
                        WeatherType.fromSymbol(point.symbol, ProviderHttp.isDay(point.time)).ordinal()));
            }
        }
        return hours;
    }
}

package watch.richface.shared.time;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Short text forms of times and durations.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Two-letter upper-case English weekday of the timestamp in now's time zone, e.g. "MO", short
     * enough for a legend under each of the activity chart's seven bars.
     */
    public static String getWeekName(long timestamp, Calendar now) {
        // The calendar takes now's zone, so the weekday follows that zone rather than the JVM
        // default zone.
        Calendar calendar = Calendar.getInstance(now.getTimeZone(), Locale.ENGLISH);
        calendar.setTimeInMillis(timestamp);
        // English short weekday names have at least three letters, so substring(0, 2) cannot fail:
        // "Mon" → "MO".
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.ENGLISH)
                .substring(0, 2).toUpperCase(Locale.ENGLISH);
    }

    /**
     * A duration in milliseconds as hours and minutes, e.g. 5_400_000 → "1:30".
     */
    public static String formatTimeUnit(long millis) {
        // Hours are not capped at 24: 90_000_000 ms gives "25:00". Minutes are the remainder after
        // whole hours.
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        return String.format(Locale.US, "%d:%02d", hours, minutes);
    }

    /**
     * Two digits with a leading zero, e.g. 7 → "07".
     */
    public static String formatTwoDigitNumber(int number) {
        return String.format(Locale.US, "%02d", number);
    }
}

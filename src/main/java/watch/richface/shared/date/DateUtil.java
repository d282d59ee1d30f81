package watch.richface.shared.date;

import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar fields and English names for the clock and date components.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Hour of day, 0..23.
     */
    public static int getHours(Calendar calendar) {
        // Same value as getHoursForDigital in 24-hour mode.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinutes(Calendar calendar) {
        return calendar.get(Calendar.MINUTE);
    }

    public static int getSeconds(Calendar calendar) {
        return calendar.get(Calendar.SECOND);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * English month name, e.g. "January".
     */
    public static String getMonth(Calendar calendar) {
        // Locale.ENGLISH keeps the names English whatever the device language is.
        return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
    }

    /**
     * English day name, e.g. "Monday".
     */
    public static String getDayOfWeek(Calendar calendar) {
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH);
    }

    /**
     * Day of month without leading zero, e.g. "7".
     */
    public static String getDayOfMonthAsString(Calendar calendar) {
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 0..23 in 24-hour mode, else 1..12 (midnight and noon are 12).
     */
    public static int getHoursForDigital(Calendar calendar, boolean use24h) {
        if (use24h) {
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
        // Calendar.HOUR is 0..11, so 0 stands for both midnight and noon; e.g. 00:15 gives 12 and
        // 13:15 gives 1.
        int hour = calendar.get(Calendar.HOUR);
        return hour == 0 ? 12 : hour;
    }

    /**
     * "AM" or "PM"; "" in 24-hour mode.
     */
    public static String getHourFormat(Calendar calendar, boolean use24h) {
        if (use24h) {
            return "";
        }
        // AM covers 00:00 to 11:59, so noon shows PM.
        return calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }
}

package watch.richface.shared.settings.enums;

import java.util.concurrent.TimeUnit;

/**
 * Screen time choices, each holding its time in seconds; DEFAULT (0) leaves the system's choice.
 */
public enum ScreenTime {
    DEFAULT(0L),
    SEC_30(30L),
    /**
     * TimeUnit keeps every value in seconds: MIN_1 is 60 and MIN_5 is 300.
     */
    MIN_1(TimeUnit.MINUTES.toSeconds(1L)),
    MIN_5(TimeUnit.MINUTES.toSeconds(5L));

    private final long time;

    ScreenTime(long time) {
        this.time = time;
    }

    /**
     * Exact, case-sensitive name match; null or unknown names give DEFAULT.
     */
    public static ScreenTime getScreenTimeByName(String name) {
        for (ScreenTime screenTime : values()) {
            if (screenTime.toString().equals(name)) {
                return screenTime;
            }
        }
        // DEFAULT's 0 means no override, so an unknown name leaves the system's screen time in
        // place.
        return DEFAULT;
    }

    public long getTime() {
        return time;
    }
}

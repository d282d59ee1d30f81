package watch.richface.shared.settings.enums;

/**
 * What the watch face shows: the clock layout, or one of the full-screen views.
 */
public enum WatchOption {
    /**
     * Only CLOCK is the clock layout; every other constant is a full-screen view.
     */
    CLOCK,
    FORECAST,
    ACTIVITY_WALKING,
    ACTIVITY_RUNNING,
    ACTIVITY_BIKING,
    STEPS,
    CALORIES,
    DISTANCE,
    TODAY_VIEW,
    WEEK_VIEW,
    MONTH_VIEW
}

package watch.richface.shared.fit;

/**
 * Time spent in one activity type ("walking", "running" or "biking") in milliseconds.
 */
public class ActivitiesData {
    private String type;
    /**
     * Milliseconds; DailyFitnessDataSummary.getActivityTime sums these per type.
     */
    private long value;

    public ActivitiesData(String type, long value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public long getValue() {
        return value;
    }
}

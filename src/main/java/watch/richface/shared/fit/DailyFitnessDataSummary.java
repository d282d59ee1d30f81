package watch.richface.shared.fit;

import java.util.Collections;
import java.util.List;

/**
 * One day of fitness data; startTime is the day's start in epoch milliseconds. Steps, calories and
 * distance may be null when the day has none.
 */
public class DailyFitnessDataSummary {
    private long startTime;
    private StepsData steps;
    private CaloriesData calories;
    private DistanceData distance;
    /**
     * Null when the JSON lacks the array; read it through getActivities.
     */
    private List<ActivitiesData> activities;

    public DailyFitnessDataSummary(long startTime, StepsData steps, CaloriesData calories,
                                   DistanceData distance, List<ActivitiesData> activities) {
        this.startTime = startTime;
        this.steps = steps;
        this.calories = calories;
        this.distance = distance;
        this.activities = activities;
    }

    public long getStartTime() {
        return startTime;
    }

    public StepsData getSteps() {
        return steps;
    }

    public CaloriesData getCalories() {
        return calories;
    }

    public DistanceData getDistance() {
        return distance;
    }

    /**
     * Never null (empty when the JSON had none).
     */
    public List<ActivitiesData> getActivities() {
        return activities == null ? Collections.emptyList() : activities;
    }

    /**
     * The day's time in the activity type ("walking", "running", "biking") in milliseconds, summed
     * over its entries.
     */
    public long getActivityTime(String type) {
        // A long sum; no entries or an unknown type gives 0. E.g. walking entries of 600000 and
        // 300000 give 900000 (15 minutes).
        long total = 0;
        for (ActivitiesData activity : getActivities()) {
            // Null entries are skipped; type must not be null, as equals is called on it.
            if (activity != null && type.equals(activity.getType())) {
                total += activity.getValue();
            }
        }
        return total;
    }
}

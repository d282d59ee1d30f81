package watch.richface.shared.fit;

import java.util.Collections;
import java.util.List;

/**
 * The fitness data the phone sends: one summary per day, oldest first.
 */
public class FitnessDataSummary {
    /**
     * Null when the JSON lacks the list; read it through getDataSummaries.
     */
    private List<DailyFitnessDataSummary> dataSummaries;

    public FitnessDataSummary(List<DailyFitnessDataSummary> dataSummaries) {
        this.dataSummaries = dataSummaries;
    }

    /**
     * Never null (empty when the JSON had none).
     */
    public List<DailyFitnessDataSummary> getDataSummaries() {
        return dataSummaries == null ? Collections.emptyList() : dataSummaries;
    }

    /**
     * True when some day has more than zero steps.
     */
    public boolean hasSteps() {
        for (DailyFitnessDataSummary day : getDataSummaries()) {
            // A day without a steps object counts like a count of 0.
            if (day.getSteps() != null && day.getSteps().getStepsCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some day has more than zero calories.
     */
    public boolean hasCalories() {
        for (DailyFitnessDataSummary day : getDataSummaries()) {
            if (day.getCalories() != null && day.getCalories().getCalories() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some day has a distance above zero.
     */
    public boolean hasDistances() {
        for (DailyFitnessDataSummary day : getDataSummaries()) {
            if (day.getDistance() != null && day.getDistance().getDistance() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some day has time above zero in the activity type ("walking", "running",
     * "biking").
     */
    public boolean hasActivity(String type) {
        for (DailyFitnessDataSummary day : getDataSummaries()) {
            for (ActivitiesData activity : day.getActivities()) {
                // A null type never matches; values are milliseconds, so any positive time counts.
                if (activity != null && activity.getValue() > 0 && type != null
                        && type.equals(activity.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}

package watch.richface.shared.fit;

/**
 * Distance of one day in metres.
 */
public class DistanceData {
    /**
     * Zero or less counts as no distance in FitnessDataSummary.hasDistances.
     */
    private float distance;

    public DistanceData(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}

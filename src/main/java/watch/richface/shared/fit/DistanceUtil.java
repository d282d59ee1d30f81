/*
 * Divides metres by a fixed factor to get kilometres or miles, as floats.
 */
package watch.richface.shared.fit;

/**
 * Converts distances given in metres.
 */
public final class DistanceUtil {

    private static final float METRES_IN_KM = 1000f;
    private static final float METRES_IN_MILE = 1609.344f;

    private DistanceUtil() {
    }

    public static float convertDistanceInKm(float metres) {
        return metres / METRES_IN_KM;
    }

    public static float convertDistanceInMiles(float metres) {
        // There are 1609.344 m in an international mile, so 5000 m gives about 3.107 miles.
        return metres / METRES_IN_MILE;
    }
}

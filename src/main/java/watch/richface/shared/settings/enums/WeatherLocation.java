package watch.richface.shared.settings.enums;

/**
 * Where the weather city comes from: the provider's answer (AUTOMATIC) or the stored city (MANUAL).
 */
public enum WeatherLocation {
    AUTOMATIC,
    MANUAL;

    /**
     * Exact, case-sensitive name match; null or unknown names give AUTOMATIC.
     */
    public static WeatherLocation getLocationByName(String name) {
        for (WeatherLocation location : values()) {
            if (location.toString().equals(name)) {
                return location;
            }
        }
        // An unknown name falls back to the provider's city rather than to the stored one.
        return AUTOMATIC;
    }
}

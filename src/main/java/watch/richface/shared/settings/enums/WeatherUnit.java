package watch.richface.shared.settings.enums;

/**
 * Temperature units, each with the short code drawn next to a temperature.
 */
public enum WeatherUnit {
    /**
     * CurrentWeatherData.getCurrentTemp also accepts the short code as a unit, so the two codes
     * must stay distinct.
     */
    CELSIUS("°C"),
    FAHRENHEIT("°F");

    private final String shortCode;

    WeatherUnit(String shortCode) {
        this.shortCode = shortCode;
    }

    /**
     * Exact, case-sensitive name match; null or unknown names give CELSIUS.
     */
    public static WeatherUnit getUnitByName(String name) {
        for (WeatherUnit weatherUnit : values()) {
            if (weatherUnit.toString().equals(name)) {
                return weatherUnit;
            }
        }
        return CELSIUS;
    }

    public String getShortCode() {
        return shortCode;
    }
}

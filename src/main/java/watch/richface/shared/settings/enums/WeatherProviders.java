package watch.richface.shared.settings.enums;

/**
 * Weather services; stored by name.
 */
public enum WeatherProviders {
    /**
     * The names are the stored values, so renaming a constant changes which provider is stored.
     */
    YR,
    OPEN_WEATHER_MAP
}

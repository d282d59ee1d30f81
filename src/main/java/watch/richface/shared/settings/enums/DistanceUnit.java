package watch.richface.shared.settings.enums;

/**
 * Unit for distances and the distance goal; stored by name.
 */
public enum DistanceUnit {
    /**
     * The names are the stored values, so renaming a constant changes what is stored.
     */
    KM,
    MILES
}

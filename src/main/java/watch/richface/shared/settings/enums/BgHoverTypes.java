package watch.richface.shared.settings.enums;

/**
 * Numbers drawn on the background dial.
 */
public enum BgHoverTypes {
    BG_ARAB_NUMBER,
    BG_ROMAN_NUMBER,
    BG_NONE;

    /**
     * Exact, case-sensitive name match; null or unknown names give BG_ARAB_NUMBER.
     */
    public static BgHoverTypes getNumbersByName(String name) {
        for (BgHoverTypes number : values()) {
            // toString() is name() here, as no constant overrides it; renaming a constant makes
            // its old name fall back to BG_ARAB_NUMBER.
            if (number.toString().equals(name)) {
                return number;
            }
        }
        return BG_ARAB_NUMBER;
    }
}

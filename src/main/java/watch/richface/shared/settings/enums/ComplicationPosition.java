package watch.richface.shared.settings.enums;

/**
 * Complication slots. The ordinal is the complication id and the tap order, so the order must not
 * change. The key is the preference key of the slot's type and the suffix of its position name
 * "placeHolder_&lt;key&gt;".
 */
public enum ComplicationPosition {
    /**
     * The ordinal is the id, so a slot added before LEFT would renumber every slot after it.
     */
    TOP("COMPLICATION_TOP"),
    RIGHT("COMPLICATION_RIGHT"),
    BOTTOM("COMPLICATION_BOTTOM"),
    LEFT("COMPLICATION_LEFT");

    private final String keyValue;

    ComplicationPosition(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getKeyValue() {
        return keyValue;
    }
}

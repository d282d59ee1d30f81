package watch.richface.androidwear.cyber.util;

import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.PresetColor;

/**
 * Steps through the colour presets.
 */
public final class ColorPalletUtil {

    private ColorPalletUtil() {
    }

    /**
     * Moves ConfigData to the next preset in declaration order, from the last back to the first,
     * and takes its text colour.
     */
    public static void setColorPallet() {
        PresetColor[] presets = PresetColor.values();
        // Wraps with modulo: with n presets, ordinal n - 1 gives (n - 1 + 1) % n = 0.
        int next = (ConfigData.get().presetColor.ordinal() + 1) % presets.length;
        ConfigData.get().presetColor = presets[next];
        // The text colour is overwritten with the preset's on every step.
        ConfigData.get().textColor = presets[next].getTextColor();
    }
}

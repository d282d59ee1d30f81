package watch.richface.androidwear.cyber.util;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Colour filters for paints: a plain tint, and a hue / saturation / brightness adjustment that
 * keeps an image's shading while recolouring it.
 */
public final class ColorUtil {

    /**
     * Luminance weights (Rec. 709) the hue rotation keeps constant.
     */
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    private ColorUtil() {
    }

    /**
     * Paints every drawn pixel in the colour, keeping the source alpha (SRC_IN).
     */
    public static ColorFilter getSimpleColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Rotates the hue by hue degrees (-180..180), scales the saturation by 1 + sat/100 (sat
     * -100..100, so -100 is grey and 100 doubles it), then shifts every channel by
     * brightness/100 * 255 (brightness -100..100). Values out of range are clamped; all zeros give
     * the identity.
     */
    public static ColorMatrixColorFilter adjustColor(int hue, int sat, int brightness) {
        return new ColorMatrixColorFilter(createColorMatrix(hue, sat, brightness));
    }

    /**
     * The order is hue, then saturation, then brightness; each postConcat applies after the
     * matrices before it.
     */
    private static ColorMatrix createColorMatrix(int hue, int sat, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.postConcat(hueMatrix(clamp(hue, 180)));
        matrix.postConcat(saturationMatrix(clamp(sat, 100)));
        matrix.postConcat(brightnessMatrix(clamp(brightness, 100)));
        return matrix;
    }

    private static ColorMatrix hueMatrix(int degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        // Rotation about the grey axis: every row sums to 1 for any angle, so greys stay grey. At
        // 0 degrees (cos 1, sin 0) it is the identity, and alpha is never changed.
        return new ColorMatrix(new float[] {
                LUM_R + cos * (1 - LUM_R) + sin * (-LUM_R), LUM_G + cos * (-LUM_G) + sin * (-LUM_G), LUM_B + cos * (-LUM_B) + sin * (1 - LUM_B), 0, 0,
                LUM_R + cos * (-LUM_R) + sin * 0.143f, LUM_G + cos * (1 - LUM_G) + sin * 0.140f, LUM_B + cos * (-LUM_B) + sin * -0.283f, 0, 0,
                LUM_R + cos * (-LUM_R) + sin * (-(1 - LUM_R)), LUM_G + cos * (-LUM_G) + sin * LUM_G, LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
                0, 0, 0, 1, 0
        });
    }

    private static ColorMatrix saturationMatrix(int sat) {
        ColorMatrix matrix = new ColorMatrix();
        // The factor is 0 for grey, 1 for unchanged and 2 for double: sat -100 gives 0 and sat 50
        // gives 1.5.
        matrix.setSaturation(1f + sat / 100f);
        return matrix;
    }

    private static ColorMatrix brightnessMatrix(int brightness) {
        // Offset in 0..255 channel units, added to R, G and B but not alpha: brightness 40 adds
        // 102. The filter clamps results to 0..255.
        float offset = brightness / 100f * 255f;
        return new ColorMatrix(new float[] {
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0
        });
    }

    private static int clamp(int value, int limit) {
        // For example clamp(250, 180) = 180 and clamp(-250, 180) = -180.
        return Math.max(-limit, Math.min(limit, value));
    }
}

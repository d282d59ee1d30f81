package watch.richface.androidwear.cyber.util;

/**
 * The colours a component paints with in one mode: two text colours, the background colour, and
 * the hue / saturation / brightness offsets that recolour the images (see ColorUtil.adjustColor).
 */
public class ColorData {

    /**
     * Main text colour; small slot backgrounds are tinted with it except in dimmed ambient.
     */
    public int textColor;
    /**
     * Second text colour: the text of the small slots, and their background tint in dimmed
     * ambient.
     */
    public int textColor2;
    public int bgColor;
    /**
     * Degrees, -180..180.
     */
    public int hueValue;
    /**
     * -100..100; -100 is grey.
     */
    public int satValue;
    /**
     * -100..100; -100 is black, 100 white.
     */
    public int brightnessValue;

    /**
     * Nothing here checks the ranges; adjustColor clamps them when it builds the filter.
     */
    public ColorData(int textColor, int textColor2, int bgColor, int hueValue, int satValue, int brightnessValue) {
        this.textColor = textColor;
        this.textColor2 = textColor2;
        this.bgColor = bgColor;
        this.hueValue = hueValue;
        this.satValue = satValue;
        this.brightnessValue = brightnessValue;
    }
}

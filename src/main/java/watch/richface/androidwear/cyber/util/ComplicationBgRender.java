package watch.richface.androidwear.cyber.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;

/**
 * Draws the slot background images of set "complication_bg_images", each centred on the slot
 * position: 0 fit side slot, 1 fit bottom slot, 2 small side slot, 3 small bottom slot,
 * 4 rectangle (interactive), 5 rectangle (ambient), 6 pill.
 */
public class ComplicationBgRender {

    /**
     * Array resource name; the order of its images must match the index constants below.
     */
    private static final String IMAGES = "complication_bg_images";
    private static final int FIT_SIDE = 0;
    private static final int FIT_BOTTOM = 1;
    private static final int SMALL_SIDE = 2;
    private static final int SMALL_BOTTOM = 3;
    private static final int RECTANGLE = 4;
    private static final int RECTANGLE_AMBIENT = 5;
    private static final int PILL = 6;

    private static ComplicationBgRender instance;

    /**
     * Paint for the backgrounds drawn without a caller's paint, recoloured with the preset.
     */
    private final Paint ownPaint = new Paint();
    /**
     * Preset whose filter ownPaint holds now. It is null until first use, so the first call always
     * builds a filter.
     */
    private PresetColor ownPaintPreset;

    private ComplicationBgRender() {
        ownPaint.setAntiAlias(true);
        ownPaint.setDither(true);
        ownPaint.setFilterBitmap(true);
    }

    /**
     * Created lazily; synchronized so concurrent callers never create two instances.
     */
    public static synchronized ComplicationBgRender get() {
        if (instance == null) {
            instance = new ComplicationBgRender();
        }
        return instance;
    }

    /**
     * Background of the fit slots: the large bottom image in BOTTOM, the side image elsewhere.
     */
    public void drawBackgroundFit(Canvas canvas, Position position, ComplicationPosition complicationPosition, Paint paint) {
        // Only BOTTOM gets the bottom image; every other slot, including a null one, gets the side
        // image.
        drawCentered(canvas, image(ComplicationPosition.BOTTOM == complicationPosition ? FIT_BOTTOM : FIT_SIDE), position, paint);
    }

    /**
     * Background of the counter slots (coffee, water).
     */
    public void drawSmallCounter(Canvas canvas, Position position, ComplicationPosition complicationPosition, Paint paint) {
        drawSmall(canvas, position, complicationPosition, paint);
    }

    /**
     * Background of the other small slots (heart rate, built-in steps, external).
     */
    public void drawSmallComplication(Canvas canvas, Position position, ComplicationPosition complicationPosition, Paint paint) {
        drawSmall(canvas, position, complicationPosition, paint);
    }

    /**
     * The rectangle background: image 4 when interactive, 5 when not, recoloured with the preset
     * (the grey one when not interactive).
     */
    public void drawRectangleBackground(Canvas canvas, Position position, boolean interactive, ComplicationPosition complicationPosition) {
        // The caller passes no paint; the preset filter on ownPaint supplies the colour.
        drawCentered(canvas, image(interactive ? RECTANGLE : RECTANGLE_AMBIENT), position, ownPaint(interactive));
    }

    /**
     * The pill background of the stopwatch, recoloured like the rectangle.
     */
    public void drawPillBackground(Canvas canvas, Position position, boolean interactive, ComplicationPosition complicationPosition) {
        drawCentered(canvas, image(PILL), position, ownPaint(interactive));
    }

    /**
     * Scaled width of the pill image.
     */
    public int getPillBgWidth() {
        return image(PILL).getWidth();
    }

    /**
     * Scaled width of the rectangle image.
     */
    public int getCircleBgWidth() {
        return image(RECTANGLE).getWidth();
    }

    /**
     * Scaled height of the rectangle image.
     */
    public int getCircleBgHeight() {
        return image(RECTANGLE).getHeight();
    }

    private void drawSmall(Canvas canvas, Position position, ComplicationPosition complicationPosition, Paint paint) {
        // Same rule as the fit slots: the bottom image only for BOTTOM. The caller's paint
        // supplies the colour.
        drawCentered(canvas, image(ComplicationPosition.BOTTOM == complicationPosition ? SMALL_BOTTOM : SMALL_SIDE), position, paint);
    }

    private static Bitmap image(int index) {
        return ImageUtil.get().getBitmap(IMAGES, index);
    }

    private static void drawCentered(Canvas canvas, Bitmap bitmap, Position position, Paint paint) {
        // Position is in base units from the screen centre, so it is scaled. The bitmap is already
        // scaled, so half its size is taken off as is: centre 200, x -100, scale 0.5, width 60
        // gives left = 200 - 50 - 30 = 120.
        float scale = WatchModel.get().getScale();
        float left = WatchModel.get().getCenterX() + position.getX() * scale - bitmap.getWidth() / 2f;
        float top = WatchModel.get().getCenterY() + position.getY() * scale - bitmap.getHeight() / 2f;
        canvas.drawBitmap(bitmap, left, top, paint);
    }

    /**
     * The own paint with the colour filter of the chosen preset, or of the grey preset when not
     * interactive; the filter is rebuilt only when the preset changes.
     */
    private Paint ownPaint(boolean interactive) {
        // When not interactive, PRESET_COLOR_9 is always used, whatever preset is chosen.
        PresetColor preset = interactive ? ConfigData.get().presetColor : PresetColor.PRESET_COLOR_9;
        // Enum constants compare by identity. Switching between interactive and not interactive
        // rebuilds the filter on each switch.
        if (preset != ownPaintPreset) {
            ColorFilter filter = ColorUtil.adjustColor(preset.getHueValue(), preset.getSatValue(), preset.getBrightnessValue());
            ownPaint.setColorFilter(filter);
            ownPaintPreset = preset;
        }
        return ownPaint;
    }
}

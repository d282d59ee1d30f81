package watch.richface.androidwear.cyber.ui.component.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.wearable.complications.ComplicationData;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;

/**
 * Base of every component: colours for the current mode and drawing helpers on the 480 base
 * layout. Positions are offsets from the screen centre; "scaled" values are already in pixels.
 */
public abstract class BaseComponent implements Component {

    /**
     * Segments in a progress row, each standing for 10 percent.
     */
    private static final int PROGRESS_SEGMENTS = 10;
    /**
     * Image set name: index 0 is the filled segment, index 1 the empty one.
     */
    private static final String PROGRESS_IMAGES = "progress_images";

    protected Context context;
    /**
     * The slot the component sits in; null for components outside the slots.
     */
    protected ComplicationPosition complicationPosition;
    /**
     * Paint for the slot background images, tinted by subclasses in onColorChange.
     */
    protected Paint complicationBgPaint;

    public BaseComponent(Context context) {
        // No slot, for components drawn outside the complication slots.
        this(context, null);
    }

    public BaseComponent(Context context, ComplicationPosition complicationPosition) {
        this.context = context;
        this.complicationPosition = complicationPosition;
        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        // Filtering smooths bitmaps drawn at a size other than their own.
        complicationBgPaint.setFilterBitmap(true);
    }

    @Override
    public void init(Position position) {
        initComponent(position);
    }

    public abstract void initComponent(Position position);

    @Override
    public void draw(Canvas canvas, boolean ambient, Object... params) {
        // The mode is passed in rather than read, so the caller decides it for the frame.
        if (ambient) {
            drawAmbientMode(canvas, params);
        } else {
            drawInteractiveMode(canvas, params);
        }
    }

    protected abstract void drawAmbientMode(Canvas canvas, Object... params);

    protected abstract void drawInteractiveMode(Canvas canvas, Object... params);

    @Override
    public void onAmbientModeChange(boolean ambient) {
    }

    @Override
    public void onColorChange(boolean ambient) {
    }

    @Override
    public void onComplicationUpdate(int id, ComplicationData data) {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onStartAnimation() {
    }

    @Override
    public void onStopAnimation() {
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Interactive: the chosen preset with ConfigData.textColor. Ambient: the grey preset on a
     * black background with ConfigData.textColorAmbient.
     */
    protected ColorData getColorData(boolean ambient) {
        PresetColor preset = getPresetColor(ambient);
        if (ambient) {
            // Ambient ignores the preset background and draws on black.
            return new ColorData(ConfigData.get().textColorAmbient, preset.getTextColor2(), Color.BLACK,
                    preset.getHueValue(), preset.getSatValue(), preset.getBrightnessValue());
        }
        return new ColorData(ConfigData.get().textColor, preset.getTextColor2(), preset.getBgColor(),
                preset.getHueValue(), preset.getSatValue(), preset.getBrightnessValue());
    }

    /**
     * The grey PRESET_COLOR_9 in ambient, else the chosen preset.
     */
    protected PresetColor getPresetColor(boolean ambient) {
        return ambient ? PresetColor.PRESET_COLOR_9 : ConfigData.get().presetColor;
    }

    /**
     * Base units to pixels.
     */
    protected float getScaledSize(float value) {
        return value * WatchModel.get().getScale();
    }

    /**
     * Anti-aliasing goes off only in low-bit ambient (ambient without fullAmbient), on otherwise.
     */
    protected void switchAntialias(boolean ambient, Paint... paints) {
        // Off only in ambient without fullAmbient; full ambient and interactive mode keep it on.
        boolean antiAlias = !(ambient && !ConfigData.get().fullAmbient);
        for (Paint paint : paints) {
            if (paint != null) {
                paint.setAntiAlias(antiAlias);
            }
        }
    }

    /**
     * x and y are scaled offsets from the centre; y is the baseline.
     */
    protected void drawText(Canvas canvas, Paint paint, String text, float x, float y) {
        // Offsets are added to the real centre, which on a chin screen is the middle of the
        // shorter height.
        canvas.drawText(text, WatchModel.get().getCenterX() + x, WatchModel.get().getCenterY() + y, paint);
    }

    /**
     * x and y are unscaled offsets from the centre; the text is centred on x, y is the baseline.
     */
    protected void drawTextInCenterHorizontal(Canvas canvas, Paint paint, String text, float x, float y) {
        // Example: at scale 0.5 with x 0 and y -190, the baseline sits 95 px above the centre and
        // the text is centred on the centre line.
        drawText(canvas, paint, text, getScaledSize(x) - getHalfTextLength(paint, text), getScaledSize(y));
    }

    /**
     * x and y are the unscaled offset of the bitmap's top-left corner from the centre.
     */
    protected void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        drawBitmapNoScale(canvas, bitmap, getScaledSize(x), getScaledSize(y), paint);
    }

    /**
     * x and y are the scaled offset of the bitmap's top-left corner from the centre.
     */
    protected void drawBitmapNoScale(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
        if (bitmap == null) {
            return;
        }
        // A null bitmap draws nothing.
        canvas.drawBitmap(bitmap, WatchModel.get().getCenterX() + x, WatchModel.get().getCenterY() + y, paint);
    }

    /**
     * Width of the text in pixels.
     */
    protected float getTextLength(Paint paint, String text) {
        return paint.measureText(text);
    }

    protected float getHalfTextLength(Paint paint, String text) {
        return getTextLength(paint, text) / 2f;
    }

    /**
     * Half the height from the ascent to the descent line, in pixels: a baseline this far below a
     * point centres the text on it vertically.
     */
    protected float getTextHalfHeight(Paint paint) {
        // ascent is negative: an ascent of -20 and a descent of 6 give 7, so a baseline 7 px below
        // a point centres the text on it.
        return -(paint.ascent() + paint.descent()) / 2f;
    }

    /**
     * Watch battery level 0..100 as a row of segments; x and y are the scaled offset of the first
     * segment's top-left corner from the centre.
     */
    protected void drawProgressImages(Canvas canvas, Paint paint, float x, float y, int value) {
        drawSegmentRow(canvas, paint, x, y, value);
    }

    /**
     * Phone battery level 0..100, laid out like drawProgressImages.
     */
    protected void drawProgressPhoneImages(Canvas canvas, Paint paint, float x, float y, int value) {
        drawSegmentRow(canvas, paint, x, y, value);
    }

    /**
     * Goal percent (bottom fit slot), laid out like drawProgressImages; above 100 fills the row.
     */
    protected void drawFitGoalImages(Canvas canvas, Paint paint, float x, float y, float percent) {
        drawSegmentRow(canvas, paint, x, y, percent);
    }

    /**
     * Goal percent (side fit slots), laid out like drawProgressImages.
     */
    protected void drawFitProgressImages(Canvas canvas, Paint paint, float x, float y, float percent) {
        drawSegmentRow(canvas, paint, x, y, percent);
    }

    /**
     * Ten segments side by side, each as wide as its image; segment i is filled (image 0) while
     * i < value / 10 rounded down, else empty (image 1). So 0..9 fills none, 45 four, 100 all.
     */
    private void drawSegmentRow(Canvas canvas, Paint paint, float x, float y, float value) {
        Bitmap filled = ImageUtil.get().getBitmap(PROGRESS_IMAGES, 0);
        Bitmap empty = ImageUtil.get().getBitmap(PROGRESS_IMAGES, 1);
        // NaN and negative values fill nothing; 100 and above fill all ten, because the loop stops
        // at ten.
        int filledCount = Float.isNaN(value) ? 0 : (int) Math.floor(value / 10f);
        float left = x;
        for (int segment = 0; segment < PROGRESS_SEGMENTS; segment++) {
            Bitmap bitmap = segment < filledCount ? filled : empty;
            drawBitmapNoScale(canvas, bitmap, left, y, paint);
            // Segments abut: each one starts at the right edge of the last, so the image widths
            // set the row length in pixels.
            left += bitmap.getWidth();
        }
    }
}

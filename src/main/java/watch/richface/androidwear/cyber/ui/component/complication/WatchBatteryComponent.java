/*
 * Draws the watch battery level as progress images plus a percentage label, at a position looked
 * up by name rather than the root position passed in. initComponent loads the bitmaps and creates
 * both paints, and it must run before drawing. valuePaint is copied from textPaint once textPaint
 * is set up, and onColorChange comes last because it touches both paints. Ambient and interactive
 * modes draw the same thing.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;

public class WatchBatteryComponent extends BaseComponent {
    private Paint valuePaint;
    private Paint textPaint;
    private Position batteryPosition;

    private Bitmap componentIcon;
    private Bitmap componentOverlay;
    private Bitmap progressImage;

    private float mComponentPadding;
    private RectF mRectPosition = new RectF();
    private StringBuilder batteryValue = new StringBuilder();

    public WatchBatteryComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position rootPosition) {
        // The rootPosition argument is ignored; the position comes from the "watchBattery" entry
        // of the position utility.
        this.batteryPosition = PositionUtil.getInstance().getPosition("watchBattery");

        Typeface typeface = WatchModel.get().getPrimaryTypeface();

        componentIcon = ImageUtil.get().getBitmap("battery_images", 1);
        componentOverlay = ImageUtil.get().getBitmap("battery_images", 3);

        // setup rect position
        mComponentPadding = getScaledSize(6f);
        float bottomX = ComplicationBgRender.get().getCircleBgWidth() - mComponentPadding;
        float bottomY = ComplicationBgRender.get().getCircleBgHeight() - mComponentPadding;
        mRectPosition.set(mComponentPadding, mComponentPadding, bottomX, bottomY);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        // The copy carries over textPaint's antialias, dither and filter flags. The text size set
        // next is unscaled, unlike the scaled sizes elsewhere.
        valuePaint = new Paint(textPaint);
        valuePaint.setTextSize(18f);
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));

        onColorChange(false);
    }

    // complication drawing
    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        drawBattery(canvas);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        drawBattery(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean isInAmbientMode) {
        super.onAmbientModeChange(isInAmbientMode);

        // onColorChange is not called here, so the filter stays as the last onColorChange call
        // left it.
        switchAntialias(isInAmbientMode, textPaint);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        PresetColor color = getPresetColor(isAmbient);
        textPaint.setColorFilter(ColorUtil.adjustColor(color.getHueValue(), color.getSatValue(), color.getBrightnessValue()));
        // The value text stays white whatever the preset or mode, while textPaint, used for the
        // progress images, carries the preset filter.
        valuePaint.setColor(Color.WHITE);
    }

    private void drawBattery(Canvas canvas) {
        final int value = ConfigData.get().watchBatteryLevel;

        batteryValue.setLength(0);

        // posX for progress image
        float pOffsetX = batteryPosition.getX() + 12f;
        // posY for progress image
        float pOffsetY = batteryPosition.getY() + 5f;

        drawProgressImages(canvas, textPaint, getScaledSize(pOffsetX), getScaledSize(pOffsetY), value);

        // The level is written as it is, with no clamping here, so 75 becomes "75%".
        batteryValue.append(value).append("%");

        // The icon's width, already in pixels, is added to a scaled offset 37 units left of the
        // position. The icon is not drawn here; only its width is used.
        float tOffsetX = componentIcon.getWidth() + getScaledSize(batteryPosition.getX() - 37f);
        float tOffsetY = getScaledSize(batteryPosition.getY());

        drawText(canvas, valuePaint, batteryValue.toString(), tOffsetX, tOffsetY);
    }
}

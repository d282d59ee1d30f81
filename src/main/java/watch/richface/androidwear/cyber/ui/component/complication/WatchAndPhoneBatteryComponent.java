/*
 * Draws a dual gauge for phone and watch battery: one overlay bitmap plus one hand bitmap drawn
 * twice, each rotated about the complication center by an angle derived from a battery level in
 * the shared config. The paints and rect are created in the constructor but configured in
 * initComponent, which must run before drawing. Every bitmap is drawn with textPaint, so the color
 * filter set in onColorChange tints the overlay and both hands. Ambient mode draws a
 * non-interactive rectangle background unless full ambient is enabled, in which case it draws the
 * interactive version.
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
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;

public class WatchAndPhoneBatteryComponent extends BaseComponent {
    private Paint circlePaint;
    private Paint textPaint;
    private Position batteryPosition;
    private RectF mRectPosition;
    private Bitmap componentOverlay;
    private Bitmap componentHand;
    private Paint complicationBgPaint;

    public WatchAndPhoneBatteryComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
        textPaint = new Paint();
        circlePaint = new Paint();
        mRectPosition = new RectF();
    }

    @Override
    public void initComponent(Position rootPosition) {
        Typeface typeface = WatchModel.get().getPrimaryTypeface();
        this.batteryPosition = rootPosition;

        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getScaledSize(22f));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(getScaledSize(5f));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setAntiAlias(true);

        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        complicationBgPaint.setFilterBitmap(true);

        componentHand = ImageUtil.get().getBitmap("additional_images", 3);
        componentOverlay = ImageUtil.get().getBitmap("battery_images", 4);

        // setup rect position
        float padding = getScaledSize(6f);
        // The rect is inset by the padding on every side of the circle background; for example, a
        // 100-pixel background with a padding of 6 gives the span 6 to 94.
        float bottomX = ComplicationBgRender.get().getCircleBgWidth() - padding;
        float bottomY = ComplicationBgRender.get().getCircleBgHeight() - padding;
        mRectPosition.set(padding, padding, bottomX, bottomY);

        // Applies the interactive preset filter so the first frame is tinted before any mode
        // change.
        onColorChange(false);
    }

    // complication drawing
    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        if (ConfigData.get().fullAmbient) {
            drawInteractiveMode(canvas, params);
        } else {
            ComplicationBgRender.get().drawRectangleBackground(canvas, batteryPosition, false, complicationPosition);
            drawWatchAndPhoneBatteryData(canvas);
        }
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        ComplicationBgRender.get().drawRectangleBackground(canvas, batteryPosition, true, complicationPosition);
        drawWatchAndPhoneBatteryData(canvas);

    }

    @Override
    public void onAmbientModeChange(boolean isInAmbientMode) {
        super.onAmbientModeChange(isInAmbientMode);

        switchAntialias(isInAmbientMode, textPaint, complicationBgPaint);
        onColorChange(isInAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        PresetColor color = getPresetColor(isAmbient);

        // Builds a color filter from the preset's hue, saturation and brightness. It affects the
        // bitmaps too, because they are drawn with this paint.
        textPaint.setColorFilter(ColorUtil.adjustColor(color.getHueValue(), color.getSatValue(), color.getBrightnessValue()));
    }

    private void drawWatchAndPhoneBatteryData(Canvas canvas) {
        // The stored position is an unscaled offset from the watch center; it is scaled here and
        // added to the center.
        float centerX = WatchModel.get().getCenterX() + getScaledSize(batteryPosition.getX());
        float centerY = WatchModel.get().getCenterY() + getScaledSize(batteryPosition.getY());

        canvas.save();
        // getWidth() / 2 is integer division, so a 41-pixel-wide bitmap is placed 20 pixels left
        // of center.
        canvas.drawBitmap(componentOverlay,
                centerX - componentOverlay.getWidth() / 2,
                centerY - componentOverlay.getHeight() / 2,
                textPaint);
        canvas.restore();

        // Each hand's rotation sits inside its own save/restore, so the phone hand's rotation does
        // not carry into the watch hand's.
        canvas.save();

        canvas.rotate(210f, centerX, centerY);
        // The phone hand sweeps clockwise from 210 degrees: level 0 stays at 210, 50 adds 60 to
        // reach 270, and 100 reaches 330.
        canvas.rotate((ConfigData.get().phoneBatteryLevel / 100f) * 120f, centerX, centerY);
        canvas.drawBitmap(componentHand,
                centerX - componentHand.getWidth() / 2,
                centerY - componentHand.getHeight() / 2,
                textPaint);
        canvas.restore();

        canvas.save();

        canvas.rotate(150f, centerX, centerY);
        // The watch hand sweeps the other way from 150 degrees: 0 stays at 150, 50 gives 90 and
        // 100 gives 30.
        canvas.rotate((ConfigData.get().watchBatteryLevel / 100f) * -120f, centerX, centerY);
        canvas.drawBitmap(componentHand,
                centerX - componentHand.getWidth() / 2,
                centerY - componentHand.getHeight() / 2,
                textPaint);
        canvas.restore();
    }
}

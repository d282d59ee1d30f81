/*
 * Shows the phone's battery level as "NN%" text next to a progress graphic drawn by
 * drawProgressPhoneImages, at the layout position named "phoneBattery". The paints are created in
 * the constructor, and initComponent sizes them, loads the bitmaps, fixes an inset rectangle and
 * applies the interactive colors. Ambient frames are drawn the same as interactive ones, with
 * colors chosen by onColorChange.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class PhoneBatteryComponent extends BaseComponent {

    private Paint textPaint, valuePaint, numbersPaint;
    private Bitmap componentOverlay, componentIcon, componentHand, numbersBitmap;
    private Position batteryPosition;
    /**
     * Set in initComponent to the circle background bounds, inset by 6 scaled units on each side.
     */
    private RectF mRectPosition = new RectF();
    private ComplicationPosition complicationPositionType;
    private StringBuilder batteryValue = new StringBuilder();
    private Position positionPremium;

    public PhoneBatteryComponent(Context context, ComplicationPosition complicationPosition) {

        // The paints exist from construction on, before initComponent configures them.
        super(context, complicationPosition);
        textPaint = new Paint();
        valuePaint = new Paint();
        numbersPaint = new Paint();
        complicationPositionType = complicationPosition;
    }

    @Override
    public void initComponent(Position position) {

        Typeface font = WatchModel.get().getPrimaryTypeface();

        //main text
        batteryPosition = PositionUtil.getInstance().getPosition("phoneBattery");

        textPaint.setTextSize(getScaledSize(WatchModel.get().getPrimaryTextSize()));
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);

        //value text
        valuePaint.setTextSize(18);
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(Typeface.create(font, Typeface.ITALIC));

        // Replaces the constructor's paint with a copy of valuePaint, taking its size,
        // antialiasing and italic font.
        numbersPaint = new Paint(valuePaint);

        //hand bitmap
        componentHand = ImageUtil.get().getBitmap("additional_images", 2);

        //square bitmap icon
        componentIcon = ImageUtil.get().getBitmap("battery_images", 0);

        componentOverlay = ImageUtil.get().getBitmap("battery_images", 3);

        numbersBitmap = ImageUtil.get().getBitmap("additional_images", 8);

        float offset = getScaledSize(6f);
        mRectPosition.set(
                offset,
                offset,
                ComplicationBgRender.get().getCircleBgWidth() - offset,
                ComplicationBgRender.get().getCircleBgHeight() - offset);

        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... optional) {
        drawInteractiveMode(canvas, optional);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... optional) {
        drawPhoneBatteryData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean inAmbientMode) {
        super.onAmbientModeChange(inAmbientMode);
        // complicationBgPaint is not declared in this class, so this call uses an inherited field.
        switchAntialias(inAmbientMode, textPaint, valuePaint, numbersPaint, complicationBgPaint);
        onColorChange(inAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);

        final ColorData colorData = getColorData(isAmbient);

        // Builds a color filter from the color data's hue, saturation and brightness values.
        textPaint.setColorFilter(ColorUtil.adjustColor(colorData.hueValue, colorData.satValue, colorData.brightnessValue));

        valuePaint.setColor(colorData.textColor2);

        //progress images
        numbersPaint.setColorFilter(ColorUtil.getSimpleColorFilter(
                colorData.textColor2));

    }

    private void drawPhoneBatteryData(Canvas canvas) {
        // Read from the shared config on each frame; a level of 42 is shown as "42%".
        int phoneBatteryLevel = ConfigData.get().phoneBatteryLevel;

        batteryValue.setLength(0);
        batteryValue.append(phoneBatteryLevel).append("%");
        // The text sits 80 units right of the battery position, and the progress images 5 units
        // below it.
        drawText(canvas, valuePaint, batteryValue.toString(), getScaledSize(batteryPosition.getX() + 80f), getScaledSize(batteryPosition.getY()));

        drawProgressPhoneImages(canvas, numbersPaint, getScaledSize(batteryPosition.getX()),
                getScaledSize(batteryPosition.getY() + 5), phoneBatteryLevel);
    }
}

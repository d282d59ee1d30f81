/*
 * Draws a stats complication: a rectangle background with an icon centered on the slot position,
 * raised 10 units in the bottom slot. The icon is tinted with the preset color's textColor2, which
 * onColorChange sets again on every mode change, and ambient frames look the same as interactive
 * ones.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;

public class StatsComponent extends BaseComponent {

    /**
     * Despite its name, this paint is used to tint the icon bitmap.
     */
    private Paint complicationBgPaint;
    private Bitmap componentIcon;
    private Position statsPosition;

    public StatsComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position position) {
        this.statsPosition = position;
        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        complicationBgPaint.setFilterBitmap(true);

        componentIcon = ImageUtil.get().getBitmap("fit_statistic_images", 4);

        // Gives the icon its interactive tint before the first draw.
        onColorChange(false);

    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... optional) {
        drawInteractiveMode(canvas, optional);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... optional) {
        ComplicationBgRender.get().drawRectangleBackground(canvas, this.statsPosition, false, complicationPosition);

        if (ComplicationPosition.BOTTOM == complicationPosition) {
            // Centers the icon by taking half its size off the scaled position, and the bottom
            // slot lifts it 10 unscaled units.
            drawBitmapNoScale(canvas, componentIcon, getScaledSize(statsPosition.getX()) - componentIcon.getWidth() * 0.5f, getScaledSize(statsPosition.getY() - 10f) - componentIcon.getHeight() * 0.5f, complicationBgPaint);

        } else {
            drawBitmapNoScale(canvas, componentIcon, getScaledSize(statsPosition.getX()) - componentIcon.getWidth() * 0.5f, getScaledSize(statsPosition.getY()) - componentIcon.getHeight() * 0.5f, complicationBgPaint);
        }

    }

    @Override
    public void onAmbientModeChange(boolean inAmbientMode) {
        super.onAmbientModeChange(inAmbientMode);
        switchAntialias(inAmbientMode, complicationBgPaint);
        onColorChange(inAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        // Colors come from the preset color instead of ColorData.
        PresetColor presetColor = getPresetColor(isAmbient);
        complicationBgPaint.setColor(presetColor.getTextColor2());
        complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(
                presetColor.getTextColor2()));
    }
}

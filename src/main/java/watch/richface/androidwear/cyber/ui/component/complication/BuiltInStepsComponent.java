/*
 * Draws the step count from ConfigData.builtInSteps over a small complication background, using
 * its own paints rather than the fit base. initComponent must run first: it stores the position,
 * looks up fitGoalPosition, builds the paints, loads the steps icon and applies colors. Both draw
 * modes go through drawSteps, so ambient differs only in colors; the bottom slot adds goal images
 * driven by the steps-to-goal percent, while side slots show just the icon and number.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class BuiltInStepsComponent extends BaseComponent {
    /**
     * Reused text buffer, emptied at the start of each drawSteps call.
     */
    private final StringBuilder value = new StringBuilder();
    private Position position;
    /**
     * Declared here and set up in initComponent; drawSteps uses it both for the background and for
     * the bottom-slot step text.
     */
    private Paint complicationBgPaint;
    private Paint iconPaint;
    private Paint titlePaint;
    private Paint titleBottomPaint;
    private Paint iconBottomPaint;
    private Position fitGoalPosition;
    private Bitmap stepsIcon;

    public BuiltInStepsComponent(Context context, ComplicationPosition position) {
        super(context, position);
    }

    @Override
    public void initComponent(Position position) {
        this.position = position;
        fitGoalPosition = PositionUtil.getInstance().getPosition("fitGoalPosition");
        Typeface primaryTypeface = WatchModel.get().getPrimaryTypeface();
        titlePaint = new Paint();
        titlePaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(getScaledSize(20));

        // No typeface is set, so this paint keeps the default face; it is only handed to
        // drawFitGoalImages.
        titleBottomPaint = new Paint();
        titleBottomPaint.setAntiAlias(true);
        titleBottomPaint.setTextSize(getScaledSize(20));

        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        complicationBgPaint.setFilterBitmap(true);

        // Both icon paints copy titlePaint and matter only through the color filters they apply to
        // the steps icon.
        iconPaint = new Paint(titlePaint);
        iconBottomPaint = new Paint(titlePaint);
        stepsIcon = ImageUtil.get().getBitmap("fit_statistic_images", 3);
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... args) {
        drawSteps(canvas);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... args) {
        drawSteps(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        // Only titlePaint has antialiasing toggled for ambient.
        switchAntialias(ambient, titlePaint);
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        final ColorData colorData = getColorData(ambient);

        // In dimmed ambient titleBottomPaint is not recolored and keeps the textColor2 from the
        // last non-ambient call; otherwise the bottom icon and background switch to textColor
        // while the side-slot paints stay textColor2.
        if (ambient && !ConfigData.get().fullAmbient) {
            titlePaint.setColor(colorData.textColor2);
            iconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));

            iconBottomPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
        } else {
            titleBottomPaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            iconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));

            iconBottomPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
        }
    }

    private void drawSteps(Canvas canvas) {
        ComplicationBgRender.get().drawSmallComplication(canvas, position, complicationPosition, complicationBgPaint);

        value.setLength(0);
        if (ComplicationPosition.BOTTOM == complicationPosition) {
            // Percent, e.g. 4500 steps with a goal of 6000 gives 75. It is not capped at 100; as in
            // the fit slots, a goal of 0 gives infinity or NaN under float division.
            float stepsPercent = ConfigData.get().builtInSteps * 100f / ConfigData.get().goalSteps;
            // Icon centered 25 units above the position: its scaled center minus half its width
            // and height gives the top-left corner.
            drawBitmapNoScale(canvas, stepsIcon, getScaledSize(position.getX()) - (stepsIcon.getWidth() * 0.5f),
                    getScaledSize(position.getY() - 25) - (stepsIcon.getHeight() * 0.5f), iconBottomPaint);

            value.append(ConfigData.get().builtInSteps);
            // The step number is drawn with the background paint, so it picks up the same color
            // filter as the background.
            drawTextInCenterHorizontal(canvas, complicationBgPaint, value.toString(), position.getX(), position.getY() + 5);
            drawFitGoalImages(canvas, titleBottomPaint, getScaledSize(fitGoalPosition.getX()), getScaledSize(fitGoalPosition.getY()), stepsPercent);

        } else {
            // Side slots: icon centered 37 units left, count 20 units right and 7 down, with no
            // goal images.
            drawBitmapNoScale(canvas, stepsIcon, getScaledSize(position.getX() - 37) - (stepsIcon.getWidth() * 0.5f),
                    getScaledSize(position.getY()) - (stepsIcon.getHeight() * 0.5f), iconPaint);
            value.append(ConfigData.get().builtInSteps);
            drawTextInCenterHorizontal(canvas, titlePaint, value.toString(), position.getX() + 20, position.getY() + 7);
        }
    }
}

/*
 * Shared drawing for fitness-goal complications: subclasses supply an icon, a title and the value
 * text, and drawFitData draws the background, computes how far value is toward goal, and lays out
 * text, goal images and icon differently for the bottom slot than for the side slots.
 * initComponent must run before drawing; it stores the positions looked up from PositionUtil,
 * builds the paints and caches the icon. setValue is a callback: drawFitData empties sbValue and
 * then expects setValue to append the value text into it. Colors come from onColorChange, which
 * initComponent and every ambient switch call.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public abstract class BaseFitComponent extends BaseComponent {
    private float mComponentPadding;
    private Bitmap componentIcon;
    private Bitmap progressBarIcon;
    private Paint basePaint;
    private Paint progressValuePaint;
    private Paint circlePaint;
    private Paint textPaint;
    private Paint textValuePaint;
    private Paint textValueBottomPaint;
    private Paint textTitlePaint;
    private Paint goalPaint;
    private Paint progressGoalsPaint;
    private Paint iconPaint;
    private Bitmap complicationHandIcon;
    private Bitmap numbersBitmap;
    private Position position;
    private Position fitGoalPosition;
    private Position goalLeftPosition;
    private Position goalRightPosition;

    public static final int LINE = 0;
    public static final int IMAGE = 1;
    public static final int ARC = 2;

    private int currentType = ARC;
    private RectF mRectPosition = new RectF();
    /**
     * sbValue is written by subclasses in setValue and sbValueGoal holds the side-slot goal text;
     * drawFitData clears both on every frame.
     */
    protected StringBuilder sbValue = new StringBuilder();
    protected StringBuilder sbValueGoal = new StringBuilder();

    @Retention(RetentionPolicy.SOURCE)
    public @interface RangeViewType {
    }

    public BaseFitComponent(Context context, ComplicationPosition position) {
        super(context, position);
    }

    @Override
    public void initComponent(Position position) {
        // A 4-unit scaled padding inset on all sides of a 95-unit square; if scaling is one to one
        // the rect spans 4 to 91.
        mComponentPadding = getScaledSize(4);
        mRectPosition.set(mComponentPadding, mComponentPadding, getScaledSize(95) - mComponentPadding, getScaledSize(95) - mComponentPadding);

        Typeface primaryTypeface = WatchModel.get().getPrimaryTypeface();
        this.position = position;
        // Goal positions are looked up by name once here; the bottom slot uses fitGoalPosition for
        // its goal images and the side slots use goalLeft or goalRight for the goal text.
        fitGoalPosition = PositionUtil.getInstance().getPosition("fitGoalPosition");
        goalLeftPosition = PositionUtil.getInstance().getPosition("goalLeft");
        goalRightPosition = PositionUtil.getInstance().getPosition("goalRight");

        // textPaint is the template: the goal, value and title paints copy its typeface and
        // antialiasing and then change size or style; textValueBottomPaint stays upright while
        // textValuePaint and goalPaint are italic.
        textPaint = new Paint();
        textPaint.setTypeface(primaryTypeface);
        textPaint.setTextSize(getScaledSize(13));
        textPaint.setAntiAlias(true);

        goalPaint = new Paint(textPaint);
        goalPaint.setTextSize(getScaledSize(15));
        goalPaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));

        textValuePaint = new Paint(textPaint);
        textValuePaint.setTextSize(getScaledSize(20));
        textValuePaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));

        textValueBottomPaint = new Paint(textPaint);
        textValueBottomPaint.setTextSize(getScaledSize(20));

        textTitlePaint = new Paint(textPaint);
        textTitlePaint.setTypeface(primaryTypeface);
        textTitlePaint.setTextSize(getScaledSize(20));

        progressGoalsPaint = new Paint();
        progressGoalsPaint.setAntiAlias(true);
        progressGoalsPaint.setDither(true);
        progressGoalsPaint.setFilterBitmap(true);
        progressGoalsPaint.setStrokeWidth(getScaledSize(4));

        // progressValuePaint and circlePaint start from the progress paint's filtering and 4-unit
        // stroke; circlePaint then widens to 5 with a round-capped stroke.
        progressValuePaint = new Paint(progressGoalsPaint);

        circlePaint = new Paint(progressValuePaint);
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(getScaledSize(5));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setDither(true);
        iconPaint.setFilterBitmap(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);

        // Cached for the bottom slot; side slots call getIcon again on each frame.
        componentIcon = getIcon();
        // Must follow the paint setup since it tints the paints built above.
        onColorChange(false);
    }

    protected abstract void setValue(float value);

    protected abstract String getTitle();

    protected abstract Bitmap getIcon();

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        // Only textPaint and the background paint have antialiasing toggled for ambient.
        switchAntialias(ambient, textPaint, complicationBgPaint);
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);

        // In dimmed ambient only the background, textPaint, goalPaint and textValueBottomPaint
        // change; textValuePaint, textTitlePaint and the progress and circle paints keep the
        // colors from the last non-ambient call, which initComponent makes sure has happened.
        if (ambient && !ConfigData.get().fullAmbient) {
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(Color.WHITE));
            textPaint.setColor(Color.WHITE);
            goalPaint.setColor(Color.WHITE);
            textValueBottomPaint.setColor(colorData.textColor2);
        } else {
            goalPaint.setColor(Color.WHITE);
            textPaint.setColor(colorData.textColor);
            textValuePaint.setColor(colorData.textColor2);
            textValueBottomPaint.setColor(colorData.textColor2);
            textTitlePaint.setColor(colorData.textColor);
            progressValuePaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            progressGoalsPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));

            circlePaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
        }
    }

    void drawFitData(Canvas canvas, float value, float goal) {
        ComplicationBgRender.get().drawBackgroundFit(canvas, position, complicationPosition, complicationBgPaint);
        float percent;

        sbValueGoal.setLength(0);
        // Percent toward the goal: 4500 of 6000 gives 75, while 7000 of 6000 gives 116.7, which
        // the check below caps at 100 so the goal images and text top out at a full goal.
        percent = (value * 100f) / goal;
        sbValue.setLength(0);
        // sbValue was just emptied; setValue appends this frame's value text into it before either
        // layout reads it.
        setValue(value);
        if (value > goal) {
            percent = 100f;
        }
        if (ComplicationPosition.BOTTOM == complicationPosition) {
            // Bottom slot: title above the center, value below it, goal images at fitGoalPosition
            // and the cached icon 55 units up, tinted through the background paint.
            drawTextInCenterHorizontal(canvas, textPaint, getTitle(), position.getX(), position.getY() - 15);
            drawTextInCenterHorizontal(canvas, textValueBottomPaint, sbValue.toString(), position.getX(), position.getY() + 7);
            drawFitGoalImages(canvas, textValuePaint, getScaledSize(fitGoalPosition.getX()), getScaledSize(fitGoalPosition.getY()), percent);
            drawBitmapNoScale(canvas, componentIcon, getScaledSize(position.getX() - 10), getScaledSize(position.getY() - 55), complicationBgPaint);
        } else {
            // Side slots: icon centered 37 units left and 7 up, value 20 units right, progress
            // images at the lower left, then the goal text.
            drawBitmapNoScale(canvas, getIcon(), getScaledSize(position.getX() - 37) - (getIcon().getWidth() * 0.5f),
                    getScaledSize(position.getY() - 7) - (getIcon().getHeight() * 0.5f), iconPaint);
            drawTextInCenterHorizontal(canvas, textValuePaint, sbValue.toString(), position.getX() + 20, position.getY());
            drawFitProgressImages(canvas, textValuePaint, getScaledSize(position.getX() - 58), getScaledSize(position.getY() + 13), percent);
            // The cast truncates, so 66.7 percent reads GOAL 66%; only LEFT and RIGHT have a place
            // for this text, so any other side slot builds it without drawing it.
            sbValueGoal.append("GOAL " + (int) percent + "%");
            if (ComplicationPosition.LEFT == complicationPosition) {
                drawTextInCenterHorizontal(canvas, goalPaint, sbValueGoal.toString(), goalLeftPosition.getX(), goalLeftPosition.getY());
            }
            if (ComplicationPosition.RIGHT == complicationPosition) {
                drawTextInCenterHorizontal(canvas, goalPaint, sbValueGoal.toString(), goalRightPosition.getX(), goalRightPosition.getY());
            }
        }
    }
}

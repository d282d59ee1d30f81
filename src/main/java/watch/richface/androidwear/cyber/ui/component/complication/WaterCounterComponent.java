/*
 * Draws a water-intake counter: a shared small-counter background, a water icon played from a
 * Lottie composition, and the current count from ConfigData. initComponent builds the paints and
 * the drawable, and it must run before any draw or color call because those calls use them. The
 * animation is coordinated through the shared ConfigData.get().waterAnimate flag. onStartAnimation
 * sets the flag and records startTime; each frame, drawWaterData keeps the icon playing while the
 * flag holds and calls onStopAnimation after three seconds; the animator's end listener clears the
 * flag. Ambient and color changes only recolor the paints and the icon.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.concurrent.TimeUnit;

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class WaterCounterComponent extends BaseComponent {

    private Paint complicationBgPaint;
    private Paint valueBottomPaint = new Paint();
    private Paint valuePaint;
    private Paint titlePaint = new Paint();
    private Paint bottomIconPaint;
    private Paint bottomTitlePaint;
    /**
     * Reused for each frame's count text and emptied before each append, so no new builder is made
     * per draw.
     */
    private StringBuilder sbValue = new StringBuilder();
    private Position waterPosition;
    private LottieDrawable lottieDrawable;
    private ColorData colorData;
    private SimpleColorFilter filter;
    /**
     * Wall-clock milliseconds of the last start or stop, 0 until the first one. drawWaterData
     * compares against it to end the animation after three seconds.
     */
    private long startTime;

    public WaterCounterComponent(Context context, ComplicationPosition componentPosition) {
        super(context, componentPosition);
    }

    @Override
    public void initComponent(Position position) {
        Typeface font = WatchModel.get().getPrimaryTypeface();
        waterPosition = position;
        valueBottomPaint.setTypeface(font);
        valueBottomPaint.setColor(Color.WHITE);
        valueBottomPaint.setTextSize(getScaledSize(22f));
        valueBottomPaint.setAntiAlias(true);

        // The copy takes its typeface, size and anti-aliasing from valueBottomPaint, so it must
        // come after those setters. Only the color and the italic style differ. This paint draws
        // the count in side slots.
        valuePaint = new Paint(valueBottomPaint);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTypeface(Typeface.create(font, Typeface.ITALIC));

        titlePaint.setTypeface(font);
        titlePaint.setColor(Color.GRAY);
        titlePaint.setTextSize(getScaledSize(26f));
        titlePaint.setAntiAlias(true);

        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        complicationBgPaint.setFilterBitmap(true);

        bottomIconPaint = new Paint(complicationBgPaint);

        // Inherits titlePaint's typeface and anti-aliasing at a smaller size for the label in the
        // bottom slot. Its color is replaced in onColorChange.
        bottomTitlePaint = new Paint(titlePaint);
        bottomTitlePaint.setTextSize(getScaledSize(18f));

        lottieDrawable = new LottieDrawable();

        // fromFileSync parses the asset on the calling thread, so initComponent blocks until the
        // composition is loaded.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(context, "animation/voda.json");
        lottieDrawable.setComposition(composition);
        lottieDrawable.setScale(0.2f);
        lottieDrawable.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // Clearing the shared flag when playback ends keeps drawWaterData from restarting
                // the animation on the next frame.
                ConfigData.get().waterAnimate = false;
            }
        });
        // Called last because it sets color filters on lottieDrawable, which must already exist.
        // It starts the component in non-ambient colors.
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        // Uses the same drawing as interactive mode; the ambient look comes only from the paints
        // and filters recolored in onAmbientModeChange.
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        // The background is drawn first so the icon and the count land on top of it.
        ComplicationBgRender.get().drawSmallCounter(canvas, waterPosition, complicationPosition, complicationBgPaint);
        drawWaterData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean inAmbient) {
        super.onAmbientModeChange(inAmbient);
        switchAntialias(inAmbient, valueBottomPaint, complicationBgPaint);
        // Recolors for the new mode so the next frame uses ambient or interactive colors.
        onColorChange(inAmbient);
    }

    @Override
    public void onColorChange(boolean inAmbient) {
        super.onColorChange(inAmbient);
        colorData = getColorData(inAmbient);
        // Only dimmed ambient (fullAmbient off) tints everything with textColor2, including the
        // background, the label and the icon. Full ambient and interactive mode take the else
        // branch.
        if (inAmbient && !ConfigData.get().fullAmbient) {
            valueBottomPaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            bottomTitlePaint.setColor(colorData.textColor2);

            // The SRC_ATOP PorterDuff filter tints the drawable as a whole. The value callback on
            // key path "**", which matches every layer, sets the color filter inside the animation
            // itself.
            lottieDrawable.setColorFilter(new PorterDuffColorFilter(colorData.textColor2, PorterDuff.Mode.SRC_ATOP));
            filter = new SimpleColorFilter(colorData.textColor2);
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
            lottieDrawable.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        } else {
            valueBottomPaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
            bottomTitlePaint.setColor(colorData.textColor);

            lottieDrawable.setColorFilter(new PorterDuffColorFilter(colorData.textColor, PorterDuff.Mode.SRC_ATOP));
            // In the bottom slot the animation's layers take textColor, like the label and the
            // background. Side slots take textColor2.
            if (ComplicationPosition.BOTTOM == complicationPosition) {
                filter = new SimpleColorFilter(colorData.textColor);
            } else {
                filter = new SimpleColorFilter(colorData.textColor2);
            }
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
            lottieDrawable.addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback);
        }
    }

    private void drawWaterData(Canvas canvas) {
        // The three-second check runs only while the flag is set. If the flag is set without
        // onStartAnimation, startTime can be old (0 at first), so that frame calls onStopAnimation
        // at once.
        if (ConfigData.get().waterAnimate) {
            if (!lottieDrawable.isAnimating()) {
                lottieDrawable.playAnimation();
            }
            if (System.currentTimeMillis() - startTime > TimeUnit.SECONDS.toMillis(3)) {
                onStopAnimation();
            }
        }
        if (ComplicationPosition.BOTTOM == complicationPosition) {
            canvas.save();
            // The icon is centered 40 units above the slot by subtracting half the drawable's
            // size. For example, with the slot at (0, 100) and a scale that leaves values
            // unchanged, the icon's middle is at (centerX, centerY + 60).
            float iconX = WatchModel.get().getCenterX() + getScaledSize(waterPosition.getX()) - (lottieDrawable.getIntrinsicWidth() * 0.5f);
            float iconY = WatchModel.get().getCenterY() + getScaledSize(waterPosition.getY() - 40f) - (lottieDrawable.getIntrinsicHeight() * 0.5f);
            canvas.translate(iconX, iconY);
            lottieDrawable.draw(canvas);
            canvas.restore();
            sbValue.setLength(0);
            sbValue.append(ConfigData.get().currentWater);
            canvas.save();
            // x is the slot minus half the text width, and drawText then adds the center after the
            // translation. The count is therefore centered horizontally on the slot, with its
            // baseline 9 units below it.
            float x = getScaledSize(waterPosition.getX()) - (getHalfTextLength(valueBottomPaint, sbValue.toString()));
            float y = getScaledSize(waterPosition.getY() + 9f);
            canvas.translate(x, y);
            canvas.drawText(sbValue.toString(), WatchModel.get().getCenterX(), WatchModel.get().getCenterY(), valueBottomPaint);

            canvas.restore();
            // The label is centered on the slot 12 units above it, between the icon and the count.
            drawTextInCenterHorizontal(canvas, bottomTitlePaint, this.context.getResources().getString(R.string.water_counter), waterPosition.getX(), waterPosition.getY() - 12f);
        } else {
            canvas.save();
            // In side positions the icon sits 20 units left of the slot. The count is drawn 17
            // units right of the slot.
            float iconX = WatchModel.get().getCenterX() + getScaledSize(waterPosition.getX() - 20f) - (lottieDrawable.getIntrinsicWidth() * 0.5f);
            float iconY = WatchModel.get().getCenterY() + getScaledSize(waterPosition.getY()) - (lottieDrawable.getIntrinsicHeight() * 0.5f);
            canvas.translate(iconX, iconY);
            lottieDrawable.draw(canvas);
            canvas.restore();
            sbValue.setLength(0);
            sbValue.append(ConfigData.get().currentWater);
            canvas.save();
            float x = getScaledSize(waterPosition.getX() + 17f) - (getHalfTextLength(valueBottomPaint, sbValue.toString()));
            float y = getScaledSize(waterPosition.getY() + 8f);
            canvas.translate(x, y);
            // Draws with valuePaint while the width above is measured with valueBottomPaint, which
            // shares its size and typeface.
            canvas.drawText(sbValue.toString(), WatchModel.get().getCenterX(), WatchModel.get().getCenterY(), valuePaint);

            canvas.restore();
        }
    }

    @Override
    public void onStartAnimation() {
        super.onStartAnimation();
        startTime = System.currentTimeMillis();
        ConfigData.get().waterAnimate = true;
        lottieDrawable.playAnimation();
    }

    @Override
    public void onStopAnimation() {
        super.onStopAnimation();
        // startTime is reset on stop as well, so it always holds the time of the last start or
        // stop.
        startTime = System.currentTimeMillis();
        ConfigData.get().waterAnimate = false;
        // The flag is cleared before endAnimation, so drawWaterData does not replay the animation
        // on the next frame.
        lottieDrawable.endAnimation();
    }
}

/*
 * Draws a heart-rate complication: a small complication background, an animated heart from a
 * Lottie asset, the current rate from ConfigData and a localized "bpm" label. initComponent must
 * run before any draw or color call, because it creates every paint and the LottieDrawable that
 * onColorChange and drawHeartRateData use. Ambient frames are drawn exactly like interactive ones,
 * and only the colors change, chosen by the ambient flag and the fullAmbient setting. The layout
 * has two arrangements, one for the BOTTOM slot and one for every other slot, and the heart plays
 * while a heart-rate reading is in progress or when onStartAnimation is called.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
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

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class HeartRateComponent extends BaseComponent {

    /**
     * Layout offsets in unscaled units, added to position coordinates before getScaledSize:
     * ICON_Y_OFFSET lifts the heart above the text in the bottom slot, and ICON_X_OFFSET moves it
     * left in the other slots.
     */
    private static final float ICON_Y_OFFSET = 35f;
    private static final float ICON_X_OFFSET = 37f;
    private static final float TEXT_SIZE = 21f;
    private static final float TEXT_SIZE_BOTTOM = 20f;
    private static final float TITLE_TEXT_SIZE = 14f;
    private static final float VALUE_RIGHT_OFFSET = 5f;
    private static final float VALUE_TOP_OFFSET = 8f;
    private static final float TITLE_LEFT_OFFSET = 38f;
    private static final float Y_TOP_OFFSET = 10f;
    private static final float Y_BOTTOM_OFFSET = 11f;
    private Paint textPaint, complicationBgPaint, basePaint, titlePaint, textValueBottomPaint, titleBottomPaint;
    private Bitmap componentIcon;
    private Position position;
    /**
     * Reused on every frame and cleared with setLength(0) before the rate is appended, so no new
     * builder is made per draw.
     */
    private StringBuilder sbValue = new StringBuilder();
    /**
     * Holds the heart animation; its composition is set in initComponent, which must run before
     * any draw or color change.
     */
    private LottieDrawable lottieDrawable;

    public HeartRateComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position position) {

        // The italic variant of this typeface is derived below for the value and title paints.
        Typeface font = WatchModel.get().getPrimaryTypeface();
        this.position = position;

        componentIcon = ImageUtil.get().getBitmap("fit_statistic_images", 5);

        textPaint = new Paint();
        textPaint.setTypeface(font);
        textPaint.setTextSize(getScaledSize(TEXT_SIZE));
        textPaint.setAntiAlias(true);
        // Replaces the plain typeface set above with its italic variant.
        textPaint.setTypeface(Typeface.create(font, Typeface.ITALIC));

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setDither(true);
        basePaint.setFilterBitmap(true);

        // Copied before onColorChange runs, so the background paint gets its own color filter, set
        // apart from basePaint's.
        complicationBgPaint = new Paint(basePaint);

        textValueBottomPaint = new Paint();
        textValueBottomPaint.setTextSize(getScaledSize(TEXT_SIZE_BOTTOM));
        textValueBottomPaint.setAntiAlias(true);

        // Starts from textPaint's antialiasing and italic font and changes only the size.
        titlePaint = new Paint(textPaint);
        titlePaint.setTextSize(getScaledSize(TITLE_TEXT_SIZE));
        titlePaint.setTypeface(font);
        titlePaint.setTypeface(Typeface.create(font, Typeface.ITALIC));

        titleBottomPaint = new Paint();
        titleBottomPaint.setTextSize(getScaledSize(TITLE_TEXT_SIZE));
        titleBottomPaint.setTypeface(font);
        titleBottomPaint.setAntiAlias(true);

        //lottie
        lottieDrawable = new LottieDrawable();
        // Loads and parses the asset on the calling thread, and blocks until the composition is
        // ready.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this.context, "animation/heart.json");
        lottieDrawable.setComposition(composition);
        // Scales the drawn heart to 70%, and getIntrinsicWidth/Height then report the scaled size
        // that drawHeartRateData uses for centering.
        lottieDrawable.setScale(0.7f);
        lottieDrawable.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator, boolean isReverse) {
            }

            @Override
            public void onAnimationEnd(Animator animator, boolean isReverse) {
            }
        });

        // Gives every paint and the heart their interactive colors so the first frame is drawn in
        // color.
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... optional) {
        // The heart and the value are drawn in ambient mode too, with the ambient colors set by
        // onColorChange.
        drawInteractiveMode(canvas, optional);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... optional) {
        drawHeartRateData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean inAmbientMode) {
        super.onAmbientModeChange(inAmbientMode);
        // Only textPaint has its antialiasing switched; the other paints keep their settings.
        switchAntialias(inAmbientMode, textPaint);
        onColorChange(inAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        ColorData colorData = getColorData(isAmbient);
        // Ambient without fullAmbient gives textColor2 to every paint and a white filter to the
        // heart layers; interactive mode, or ambient with fullAmbient, uses textColor for the
        // bottom title and the bitmap paints and red for the heart.
        if (isAmbient && !ConfigData.get().fullAmbient) {
            textPaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            titleBottomPaint.setColor(colorData.textColor2);
            basePaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            lottieDrawable.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            textValueBottomPaint.setColor(colorData.textColor2);

            SimpleColorFilter filter = new SimpleColorFilter(Color.WHITE);
            // The "**" key path matches every layer of the composition, so the filter tints all of
            // its shapes.
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
            lottieDrawable.addValueCallback(
                    keyPath,
                    LottieProperty.COLOR_FILTER,
                    callback
            );
        } else {
            textPaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            titleBottomPaint.setColor(colorData.textColor);
            basePaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
            lottieDrawable.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP));
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
            textValueBottomPaint.setColor(colorData.textColor2);

            SimpleColorFilter filter = new SimpleColorFilter(Color.RED);
            KeyPath keyPath = new KeyPath("**");
            LottieValueCallback<ColorFilter> callback = new LottieValueCallback<>(filter);
            lottieDrawable.addValueCallback(
                    keyPath,
                    LottieProperty.COLOR_FILTER,
                    callback
            );
        }
    }

    private void drawHeartRateData(Canvas canvas) {
        // The background is drawn first so that the heart and the text lie on top of it.
        ComplicationBgRender.get().drawSmallComplication(canvas, this.position, complicationPosition, complicationBgPaint);

        // The animation is started only while a reading is in progress, and the isAnimating check
        // keeps a running animation from being restarted on every frame.
        if (ConfigData.get().readingHeartRate) {
            if (!lottieDrawable.isAnimating()) {
                lottieDrawable.playAnimation();
            }
        }
        if (ComplicationPosition.BOTTOM == complicationPosition) {
            canvas.save();
            // The drawable paints from the canvas origin, so the translation is the screen center
            // plus the scaled slot offset, minus half the drawable's size; with centerX 227,
            // scaled x 0 and width 70, x becomes 192.
            canvas.translate(WatchModel.get().getCenterX() + getScaledSize(position.getX()) - lottieDrawable.getIntrinsicWidth() * 0.5f, WatchModel.get().getCenterY() + getScaledSize(position.getY() - ICON_Y_OFFSET) - lottieDrawable.getIntrinsicHeight() * 0.5f);
            lottieDrawable.draw(canvas);
            // Restoring drops the translation so that the text below uses normal canvas
            // coordinates.
            canvas.restore();
            sbValue.setLength(0);
            sbValue.append(ConfigData.get().heartRate);
            // In the bottom slot the value sits 11 units below the slot position and the label 10
            // units above it.
            drawTextInCenterHorizontal(canvas, textValueBottomPaint, sbValue.toString(), position.getX(), position.getY() + Y_BOTTOM_OFFSET);
            drawTextInCenterHorizontal(canvas, titleBottomPaint, context.getResources().getString(R.string.text_bpm), position.getX(), position.getY() - Y_TOP_OFFSET);
        } else {
            canvas.save();
            // Other slots put the heart 37 units left of the slot and 3 units up, the value 5
            // units right and 8 down, and the label 38 units right at the slot's height.
            canvas.translate(WatchModel.get().getCenterX() + getScaledSize(position.getX() - ICON_X_OFFSET) - lottieDrawable.getIntrinsicWidth() * 0.5f, WatchModel.get().getCenterY() + getScaledSize(position.getY() - 3) - lottieDrawable.getIntrinsicHeight() * 0.5f);
            lottieDrawable.draw(canvas);
            canvas.restore();
            sbValue.setLength(0);
            sbValue.append(ConfigData.get().heartRate);
            drawTextInCenterHorizontal(canvas, textPaint, sbValue.toString(), position.getX() + VALUE_RIGHT_OFFSET, position.getY() + VALUE_TOP_OFFSET);
            drawTextInCenterHorizontal(canvas, titlePaint, context.getResources().getString(R.string.text_bpm), position.getX() + TITLE_LEFT_OFFSET, position.getY());
        }
    }

    @Override
    public void onStartAnimation() {
        super.onStartAnimation();
        // Plays the heart whatever the readingHeartRate setting is.
        lottieDrawable.playAnimation();
    }

    @Override
    public void onStopAnimation() {
        super.onStopAnimation();
        // Stops the heart animation.
        lottieDrawable.endAnimation();
    }
}

/*
 * Draws a stopwatch on a pill background: a start or pause icon chosen by the shared running flag,
 * and the elapsed time as minutes, seconds and hundredths. Elapsed time is a banked total
 * (timeSwap) plus the span since the last play (startTime). The displayed fields are recomputed
 * only in the draw pass while running, so they freeze on the last frame once stopped. The control
 * methods flip the shared flag and adjust these counters, and initComponent must run before any
 * drawing.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class StopwatchComponent extends BaseComponent {
    private Paint stopwatchPaint;
    private Position stopwatchPosition;

    private long startTime = System.currentTimeMillis();

    private long timeInMillis = 0L;
    /**
     * Time banked from earlier running spans and added to each new span; stop grows it, while
     * pause and reset clear it.
     */
    private long timeSwap = 0L;
    private long finalTime = 0L;

    private Bitmap startBitmap;
    private Bitmap pauseBitmap;

    private int seconds = 0;
    private int minutes = 0;
    private int hundredths = 0;

    StringBuilder sbValue = new StringBuilder();

    public StopwatchComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position rootPosition) {
        stopwatchPosition = rootPosition;

        Typeface typeface = WatchModel.get().getPrimaryTypeface();

        startBitmap = ImageUtil.get().getBitmap("stopwatch_images", 0);
        pauseBitmap = ImageUtil.get().getBitmap("stopwatch_images", 1);

        stopwatchPaint = new Paint();
        stopwatchPaint.setTypeface(typeface);
        stopwatchPaint.setColor(Color.WHITE);
        stopwatchPaint.setAntiAlias(true);
        stopwatchPaint.setTextSize(WatchModel.get().getScale() * 44f);

        // Replaces the white set above with the configured interactive text color.
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        ComplicationBgRender.get().drawPillBackground(canvas, stopwatchPosition, true, complicationPosition);
        drawStopwatchData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean isInAmbientMode) {
        super.onAmbientModeChange(isInAmbientMode);

        switchAntialias(isInAmbientMode, stopwatchPaint);
        onColorChange(isInAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        if (isAmbient) {
            stopwatchPaint.setColor(ConfigData.get().textColorAmbient);
        } else {
            stopwatchPaint.setColor(ConfigData.get().textColor);
        }
    }

    private void drawStopwatchData(Canvas canvas) {
        // Get proper bitmap
        Bitmap bitmap = ConfigData.get().isStopWatchRunning ? pauseBitmap : startBitmap;

        // Offset the icon towards the left side of the pill
        float offsetX = ComplicationBgRender.get().getPillBgWidth() * 0.44f;
        float offsetY = bitmap.getWidth() * 0.5f;

        drawBitmapNoScale(canvas, bitmap,
                getScaledSize(stopwatchPosition.getX()) - offsetX,
                getScaledSize(stopwatchPosition.getY()) - offsetY,
                stopwatchPaint);

        // The builder is reused across frames, so it is emptied before each time string is built.
        sbValue.setLength(0);

        // When not running this block is skipped, and the last computed minutes, seconds and
        // hundredths are drawn again.
        if (ConfigData.get().isStopWatchRunning) {
            this.timeInMillis = System.currentTimeMillis() - startTime;
            this.finalTime = this.timeSwap + this.timeInMillis;

            // Example: finalTime 83456 ms gives 83 seconds, then 1 minute and 23 seconds, and
            // hundredths 8345 % 100 = 45, shown as 01:23:45.
            this.seconds = (int) (this.finalTime / 1000);
            this.minutes = this.seconds / 60;
            this.seconds = this.seconds % 60;

            // Hundredths of a second (0–99), so two digits always suffice.
            this.hundredths = (int) (this.finalTime / 10) % 100;
        }

        // Minutes have no upper bound, so past 99 this field simply grows to three or more digits.
        if (minutes < 10) {
            sbValue.append("0").append(minutes);
        } else {
            sbValue.append(minutes);
        }

        if (seconds < 10) {
            sbValue.append(":").append("0").append(seconds);
        } else {
            sbValue.append(":").append(seconds);
        }

        if (hundredths < 10) {
            sbValue.append(":").append("0").append(hundredths);
        } else {
            sbValue.append(":").append(hundredths);
        }


        float textRise = getScaledSize(25);
        float textYPosition = stopwatchPosition.getY() + getTextHalfHeight(stopwatchPaint);

        drawTextInCenterHorizontal(canvas, stopwatchPaint, sbValue.toString(), textRise, textYPosition);
    }

    public void stopOrPlay() {
        if (ConfigData.get().isStopWatchRunning) {
            stop();
        } else {
            play();
        }
    }

    public void stop() {
        ConfigData.get().isStopWatchRunning = false;
        // Adds the span measured at the last frame drawn while running, not at this call, so time
        // between that frame and the call is not counted.
        timeSwap += timeInMillis;
    }

    public void pause() {
        ConfigData.get().isStopWatchRunning = false;
        // Clears the banked total without adding the current span, so the next play counts from
        // zero while the display keeps its last values until then.
        timeSwap = 0L;
    }

    public void play() {
        // A new span starts from now, so time spent stopped is excluded; because stop kept
        // timeSwap, the count resumes where it left off.
        startTime = System.currentTimeMillis();

        ConfigData.get().isStopWatchRunning = true;
    }

    public void resetStopWatch() {
        // The displayed fields are zeroed too, so the next frame shows 00:00:00 even though the
        // watch is not running.
        timeInMillis = 0L;
        timeSwap = 0L;
        finalTime = 0L;
        startTime = 0L;

        seconds = 0;
        minutes = 0;
        hundredths = 0;

        ConfigData.get().isStopWatchRunning = false;
    }
}

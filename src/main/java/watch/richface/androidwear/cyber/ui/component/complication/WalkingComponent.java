/*
 * Draws the walking-time complication by passing the current walking duration and the goal,
 * converted from minutes to milliseconds, to the inherited fit-data drawing. Ambient mode draws
 * the same as interactive mode.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.TimeUnit;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.time.TimeUtil;

public class WalkingComponent extends BaseFitComponent {

    public WalkingComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // The goal is stored in minutes and converted here, so a goal of 30 is passed as 1,800,000
        // ms alongside the current duration.
        drawFitData(canvas, ConfigData.get().currentWalkingDuration, TimeUnit.MINUTES.toMillis(ConfigData.get().goalWalking));
    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 19);
    }

    @Override
    protected void setValue(float value) {
        // The passed value is ignored. The text is formatted straight from the config's current
        // walking duration, so it always reflects the stored duration.
        sbValue.append(TimeUtil.formatTimeUnit(ConfigData.get().currentWalkingDuration));
    }

    @Override
    protected String getTitle() {
        return "WALKING";
    }
}

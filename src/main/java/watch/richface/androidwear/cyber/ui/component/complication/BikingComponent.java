/*
 * Biking-time goal complication on the fit base: it passes the current biking duration and the
 * biking goal to drawFitData and shows the duration formatted by TimeUtil under the title BIKE,
 * with the same drawing in ambient and interactive modes.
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

public class BikingComponent extends BaseFitComponent {
    public BikingComponent(Context context, ComplicationPosition position) {
        super(context, position);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... args) {
        drawInteractiveMode(canvas, args);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... args) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // goalBiking is converted from minutes to milliseconds, so the percent assumes the
        // duration is in milliseconds too: a 30-minute goal is 1,800,000, and 900,000 gives 50.
        drawFitData(canvas, ConfigData.get().currentBikingDuration,
                TimeUnit.MINUTES.toMillis(ConfigData.get().goalBiking));
    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 21);
    }

    @Override
    protected void setValue(float value) {
        sbValue.append(TimeUtil.formatTimeUnit(ConfigData.get().currentBikingDuration));
    }

    @Override
    protected String getTitle() {
        return "BIKE";
    }
}

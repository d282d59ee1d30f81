package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.concurrent.TimeUnit;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.time.TimeUtil;

/**
 * Shows running progress through BaseFitComponent: it supplies the current running duration, the
 * goal, an icon, the title "RUN" and a formatted time value, and the base class draws them.
 * Ambient frames are the same as interactive ones.
 */
public class RunningComponent extends BaseFitComponent {

    public RunningComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... optional) {
        drawInteractiveMode(canvas, optional);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... optional) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // The goal is stored in minutes and is converted to milliseconds before it goes with the
        // current duration; 30 becomes 1,800,000.
        drawFitData(canvas, ConfigData.get().currentRunningDuration, TimeUnit.MINUTES.toMillis(ConfigData.get().goalRunning));

    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 20);
    }

    @Override
    protected void setValue(float value) {
        // Ignores the value passed in and appends the configured running duration, formatted by
        // TimeUtil, to the inherited builder.
        sbValue.append(TimeUtil.formatTimeUnit(ConfigData.get().currentRunningDuration));
    }

    @Override
    protected String getTitle() {
        return "RUN";
    }
}

/*
 * Calorie goal complication on the fit base: drawFitData gets the current calories and the calorie
 * goal, and the text under the title CALORIES is the calorie count, with both draw modes
 * identical.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class CaloriesComponent extends BaseFitComponent {
    public CaloriesComponent(Context context, ComplicationPosition position) {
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
        drawFitData(canvas, ConfigData.get().currentCalories, ConfigData.get().goalCalories);
    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 22);
    }

    @Override
    protected void setValue(float value) {
        // The value argument is ignored; the count is reread from ConfigData and cast to int,
        // dropping any fraction.
        sbValue.append((int) ConfigData.get().currentCalories);
    }

    @Override
    protected String getTitle() {
        return "CALORIES";
    }
}

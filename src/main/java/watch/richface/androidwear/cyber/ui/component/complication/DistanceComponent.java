/*
 * Fitness tile for distance travelled. It converts the stored current distance to kilometres or
 * miles per the configured unit, then passes it with the distance goal to the shared fit drawing.
 * It also formats the value text with a matching unit suffix, and both modes draw the same thing.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.fit.DistanceUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.DistanceUnit;

public class DistanceComponent extends BaseFitComponent {

    public DistanceComponent(Context context, ComplicationPosition positionType) {
        super(context, positionType);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... data) {
        drawInteractiveMode(canvas, data);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... data) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        // Only the exact name "KM" selects kilometres; any other setting, including null, selects
        // miles.
        float value = DistanceUnit.KM.name().equals(ConfigData.get().distanceUnit) ?
                DistanceUtil.convertDistanceInKm(ConfigData.get().currentDistance) :
                DistanceUtil.convertDistanceInMiles(ConfigData.get().currentDistance);
        // drawFitData receives the converted value together with goalDistance from the same
        // settings.
        drawFitData(canvas, value, ConfigData.get().goalDistance);
    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 17);
    }

    @Override
    protected void setValue(float value) {
        boolean isKm = DistanceUnit.KM.name().equals(ConfigData.get().distanceUnit);
        value = ConfigData.get().currentDistance;
        // A value of 3.14159 becomes Math.round(314.159) = 314 and then 3.14. A value of 3.1
        // prints as "3.1 km", with no trailing zero.
        value = isKm ? DistanceUtil.convertDistanceInKm(value) :
                DistanceUtil.convertDistanceInMiles(value);
        // Rounded to two decimals at most; the unit suffix matches the same isKm check used for the
        // conversion.
        sbValue.append(Math.round(value * 100) / 100f).append(" ").append(isKm ? "km" : "mi");
    }

    @Override
    protected String getTitle() {
        return "DISTANCE";
    }
}

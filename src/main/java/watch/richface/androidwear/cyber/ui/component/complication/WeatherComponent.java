/*
 * Draws the current weather around a fixed "weather" slot: an icon chosen by the weather symbol on
 * the left and the temperature with its unit's short code on the right. initComponent sets up the
 * paints and the slot. onColorChange runs at init and on every ambient change, tinting the icon
 * and the text with the preset's textColor2. Each frame reads the weather data and the unit from
 * ConfigData, so new values show on the next draw.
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
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.weather.model.CurrentWeatherData;

public class WeatherComponent extends BaseComponent {

    private Paint complicationBgPaint;
    private Paint complicationHandPaint;
    private Paint textPaint = new Paint();
    private StringBuilder sbValue = new StringBuilder();

    private Bitmap componentIcon;

    private Position weatherPosition;

    public WeatherComponent(Context context, ComplicationPosition componentPosition) {
        super(context, componentPosition);
    }

    @Override
    public void initComponent(Position position) {
        Typeface font = WatchModel.get().getPrimaryTypeface();
        // The position argument is ignored; the slot always comes from PositionUtil under the key
        // "weather".
        weatherPosition = PositionUtil.getInstance().getPosition("weather");

        textPaint.setTypeface(font);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getScaledSize(26f));

        complicationHandPaint = new Paint();
        complicationHandPaint.setAntiAlias(true);
        complicationHandPaint.setDither(true);
        complicationHandPaint.setFilterBitmap(true);

        complicationBgPaint = new Paint();
        complicationBgPaint.setAntiAlias(true);
        complicationBgPaint.setDither(true);
        complicationBgPaint.setFilterBitmap(true);

        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        // Ambient mode uses the same drawing; only the colors and anti-aliasing differ, and
        // onAmbientModeChange sets them.
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        drawWeatherData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean inAmbient) {
        super.onAmbientModeChange(inAmbient);
        switchAntialias(inAmbient, textPaint, complicationBgPaint);
        onColorChange(inAmbient);
    }

    @Override
    public void onColorChange(boolean inAmbient) {
        super.onColorChange(inAmbient);
        PresetColor colorScheme = getPresetColor(inAmbient);
        // This filter tints the icon bitmap, because drawWeatherData draws the icon with
        // complicationBgPaint.
        complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorScheme.getTextColor2()));
        textPaint.setColor(colorScheme.getTextColor2());
    }

    private void drawWeatherData(Canvas canvas) {
        CurrentWeatherData weatherData = ConfigData.get().currentWeatherData;
        // Copies the configured unit onto the shared weather data object each frame, before the
        // temperature is read below.
        weatherData.unit = ConfigData.get().weatherUnit;
        componentIcon =  ImageUtil.get().getBitmap("weather_images", weatherData.symbol);

        // The icon is offset by half its width and height so its middle sits 30 units left of the
        // slot.
        drawBitmapNoScale(canvas, componentIcon, getScaledSize(weatherPosition.getX() - 30f) - (componentIcon.getWidth() * 0.5f), getScaledSize(weatherPosition.getY()) - (componentIcon.getHeight() * 0.5f), complicationBgPaint);

        sbValue.setLength(0);
        // Builds the temperature, a space, then the short code of the unit looked up by its
        // configured name.
        sbValue.append(weatherData.getCurrentTemp()).append(" ").append(WeatherUnit.getUnitByName(ConfigData.get().weatherUnit).getShortCode());
        // The text starts half its width left of a point 20 units right of the slot, so it is
        // centered there, with its baseline 8 units below the slot.
        drawText(canvas, textPaint, sbValue.toString(), getScaledSize(weatherPosition.getX() + 20f) - (getHalfTextLength(textPaint, sbValue.toString())), getScaledSize(weatherPosition.getY() + 8f));
    }


}

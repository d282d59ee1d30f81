/*
 * Draws analog hour, minute and second hands by placing each hand bitmap on the watch center and
 * rotating it about that center. Interactive drawing reads the current time and draws all three
 * hands, with a seconds hand that can move smoothly using the millisecond fraction. Ambient
 * drawing draws only the hour and minute hands plus a dot on top. Nothing is drawn while the
 * showHands setting is off. Ambient changes swap in other hour and minute images and reapply the
 * color filter.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.date.DateUtil;
import watch.richface.shared.settings.ConfigData;

/**
 * Analog clock hands: hours, minutes & seconds
 */
public class HourAnalogComponent extends BaseComponent {

	/**
	 * All hand images load at index 0 here; onAmbientModeChange may switch hour and minute to
	 * index 1.
	 */
	private Bitmap		hourBitmap, minuteBitmap, secondsBitmap, dot;
	/**
	 * hourPaint draws all three hands and carries the color filter; basePaint only draws the dot.
	 */
	private Paint		hourPaint, basePaint;

	public HourAnalogComponent(Context context) {
		super(context);
	}

	@Override
	public void initComponent(Position pos) {

		hourBitmap = ImageUtil.get().getBitmap("hour_images", 0);
		minuteBitmap = ImageUtil.get().getBitmap("minutes_images", 0);
		secondsBitmap = ImageUtil.get().getBitmap("seconds_images", 0);
		dot = ImageUtil.get().getBitmap("additional_images", 6);

		// hour & minutes
		hourPaint = new Paint();
		hourPaint.setAntiAlias(true);
		hourPaint.setDither(true);
		hourPaint.setFilterBitmap(true);
		

		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		basePaint.setDither(true);
		basePaint.setFilterBitmap(true);
	}
	
	
	@Override
	public void drawAmbientMode(Canvas canvas, Object... params) {

		if (ConfigData.get().showHands) {
			drawHourAndMinutes(canvas, DateUtil.getHours(WatchModel.get().getCalendar()), DateUtil.getMinutes(WatchModel.get().getCalendar()));

			// The dot is drawn after the hands so it lies on top of them.
			drawBitmap(canvas, dot, - 6, - 6, basePaint);	
		}
		

	}

	@Override
	public void drawInteractiveMode(Canvas canvas, Object... params) {

		if (ConfigData.get().showHands) {

			long now = System.currentTimeMillis();
			// The same now value is stored in WatchModel and supplies the millisecond fraction
			// below.
			WatchModel.get().setNow(now);

			int hour = DateUtil.getHours(WatchModel.get().getCalendar());
			int minute = DateUtil.getMinutes(WatchModel.get().getCalendar());
			float seconds = 0f;
			
			if (ConfigData.get().smoothSeconds) {

				// At 30 s with now % 1000 = 250, seconds is 30.25 and the hand turns 181.5
				// degrees; without smoothing it jumps 6 degrees per whole second.
				int millis = (int) (now % 1000);
				seconds = millis / 1000f;
				seconds += DateUtil.getSeconds(WatchModel.get().getCalendar());
			} else {
				seconds = DateUtil.getSeconds(WatchModel.get().getCalendar());
			}
			
			drawHourAndMinutes(canvas, hour, minute);

			
			// seconds
			canvas.save();
			canvas.rotate(360 * (seconds / 60),  WatchModel.get().getCenterX(), WatchModel.get().getCenterY());
			// The bitmap's center is placed on the watch center, so the rotation turns the hand
			// about its own middle.
			canvas.drawBitmap(secondsBitmap, WatchModel.get().getCenterX() - secondsBitmap.getWidth() / 2, WatchModel.get().getCenterY() - secondsBitmap.getHeight() / 2, hourPaint);
			canvas.restore();
			
		}
		
		

	}
	
	private void drawHourAndMinutes(Canvas canvas, int hour, int minute) {
		
		// hour
		canvas.save();
		// The hour hand also advances within the hour: at 3:30 it turns 360 * (3/12 + 30/720) =
		// 105 degrees; an hour of 12 or more only adds whole turns.
		canvas.rotate(360 * (hour / 12f + minute / 60f / 12f),  WatchModel.get().getCenterX(), WatchModel.get().getCenterY());
		canvas.drawBitmap(hourBitmap, WatchModel.get().getCenterX() - hourBitmap.getWidth() / 2, WatchModel.get().getCenterY() - hourBitmap.getHeight() / 2, hourPaint);
		canvas.restore();

		// minutes
		canvas.save();
		canvas.rotate(360 * (minute / 60f),  WatchModel.get().getCenterX(), WatchModel.get().getCenterY());
		canvas.drawBitmap(minuteBitmap, WatchModel.get().getCenterX() - minuteBitmap.getWidth() / 2, WatchModel.get().getCenterY() - minuteBitmap.getHeight() / 2, hourPaint);
		canvas.restore();
		
	}
	
	@Override
	public void onAmbientModeChange(boolean ambient) {
		super.onAmbientModeChange(ambient);
		// Only hourPaint switches anti-aliasing; basePaint keeps its setting.
		switchAntialias(ambient, hourPaint);

		// Both conditions are the same test: index 1 is used only in ambient mode with fullAmbient
		// off, index 0 otherwise.
		hourBitmap = ImageUtil.get().getBitmap("hour_images", !ConfigData.get().fullAmbient && ambient ? 1: 0);
		minuteBitmap = ImageUtil.get().getBitmap("minutes_images", ConfigData.get().fullAmbient || !ambient ? 0: 1);

		// Reapplies the color filter for the new mode.
		onColorChange(ambient);
	}

	@Override
	public void onColorChange(boolean ambient) {
		super.onColorChange(ambient);
		
		ColorData colorData = getColorData(ambient);
		// The filter is built from the current hue, saturation and brightness and applies to every
		// hand drawn with hourPaint.
		hourPaint.setColorFilter(ColorUtil.adjustColor(colorData.hueValue, colorData.satValue, colorData.brightnessValue));
	}
	
}

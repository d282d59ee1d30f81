/*
 * Draws a five-slot weather chart on the watch face: the current temperature followed by four
 * forecast days, as a day line of highs and a night line of lows. reloadData copies ConfigData's
 * current weather into parallel arrays of temperatures, icons and weekday names, and onUpdate
 * repeats that on each update. On each interactive draw, computeYAxisValues maps those
 * temperatures onto one shared vertical scale. drawChart then draws each line's segments, dots and
 * labels at x positions fixed once by setHeightAndXAxis. When fewer than four forecast days exist,
 * only the title and a "No forecast" message are drawn.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.time.TimeUtil;
import watch.richface.shared.weather.model.CurrentWeatherData;
import watch.richface.shared.weather.model.DayForecast;

/**
 * Forecast chart
 */
public class ForecastChartComponent extends BaseComponent {

	/**
	 * Slot 0 holds the current reading and slots 1 to 4 the first four forecast days; every
	 * parallel array below has this length.
	 */
	private static final int		LENGTH			= 5;
	private StringBuilder			sbValue			= new StringBuilder();

	private Paint					noForecastPaint, cityPaint;
	private Position				noForecastPosition, cityPosition;

	/**
	 * Baseline from which chart y values are measured upward; set once from componentHeight times
	 * the scale.
	 */
	private float					mHeight;
	/**
	 * Screen x of each slot, shared by both lines and by all labels and icons.
	 */
	private float[]					mXAxis			= new float[LENGTH];
	private float[]					mYAxisDay		= new float[LENGTH];
	private float[]					mYAxisNight		= new float[LENGTH];

	private int[]					mHighTemps	= new int[LENGTH];
	/**
	 * Daily lows; slot 0 copies the current temperature so that it leaves the range unchanged, and
	 * is never drawn, since the night line starts at index 1.
	 */
	private int[]					mLowTemps	= new int[LENGTH];

	/**
	 * Weekday label per slot; slot 0 is filled but drawn as NOW instead.
	 */
	private String[]				mWeekNames		= new String[LENGTH];
	/**
	 * Icons are drawn with mTextPaint, so that paint's alpha and color filter apply to them too.
	 */
	private Bitmap[]				mWeatherIcons		= new Bitmap[LENGTH];

	private Paint					mColorPaint, mLinePaint, mTextPaint, titlePaint;

	private float					mTextSize, mDensity, mRadius, mRadiusToday;
	private int						mColorHighTemp;
	private int						mColorLowTemp;

	/**
	 * Layout values in unscaled units; each is multiplied by mDensity where used, so with a scale
	 * of 1.5 the baseline sits at 450 px.
	 */
	private float					componentHeight = 300;
	private float					lengthBetweenPoints = 60;
	private float					paddingGraphLeft = 115.0f;
	private float					paddingBetweenTextAndGraph = 280;
	private float					paddingTopFromGraph = 40.0f;

	
	public ForecastChartComponent(Context context) {
		super(context);
	}

	
	@Override
	public void initComponent(Position pos) {

		noForecastPosition = PositionUtil.getInstance().getPosition("noForecast");
		cityPosition = PositionUtil.getInstance().getPosition("city");

		mDensity = WatchModel.get().getScale();
		mRadius = 4 * mDensity;
		mRadiusToday = 5 * mDensity;
		mTextSize = 24 * mDensity;

		// paintLine
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(2 * mDensity);
		mLinePaint.setStyle(Paint.Style.STROKE);

		cityPaint = new Paint();
		cityPaint.setAntiAlias(true);
		cityPaint.setColor(Color.WHITE);
		cityPaint.setFakeBoldText(true);

		// paintColor
		mColorPaint = new Paint();
		mColorPaint.setAntiAlias(true);

		// paintText
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mTextSize);

		noForecastPaint = new Paint();
		noForecastPaint.setAntiAlias(true);
		noForecastPaint.setTypeface(WatchModel.get().getPrimaryTypeface());
		noForecastPaint.setColor(Color.WHITE);
		noForecastPaint.setFakeBoldText(true);
		
		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(22 * WatchModel.get().getScale());
		titlePaint.setTypeface(WatchModel.get().getPrimaryTypeface());

		// Paint Color
		mColorHighTemp = Color.parseColor("#F44336");
		mColorLowTemp = Color.parseColor("#42A5F5");

		// Order matters: setTextSize needs noForecastPaint and cityPaint created above, and
		// setHeightAndXAxis needs mDensity; y values are not computed here but on every draw.
		setTextSize();
		reloadData();
		setHeightAndXAxis();

	}

	private void onDraw(Canvas canvas) {

		// Y values are recomputed each frame, so temperatures changed by reloadData appear on the
		// next draw without further calls.
		computeYAxisValues();

		// highs
		drawChart(canvas, mColorHighTemp, mHighTemps, mYAxisDay, 0);

		// lows
		drawChart(canvas, mColorLowTemp, mLowTemps, mYAxisNight, 1);

	}

	/**
	 * Both lines share one scale: the minimum and maximum are taken over highs and lows together,
	 * so a low is never drawn above a high of the same value. The undrawn night slot 0 holds the
	 * current temperature, which the day line already brings into this range.
	 */
	private void computeYAxisValues() {

		// Each range starts from slot 0 rather than from an extreme sentinel, which works because
		// slot 0 is also one of the values scanned.
		int maxHighTemp = mHighTemps[0];
		int minHighTemp = mHighTemps[0];
		int maxLowTemp = mLowTemps[0];
		int minLowTemp = mLowTemps[0];

		for (int i : mHighTemps) {
			if (i < minHighTemp) {
				minHighTemp = i;
			}
			if (i > maxHighTemp) {
				maxHighTemp = i;
			}
		}
		for (int i : mLowTemps) {
			if (i < minLowTemp) {
				minLowTemp = i;
			}
			if (i > maxLowTemp) {
				maxLowTemp = i;
			}
		}

		// Merges the two ranges: from here minHighTemp is the overall minimum and maxLowTemp the
		// overall maximum of both arrays.
		if (minLowTemp < minHighTemp) {
			minHighTemp = minLowTemp;
		}
		if (maxHighTemp > maxLowTemp) {
			maxLowTemp = maxHighTemp;
		}
		// For highs {20, 22, 25, 21, 19} and lows {20, 12, 14, 13, 11} the span is 25 - 11 = 14.
		int tempSpan = maxLowTemp - minHighTemp;

		// Lifts the whole chart 40 scaled units above the baseline.
		float heightPadding = mDensity * paddingTopFromGraph;
		// vertical range used by the chart lines
		float usedHeight = mDensity * 70;
		// A zero span would divide by zero, so every point is placed on one flat line in the middle
		// of the range.
		if (tempSpan == 0) {
			// With scale 1 this is 300 - 35 - 40 = 225, halfway up the 70-unit band.
			float h = mHeight - usedHeight / 2 - heightPadding;
			for (int i = 0; i < LENGTH; i++) {
				mYAxisDay[i] = h;
				mYAxisNight[i] = h;
			}
		} else {
			// Pixels per degree; warmer values get smaller y and so sit higher on screen. With
			// scale 1 and the example above, c = 5, the 25° high lands at 300 - 70 - 40 = 190 and
			// the 11° low at 300 - 0 - 40 = 260.
			float c = usedHeight / tempSpan;
			for (int i = 0; i < LENGTH; i++) {
				mYAxisDay[i] = mHeight - c * (mHighTemps[i] - minHighTemp) - heightPadding;
				mYAxisNight[i] = mHeight - c * (mLowTemps[i] - minHighTemp) - heightPadding;
			}
		}
	}

	/**
	 * viewType 0 draws the day line with icons, weekdays and highs; viewType 1 draws the night
	 * line and skips slot 0 entirely, so its first segment starts at slot 1.
	 */
	private void drawChart(Canvas canvas, int color, int[] tempArray, float[] yAxis, int viewType) {
		mLinePaint.setColor(color);
		mColorPaint.setColor(color);
		for (int i = 0; i < LENGTH; i++) {

			// Only the starting point dotted
			if (i < LENGTH - 1) {
				// Segment i joins slot i to slot i+1, so segments stop one slot short; the day
				// line's segment from the current reading to the first forecast day is dashed with
				// 5-unit dashes and gaps.
				if (i == 0 && viewType == 0) {
					mLinePaint.setAlpha(255);
					mLinePaint.setPathEffect(new DashPathEffect(new float[] { 5 * mDensity, 5 * mDensity }, 0));
					Path path = new Path();
					path.moveTo(mXAxis[i], yAxis[i]);
					path.lineTo(mXAxis[i + 1], yAxis[i + 1]);
					canvas.drawPath(path, mLinePaint);
				}
				else if (i != 0) {
					mLinePaint.setAlpha(255);
					mLinePaint.setPathEffect(null);
					canvas.drawLine(mXAxis[i], yAxis[i], mXAxis[i + 1], yAxis[i + 1], mLinePaint);
				}
			}

			// Larger circle for today's temperature
			if (i == 1) {
				mColorPaint.setAlpha(255);
				canvas.drawCircle(mXAxis[i], yAxis[i], mRadiusToday, mColorPaint);
			}
			else {
				if (i == 0 && viewType == 0) {
					mColorPaint.setAlpha(255);
					canvas.drawCircle(mXAxis[i], yAxis[i], mRadius, mColorPaint);
				}
				else if (i != 0) {
					mColorPaint.setAlpha(255);
					canvas.drawCircle(mXAxis[i], yAxis[i], mRadius, mColorPaint);
				}
			}

			// text
			if (i == 0 && viewType == 0) {
				mTextPaint.setAlpha(255);
				drawText(canvas, mTextPaint, i, tempArray, yAxis, viewType);
			}
			else if (i != 0) {
				mTextPaint.setAlpha(255);
				drawText(canvas, mTextPaint, i, tempArray, yAxis, viewType);
			}

		}
	}

	private void drawText(Canvas canvas, Paint paint, int i, int[] tempArray, float[] yAxis, int viewType) {

		switch (viewType) {
		case 0:

			if (mWeatherIcons[i] != null) {
				// The icon's top-left corner sits 20 units left of the point and 40 units plus the
				// dot radius above it.
				canvas.drawBitmap(mWeatherIcons[i], mXAxis[i] - 20 * mDensity, yAxis[i] - mRadius - 40 * mDensity, paint);
			}

			if (i == 0) {
				// Labels sit at a fixed height rather than at the point, so they form an even row
				// under the chart; with the paint's default alignment the text starts at the
				// slot's x.
				canvas.drawText("NOW", mXAxis[i], paddingBetweenTextAndGraph * mDensity, paint);
			} else {
				canvas.drawText("" + mWeekNames[i], mXAxis[i], paddingBetweenTextAndGraph * mDensity, paint);
			}

			// Highs sit 32 units below the weekday row and lows 62, so each row lines up across
			// slots.
			canvas.drawText(tempArray[i] + "°", mXAxis[i], (paddingBetweenTextAndGraph+32) * mDensity, paint);

			break;

		case 1:

			canvas.drawText(tempArray[i] + "°", mXAxis[i], (paddingBetweenTextAndGraph+62) * mDensity, paint);

			break;
		}

	}

	private void setHeightAndXAxis() {
		// With scale 1 the slots fall at x = 115, 175, 235, 295 and 355.
		mHeight = componentHeight * mDensity;

		float oneLen = lengthBetweenPoints * mDensity;
		float firstPoint = paddingGraphLeft * mDensity;

		for (int i = 0; i < mHighTemps.length; i++) {
			mXAxis[i] = firstPoint;
			firstPoint = firstPoint + oneLen;
		}

	}
	
	private void setTextSize() {
		noForecastPaint.setTextSize(26 * WatchModel.get().getScale());
		cityPaint.setTextSize(22 * WatchModel.get().getScale());
	}
	
	private static int getRoundTemp(String unit, double tempDouble) {

		BigDecimal bigDecimal;
		if (WeatherUnit.CELSIUS.name().equals(unit)) {
			bigDecimal = new BigDecimal(tempDouble);
		} else {
			// The source value is read as Celsius; any unit other than CELSIUS converts it, so
			// 21.5 becomes 70.7 and rounds to 71.
			double fahrenheit = tempDouble * 1.8 + 32.0;
			bigDecimal = new BigDecimal(fahrenheit);
		}
		// HALF_UP rounds halves away from zero, so 2.5 gives 3 and -2.5 gives -3.
		return bigDecimal.setScale(0, RoundingMode.HALF_UP).intValue();
	}
	
	@Override
	public void onUpdate() {
		super.onUpdate();
		reloadData();
	}

	public void reloadData() {

		CurrentWeatherData currentWeatherData = ConfigData.get().currentWeatherData;

		// Without data the arrays keep their previous contents; drawInteractiveMode runs the same
		// check, so they are not drawn then.
		if (isWeatherDataExists(currentWeatherData)) {

			// Copies the configured unit onto the shared weather object before its current
			// temperature is read.
			currentWeatherData.unit = ConfigData.get().weatherUnit;

			// The current temperature comes already rounded in the chosen unit, so it does not go
			// through getRoundTemp.
			mHighTemps[0] = currentWeatherData.getCurrentTemp();
			mLowTemps[0] = mHighTemps[0];
			mWeatherIcons[0] = ImageUtil.get().getBitmap("weather_images", currentWeatherData.symbol);
			mWeekNames[0] = TimeUtil.getWeekName(System.currentTimeMillis(), WatchModel.get().getCalendar());

			// Forecast day i-1 feeds slot i; isWeatherDataExists requires at least four days, so
			// indices 0 to 3 are in range.
			for (int i = 1; i < LENGTH; i++) {
				DayForecast dayForecast = currentWeatherData.dayForecasts.get(i - 1);
				mHighTemps[i] = getRoundTemp(ConfigData.get().weatherUnit, dayForecast.max);
				mLowTemps[i] = getRoundTemp(ConfigData.get().weatherUnit, dayForecast.min);
				mWeatherIcons[i] = ImageUtil.get().getBitmap("weather_images", dayForecast.symbolIcon);
				mWeekNames[i] = TimeUtil.getWeekName(dayForecast.timestamp, WatchModel.get().getCalendar());
			}
		}
		
		
	}

	private boolean isWeatherDataExists(CurrentWeatherData currentWeatherData) {
		// More than three days is exactly what reloadData needs for forecast indices 0 to 3.
		return currentWeatherData != null && currentWeatherData.dayForecasts.size() > 3;
	}

	@Override
	protected void drawAmbientMode(Canvas canvas, Object... params) {
		
	}
	
	@Override
	public void drawInteractiveMode(Canvas canvas, Object... params) {
		
		// The title is drawn in every case, 190 units above center.
		drawTextInCenterHorizontal(canvas, titlePaint, context.getResources().getString(R.string.title_weather), 0, - 190);
		
		if (isWeatherDataExists(ConfigData.get().currentWeatherData)) {
			if (!TextUtils.isEmpty(ConfigData.get().currentWeatherData.city)) {

				sbValue.setLength(0);
				sbValue.append(ConfigData.get().currentWeatherData.city.trim());
				// The trimmed city name is drawn with noForecastPaint, 5 units below the city
				// position.
				drawTextInCenterHorizontal(canvas, noForecastPaint, sbValue.toString(), cityPosition.getX(), cityPosition.getY() + 5);
			}

			onDraw(canvas);

		} else {

			sbValue.setLength(0);
			sbValue.append("No forecast");

			canvas.save();
			// Shifting left by half the text width centers the message horizontally on the watch
			// center; the vertical offset comes from the noForecast position.
			canvas.translate(-getHalfTextLength(noForecastPaint, sbValue.toString()), getScaledSize(noForecastPosition.getY()));
			canvas.drawText(sbValue.toString(), WatchModel.get().getCenterX(), WatchModel.get().getCenterY(), noForecastPaint);
			canvas.restore();

		}

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the icon array on teardown; reloadData and drawText both index it, so neither may
		// run afterwards.
		mWeatherIcons = null;
	}
	
	@Override
	public void onColorChange(boolean ambient) {
		super.onColorChange(ambient);
		
		ColorData colorData = getColorData(ambient);
		noForecastPaint.setColor(colorData.textColor);
		cityPaint.setColor(colorData.textColor);
		// A color filter rather than a plain color tints the white text and also the weather icons
		// drawn with this paint.
		mTextPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
		titlePaint.setColor(colorData.textColor2);
	}
	
}

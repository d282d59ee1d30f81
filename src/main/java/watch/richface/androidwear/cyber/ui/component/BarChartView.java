/*
 * Draws a bar chart on a Canvas from a SparseArray of BarData: a title, two axes, and one white
 * bar per entry with its value above and its x legend below. init supplies the data, title and
 * watch scale; setColor, setTitle and setUseDecimals adjust the look. onDraw lays everything out
 * in a fixed box multiplied by that scale. It first scans the data for x and y ranges and then
 * places each bar within them. Until init runs, the scale stays 1 and the data is empty.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;

import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.util.BarData;

public class BarChartView {

    private static final String TAG = "BarChartView";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SparseArray<BarData> data = new SparseArray<>();
    /**
     * Base layout size at scale 1; onDraw multiplies it by scale rather than reading the canvas
     * size.
     */
    private float screenWidth = 330;
    private float screenHeight = 250;
    private float scale = 1f;
    private String title = "";
    /**
     * Starts at 0, which is fully transparent, so the title, axes and values do not show until
     * setColor is called.
     */
    private int primaryColor;

    /**
     * Scaled again by init once the watch scale is known.
     */
    int offsetValue = (int) (10 * scale);
    int offsetLegend = (int) (20 * scale);

    private Typeface typeface;
    private boolean useDecimals = false;

    public BarChartView(boolean useDecimals) {
        typeface = WatchModel.get().getPrimaryTypeface();
        this.useDecimals = useDecimals;
        paint.setTextAlign(Paint.Align.CENTER);
        whitePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void init(SparseArray<BarData> data, String title) {
        // Keeps the caller's array itself, so changes the caller later makes to it appear in the
        // next onDraw.
        this.data = data;
        this.title = title;
        scale = WatchModel.get().getScale();
        offsetValue = (int) (10 * scale);
        offsetLegend = (int) (20 * scale);
    }

    public void onDraw(Canvas canvas) {
        float screenWidth = this.screenWidth * scale;
        float screenHeight = this.screenHeight * scale;
        // At scale 1 this gives xOffset 108.9, width 277, yOffset 135, height 170 and padding 12,
        // so the plot area is 253 by 146 and the bar baseline sits at y 293.
        float xOffset = screenWidth * 0.33f;
        float width = (screenWidth * 0.90f) - 20 * scale;
        float yOffset = 135 * scale;
        float height = screenHeight - 80 * scale;
        float padding = 12f * scale;

        float graphWidth = width - 2 * padding;
        float graphHeight = height - 2 * padding;

        paint.setColor(primaryColor);
        paint.setTextSize(22 * scale);
        canvas.drawText(title, xOffset + width / 2, yOffset, paint);

        // The axes are drawn with paint in primaryColor; the vertical one starts at the title
        // baseline.
        canvas.drawLine(xOffset, yOffset, xOffset, yOffset + height, paint);
        canvas.drawLine(xOffset, yOffset + height, xOffset + width, yOffset + height, paint);
        float yMax = 0;
        float yMin = 0;
        float xMax = 0;
        float xMin = 0;
        boolean first = true;
        // Reads entries with get(i), so it expects keys 0 to size-1, as the ActivityViewComponent
        // getters produce.
        for (int i = 0; i < this.data.size(); i++) {
            float xValue = this.data.get(i).getxValue();
            float yValue = this.data.get(i).getyValue();
            if (first) {
                xMin = xValue;
                xMax = xValue;
                yMin = yValue;
                yMax = yValue;
                first = false;
            }
            if (yValue > yMax) {
                yMax = yValue;
            }
            if (yValue < yMin) {
                yMin = yValue;
            }
            if (xValue > xMax) {
                xMax = xValue;
            }
            if (xValue < xMin) {
                xMin = xValue;
            }
        }
        // Simplifies to yMax + (yMax-yMin)/6, which leaves headroom above the tallest bar. If
        // every value is 0, it is set to 1 so that the bars stay flat on the baseline.
        float yMaxContoured = yMax - ((yMax - yMin) / 2) + ((yMax - yMin) / 1.5f);
        if (yMaxContoured == 0) {
            yMaxContoured = 1;
        }

        // Widening the x range by half a step on each side keeps the end bars inside the plot and
        // avoids a zero span with one bar. With x values 0 to 6 the span is 7, so the first bar is
        // centred 0.5/7 of graphWidth from the left.
        xMin -= 0.5;
        xMax += 0.5;
        float barW = 30f * scale;

        for (int i = 0; i < this.data.size(); i++) {

            BarData thisData = this.data.get(i);

            float xValue = thisData.getxValue();
            float yValue = thisData.getyValue();

            float px = xOffset + padding + (xValue - xMin) / (xMax - xMin) * graphWidth;
            // Screen y grows downward, so a value equal to yMaxContoured reaches the top of the
            // plot and 0 sits on the baseline y0.
            float py = yOffset + padding + graphHeight - (yValue / yMaxContoured * graphHeight);

            float x0 = px - barW / 2;
            float x1 = x0 + barW;
            float y0 = yOffset + padding + graphHeight;

            paint.setColor(Color.WHITE);

            canvas.drawRect(x0, py, x1, y0, paint);

            paint.setColor(primaryColor);
            paint.setTextSize(15f * scale);
            // A preformatted label wins; otherwise the value is printed with two decimals or none,
            // in the default locale's number format.
            if (TextUtils.isEmpty(thisData.getFormattedValue())) {
                String yVal = useDecimals ? String.format("%.2f", yValue) : String.format("%.0f", yValue);
                canvas.drawText(yVal, px, py - offsetValue, paint);
            } else {
                canvas.drawText(thisData.getFormattedValue(), px, py - offsetValue, paint);
            }
            whitePaint.setTextSize(18f * scale);
            whitePaint.setColor(Color.WHITE);
            // Legend baseline: at scale 1 it is 305 + 12 + 20 = 337.
            canvas.drawText(thisData.getxLegend(), px, yOffset + height + padding + offsetLegend, whitePaint);
        }
    }

    public void setColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUseDecimals(boolean useDecimals) {
        this.useDecimals = useDecimals;
    }
}

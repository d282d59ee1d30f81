package watch.richface.androidwear.cyber.util;

/**
 * One bar of the bar chart: its height (y), its slot (x), an optional ready-made value label and
 * the legend under it.
 */
public class BarData {

    /**
     * Bar height; the chart prints it only when formattedValue is null.
     */
    private final float yValue;
    private final String formattedValue;
    /**
     * Slot of the bar along the x axis.
     */
    private final float xValue;
    private final String xLegend;
    private final String yLegend;

    /**
     * formattedValue may be null; the chart then prints yValue itself.
     */
    public BarData(float yValue, String formattedValue, float xValue, String xLegend, String yLegend) {
        this.yValue = yValue;
        this.formattedValue = formattedValue;
        this.xValue = xValue;
        this.xLegend = xLegend;
        this.yLegend = yLegend;
    }

    public float getxValue() {
        return xValue;
    }

    public float getyValue() {
        return yValue;
    }

    public String getFormattedValue() {
        return formattedValue;
    }

    public String getxLegend() {
        return xLegend;
    }

    @Override
    public String toString() {
        // For logging only; formattedValue is left out.
        return "BarData{x=" + xValue + ", y=" + yValue + ", " + xLegend + ", " + yLegend + "}";
    }
}

/*
 * Shows the fitness metric picked by ConfigData.get().viewOption as a bar chart with one bar per
 * daily summary, or a centred no-activities message when the summary lacks that metric. onUpdate
 * calls reloadData, which sets the title and then has initBarChartData build a SparseArray of
 * BarData from ConfigData.get().fitnessDataSummary and hand it, with the title, to BarChartView.
 * drawInteractiveMode then draws either that chart or the message. Each getter first clears the
 * shared field data, and all but the distance getter refill and return that same object.
 * initComponent must run before onUpdate, because it creates the paints and the chart.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import java.util.Calendar;

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.BarData;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.shared.fit.ActivitiesData;
import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.DistanceUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.DistanceUnit;
import watch.richface.shared.time.TimeUtil;

public class ActivityViewComponent extends BaseComponent {

    /**
     * Holds the localized no-activities message; initComponent appends to it and each draw turns
     * it into a String.
     */
    private StringBuilder noValueText = new StringBuilder();
    private Paint noValuePaint, titlePaint;
    private BarChartView mBarChartView;
    private String title;
    /**
     * Shared output buffer for the getters, keyed 0 to n-1 in summary order, which is the layout
     * BarChartView expects when it reads entries by position.
     */
    SparseArray<BarData> data = new SparseArray<BarData>();

    public ActivityViewComponent(Context context) {
        super(context);
    }

    @Override
    public void initComponent(Position position) {
        noValuePaint = new Paint();
        noValuePaint.setAntiAlias(true);
        // Text sizes are multiplied by the watch scale, so at scale 1.5 this message is 57 px and
        // the title 33 px.
        noValuePaint.setTextSize(WatchModel.get().getScale() * 38f);
        noValuePaint.setTypeface(WatchModel.get().getPrimaryTypeface());
        noValueText.append(context.getString(R.string.no_activities));

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(WatchModel.get().getScale() * 22f);
        titlePaint.setTypeface(WatchModel.get().getPrimaryTypeface());

        // The chart starts with decimals on, but initBarChartData sets this again for the current
        // option on every reload.
        mBarChartView = new BarChartView(true);

        // Applies ambient colours now so the paints and the chart colour are set before the first
        // draw; it has to come after both paints and the chart exist.
        onColorChange(true);
    }

    @Override
    public void drawInteractiveMode(Canvas canvas, Object... params) {
        drawTextInCenterHorizontal(canvas, titlePaint, context.getResources().getString(R.string.title_google_fit), 0, -190);
        // hasActivities reads ConfigData on every frame, so the switch between chart and message
        // follows the latest summary without a reload.
        if (!hasActivities()) {
            canvas.save();
            // Shifting left by half the text width centres text drawn from the centre point; save
            // and restore keep the shift from reaching later drawing.
            canvas.translate(-getHalfTextLength(noValuePaint, noValueText.toString()), 0);
            canvas.drawText(noValueText.toString(), WatchModel.get().getCenterX(), WatchModel.get().getCenterY(), noValuePaint);
            canvas.restore();
        } else {
            mBarChartView.onDraw(canvas);
        }
    }

    /**
     * Uses the same tests as the top of each getter, so the chart is drawn only when the getter
     * for the current option would build bars; options outside these six cases give false.
     */
    private boolean hasActivities() {
        switch (ConfigData.get().viewOption) {
            case STEPS:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasSteps();
            case CALORIES:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasCalories();
            case DISTANCE:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasDistances();
            case ACTIVITY_WALKING:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasActivity("walking");
            case ACTIVITY_RUNNING:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasActivity("running");
            case ACTIVITY_BIKING:
                return ConfigData.get().fitnessDataSummary != null
                        && ConfigData.get().fitnessDataSummary.hasActivity("biking");
        }
        return false;
    }

    /**
     * Only distance shows two decimals. For an option outside these cases, data stays null and is
     * still passed to init, but onDraw is not reached then because hasActivities returns false.
     */
    private void initBarChartData() {
        SparseArray<BarData> data = null;
        switch (ConfigData.get().viewOption) {
            case STEPS:
                data = getStepsData();
                mBarChartView.setUseDecimals(false);
                break;
            case CALORIES:
                data = getCaloriesData();
                mBarChartView.setUseDecimals(false);
                break;
            case DISTANCE:
                data = getDistanceData();
                mBarChartView.setUseDecimals(true);
                break;
            case ACTIVITY_WALKING:
                data = getActivityWalkingData();
                mBarChartView.setUseDecimals(false);
                break;
            case ACTIVITY_RUNNING:
                data = getActivityRunningData();
                mBarChartView.setUseDecimals(false);
                break;
            case ACTIVITY_BIKING:
                data = getActivityBikingData();
                mBarChartView.setUseDecimals(false);
                break;
        }
        // The title passed here can differ from the one set in reloadData, since getDistanceData
        // rewrites the title field.
        mBarChartView.init(data, title);
    }

    /**
     * Sets the title before building data because initBarChartData passes the title field to init.
     * For distance, the getter then replaces it with a unit title such as "Distance in km".
     */
    public void reloadData() {
        switch (ConfigData.get().viewOption) {
            case STEPS:
                title = context.getString(R.string.title_steps);
                break;
            case CALORIES:
                title = context.getString(R.string.title_calories);
                break;
            case DISTANCE:
                title = context.getString(R.string.title_distance);
                break;
            case ACTIVITY_WALKING:
                title = context.getString(R.string.title_walking);
                break;
            case ACTIVITY_RUNNING:
                title = context.getString(R.string.title_running);
                break;
            case ACTIVITY_BIKING:
                title = context.getString(R.string.title_biking);
                break;
        }
        mBarChartView.setTitle(title);
        initBarChartData();
    }

    /**
     * Nothing is drawn in ambient mode; the chart and message appear only in interactive mode.
     */
    @Override
    public void drawAmbientMode(Canvas canvas, Object... params) {

    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        // textColor goes to the chart and the message, and textColor2 goes to the heading.
        ColorData colorData = getColorData(ambient);
        mBarChartView.setColor(colorData.textColor);
        noValuePaint.setColor(colorData.textColor);
        titlePaint.setColor(colorData.textColor2);
    }

    @Override
    public void onUpdate() {
        // Rebuilds the chart on every update, so it follows changes to the view option, distance
        // unit and fitness summary.
        super.onUpdate();
        reloadData();
    }

    private SparseArray<BarData> getActivityBikingData() {
        return getActivityData("biking");
    }

    private SparseArray<BarData> getActivityRunningData() {
        return getActivityData("running");
    }

    private SparseArray<BarData> getActivityWalkingData() {
        return getActivityData("walking");
    }

    /**
     * Builds one bar per daily summary. If several entries share the type, the last one wins. A
     * day with no match gets 0 and a null label, so BarChartView prints the raw number instead.
     */
    private SparseArray<BarData> getActivityData(String activityType) {
        data.clear();
        if (ConfigData.get().fitnessDataSummary == null || !ConfigData.get().fitnessDataSummary.hasActivity(activityType)) {
            return data;
        }
        int barDataIndex = 0;
        // Taken once, so every legend is computed against the same current time.
        Calendar thisTime = Calendar.getInstance();
        for (DailyFitnessDataSummary dailySum : ConfigData.get().fitnessDataSummary.getDataSummaries()) {
            String xLegend = TimeUtil.getWeekName(dailySum.getStartTime(), thisTime);
            float dailyTime = 0;
            String formattedValue = null;
            for (ActivitiesData activitiesData : dailySum.getActivities()) {
                if (activitiesData.getType().equals(activityType)) {
                    dailyTime = activitiesData.getValue();
                    // The cast drops any fraction before the value is formatted.
                    formattedValue = TimeUtil.formatTimeUnit((long) dailyTime);
                }
            }

            BarData barData = new BarData(dailyTime, formattedValue, barDataIndex, xLegend, "");
            data.put(barDataIndex, barData);
            barDataIndex++;
        }
        return data;
    }

    private SparseArray<BarData> getStepsData() {
        data.clear();
        if (ConfigData.get().fitnessDataSummary == null || !ConfigData.get().fitnessDataSummary.hasSteps()) {
            return data;
        }
        int barDataIndex = 0;
        for (DailyFitnessDataSummary dailySum : ConfigData.get().fitnessDataSummary.getDataSummaries()) {
            String xLegend = TimeUtil.getWeekName(dailySum.getStartTime(), Calendar.getInstance());
            // A day without a steps record becomes a 0 bar instead of being skipped, which keeps
            // the keys continuous.
            int dailySteps = dailySum.getSteps() == null ? 0 : dailySum.getSteps().getStepsCount();

            BarData barData = new BarData(dailySteps, null, barDataIndex, xLegend, "");
            data.put(barDataIndex, barData);
            barDataIndex++;
        }
        return data;
    }

    private SparseArray<BarData> getCaloriesData() {
        data.clear();
        if (ConfigData.get().fitnessDataSummary == null || !ConfigData.get().fitnessDataSummary.hasCalories()) {
            return data;
        }
        int barDataIndex = 0;
        for (DailyFitnessDataSummary dailySum : ConfigData.get().fitnessDataSummary.getDataSummaries()) {
            String xLegend = TimeUtil.getWeekName(dailySum.getStartTime(), Calendar.getInstance());
            float dailyCalories = dailySum.getCalories() == null ? 0 : dailySum.getCalories().getCalories();

            BarData barData = new BarData(dailyCalories, null, barDataIndex, xLegend, "");
            data.put(barDataIndex, barData);
            barDataIndex++;
        }
        return data;
    }

    private SparseArray<BarData> getDistanceData() {
        data.clear();
        if (ConfigData.get().fitnessDataSummary == null || !ConfigData.get().fitnessDataSummary.hasDistances()) {
            return data;
        }
        // From here the bars go into a new local array, not the shared field cleared above, so
        // this getter returns a fresh object each time.
        SparseArray<BarData> data = new SparseArray<BarData>();
        int barDataIndex = 0;
        Calendar thisTime = Calendar.getInstance();
        boolean useKm = ConfigData.get().distanceUnit.equals(DistanceUnit.KM.toString());
        title = "Distance in " + (useKm ? "km" : "miles");
        for (DailyFitnessDataSummary dailySum : ConfigData.get().fitnessDataSummary.getDataSummaries()) {
            String xLegend = TimeUtil.getWeekName(dailySum.getStartTime(), thisTime);
            float dailyDistance = dailySum.getDistance() == null ? 0 : dailySum.getDistance().getDistance();
            // DistanceUtil converts the stored distance to km or miles according to useKm before
            // it becomes the bar height.
            dailyDistance = useKm ? DistanceUtil.convertDistanceInKm(dailyDistance) : DistanceUtil.convertDistanceInMiles(dailyDistance);
            BarData barData = new BarData(dailyDistance, null, barDataIndex, xLegend, "");
            data.put(barDataIndex, barData);
            barDataIndex++;
        }
        return data;
    }
}

/*
 * Builds a watch face from a fixed set of drawing components, paints the subset chosen by the
 * configured view option, and turns taps into actions. onCreateComponents registers the
 * components, onInitComponents then builds tap regions scaled to the current watch model, and
 * onTapCommand matches each tap to a region id and routes it to a complication action, a view
 * switch, the lock toggle or a palette change. Shared state lives in the ConfigData singleton:
 * viewOption selects what onDraw paints and which taps act, and locked blocks every region except
 * the two lock regions. View changes go through setOptionView, and several paths reload a
 * component's data right after switching.
 */
package watch.richface.androidwear.cyber.service;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.wearable.DataMap;

import java.util.ArrayList;
import java.util.List;

import watch.richface.androidwear.cyber.activity.BodySensorPermissionActivity;
import watch.richface.androidwear.cyber.activity.StepsPermissionActivity;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.ActivityViewComponent;
import watch.richface.androidwear.cyber.ui.component.BackComponent;
import watch.richface.androidwear.cyber.ui.component.BackgroundComponent;
import watch.richface.androidwear.cyber.ui.component.ForecastChartComponent;
import watch.richface.androidwear.cyber.ui.component.HourAnalogComponent;
import watch.richface.androidwear.cyber.ui.component.LockerComponent;
import watch.richface.androidwear.cyber.ui.component.TotalViewComponent;
import watch.richface.androidwear.cyber.ui.component.base.Component;
import watch.richface.androidwear.cyber.ui.component.complication.ComplicationComponent;
import watch.richface.androidwear.cyber.ui.component.complication.DateComponent;
import watch.richface.androidwear.cyber.ui.component.complication.HourDigitalComponent;
import watch.richface.androidwear.cyber.ui.component.complication.PhoneBatteryComponent;
import watch.richface.androidwear.cyber.ui.component.complication.StopwatchComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WatchBatteryComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WaterCounterComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WeatherComponent;
import watch.richface.androidwear.cyber.util.ColorPalletUtil;
import watch.richface.androidwear.cyber.util.RectBuilder;
import watch.richface.androidwear.cyber.util.TapPosition;
import watch.richface.androidwear.cyber.util.WearDeviceUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.ComplicationType;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.util.Sender;

public class CoreWatchFace extends WatchFace {
    private static final String TAG = "CoreWatchFace";

    /**
     * getComponents returns this same list, and findComponentByPosition scans it in order,
     * returning the first complication whose position matches.
     */
    List<Component> components = new ArrayList<>();
    /**
     * Filled by onInitComponents; each entry pairs a scaled rectangle with the id that
     * onTapCommand switches on.
     */
    List<TapPosition> tapPositions = new ArrayList<>();

    BackComponent backComponent = new BackComponent(this);
    LockerComponent lockerComponent = new LockerComponent(this);
    BackgroundComponent backgroundComponent = new BackgroundComponent(this);
    HourDigitalComponent hourDigitalComponent = new HourDigitalComponent(this, null);
    HourAnalogComponent hourAnalogComponent = new HourAnalogComponent(this);
    ForecastChartComponent forecastComponent = new ForecastChartComponent(this);
    ActivityViewComponent activityViewComponent = new ActivityViewComponent(this);
    TotalViewComponent totalViewComponent = new TotalViewComponent(this);
    DateComponent dateComponent = new DateComponent(this, null);
    WatchBatteryComponent watchBatteryComponent = new WatchBatteryComponent(this, null);
    WeatherComponent weatherComponent = new WeatherComponent(this, null);
    /**
     * Unlike the date, watch battery and weather components, which are built with null, this one
     * is given the BOTTOM position.
     */
    PhoneBatteryComponent phoneBatteryComponent = new PhoneBatteryComponent(this, ComplicationPosition.BOTTOM);

    /**
     * The three generic complication slots; findComponentByPosition locates them by the position
     * given here, and getActionComplicationOnTap and stopWatchStartOrStop act on what it finds.
     */
    ComplicationComponent rightComplication = new ComplicationComponent(this, ComplicationPosition.RIGHT);
    ComplicationComponent bottomComplication = new ComplicationComponent(this, ComplicationPosition.BOTTOM);
    ComplicationComponent leftComplication = new ComplicationComponent(this, ComplicationPosition.LEFT);

    @Override
    protected List<Component> getComponents() {
        return components;
    }

    @Override
    protected void onCreateComponents() {
        addComponent(backgroundComponent);
        addComponent(hourAnalogComponent);

        addComponent(bottomComplication);
        addComponent(rightComplication);
        addComponent(leftComplication);

        addComponent(weatherComponent);
        addComponent(watchBatteryComponent);
        addComponent(dateComponent);
        addComponent(hourDigitalComponent);
        addComponent(forecastComponent);
        addComponent(activityViewComponent);
        addComponent(totalViewComponent);
        addComponent(lockerComponent);
        addComponent(phoneBatteryComponent);
        addComponent(backComponent);

    }

    @Override
    public void onInitComponents() {
        super.onInitComponents();

        tapPositions.add(new TapPosition(RectBuilder.createRect(402, 101, WatchModel.get().getScale()), 2012));
        tapPositions.add(new TapPosition(RectBuilder.createRect(246, 136, WatchModel.get().getScale()), 1));
        tapPositions.add(new TapPosition(RectBuilder.createRect(138, 139, WatchModel.get().getScale()), 2002));
        tapPositions.add(new TapPosition(RectBuilder.createRect(318, 277, WatchModel.get().getScale()), 2));
        tapPositions.add(new TapPosition(RectBuilder.createRect(247, 351, WatchModel.get().getScale()), 3));
        tapPositions.add(new TapPosition(RectBuilder.createRect(153, 280, WatchModel.get().getScale()), 4));
        // Ids 2007 and 2014 are the only regions that still respond while locked; 2007 acts only
        // on models without a chin and 2014 only on models with one.
        tapPositions.add(new TapPosition(RectBuilder.createRect(239, 453, WatchModel.get().getScale()), 2007));
        tapPositions.add(new TapPosition(RectBuilder.createRect(194, 37, WatchModel.get().getScale()), 2011));
        tapPositions.add(new TapPosition(RectBuilder.createRect(76, 93, WatchModel.get().getScale()), 2013));
        tapPositions.add(new TapPosition(RectBuilder.createRect(397, 215, WatchModel.get().getScale()), 2014));
    }

    @Override
    protected void onDraw(Canvas canvas, Rect bounds, boolean calendarAlarmToday) {
        backgroundComponent.draw(canvas, isAmbient());
        if (!calendarAlarmToday) {
            switch (ConfigData.get().viewOption) {
                case CLOCK:
                    hourAnalogComponent.draw(canvas, isAmbient());
                    watchBatteryComponent.draw(canvas, isAmbient());
                    phoneBatteryComponent.draw(canvas, isAmbient());
                    hourDigitalComponent.draw(canvas, isAmbient());
                    dateComponent.draw(canvas, isAmbient());
                    weatherComponent.draw(canvas, isAmbient());
                    rightComplication.draw(canvas, isAmbient());
                    leftComplication.draw(canvas, isAmbient());
                    bottomComplication.draw(canvas, isAmbient());
                    lockerComponent.draw(canvas, isAmbient());
                    break;
                case FORECAST:
                    forecastComponent.draw(canvas, isAmbient());
                    lockerComponent.draw(canvas, isAmbient());
                    break;
                case ACTIVITY_WALKING:
                case ACTIVITY_RUNNING:
                case ACTIVITY_BIKING:
                case STEPS:
                case CALORIES:
                case DISTANCE:
                    activityViewComponent.draw(canvas, isAmbient());
                    lockerComponent.draw(canvas, isAmbient());
                    break;
                // The total views draw no locker, unlike the clock, forecast and activity views.
                case TODAY_VIEW:
                case WEEK_VIEW:
                case MONTH_VIEW:
                    totalViewComponent.draw(canvas, isAmbient());
                    break;
                default:
                    break;
            }
            // Every option except CLOCK also draws backComponent, including options that fall
            // through to default and paint nothing else.
            if (!WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                backComponent.draw(canvas, isAmbient());
            }
        } else {
            // Draws the same elements as the CLOCK view but in a different order: the locker comes
            // before the complications, and weather is drawn last.
            hourAnalogComponent.draw(canvas, isAmbient());
            lockerComponent.draw(canvas, isAmbient());
            bottomComplication.draw(canvas, isAmbient());
            rightComplication.draw(canvas, isAmbient());
            leftComplication.draw(canvas, isAmbient());
            watchBatteryComponent.draw(canvas, isAmbient());
            phoneBatteryComponent.draw(canvas, isAmbient());
            hourDigitalComponent.draw(canvas, isAmbient());
            dateComponent.draw(canvas, isAmbient());
            weatherComponent.draw(canvas, isAmbient());
        }
    }

    /**
     * Only TAP_TYPE_TAP is handled and every other tap type is ignored. x and y are checked against
     * every region, not just the first hit.
     */
    @Override
    protected void onTapCommand(int tapType, int x, int y, long eventTime) {
        switch (tapType) {
            case TAP_TYPE_TAP:
                Log.d(TAG, "Tap X: " + x + ", Tap Y:" + y);

                // Regions are checked in the order they were added, so when two regions overlap,
                // both actions run in that order.
                for (TapPosition tapPosition : tapPositions) {
                    if (tapPosition.isTouched(x, y)) {
                        // While locked, every region except the two lock regions is skipped. Those
                        // two toggle locked, so a locked face can still be unlocked by a tap.
                        if (ConfigData.get().locked && 2007 != tapPosition.positionId
                                && 2014 != tapPosition.positionId) {
                            continue;
                        }
                        switch (tapPosition.positionId) {
                            case 1:
                                Log.d(TAG, "onTapCommand: TOP");
                                // The TOP, RIGHT and LEFT regions act only in CLOCK view and do
                                // nothing in the other views.
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                                    getActionComplicationOnTap(ComplicationPosition.TOP);
                                }
                                break;
                            case 2:
                                Log.d(TAG, "onTapCommand: RIGHT");
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                                    getActionComplicationOnTap(ComplicationPosition.RIGHT);
                                }
                                break;
                            case 3:
                                Log.d(TAG, "onTapCommand: BOTTOM");
                                // Outside CLOCK view, the BOTTOM region returns the face to CLOCK
                                // instead of acting on a complication.
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                                    getActionComplicationOnTap(ComplicationPosition.BOTTOM);
                                } else {
                                    setOptionView(WatchOption.CLOCK);
                                }
                                break;
                            case 4:
                                Log.d(TAG, "onTapCommand: LEFT");
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                                    getActionComplicationOnTap(ComplicationPosition.LEFT);
                                }
                                break;
                            case 2010:
                                Log.d(TAG, "onTapCommand: BACK");
                                break;
                            case 2002:
                                Log.d(TAG, "onTapCommand: TOP_LEFT");
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
                                    // Region 2002 starts or stops a stopwatch in the TOP slot, and
                                    // only in CLOCK view.
                                    stopWatchStartOrStop(ComplicationPosition.TOP);
                                }
                                break;
                            case 2007:
                                // Which of the two lock regions toggles depends on whether the
                                // model has a chin.
                                if (!WatchModel.get().isHasChin()) {
                                    Log.d(TAG, "onTapCommand: LOCKER");
                                    // Flips the shared flag, and invalidate asks for a redraw so
                                    // the new state is painted.
                                    ConfigData.get().locked = !ConfigData.get().locked;
                                    invalidate();
                                }
                                break;
                            case 2011:
                                Log.i(TAG, "onTapCommand: WEATHER");
                                // The forecast opens only in CLOCK view and only when the config
                                // is premium.
                                if (WatchOption.CLOCK.equals(ConfigData.get().viewOption) && ConfigData.get().isPremium()) {
                                    showForecast();
                                }
                                break;
                            case 2012:
                                Log.d(TAG, "onTapCommand: COLOR_CHANGE");
                                // The palette changes only when colorOnTap is enabled in the
                                // config.
                                if (ConfigData.get().colorOnTap) {
                                    setColorPallet();
                                }
                                break;
                            case 2013:
                                Log.d(TAG, "onTapCommand: STOPWATCH");
                                openStopwatch();
                                break;
                            case 2014:
                                Log.d(TAG, "onTapCommand: LOCKER_CHIN");
                                if (WatchModel.get().isHasChin()) {
                                    ConfigData.get().locked = !ConfigData.get().locked;
                                    invalidate();
                                }
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Launches the stopwatch by its action string. FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from outside an activity context. Any exception, such as no activity handling the
     * action, is printed and swallowed, so the tap then has no effect.
     */
    private void openStopwatch() {
        try {
            Intent launchIntent = new Intent("com.google.android.wearable.action.STOPWATCH");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when a slot exists at the position and its type name equals STOPWATCH. The
     * selected component is then toggled between running and stopped, and invalidate redraws the
     * face.
     */
    private void stopWatchStartOrStop(ComplicationPosition complicationPosition) {

        ComplicationComponent component = findComponentByPosition(complicationPosition);
        if (component == null) {
            Log.d(TAG, "stopWatchStartOrStop: no found stopwatch complication for " + complicationPosition);
            return;
        }
        String complicationType = component.getComplicationTypeEnumName();
        if (ComplicationType.STOPWATCH.toString().equals(complicationType)) {
            if (component.getSelectedComponent() != null) {
                ((StopwatchComponent) component.getSelectedComponent()).stopOrPlay();
                invalidate();
            }
        }
    }

    /**
     * Finds the slot by position and dispatches on its type name, comparing each
     * ComplicationType's toString with getComplicationTypeEnumName. For example, a FIT_STEPS slot
     * switches the view to STEPS and reloads the activity data. BUILT_IN_STEPS does something only
     * when ACTIVITY_RECOGNITION is not granted, and a type that matches no branch is ignored.
     */
    private void getActionComplicationOnTap(ComplicationPosition complicationPosition) {
        Log.d(TAG, "getActionComplicationOnTap: " + complicationPosition);
        ComplicationComponent component = findComponentByPosition(complicationPosition);

        if (component == null) {
            Log.d(TAG, "getActionComplicationOnTap: no found external complication for " + complicationPosition);
            return;
        }

        String componentString = component.getComplicationTypeEnumName();

        if (ComplicationType.EXTERNAL.toString().equals(componentString)) {
            Log.d(TAG, "getActionComplicationOnTap: found external complication: " + component.getComplicationTypeEnumName());
            // Passes the ordinal of the slot's own position, so the value sent depends on the
            // declaration order of ComplicationPosition.
            onComplicationTap(component.getComplicationPosition().ordinal());
        } else if (ComplicationType.WEATHER.toString().equals(componentString)) {
            if (ConfigData.get().isPremium()) {
                showForecast();
            }
        } else if (ComplicationType.FIT_STEPS.toString().equals(componentString)) {
            showFitSteps();
        } else if (ComplicationType.FIT_DISTANCE.toString().equals(componentString)) {
            showFitDistance();
        } else if (ComplicationType.FIT_CALORIES.toString().equals(componentString)) {
            showFitCalories();
        } else if (ComplicationType.FIT_WALKING.toString().equals(componentString)) {
            showFitWalking();
        } else if (ComplicationType.FIT_RUNNING.toString().equals(componentString)) {
            showFitRunning();
        } else if (ComplicationType.FIT_BIKING.toString().equals(componentString)) {
            showFitBiking();
        } else if (ComplicationType.FIT_STATS.toString().equals(componentString)) {
            showTodayActivity();
        } else if (ComplicationType.HEART_RATE.toString().equals(componentString)) {
            checkHeartRate();
        } else if (ComplicationType.COFFEE_COUNTER.toString().equals(componentString)) {
            increaseCoffeeCounter();
        } else if (ComplicationType.BUILT_IN_STEPS.toString().equals(componentString)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, StepsPermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (ComplicationType.WATER_COUNTER.toString().equals(componentString)) {
            // The counter in ConfigData is raised first, and then the selected component, cast to
            // WaterCounterComponent, starts its animation.
            increaseWaterCounter();
            ((WaterCounterComponent) component.getSelectedComponent()).onStartAnimation();
        } else if (ComplicationType.STOPWATCH.toString().equals(componentString)) {
            ((StopwatchComponent) component.getSelectedComponent()).resetStopWatch();
        }
    }

    /**
     * On Wear 2 without the BODY_SENSORS permission, this opens the permission activity instead of
     * measuring. Otherwise, on any other version or once permission is granted, startHeartRate
     * runs directly.
     */
    private void checkHeartRate() {
        if (WearDeviceUtil.isWear2() && ContextCompat.checkSelfPermission(this, Manifest.permission.BODY_SENSORS) != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, BodySensorPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            startHeartRate();
        }
    }

    /**
     * A linear scan that skips every component that is not a ComplicationComponent. It returns
     * null when nothing matches, and both callers return early in that case.
     */
    private ComplicationComponent findComponentByPosition(ComplicationPosition complicationPosition) {
        ComplicationComponent complicationComponent;
        for (Component component : components) {
            if (component instanceof ComplicationComponent) {
                complicationComponent = (ComplicationComponent) component;
                if (complicationComponent.getComplicationPosition().equals(complicationPosition)) {
                    return complicationComponent;
                }
            }
        }
        return null;
    }

    /**
     * Changes only the shared counter; no redraw is requested here.
     */
    private void increaseCoffeeCounter() {
        ConfigData.get().currentCoffee++;
    }

    private void increaseWaterCounter() {
        ConfigData.get().currentWater++;
    }

    /**
     * Each activity show method sets its view option and then reloads activityViewComponent, which
     * onDraw uses for all six activity options.
     */
    private void showFitBiking() {
        setOptionView(WatchOption.ACTIVITY_BIKING);
        activityViewComponent.reloadData();
    }

    private void showFitRunning() {
        setOptionView(WatchOption.ACTIVITY_RUNNING);
        activityViewComponent.reloadData();
    }

    private void showFitWalking() {
        setOptionView(WatchOption.ACTIVITY_WALKING);
        activityViewComponent.reloadData();
    }

    private void showFitCalories() {
        setOptionView(WatchOption.CALORIES);
        activityViewComponent.reloadData();
    }

    private void showFitDistance() {
        setOptionView(WatchOption.DISTANCE);
        activityViewComponent.reloadData();
    }

    private void showFitSteps() {
        setOptionView(WatchOption.STEPS);
        activityViewComponent.reloadData();
    }

    private void showMonthActivity() {
        setOptionView(WatchOption.MONTH_VIEW);
    }

    private void showWeekActivity() {
        setOptionView(WatchOption.WEEK_VIEW);
    }

    private void showTodayActivity() {
        setOptionView(WatchOption.TODAY_VIEW);
    }

    /**
     * Switches the view to FORECAST, then reloads forecastComponent, which is the only component
     * onDraw paints besides the locker and back components in that view.
     */
    private void showForecast() {
        setOptionView(WatchOption.FORECAST);
        forecastComponent.reloadData();
    }

    /**
     * Applies a new palette through ColorPalletUtil, sends an empty DataMap through Sender, and
     * then calls onColorChange.
     */
    private void setColorPallet() {
        ColorPalletUtil.setColorPallet();
        Sender.sendDataMap(this, new DataMap());
        onColorChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getComponents().clear();
        backComponent = null;
        lockerComponent = null;
        backgroundComponent = null;
        forecastComponent = null;
        activityViewComponent = null;
        totalViewComponent = null;
        rightComplication = null;
        bottomComplication = null;
        leftComplication = null;
    }
}

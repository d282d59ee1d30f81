/*
 * Runs the watch face engine that the subclass draws through. On create, the engine loads settings
 * into ConfigData, sets up the shared model and the position and image helpers, and subscribes to
 * every complication slot, battery broadcasts, preference changes and the step counter. Components
 * are built in onCreate but initialised only in the first onSurfaceChanged, once the screen size
 * is set; complication data that arrives earlier is cached and forwarded then. Each draw and time
 * tick first refreshes the shared WatchModel clock, and a Handler loop redraws once per second in
 * interactive mode. When the engine is destroyed, release() undoes the registrations once.
 */
package watch.richface.androidwear.cyber.service;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.Component;
import watch.richface.androidwear.cyber.ui.component.complication.ComplicationComponent;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.constants.CommonConstants;
import watch.richface.shared.settings.constants.ComplicationConstants;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.util.JobTrigger;
import watch.richface.shared.util.Sender;

/**
 * Base of the watch face: owns the engine, loads the settings into ConfigData, keeps the watch
 * model, the components and the sensors in step with the host, and hands draws and taps to the
 * subclass.
 */
public abstract class WatchFace extends CanvasWatchFaceService {
    private static final String TAG = "WatchFace";
    /**
     * Interactive redraw period; the runnable aligns each post to the next whole second of wall
     * time.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = 1000;

    /**
     * The engine made by the host; it is null until onCreateEngine runs, so isAmbient, invalidate
     * and onDestroy check it first.
     */
    private Engine engine;
    /**
     * Latest data per complication id, kept for taps, for components that are not yet initialised,
     * and for children rebuilt after a slot setting changes.
     */
    private final SparseArray<ComplicationData> complicationData = new SparseArray<>();

    /**
     * Must be a mutable list, because addComponent appends to it; every lifecycle loop below walks
     * it.
     */
    protected abstract List<Component> getComponents();

    protected abstract void onCreateComponents();

    protected abstract void onDraw(Canvas canvas, Rect bounds, boolean calendarAlarmToday);

    protected abstract void onTapCommand(int tapType, int x, int y, long eventTime);

    @Override
    public Engine onCreateEngine() {
        engine = new Engine();
        return engine;
    }

    /**
     * Runs once the screen size is known; every component is initialised with a null position.
     */
    public void onInitComponents() {
        for (Component component : getComponents()) {
            component.init(null);
        }
    }

    protected void addComponent(Component component) {
        getComponents().add(component);
    }

    protected boolean isAmbient() {
        return engine != null && engine.isInAmbientMode();
    }

    public void invalidate() {
        if (engine != null) {
            engine.invalidate();
        }
    }

    /**
     * Sends the tap action of the latest data of that complication, if it has one.
     */
    protected void onComplicationTap(int complicationId) {
        ComplicationData data = complicationData.get(complicationId);
        // Null when no data has arrived for that id or when the data carries no tap action; both
        // cases only log.
        PendingIntent tapAction = data == null ? null : data.getTapAction();
        if (tapAction == null) {
            Log.d(TAG, "onComplicationTap: no tap action for " + complicationId);
            return;
        }
        try {
            // Sending throws if the intent's owner has cancelled it; that is logged, not rethrown.
            tapAction.send();
        } catch (PendingIntent.CanceledException e) {
            Log.e(TAG, "onComplicationTap: tap action canceled", e);
        }
    }

    protected void setOptionView(WatchOption watchOption) {
        // Shared setting that components read on the next draw; TotalViewComponent, for example,
        // picks its period from it.
        ConfigData.get().viewOption = watchOption;
        invalidate();
    }

    /**
     * Reads the heart rate once: the first non-zero value is kept and the sensor is let go.
     */
    protected void startHeartRate() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        if (sensor == null) {
            Log.d(TAG, "startHeartRate: no heart rate sensor");
            return;
        }
        // Stays true until a non-zero reading arrives; until then the listener stays registered.
        ConfigData.get().readingHeartRate = true;
        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // A reading of 0 counts as no pulse yet and is ignored, so the sensor keeps
                // running.
                int heartRate = (int) event.values[0];
                if (heartRate != 0) {
                    ConfigData.get().heartRate = heartRate;
                    ConfigData.get().readingHeartRate = false;
                    // The anonymous listener removes itself, which makes the read one-shot; each
                    // startHeartRate call registers a new listener.
                    sensorManager.unregisterListener(this);
                    invalidate();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    protected void onColorChange() {
        for (Component component : getComponents()) {
            // Colours follow the current mode, so before the engine exists every component gets
            // interactive colours.
            component.onColorChange(isAmbient());
        }
        invalidate();
    }

    @Override
    public void onDestroy() {
        // Lets the engine drop its registrations when the service goes; release() inside only runs
        // once.
        if (engine != null) {
            engine.onDestroy();
        }
        super.onDestroy();
    }

    public class Engine extends CanvasWatchFaceService.Engine {
        /**
         * The handler is on the main looper, so ticks run on the same thread as the engine
         * callbacks.
         */
        private final Handler updateHandler = new Handler(Looper.getMainLooper());
        private final Runnable updateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
                if (!isInAmbientMode()) {
                    // Waits until the next whole second: at 12:00:00.300 the delay is 700 ms. In
                    // ambient mode the loop stops after this run, and onTimeTick drives redraws.
                    updateHandler.postDelayed(this, INTERACTIVE_UPDATE_RATE_MS - System.currentTimeMillis() % INTERACTIVE_UPDATE_RATE_MS);
                }
            }
        };
        private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing level gives -1 and is ignored, and a missing scale defaults to 100.
                // For example, level 45 of scale 50 stores 90; the integer division truncates.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                if (level >= 0 && scale > 0) {
                    ConfigData.get().watchBatteryLevel = level * 100 / scale;
                }
            }
        };
        /**
         * Set on the first onSurfaceChanged; until then components have no size and receive no
         * complication data.
         */
        private boolean componentsInitialised;
        private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (preferences, key) -> {
            // A null key, sent when preferences are cleared, is skipped without a redraw.
            if (key == null) {
                return;
            }
            // Updates ConfigData for this key first, so the rebuilt components below read the new
            // value.
            CommonConstants.applyKey(WatchFace.this, key);
            ComplicationPosition position = ComplicationConstants.getPositionByKey(key);
            // Only complication slot keys rebuild components, and only after initialisation,
            // because before that onInitComponents builds them from current settings.
            if (position != null && componentsInitialised) {
                for (Component component : getComponents()) {
                    if (component instanceof ComplicationComponent
                            && ((ComplicationComponent) component).getComplicationPosition() == position) {
                        ((ComplicationComponent) component).updateComponent(position.ordinal());
                        // a new child starts without data: hand it the slot's latest
                        component.onComplicationUpdate(position.ordinal(), complicationData.get(position.ordinal()));
                    }
                }
            }
            invalidate();
        };
        private final SensorEventListener stepListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                int steps = (int) event.values[0];
                // Day of year in the default time zone; a new day, or the first reading after
                // start, resets the baseline.
                int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                if (stepsDay != today) {
                    stepsDay = today;
                    firstStepsOfDay = steps;
                }
                // The step counter reports steps since boot, so today's count is the difference
                // from the first reading seen that day; steps taken before that reading are not
                // included.
                ConfigData.get().builtInSteps = steps - firstStepsOfDay;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        private boolean created;
        private boolean released;
        private boolean listeningSteps;
        /**
         * -1 never matches a day of year, so the first reading always becomes the baseline.
         */
        private int stepsDay = -1;
        private int firstStepsOfDay;

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            Context context = WatchFace.this;
            // Tells release() that the registrations below exist and need undoing.
            created = true;
            // Stored settings go into ConfigData before the model, helpers and components are
            // created, so all of them start from the saved choices.
            CommonConstants.applyAll(context);
            WatchModel.get().init(context);
            PositionUtil.init(context);
            ImageUtil.init(context);
            JobTrigger.get().init();
            // Components are only constructed here; they are initialised once onSurfaceChanged
            // supplies the screen size.
            onCreateComponents();

            ComplicationPosition[] positions = ComplicationPosition.values();
            int[] complicationIds = new int[positions.length];
            for (int i = 0; i < positions.length; i++) {
                // Complication ids are the ComplicationPosition ordinals, the same ids the
                // preference listener uses to find a slot's cached data.
                complicationIds[i] = positions[i].ordinal();
            }
            setActiveComplications(complicationIds);

            // ACTION_BATTERY_CHANGED is sticky, so registering returns the last broadcast;
            // handling it at once sets the level before any change arrives.
            Intent battery = registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                batteryReceiver.onReceive(context, battery);
            }
            PreferencesUtil.getSharedPreferences(context).registerOnSharedPreferenceChangeListener(preferenceListener);
            startStepCounter();
            Sender.startWatchFaceActionDataMap(context);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Scale and centre must be set before components initialise, because they size paints
            // and bitmaps from them.
            WatchModel.get().setScreenSize(width, height);
            if (!componentsInitialised) {
                componentsInitialised = true;
                onInitComponents();
                // Applies the current colours to the paints just created by initialisation.
                onColorChange();
                // Replays the data cached by onComplicationDataUpdate before the components were
                // initialised.
                for (int i = 0; i < complicationData.size(); i++) {
                    forwardComplicationData(complicationData.keyAt(i), complicationData.valueAt(i));
                }
            }
            // Removing first stops a second copy of the runnable from running in parallel.
            updateHandler.removeCallbacks(updateTimeRunnable);
            updateHandler.post(updateTimeRunnable);
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // Refreshes the shared clock so every component draws the same instant.
            WatchModel.get().setNow(System.currentTimeMillis());
            // The ambient state is passed as the boolean argument.
            WatchFace.this.onDraw(canvas, bounds, isInAmbientMode());
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            for (Component component : getComponents()) {
                component.onAmbientModeChange(inAmbientMode);
            }
            // Entering ambient, the runnable fires once and does not reschedule; leaving ambient
            // restarts the per-second loop.
            updateHandler.removeCallbacks(updateTimeRunnable);
            updateHandler.post(updateTimeRunnable);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            Context context = WatchFace.this;
            WatchModel.get().setNow(System.currentTimeMillis());
            for (Component component : getComponents()) {
                component.onUpdate();
            }
            // JobTrigger decides how often each request is due; each tick only asks.
            if (JobTrigger.get().shouldTriggerWeatherRequest()) {
                Sender.sendRequestForWeatherData(context);
            }
            if (JobTrigger.get().shouldTriggerGoogleFitRequest()) {
                Sender.sendRequestForGoogleFitData(context);
            }
            if (JobTrigger.get().shouldTriggerBatteryRequest()) {
                Sender.sendBatteryLevelRequest(context);
            }
            // Tries again each tick, in case the permission has been granted since the last
            // attempt.
            startStepCounter();
            invalidate();
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            super.onTapCommand(tapType, x, y, eventTime);
            WatchFace.this.onTapCommand(tapType, x, y, eventTime);
            invalidate();
        }

        @Override
        public void onComplicationDataUpdate(int complicationId, ComplicationData data) {
            super.onComplicationDataUpdate(complicationId, data);
            // Cached even before the components exist, so taps and the later initialisation can
            // still use it.
            complicationData.put(complicationId, data);
            if (componentsInitialised) {
                forwardComplicationData(complicationId, data);
                invalidate();
            }
        }

        /**
         * Components get data only once they are initialised; what came before is handed on then.
         */
        private void forwardComplicationData(int complicationId, ComplicationData data) {
            for (Component component : getComponents()) {
                component.onComplicationUpdate(complicationId, data);
            }
        }

        @Override
        public void onDestroy() {
            // Skipped inside release() if onCreate never ran or the engine was already released.
            release();
            super.onDestroy();
        }

        /**
         * Starts counting the day's steps once the permission is there; until then every time tick
         * asks again.
         */
        private void startStepCounter() {
            // listeningSteps blocks double registration; it stays false when registerListener
            // fails, so later ticks try again.
            if (listeningSteps || ContextCompat.checkSelfPermission(WatchFace.this,
                    Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor != null) {
                listeningSteps = sensorManager.registerListener(stepListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        void release() {
            // Covers release before onCreate and a second call, since the service's onDestroy also
            // calls the engine's.
            if (!created || released) {
                return;
            }
            released = true;
            updateHandler.removeCallbacks(updateTimeRunnable);
            for (Component component : getComponents()) {
                component.onDestroy();
            }
            unregisterReceiver(batteryReceiver);
            PreferencesUtil.getSharedPreferences(WatchFace.this).unregisterOnSharedPreferenceChangeListener(preferenceListener);
            SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(stepListener);
            }
            Sender.stopWatchFaceActionDataMap(WatchFace.this);
        }
    }
}

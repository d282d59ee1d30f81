/*
 * Maps a configured complication type to a new component for one slot. It passes the slot's
 * context and ComplicationPosition to the constructor, then calls init once with the layout
 * position. NONE and any unlisted type give null, so callers must treat null as an empty slot.
 * Nothing is cached, so every call builds and initialises a fresh component.
 */
package watch.richface.androidwear.cyber.util;

import android.content.Context;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.ui.component.base.Component;
import watch.richface.androidwear.cyber.ui.component.complication.BikingComponent;
import watch.richface.androidwear.cyber.ui.component.complication.BuiltInStepsComponent;
import watch.richface.androidwear.cyber.ui.component.complication.CaloriesComponent;
import watch.richface.androidwear.cyber.ui.component.complication.CoffeeCounterComponent;
import watch.richface.androidwear.cyber.ui.component.complication.DistanceComponent;
import watch.richface.androidwear.cyber.ui.component.complication.ExternalComplicationComponent;
import watch.richface.androidwear.cyber.ui.component.complication.HeartRateComponent;
import watch.richface.androidwear.cyber.ui.component.complication.RunningComponent;
import watch.richface.androidwear.cyber.ui.component.complication.StatsComponent;
import watch.richface.androidwear.cyber.ui.component.complication.StepsComponent;
import watch.richface.androidwear.cyber.ui.component.complication.StopwatchComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WalkingComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WatchAndPhoneBatteryComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WaterCounterComponent;
import watch.richface.androidwear.cyber.ui.component.complication.WeatherComponent;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.ComplicationType;

/**
 * Builds the component a complication slot shows for its configured type.
 */
public final class ComplicationUtil {

    /**
     * Private so the class stays a static-only holder and is never instantiated.
     */
    private ComplicationUtil() {
    }

    /**
     * The component for the type in the given slot, already initialised at position; null for
     * NONE.
     */
    public static Component createComplicationComponent(Context context, ComplicationType type, Position position,
            ComplicationPosition complicationPosition) {
        // Left unassigned here; every case that reaches init assigns it and the others return, so
        // the compiler's definite-assignment check holds.
        Component component;
        // Switching on an enum reads its ordinal, so a null type throws NullPointerException here
        // rather than returning null.
        switch (type) {
            case EXTERNAL:
                // Each constructor takes the same context and slot; the external component, for
                // example, later draws the small bottom background when the slot is BOTTOM and the
                // small side one elsewhere.
                component = new ExternalComplicationComponent(context, complicationPosition);
                break;
            case WEATHER:
                component = new WeatherComponent(context, complicationPosition);
                break;
            case PHONE_BATTERY:
                component = new WatchAndPhoneBatteryComponent(context, complicationPosition);
                break;
            case FIT_STEPS:
                component = new StepsComponent(context, complicationPosition);
                break;
            case FIT_DISTANCE:
                component = new DistanceComponent(context, complicationPosition);
                break;
            case FIT_WALKING:
                component = new WalkingComponent(context, complicationPosition);
                break;
            case FIT_RUNNING:
                component = new RunningComponent(context, complicationPosition);
                break;
            case FIT_BIKING:
                component = new BikingComponent(context, complicationPosition);
                break;
            case FIT_CALORIES:
                component = new CaloriesComponent(context, complicationPosition);
                break;
            case FIT_STATS:
                component = new StatsComponent(context, complicationPosition);
                break;
            case STOPWATCH:
                component = new StopwatchComponent(context, complicationPosition);
                break;
            case COFFEE_COUNTER:
                component = new CoffeeCounterComponent(context, complicationPosition);
                break;
            case WATER_COUNTER:
                component = new WaterCounterComponent(context, complicationPosition);
                break;
            case HEART_RATE:
                component = new HeartRateComponent(context, complicationPosition);
                break;
            case BUILT_IN_STEPS:
                component = new BuiltInStepsComponent(context, complicationPosition);
                break;
            // NONE and any type without a case return before init, so no component is built or set
            // up for them.
            case NONE:
            default:
                return null;
        }
        // Runs once, after construction and before the caller sees the component, so the first
        // draw finds its paints ready. The position passes through unchanged and, per
        // Component.init, may be null for components that look up their own.
        component.init(position);
        return component;
    }
}

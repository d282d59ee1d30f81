/*
 * Hosts one complication slot on the watch face and hands all drawing and lifecycle events to a
 * child component whose kind comes from the stored settings for this slot. The slot's screen
 * position is looked up once at init. The child is built, or rebuilt, when an update arrives for
 * this slot's id and the configured type name differs from the one last used. Ambient, colour and
 * destroy events are forwarded to the child when it exists, and updates for other ids are dropped.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Canvas;
import android.support.wearable.complications.ComplicationData;
import android.text.TextUtils;
import android.util.Log;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.ui.component.base.Component;
import watch.richface.androidwear.cyber.util.ComplicationUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.constants.ComplicationConstants;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.ComplicationType;

public class ComplicationComponent extends BaseComponent {
    private static final String TAG = "ComplicationComponent";
    /**
     * Child that does the actual drawing; null until the first matching update, and null again
     * after onDestroy.
     */
    private Component selectedComponent;
    private ComplicationPosition complicationPositionType;
    private Position complicationPosition;
    /**
     * Type name the current child was built for; createComponent compares it with the configured
     * name to decide whether to rebuild.
     */
    private String complicationTypeEnumName;

    public ComplicationComponent(Context context, ComplicationPosition positionType) {
        super(context);
        this.complicationPositionType = positionType;
    }

    @Override
    public void initComponent(Position containerPosition) {
        // This must run before the update below, because createComponent passes this position to
        // the factory; the lookup key joins "placeHolder_" with this slot's key value.
        complicationPosition = PositionUtil.getInstance().getPosition("placeHolder_" + complicationPositionType.getKeyValue());
        // Passing the slot's own ordinal with null data builds the child now instead of waiting
        // for the first real complication update.
        onComplicationUpdate(complicationPositionType.ordinal(), null);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... data) {
        if (selectedComponent != null) {
            selectedComponent.draw(canvas, true, data);
        }
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... data) {
        if (selectedComponent != null) {
            selectedComponent.draw(canvas, false, data);
        }
    }

    @Override
    public void onComplicationUpdate(int id, ComplicationData complicationData) {
        super.onComplicationUpdate(id, complicationData);
        // A true result means the id belongs to another slot, so the child never sees it; a slot
        // with ordinal 2 ignores id 3. A freshly rebuilt child still receives this same update.
        if (createComponent(id)) return;
        if (selectedComponent != null) {
            selectedComponent.onComplicationUpdate(id, complicationData);
        }
    }

    /**
     * Creates the child component when the configured complication type changed.
     *
     * @return true if the id does not belong to this position
     */
    private boolean createComponent(int complicationId) {
        // Ids are matched against this slot's enum ordinal, so callers must number complications
        // in ComplicationPosition declaration order.
        if (complicationPositionType.ordinal() != complicationId) {
            return true;
        }
        String typeName = ComplicationConstants.getInstance().getComplicationTypeName(context, complicationPositionType.getKeyValue());
        // Rebuild when there is no child, no recorded name, or the configured name changed:
        // recorded "A" with configured "B" rebuilds, while "A" with "A" keeps the existing child
        // and its state.
        if (selectedComponent == null || TextUtils.isEmpty(complicationTypeEnumName)
                || !complicationTypeEnumName.equals(typeName)) {
            ComplicationType complicationType = ComplicationType.getComplicationByName(typeName);
            // The old child gets its onDestroy call before its reference is overwritten.
            if (selectedComponent != null) {
                selectedComponent.onDestroy();
            }
            selectedComponent = ComplicationUtil.createComplicationComponent(context, complicationType, complicationPosition, complicationPositionType);
            complicationTypeEnumName = typeName;
            Log.d(TAG, "onComplicationUpdate: create new component: " + typeName + " selectedComponent:" + selectedComponent);
        }
        return false;
    }

    public void updateComponent(int complicationId) {
        // Re-checks the configured type without forwarding any complication data; the result for a
        // mismatched id is ignored.
        createComponent(complicationId);
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        if (selectedComponent != null) {
            selectedComponent.onAmbientModeChange(ambient);
        }
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        if (selectedComponent != null) {
            selectedComponent.onColorChange(ambient);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference turns later draws and events into no-ops, and the next matching
        // update builds a fresh child.
        if (selectedComponent != null) {
            selectedComponent.onDestroy();
            selectedComponent = null;
        }
    }

    public ComplicationPosition getComplicationPosition() {
        return complicationPositionType;
    }

    public String getComplicationTypeEnumName() {
        return complicationTypeEnumName;
    }

    public Position getPosition() {
        return complicationPosition;
    }

    public Component getSelectedComponent() {
        return selectedComponent;
    }
}

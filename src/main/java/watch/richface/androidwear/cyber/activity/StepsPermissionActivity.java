package watch.richface.androidwear.cyber.activity;

import android.Manifest;

/**
 * Asks for the activity recognition permission the built-in step counter needs, then closes.
 */
public class StepsPermissionActivity extends BodySensorPermissionActivity {

    @Override
    protected String getPermission() {
        // WatchFace starts the step counter on its next time tick after this is granted.
        return Manifest.permission.ACTIVITY_RECOGNITION;
    }
}

/*
 * Asks for one runtime permission and closes: it finishes at once if the permission is already
 * granted, else it shows the system request and finishes on the answer.
 */
package watch.richface.androidwear.cyber.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Asks for the body sensors permission the heart rate reading needs, then closes.
 */
public class BodySensorPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;

    /**
     * Subclasses override this to ask for another permission through the same flow.
     */
    protected String getPermission() {
        return Manifest.permission.BODY_SENSORS;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(getPermission()) == PackageManager.PERMISSION_GRANTED) {
            finish();
        } else {
            requestPermissions(new String[]{getPermission()}, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes on any answer, granted or denied, without reading grantResults.
        finish();
    }
}

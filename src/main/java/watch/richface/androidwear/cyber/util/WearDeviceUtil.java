package watch.richface.androidwear.cyber.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public final class WearDeviceUtil {

    /**
     * Holds only static checks, so construction is blocked.
     */
    private WearDeviceUtil() {
    }

    /**
     * Wear 2.0 runs on Android 7.0 (API 24) or later; from there dangerous permissions such as
     * BODY_SENSORS are asked for at run time.
     */
    public static boolean isWear2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}

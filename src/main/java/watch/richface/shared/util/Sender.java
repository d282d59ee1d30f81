/*
 * Static helpers that send settings and requests between watch and phone through
 * WearConnectionHelper, plus one that opens the app's store page on the other device. Settings
 * travel as a DataMap through sendDataMapAsync on one shared data path. Every other helper sends a
 * message whose path names the action, and most of them carry an empty DataMap, so the path alone
 * is the signal. The two helpers that forward fit and weather data pass false to getInstance,
 * while the rest pass true.
 */
package watch.richface.shared.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.wearable.DataMap;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import watch.richface.shared.connection.WearConnectionHelper;
import watch.richface.shared.preference.TypeUtil;

public class Sender {

    /**
     * One thread shared by all store requests, made once rather than on each call.
     */
    private static final Executor REMOTE_ACTIVITY_EXECUTOR = Executors.newSingleThreadExecutor();

    private Sender() {
    }

    public static void sendDataToPhone(Context context, String dataKey, Object data) {
        sendData(context, dataKey, data);
    }

    /**
     * The path argument is used only as the key inside the DataMap, and every call goes out on the
     * same settings data path, so the receiver tells values apart by key.
     */
    public static void sendData(Context context, String path, Object data) {
        DataMap dataMap = new DataMap();

        TypeUtil.saveObject(dataMap, path, data);
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);
        wearConnectionHelper.sendDataMapAsync(context, dataMap, "/cyber_wear_settings_data");
    }

    /**
     * Sends a map the caller has already filled, unchanged, on the same settings data path as
     * sendData.
     */
    public static void sendDataMap(Context context, DataMap dataMap) {
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);

        wearConnectionHelper.sendDataMapAsync(context, dataMap, "/cyber_wear_settings_data");
    }


    public static void startWatchFaceActionDataMap(Context context) {

        DataMap dataMap = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_start_watchface");
    }

    public static void stopWatchFaceActionDataMap(Context context) {

        DataMap dataMap = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_stop_watchface");
    }

    /**
     * Forwards a ready fit DataMap as a message, using getInstance(false) unlike the request
     * helpers.
     */
    public static void sendGoogleFitDataToWear(Context context, DataMap dataMap) {
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(false);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_google_fit_data");
    }

    /**
     * The weather arrives as one string and is stored under the key "WEATHER_DATA", where the
     * receiver must look for it.
     */
    public static void sendWeatherDataToWear(Context context, String data) {
        DataMap dataMap = new DataMap();
        TypeUtil.saveObject(dataMap, "WEATHER_DATA", data);

        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(false);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_weather_data");
    }

    public static void sendRequestForGoogleFitData(Context context) {
        DataMap data = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);

        wearConnectionHelper.sendMessageAsync(context, data, "/cyber_wear_request_google_fit");
    }

    public static void sendRequestForWeatherData(Context context) {
        DataMap data = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);

        wearConnectionHelper.sendMessageAsync(context, data, "/cyber_wear_request_weather");
    }

    public static void sendRequestToOpenSettingsInPhone(Context context) {

        DataMap dataMap = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_open_settings_on_phone");
    }

    /**
     * The path asks for the phone's battery level; the map carries nothing.
     */
    public static void sendBatteryLevelRequest(Context context) {
        DataMap dataMap = new DataMap();
        WearConnectionHelper wearConnectionHelper = WearConnectionHelper.getInstance(true);
        wearConnectionHelper.sendMessageAsync(context, dataMap, "/cyber_wear_phone_battery_data");
    }

    /**
     * RemoteActivityHelper opens the intent on the connected device rather than locally, running
     * on the shared single-thread executor. It accepts only ACTION_VIEW intents with
     * CATEGORY_BROWSABLE and a data URI, which is why both are set. The store URL is built from
     * this app's own package name.
     */
    public static void sendRequestToOpenWearStore(Context context) {

        RemoteActivityHelper remoteActivityHelper = new RemoteActivityHelper(context, REMOTE_ACTIVITY_EXECUTOR);
        String url = "http://play.google.com/store/apps/details?id=" + context.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.parse(url));

        remoteActivityHelper.startRemoteActivity(intent);

    }

}

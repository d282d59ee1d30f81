/*
 * Receives Wearable Data Layer events and stores incoming weather, settings and fit data through
 * ConstantsDataUtil. Messages are routed by path: each known path decodes its byte payload as a
 * DataMap, and the weather and fit paths also record their update time in JobTrigger. Settings can
 * also arrive as a changed DataItem, which onDataChanged saves to preferences. The connection and
 * capability callbacks only log.
 */
package watch.richface.androidwear.cyber.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.List;

import watch.richface.shared.settings.ConstantsDataUtil;
import watch.richface.shared.util.JobTrigger;

public class WearConnectionService extends WearableListenerService {
    private static final String TAG = "WearConnectionService";


    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        Log.d(TAG, "onPeerConnected() called with: node = [" + node + "]");
    }

    @Override
    public void onConnectedNodes(List<Node> list) {
        super.onConnectedNodes(list);
        Log.d(TAG, "onConnectedNodes() called with: list = [" + list + "]");
    }



    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        Log.d(TAG, "onPeerDisconnected() called with: node = [" + node + "]");
    }

    @Override
    public void onCapabilityChanged(CapabilityInfo capabilityInfo) {
        super.onCapabilityChanged(capabilityInfo);
        Log.d(TAG, "onCapabilityChanged() called with: capabilityInfo = [" + capabilityInfo + "]");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        String path = messageEvent.getPath();
        Log.d(TAG, "Message received on path " + path);
        switch (path) {
            case "/cyber_wear_weather_data":
                // DataMap.fromByteArray parses the raw payload, and the update time is stamped
                // only after the data is stored.
                ConstantsDataUtil.setWeatherData(DataMap.fromByteArray(messageEvent.getData()));
                JobTrigger.get().setLastWeatherUpdateTimeNow();
                break;
            case "/cyber_wear_settings_data":
                // Settings messages pass the service as context and record no update time, unlike
                // weather and fit data.
                ConstantsDataUtil.setConstantsValueFromDataMap(this, DataMap.fromByteArray(messageEvent.getData()));
                break;
            case "/cyber_wear_google_fit_data":
                ConstantsDataUtil.setFitData(DataMap.fromByteArray(messageEvent.getData()));
                JobTrigger.get().setLastGoogleFitUpdateTimeNow();
                break;
            default:
                super.onMessageReceived(messageEvent);
                break;
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        try {
            for (DataEvent event : dataEventBuffer) {
                if (event.getType() != DataEvent.TYPE_CHANGED) {
                    continue;
                }
                // DataItem changed
                DataItem item = event.getDataItem();


                Log.d(TAG, "onDataChanged: path: " + item.getUri().getPath());
                if ("/cyber_wear_settings_data".equals(item.getUri().getPath())) {
                    String path = item.getUri().getPath();
                    Log.d(TAG, "path: " + path);
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();

                    ConstantsDataUtil.saveAllDataToPreference(this, dataMap);
                    // The isLoggable guard avoids building the map's string unless DEBUG logging
                    // is enabled for this tag.
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Settings data update:" + dataMap);
                    }
                }

            }
        } finally {
            dataEventBuffer.close();
        }
    }
}

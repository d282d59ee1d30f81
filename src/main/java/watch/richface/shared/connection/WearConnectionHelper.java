/*
 * Sends DataMaps to the peer device over the Wearable Data Layer, either as messages to nodes that
 * have a capability or as urgent data items. getInstance hands out one of two cached helpers, one
 * per direction, each fixed to one capability. sendMessageAsync turns the map into bytes first,
 * then looks up reachable nodes with that capability; if the lookup succeeds, sendToNodes sends
 * the same bytes to each node. sendDataMapAsync copies the map into a data item on the given path.
 * Every call returns at once: results arrive later on Task listeners, and they are only logged.
 */
package watch.richface.shared.connection;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import watch.richface.shared.settings.constants.WatchConstants;

/**
 * Sends DataMaps to the paired device through the Wearable Data Layer. Messages go to every
 * reachable node with the other side's capability (the phone's when sending from the watch, the
 * watch's otherwise). Failures, including a missing Google Play services, are only logged.
 */
public final class WearConnectionHelper {
    private static final String TAG = "WearConnectionHelper";

    /**
     * Each field is created lazily by getInstance under the class lock. The two fields never hold
     * the same object, so each direction keeps its own capability.
     */
    private static WearConnectionHelper fromWatchInstance;
    private static WearConnectionHelper fromPhoneInstance;

    /**
     * Set in the constructor and never changed; it decides which peer's nodes receive messages.
     */
    private final String capability;

    private WearConnectionHelper(boolean fromWatch) {
        // true (sending from the watch) searches for FIND_MY_PHONE_CAPABILITY; false searches for
        // FIND_MY_WEAR_CAPABILITY.
        capability = fromWatch ? WatchConstants.FIND_MY_PHONE_CAPABILITY
                : WatchConstants.FIND_MY_WEAR_CAPABILITY;
    }

    /**
     * One cached instance per direction.
     */
    public static synchronized WearConnectionHelper getInstance(boolean fromWatch) {
        // Because the method is synchronized on the class, two threads cannot build two helpers
        // for the same direction.
        if (fromWatch) {
            if (fromWatchInstance == null) {
                fromWatchInstance = new WearConnectionHelper(true);
            }
            return fromWatchInstance;
        }
        if (fromPhoneInstance == null) {
            fromPhoneInstance = new WearConnectionHelper(false);
        }
        return fromPhoneInstance;
    }

    /**
     * Sends dataMap's bytes as a message on path to each reachable node with the capability.
     */
    public void sendMessageAsync(Context context, DataMap dataMap, String path) {
        // The listeners registered below capture this application context rather than the caller's
        // context.
        final Context appContext = getAppContext(context);
        // The map is serialized before the asynchronous lookup, so changes the caller makes to
        // dataMap afterwards do not alter what is sent.
        final byte[] data = dataMap.toByteArray();
        try {
            // FILTER_REACHABLE limits the result to currently connected nodes. The listeners run
            // later, so this try only catches exceptions thrown while the request is being set up.
            Wearable.getCapabilityClient(appContext)
                    .getCapability(capability, CapabilityClient.FILTER_REACHABLE)
                    .addOnSuccessListener(info -> sendToNodes(appContext, info, path, data))
                    .addOnFailureListener(e -> Log.w(TAG, "getCapability " + capability + " failed", e));
        } catch (RuntimeException e) {
            Log.w(TAG, "sendMessageAsync " + path + " failed", e);
        }
    }

    /**
     * Puts dataMap as an urgent data item on path.
     */
    public void sendDataMapAsync(Context context, DataMap dataMap, String path) {
        try {
            // create(path) starts with an empty map under path; putAll then copies the caller's
            // entries into it.
            PutDataMapRequest dataMapRequest = PutDataMapRequest.create(path);
            dataMapRequest.getDataMap().putAll(dataMap);
            // setUrgent asks the Data Layer to sync this item right away instead of batching it.
            PutDataRequest request = dataMapRequest.asPutDataRequest().setUrgent();
            Wearable.getDataClient(getAppContext(context)).putDataItem(request)
                    .addOnSuccessListener(item -> Log.d(TAG, "data item put: " + path))
                    .addOnFailureListener(e -> Log.w(TAG, "putDataItem " + path + " failed", e));
        } catch (RuntimeException e) {
            Log.w(TAG, "sendDataMapAsync " + path + " failed", e);
        }
    }

    private void sendToNodes(Context context, CapabilityInfo info, String path, byte[] data) {
        // A failed lookup never reaches this method. A null info or an empty node set ends here
        // with a debug log, and nothing is sent.
        if (info == null || info.getNodes().isEmpty()) {
            Log.d(TAG, "no reachable node with " + capability + " for " + path);
            return;
        }
        // Each node gets its own request and its own listeners. A failure for one node is logged
        // and the loop continues with the next node.
        for (Node node : info.getNodes()) {
            try {
                Wearable.getMessageClient(context).sendMessage(node.getId(), path, data)
                        .addOnSuccessListener(id -> Log.d(TAG, "message sent: " + path + " to " + node.getId()))
                        .addOnFailureListener(e -> Log.w(TAG, "sendMessage " + path + " failed", e));
            } catch (RuntimeException e) {
                Log.w(TAG, "sendMessage " + path + " failed", e);
            }
        }
    }

    /**
     * When getApplicationContext returns null, the given context is used, so the Wearable clients
     * still get a context.
     */
    private static Context getAppContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}

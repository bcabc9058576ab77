/*
 * Turns JSON messages delivered by local "AlrotorMessageReceived" broadcasts into store actions
 * and sends replies over the Wearable APIs. The constructor builds a GoogleApiClient and starts it
 * connecting, and every later send uses that client; its connection callbacks only log. onReceive
 * parses the message and reads the current match from the store. Depending on messageId, it then
 * resets the match, replaces it, or pushes the match and sensor stats back. Each parsed message
 * that has a messageId ends with a TransferConfirmation sent to all connected nodes.
 */
package co.alrotor.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.MatchWrapper;
import co.alrotor.domain.models.Stats;
import co.alrotor.domain.models.StatsWrapper;
import co.alrotor.domain.models.TransferConfirmation;
import co.alrotor.mapper.GsonMapper;
import co.alrotor.storage.HeartRateDataStorage;
import co.alrotor.storage.LocationDataStorage;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.store.actions.SetDataAction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.yheriatovych.reductor.Actions;

import java.nio.charset.StandardCharsets;

/**
 * Handles "AlrotorMessageReceived" broadcasts carrying a JSON AlrotorMessage, applies it to the
 * store and replies to every connected Wearable node.
 */
public class AlrotorMessageReceiver extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = AlrotorMessageReceiver.class.getSimpleName();
    private static final String RECEIVE_MATCH_DATA = "matchdata";
    private static final String WIPE_DATA = "wipeDatabase";
    private static final String PULL_DATA = "pullDataFromWatch";
    private static final String PULL_MATCH_ID = "pullMatchId";
    private Gson gson;
    private Alrotor alrotor;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Singleton storages whose current() values are read only when a pull request is answered.
     */
    private LocationDataStorage locationDataStorage = LocationDataStorage.getInstance();
    private HeartRateDataStorage heartRateDataStorage = HeartRateDataStorage.getInstance();

    public AlrotorMessageReceiver(Alrotor alrotor) {
        this.alrotor = alrotor;
        gson = GsonMapper.getInstance().getGsonMapper();
        // The client is built on the application object and connect() is only started here; sends
        // below are issued on this same client whatever state the connection has reached.
        mGoogleApiClient = new GoogleApiClient.Builder(alrotor)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!("AlrotorMessageReceived".equals(intent.getAction()))) {
            return;
        }
        Alrotor alrotor = (Alrotor) context.getApplicationContext();

        String message = intent.getStringExtra("message");
        Log.d(TAG, "Message received" + message);
        // Gson returns null for a null or empty string, so such input skips all handling;
        // malformed JSON throws from here instead.
        AlrotorMessage alrotorMessage = gson.fromJson(message, AlrotorMessage.class);
        // Read before any dispatch, so PULL_DATA and the confirmation both report the match as it
        // was when the message arrived, even after a reset below.
        ImmutableMatch match = alrotor.getStore().getState().match;
        if (alrotorMessage != null && alrotorMessage.messageId != null) {
            switch (alrotorMessage.messageId) {
                case RECEIVE_MATCH_DATA:
                    // The reset is dispatched first so the match and config carried by the message
                    // are applied to a cleared state.
                    ResetMatchAction resetMatchAction = Actions.from(ResetMatchAction.class);
                    alrotor.getStore().dispatch(resetMatchAction.resetMatch());

                    SetDataAction setDataAction = Actions.from(SetDataAction.class);
                    alrotor.getStore().dispatch(setDataAction.setData(alrotorMessage.match, alrotorMessage.config));
                    break;
                case WIPE_DATA:
                    ResetMatchAction action = Actions.from(ResetMatchAction.class);
                    alrotor.getStore().dispatch(action.resetMatch());
                    break;
                // The match goes out as a message and the stats as a separate data item; a null
                // match gives a null match ID in the stats.
                case PULL_DATA:
                    sendMessage(gson.toJson(new MatchWrapper(match)));
                    Stats stats = new Stats(match == null ? null : match.getMatchId(), locationDataStorage.current(), heartRateDataStorage.current());
                    sendStats(stats);
                    break;
            }
            // Runs for any messageId, including values with no case above, and echoes the _id of
            // the incoming message.
            sendConfirmation(match, alrotorMessage._id);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(this.getClass().getSimpleName(), "Connected to Google services");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(this.getClass().getSimpleName(), "Google services connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(this.getClass().getSimpleName(), "Google services connection failed");
    }

    // Sends a transfer confirmation with the match ID, message ID and app version to the connected nodes
    private void sendConfirmation(ImmutableMatch match, String messageId) {
        final String matchId = match == null ? null : match.getMatchId();
        // Stays empty if the package lookup fails, so the confirmation is still sent.
        String localVersion = "";
        try {
            localVersion = alrotor.getPackageManager().getPackageInfo(alrotor.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("sendConfirmation", e.getMessage());
        }
        TransferConfirmation transferConfirmation = new TransferConfirmation(matchId, messageId, localVersion);
        sendMessage(gson.toJson(transferConfirmation));
    }

    private void sendMessage(String message) {
        Log.d(TAG, "Sending message: " + message);
        // The node lookup is asynchronous: the message goes to each node connected when the result
        // arrives, and to none if no node is connected. The bytes use the platform default
        // charset, unlike sendStats.
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(
                        (NodeApi.GetConnectedNodesResult result) -> {
                            for (Node node : result.getNodes()) {
                                Wearable.MessageApi.sendMessage(mGoogleApiClient, node.getId(),
                                        "/NewMessage", message.getBytes()
                                );
                            }
                        }
                );
    }

    public void sendStats(Stats stats) {
        // Stats travel as a UTF-8 JSON asset inside a data item at "/fitsix/stats", not as a
        // message.
        Asset asset = Asset.createFromBytes(gson.toJson(new StatsWrapper(stats)).getBytes(StandardCharsets.UTF_8));
        PutDataMapRequest dataMap = PutDataMapRequest.create("/fitsix/stats");
        // The timestamp changes on each call, so repeated identical stats still produce a changed
        // data item.
        dataMap.getDataMap().putString("timestamp", Long.toString(System.currentTimeMillis()));
        dataMap.getDataMap().putAsset("fitsixStats", asset);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request)
                .setResultCallback(dataItemResult -> Log.d(TAG, "Sending fitsix stats")
                );
    }
}

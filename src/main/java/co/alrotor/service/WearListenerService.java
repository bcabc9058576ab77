/*
 * Receives messages from a connected node and rebroadcasts those on the /NewMessage path inside
 * this app. Each becomes an AlrotorMessageReceived intent carrying the text in a "message" extra;
 * messages on other paths are ignored.
 */
package co.alrotor.service;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;

public class WearListenerService extends WearableListenerService {
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d(getClass().getSimpleName(), "onMessageReceived");
        if ("/NewMessage".equals(messageEvent.getPath())) {
            // The bytes are decoded with the platform default charset.
            String message = new String(messageEvent.getData());
            Intent intent = new Intent("AlrotorMessageReceived");
            intent.putExtra("message", message);
            // Kept inside this app: only its own receiver gets the message.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    @Override
    public void onPeerConnected(Node node) {
        // Only logs the connection.
        super.onPeerConnected(node);
        Log.d(getClass().getSimpleName(), "onPeerConnected");
    }
}

/*
 * Bound service that keeps a foreground notification showing how long the current half of the
 * match has run. It also loops a vibration pattern when vibrateOnEndOfHalf is called while marked
 * as in the background. onStartCommand builds the notification from the store's match. The bound
 * client toggles background status, running state and vibration through the public methods, which
 * share the isBackground and isVibrating flags.
 */
package co.alrotor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import co.alrotor.Alrotor;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.view.notifications.AlrotorNotification;

public class BackgroundVibrationService extends Service {

    public class ServiceBinder extends Binder {
        public BackgroundVibrationService getService() {
            return BackgroundVibrationService.this;
        }
    }

    private static final String TAG = BackgroundVibrationService.class.getSimpleName();

    private boolean isRunning;
    private boolean isVibrating;
    private boolean isBackground;

    protected MatchManager matchManager = MatchManager.getInstance();
    private Alrotor alrotor;
    private final IBinder mBinder = new ServiceBinder();
    private Vibrator mVib;
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a store or a match, no notification is built and startForeground is not called.
        if(alrotor.getStore() != null && alrotor.getStore().getState().match != null){
            ImmutableHalfEvent immutableHalfEvent = matchManager.currentHalfEvent(alrotor.getStore().getState().match);
            // Elapsed time is now minus the half's start timestamp. For example, a timestamp 90000
            // before now passes 90000 to the notification, so timestamps must be in
            // System.currentTimeMillis units.
            AlrotorNotification notificationWrapper = new AlrotorNotification(getApplicationContext(), System.currentTimeMillis() - immutableHalfEvent.getTimestamp(), matchManager.getDisplayName(immutableHalfEvent.getName()));

            Notification.Builder notification = notificationWrapper.build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Notification channels exist only from Android O, so older versions skip the channel
            // and use the builder as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "gps-id";
                String channelName = "gps-background";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);

                notification.setChannelId(channelId);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            startForeground(1, notification.getNotification());
        }


        // The system will not recreate this service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before onStartCommand, so alrotor is already set when the store is read
        // there.
        this.alrotor = (Alrotor) getApplicationContext();
        mVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelVibration();

        stopForeground(true);
        stopSelf();
    }

    public void changeBackgroundStatus(boolean status) {
        this.isBackground = status;
        // Any ongoing vibration stops whenever the status changes, in either direction.
        this.cancelVibration();
    }

    public void start() {
        this.isRunning = true;
    }

    public void stop() {
        this.isRunning = false;
        // start only sets the flag, while stop also removes the foreground notification.
        stopForeground(true);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void vibrateOnEndOfHalf() {
        if (this.isBackground) {
            Log.d(TAG, "Vibrating in the background");
            long[] pattern = {0, 100, 50, 100, 300};
            this.isVibrating = true;
            if (mVib != null) {
                // Repeat index 0 loops the pattern from its start until cancelVibration calls
                // cancel().
                mVib.vibrate(pattern, 0);
            }
        }
    }

    public void cancelVibration() {
        // Cancels only when this service started a vibration, which isVibrating tracks.
        if (mVib != null && this.isVibrating) {
            Log.d(TAG, "Stopped vibrating");
            mVib.cancel();
            this.isVibrating = false;
        }
    }
}

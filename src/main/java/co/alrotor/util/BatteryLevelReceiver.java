/*
 * Stops GPS and heart-rate measuring when a battery broadcast reports a level below LOW_BATTERY,
 * but only while the app's current activity is a MatchActivity; otherwise it does nothing. Each
 * service is stopped only if the device has that sensor and the activity holds the service.
 */
package co.alrotor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;

public class BatteryLevelReceiver extends BroadcastReceiver {

    public static final int LOW_BATTERY = 15;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "level" extra yields -1, which is below 15 and so counts as low; a level of 14
        // stops the services, while 15 leaves them running.
        int battLevel = intent.getIntExtra("level", -1);
        if (context.getApplicationContext() instanceof Alrotor) {
            Alrotor alrotor = (Alrotor) context.getApplicationContext();
            if (alrotor.getCurrentActivity() instanceof MatchActivity) {
                MatchActivity matchActivity = (MatchActivity) alrotor.getCurrentActivity();

                if (battLevel < LOW_BATTERY) {
                    if (alrotor.hasGPS() && matchActivity.getLocationService() != null) {
                        matchActivity.getLocationService().stopLocationUpdates();
                        Log.d(this.getClass().getSimpleName(), "Turning off location updates because battery too low.");
                    }
                    if (alrotor.hasHeartRate() && matchActivity.getSensorService() != null) {
                        matchActivity.getSensorService().stopMeasure();
                        Log.d(this.getClass().getSimpleName(), "Turning off heart rate updates because battery too low.");
                    }
                }
            }
        }
    }
}

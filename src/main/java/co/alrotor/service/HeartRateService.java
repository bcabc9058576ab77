/*
 * Bound service that records heart-rate readings while measuring is switched on. onCreate looks up
 * the device's default heart-rate sensor, and startMeasure registers this service as its listener.
 * Each reading is rounded and appended with the current time to the shared HeartRateDataStorage
 * until stopMeasure or onDestroy unregisters the listener.
 */
package co.alrotor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import co.alrotor.storage.HeartRateDataStorage;

public class HeartRateService extends Service implements SensorEventListener {

    public class ServiceBinder extends Binder {
        public HeartRateService getService() {
            return HeartRateService.this;
        }
    }

    private static final String TAG = HeartRateService.class.getSimpleName();

    private boolean isRunning;

    private HeartRateDataStorage heartRateDataStorage = HeartRateDataStorage.getInstance();

    private final IBinder mBinder = new ServiceBinder();

    // Sensor manager
    private SensorManager mSensorManager;
    private Sensor mHeartRateSensor;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mHeartRateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSensorManager != null) {
            // Unregistering stops readings from reaching a destroyed service.
            mSensorManager.unregisterListener(this);
        }
        stopSelf();
    }

    public void startMeasure() {
        if (mSensorManager != null) {
            // SENSOR_DELAY_NORMAL asks for the standard sampling rate. mHeartRateSensor is null
            // when getDefaultSensor found no heart-rate sensor.
            boolean sensorRegistered = mSensorManager.registerListener(this, mHeartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);

            // Mark service as running only when the sensor took the listener
            isRunning = sensorRegistered;

            Log.d("Sensor Status:", " Sensor registered: " + (sensorRegistered ? "yes" : "no"));
        }
    }

    public void stopMeasure() {
        if (mSensorManager != null) {
            // Without a sensor manager, nothing is unregistered and isRunning keeps its value.
            mSensorManager.unregisterListener(this);

            // Mark service as not running
            isRunning = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event != null) {
            // Update heart rate data
            int heartRate = Math.round(event.values[0]);
            heartRateDataStorage.append(heartRate, System.currentTimeMillis());
        }
    }

    /**
     * Accuracy changes are ignored, and every reading is stored regardless of accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public boolean isRunning() {
        return isRunning;
    }
}

/*
 * Bound service that collects GPS fixes into the shared LocationDataStorage. onCreate fetches the
 * LocationManager, and startLocationUpdates subscribes the inner listener to the GPS provider.
 * stopLocationUpdates or onDestroy removes the listener, and isRunning records whether the
 * subscription succeeded.
 */
package co.alrotor.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import co.alrotor.storage.LocationDataStorage;

public class LocationService extends Service {

    public class ServiceBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    private static final String TAG = LocationService.class.getSimpleName();

    /**
     * Updates are requested at most every 1000 ms. A minimum distance of 0 means fixes arrive even
     * when the device has not moved.
     */
    private static final long LOCATION_INTERVAL = 1000;
    private static final float LOCATION_DISTANCE = 0f;

    private boolean isRunning;

    private LocationDataStorage locationDataStorage = LocationDataStorage.getInstance();

    private final IBinder mBinder = new ServiceBinder();

    private LocationManager mLocationManager = null;
    private LocationListener mLocationListener = new LocationListener(LocationManager.GPS_PROVIDER);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        initializeLocationManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        stopSelf();
    }

    public void startLocationUpdates() {
        try {
            // Relies on onCreate having set mLocationManager. Without location permission a
            // SecurityException is caught, and if the GPS provider does not exist an
            // IllegalArgumentException is caught. In both cases the error is logged and isRunning
            // stays false.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE, mLocationListener);

            // Mark service as running
            isRunning = true;
        } catch (SecurityException ex) {
            Log.e(TAG, "Fail to request location update, ignore", ex);
        } catch (IllegalArgumentException ex) {
            Log.e(TAG, "Network provider does not exist, " + ex.getMessage());
        }
    }

    public void stopLocationUpdates() {
        // Resets isRunning even when the earlier start had failed.
        mLocationManager.removeUpdates(mLocationListener);

        // Mark service as not running
        isRunning = false;
    }

    private void initializeLocationManager() {
        if (mLocationManager == null) {
            // Uses the application context and fetches the manager only once, however often this
            // is called.
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    private class LocationListener implements android.location.LocationListener {
        private Location mPreviousLocation;

        public LocationListener(String provider) {
            Log.e(TAG, "LocationListener " + provider);
            // Starts as an empty Location for the provider and is overwritten with a copy of each
            // fix.
            mPreviousLocation = new Location(provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            // Each fix is appended to storage as it arrives, with no filtering by accuracy or
            // distance.
            mPreviousLocation.set(location);

            // Store location
            locationDataStorage.append(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}

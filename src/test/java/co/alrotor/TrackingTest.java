/*
 * Checks that kicking off a match starts GPS and heart-rate listeners that write gps.csv and
 * heartRate.csv into the app's files directory, and that those rows reach the upload. It also
 * checks that half end, reset, a missing permission or sensor, disabled GPS and low battery stop
 * or withhold tracking. Each test first calls watch(), directly or through launchGranted(), then
 * grants permissions and launches MatchActivity. fix() and beat() push a location and a heart-rate
 * reading through Robolectric's shadow managers. The tests then read the files back or count the
 * registered listeners.
 */
package co.alrotor;

import android.Manifest;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;

import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.CompleteMatchWrapper;
import co.alrotor.mapper.GsonMapper;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.store.actions.SetDataAction;
import co.alrotor.store.actions.UIReadyAction;
import co.alrotor.store.middleware.TrackingMiddleware;
import co.alrotor.store.reducers.CombinedReducer;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GPS and heart-rate tracking, and the battery guard. Each test picks the watch's hardware before
 * the app starts (the application is created lazily, on the first Host.app()).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrackingTest {

    /**
     * The row one fix() call produces: accuracy 3, latitude 51.5, longitude -0.125 and time 1000
     * appear in it, with the remaining fields zero.
     */
    private static final String FIX_ROW = "3.000000,0.000000,51.500000,-0.125000,0.000000,1000,0.000000\n";

    /**
     * Set by watch(); every helper that reaches a system service or a file depends on it.
     */
    private Alrotor app;
    /**
     * Only set when watch() is given a heart-rate sensor, and beat() needs it.
     */
    private Sensor heartRateSensor;

    @Test
    public void aPlayedHalfRecordsLocationAndHeartRateForTheUpload() throws Exception {
        MatchActivity activity = launchGranted();
        Host.kickOff(activity);

        fix();
        long before = System.currentTimeMillis();
        // 71.6 bpm is stored as 72, so the value is rounded, and it is written as value then
        // wall-clock time.
        beat(71.6f);
        // Splitting on commas and newlines gives exactly two parts, so the file holds a single
        // row.
        String[] reading = read("heartRate.csv").split("[,\n]");

        assertEquals(FIX_ROW, read("gps.csv"));
        assertEquals(2, reading.length);
        assertEquals("72", reading[0]);
        long at = Long.parseLong(reading[1]);
        assertTrue(at >= before && at <= System.currentTimeMillis());
        // The upload carries the match id and both files' contents unchanged.
        CompleteMatchWrapper upload = GsonMapper.getInstance().getGsonMapper()
                .fromJson(activity.getCompleteMatch(), CompleteMatchWrapper.class);
        assertEquals("default-match", upload.getStats().getMatchId());
        assertEquals(FIX_ROW, upload.getStats().getGeoPoints());
        assertEquals(read("heartRate.csv"), upload.getStats().getHeartRateValues());
    }

    @Test
    public void halfEndStopsTrackingAndResetClearsTheRecords() throws Exception {
        Host.kickOff(launchGranted());
        fix();
        beat(80);

        // After half end, no location or sensor listener remains, and a later fix() adds no row,
        // so gps.csv still holds one.
        app.getStore().dispatch(Actions.from(HalfEndAction.class).halfEnd(System.currentTimeMillis()));
        Host.idle();
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(0, shadowOf(sensorManager()).getListeners().size());
        fix();
        assertEquals(FIX_ROW, read("gps.csv"));

        // Deletion is checked straight after dispatch, with no idle in between.
        app.getStore().dispatch(Actions.from(ResetMatchAction.class).resetMatch());
        assertFalse(new File(app.getFilesDir(), "gps.csv").exists());
        assertFalse(new File(app.getFilesDir(), "heartRate.csv").exists());
    }

    @Test
    public void aMatchScreenOpenedMidHalfResumesTracking() throws Exception {
        watch(true, true);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BODY_SENSORS);
        ActivityController<MatchActivity> first = Host.launch();
        Host.kickOff(first.get());
        // Destroying the screen removes the location listener even though the half goes on.
        first.pause().stop().destroy();
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());

        // A new screen opened in the same half registers both listeners again, and its first fix()
        // is the file's only row.
        Host.launch();
        fix();
        assertEquals(FIX_ROW, read("gps.csv"));
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());
    }

    @Test
    public void uiReadyBeforeAnyMatchStartsNoTracking() {
        launchGranted();
        // A separate store with an empty AppState and only the tracking middleware: UIReady with
        // no match registers nothing.
        Store<AppState> empty = Store.create(new CombinedReducer(), new AppState(), new TrackingMiddleware());
        empty.dispatch(Actions.from(UIReadyAction.class).uiReady());

        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
    }

    @Test
    public void gpsDisabledInTheConfigLeavesOnlyHeartRate() {
        MatchActivity activity = launchGranted();
        AppState state = app.getStore().getState();
        // GPS is disabled in the config before kick-off, so only the heart-rate listener is
        // registered.
        app.getStore().dispatch(Actions.from(SetDataAction.class)
                .setData(state.match, state.config.withIsDisableGPS(true)));
        Host.kickOff(activity);

        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());
    }

    @Test
    public void theMatchScreenAsksForPermissionsAndBindsWhatIsGranted() {
        watch(true, true);
        MatchActivity activity = Host.launch().get();
        // Without grants, the screen asks for location and body sensors together, in that order.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BODY_SENSORS}, request.requestedPermissions);

        // Location is granted and body sensors denied, so kick-off registers only the location
        // listener.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Host.idle();
        Host.kickOff(activity);

        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(0, shadowOf(sensorManager()).getListeners().size());
    }

    @Test
    public void aWatchWithoutHeartRateSensorIsAskedOnlyForLocation() {
        watch(true, false);
        MatchActivity activity = Host.launch().get();

        // With no heart-rate feature, only location is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void batteryBelowFifteenStopsLocationAndHeartRate() {
        Host.kickOff(launchGranted());

        // At 15 of 100 both listeners remain; at 14 both go, so tracking stops only below 15
        // percent.
        battery(15);
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(1, shadowOf(sensorManager()).getListeners().size());

        battery(14);
        assertEquals(0, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(0, shadowOf(sensorManager()).getListeners().size());
    }

    /** Sets the watch's hardware; must run before anything asks for the application. */
    private void watch(boolean gps, boolean heartRate) {
        // The system context's package manager is used because the application does not exist yet
        // when this runs.
        Context system = ActivityThread.currentActivityThread().getSystemContext();
        PackageManager packageManager = system.getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, gps);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE, heartRate);
        app = Host.app();
        if (heartRate) {
            // Added to the shadow sensor manager so the app finds a heart-rate sensor and beat()
            // can address it.
            heartRateSensor = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
            shadowOf(sensorManager()).addSensor(heartRateSensor);
        }
    }

    private void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    private MatchActivity launchGranted() {
        watch(true, true);
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BODY_SENSORS);
        return Host.launch().get();
    }


    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setAccuracy(3);
        fix.setTime(1000);
        // Delivered to the registered location listeners; idling lets the app write its row.
        shadowOf(locationManager()).simulateLocation(fix);
        Host.idle();
    }

    private void beat(float bpm) {
        // Sent straight to the registered listeners, so the file can be read right after without
        // idling.
        shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(heartRateSensor).setValues(new float[]{bpm}).build());
    }

    private void battery(int level) {
        // The level is given out of a scale of 100, so it reads directly as a percentage.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Host.idle();
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private SensorManager sensorManager() {
        return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    }

    private String read(String name) throws Exception {
        // Throws if the file was never written.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()));
    }
}

/*
 * Runs the match screen. Vertical swipes and long presses open other activities, and the activity
 * binds location, heart-rate and background-vibration services and starts or stops tracking
 * through them. Binding depends on runtime permissions requested in onStart and on the app's GPS
 * and heart-rate flags. Each ServiceConnection stores its service and starts that service's work
 * on connect if tracking is already on (hasHalfStarted) and the service is not running, so
 * startTracking may run before binding completes. Pause and resume switch Otto bus registration
 * and the vibration service's background status, and onDestroy stops and unbinds. getCompleteMatch
 * serializes the store's match with stored location and heart-rate data to JSON.
 */
package co.alrotor.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CompleteMatchWrapper;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.Stats;
import co.alrotor.event.VerticalPageChangedEvent;
import co.alrotor.mapper.GsonMapper;
import co.alrotor.service.BackgroundVibrationService;
import co.alrotor.service.HeartRateService;
import co.alrotor.service.LocationService;
import co.alrotor.storage.HeartRateDataStorage;
import co.alrotor.storage.LocationDataStorage;
import co.alrotor.store.actions.ReloadPersistedDataAction;
import co.alrotor.util.permission.PermissionAskListener;
import co.alrotor.util.permission.PermissionUtil;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.yheriatovych.reductor.Actions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MatchActivity extends FragmentActivity {
    public static final String TAG = MatchActivity.class.getName();

    private Alrotor alrotor;

    private Bus ottoBus;
    private Vibrator mVib;

    /**
     * Copied once from the application in onCreate; these flags decide whether the location and
     * heart-rate services are ever bound, started, stopped or unbound.
     */
    private boolean hasGPS;
    private boolean hasHeartRate;

    private BackgroundVibrationService backgroundVibrationService;
    private LocationService mLocationService;
    private HeartRateService mSensorsService;

    /**
     * Each flag is set true as soon as bindService is called, before onServiceConnected, so a flag
     * can be true while the matching service field is still null; the start and stop paths
     * therefore check both.
     */
    private boolean mLocationBound;
    private boolean mSensorsBound;
    private boolean mBackgroundBound;

    /**
     * True between startTracking or startBackgroundService and stopTracking or
     * stopBackgroundService; the connection callbacks read it to start work for a service that
     * connects after tracking began.
     */
    private boolean hasHalfStarted = false;
    private GestureDetector detector;
    /**
     * Process-wide stores read by getCompleteMatch to build the Stats payload.
     */
    private LocationDataStorage locationDataStorage = LocationDataStorage.getInstance();
    private HeartRateDataStorage heartRateDataStorage = HeartRateDataStorage.getInstance();
    /**
     * Event time of the last swipe that launched an activity, 0 until the first one; shared by
     * both swipe directions.
     */
    private long mDeBounce = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alrotor = (Alrotor) getApplicationContext();
        // The gesture handlers build their Intents from alrotor.getCurrentActivity(), so this must
        // be set before any touch arrives.
        alrotor.setCurrentActivity(this);
        alrotor.setMainActivity(this);
        ottoBus = alrotor.getOttoBus();

        hasGPS = alrotor.hasGPS();
        hasHeartRate = alrotor.hasHeartRate();

        mVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        setContentView(R.layout.layout_view_pager);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*
        listener for swipe gestures
         */
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll fires many times per drag, so events within DEBOUNCE_TIME of the last
                // launch are swallowed; Math.abs means times on either side of mDeBounce count.
                if (Math.abs(mDeBounce - e2.getEventTime()) < Alrotor.DEBOUNCE_TIME) return true;
                // swipe up
                if (e2.getY() - e1.getY() < 0 && Math.abs(e2.getY() - e1.getY()) > Alrotor.VERTICAL_SWIPE_MIN_DISTANCE
                        && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
                    // If the last launch came after this gesture's down time, this same drag
                    // already opened an activity, so one drag opens at most one.
                    if (mDeBounce > e2.getDownTime()) return true;
                    mDeBounce = e2.getEventTime();
                    Intent i =
                            new Intent(alrotor.getCurrentActivity(), QuickSummaryActivity.class);
                    startActivity(i);
                    //TODO add some animations here
                }
                // swipe down
                if (e2.getY() - e1.getY() > 0 && Math.abs(e2.getY() - e1.getY()) > Alrotor.VERTICAL_SWIPE_MIN_DISTANCE
                        && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
                    if (mDeBounce > e2.getDownTime()) return true;
                    mDeBounce = e2.getEventTime();
                    Intent i = new Intent(alrotor.getCurrentActivity(), SinBinLogActivity.class);
                    startActivity(i);
                    //TODO and especially here
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // No initial delay, then 200 ms of vibration; repeat index -1 plays it once.
                long[] pattern = {0, 200};
                mVib.vibrate(pattern, -1);
                Intent i = new Intent(alrotor.getCurrentActivity(), MenuActivity.class);
                startActivity(i);
            }
        });

        //disable PageView controller
        ((FrameLayout) findViewById(R.id.container)).requestDisallowInterceptTouchEvent(true);

        // Reductor builds an implementation of the action-creator interface; the store reloads
        // persisted data each time this activity is created.
        ReloadPersistedDataAction action = Actions.from(ReloadPersistedDataAction.class);
        alrotor.getStore().dispatch(action.reloadPersistedData());
    }

    @Override
    protected void onResume() {
        // Disables the enter and exit animation when this screen comes back into view.
        overridePendingTransition(0, 0);
        super.onResume();
        // Registered only while in the foreground; onPause unregisters, keeping the two calls
        // paired.
        ottoBus.register(this);
        // Null until the first connection; in that case onServiceConnected sets the foreground
        // status itself.
        if (backgroundVibrationService != null)
            backgroundVibrationService.changeBackgroundStatus(false);
    }

    @Override
    protected void onStart() {
        // Location is always requested, body sensors only when the device reports a heart-rate
        // sensor.
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasHeartRate)
            list.add(Manifest.permission.BODY_SENSORS);

        // Every not-yet-granted branch re-requests with the same request code, and the answer
        // arrives in onRequestPermissionsResult. A granted permission other than location is
        // treated as body sensors.
        PermissionUtil.checkPermission(this, list, new PermissionAskListener() {
            @Override
            public void onPermissionAsk(String[] permissions) {
                ActivityCompat.requestPermissions(MatchActivity.this, permissions, Alrotor.REQUEST_ACCESS_LOCATION);
            }

            @Override
            public void onPermissionPreviouslyDenied(String permissions[]) {
                ActivityCompat.requestPermissions(MatchActivity.this, permissions, Alrotor.REQUEST_ACCESS_LOCATION);
            }

            @Override
            public void onPermissionDisabled(String permissions[]) {
                ActivityCompat.requestPermissions(MatchActivity.this, permissions, Alrotor.REQUEST_ACCESS_LOCATION);
            }

            @Override
            public void onPermissionGranted(String permissionName) {
                if (permissionName.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    doBindLocationService();
                } else {
                    doBindSensorsService();
                }
            }
        });

        // Vibration binding needs no permission; repeated onStart calls are harmless because
        // doBindBackgroundService checks mBackgroundBound.
        doBindBackgroundService();

        super.onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        String resultSummary = "Request code: " + requestCode + ", Permissions: " + Arrays.toString(permissions) + ", Results: " + Arrays.toString(grantResults);
        Log.d(getClass().getSimpleName(), "onRequestPermissionsResult(): " + resultSummary);
        // permissions and grantResults are parallel arrays; each granted entry binds its service
        // and denied entries are ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.BODY_SENSORS) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                doBindSensorsService();
            } else if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                doBindLocationService();
            }
        }

    }

    @Override
    protected void onPause() {
        // Only logs whether the pause comes from finishing or from the system; the cleanup below
        // runs in both cases.
        if (isFinishing()) {
            Log.d(getClass().getSimpleName(), "The activity is closing by expectation. isFinishing() is true");
        } else {
            Log.d(getClass().getSimpleName(), "The activity is closing by force or on a config change. isFinishing() is false");
        }
        ottoBus.unregister(this);
        // Tells the vibration service the screen is no longer visible, mirroring onResume.
        if (backgroundVibrationService != null)
            backgroundVibrationService.changeBackgroundStatus(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each stop helper stops the work, stops the started service and unbinds, clearing its
        // bound flag before the unbind calls below run.
        if (hasGPS && mLocationBound)
            stopLocationService();
        if (hasHeartRate && mSensorsBound)
            stopSensorsService();
        if (mBackgroundBound)
            destroyBackgroundVibration();

        doUnbindLocationService();
        doUnbindSensorsService();
        doUnbindBackgroundService();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event first and its result is ignored, so normal dispatch to
        // child views still happens.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe
    public void onPageChange(VerticalPageChangedEvent event) {
        // Only logs; the subscription exists so the bus has a handler on this activity while it is
        // registered.
        Log.d(getClass().getSimpleName(), "Bus: onPageChange()");
    }

// ServiceConnection, bindings and stopping services
//-----------------------------------------------------------------------------------------------

    private final ServiceConnection mLocationServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mLocationService = ((LocationService.ServiceBinder) service).getService();
            // Resumes location updates for a connection that arrives after tracking started,
            // unless the service is already running.
            if (!mLocationService.isRunning() && hasHalfStarted) {
                startLocationUpdates();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            mLocationService = null;
        }
    };

    private final ServiceConnection backgroundVibrationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            backgroundVibrationService = ((BackgroundVibrationService.ServiceBinder) service).getService();
            // Binding happens in onStart while the screen is visible, so the service is marked
            // foreground at once.
            backgroundVibrationService.changeBackgroundStatus(false);
            // Starts vibration work if tracking began before this connection, unless the service
            // is already running.
            if (!backgroundVibrationService.isRunning() && hasHalfStarted) {
                backgroundVibrationService.start();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            backgroundVibrationService = null;
        }
    };

    private final ServiceConnection mSensorsServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mSensorsService = ((HeartRateService.ServiceBinder) service).getService();
            if (!mSensorsService.isRunning() && hasHalfStarted) {
                startHeartRateMeasures();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mSensorsService = null;
        }
    };

    private void doBindBackgroundService() {
        if (!mBackgroundBound) {
            // BIND_AUTO_CREATE creates the service if needed; the flag is set without waiting for
            // the connection callback.
            bindService(new Intent(MatchActivity.this,
                            BackgroundVibrationService.class), backgroundVibrationServiceConnection,
                    Context.BIND_AUTO_CREATE);
            mBackgroundBound = true;
        }
    }

    private void doUnbindBackgroundService() {

        if (mBackgroundBound) {
            // Detach our existing connection.
            unbindService(backgroundVibrationServiceConnection);
            mBackgroundBound = false;
        }
    }

    /*
        Method for location service binding and unbinding
     */

    private void doBindLocationService() {
        // Also gated by hasGPS, so devices without GPS never bind the location service.
        if (!mLocationBound && hasGPS) {
            bindService(new Intent(MatchActivity.this,
                            LocationService.class), mLocationServiceConnection,
                    Context.BIND_AUTO_CREATE);
            mLocationBound = true;
        }
    }

    private void doUnbindLocationService() {

        if (hasGPS && mLocationBound) {
            // Detach our existing connection.
            unbindService(mLocationServiceConnection);
            mLocationBound = false;
        }
    }

    /*
        Methods and stuff for sensor service binding and unbinding
     */

    private void doBindSensorsService() {
        // Also gated by hasHeartRate, matching the permission list built in onStart.
        if (!mSensorsBound && hasHeartRate) {
            bindService(new Intent(MatchActivity.this,
                            HeartRateService.class), mSensorsServiceConnection,
                    Context.BIND_AUTO_CREATE);
            mSensorsBound = true;
        }
    }

    private void doUnbindSensorsService() {

        if (hasHeartRate && mSensorsBound) {
            // Detach our existing connection.
            unbindService(mSensorsServiceConnection);
            mSensorsBound = false;
        }

    }

    private void destroyBackgroundVibration() {
        // Stops the work, then the started service (startBackgroundService may have started it),
        // then drops the binding.
        if (backgroundVibrationService != null) {
            backgroundVibrationService.stop();
        }
        super.stopService(new Intent(MatchActivity.this, BackgroundVibrationService.class));
        doUnbindBackgroundService();
    }

    private void stopLocationService() {
        if (mLocationService != null) {
            // stopService ends the started state; unbinding afterwards releases the last
            // reference.
            mLocationService.stopLocationUpdates();
        }
        super.stopService(new Intent(MatchActivity.this, LocationService.class));
        doUnbindLocationService();
    }

    private void stopSensorsService() {
        if (mSensorsService != null) {
            mSensorsService.stopMeasure();
        }
        super.stopService(new Intent(MatchActivity.this, HeartRateService.class));
        doUnbindSensorsService();
    }

    public void startBackgroundService() {
        // Does nothing until the vibration service has connected, and in that case hasHalfStarted
        // is not set here.
        if (backgroundVibrationService != null && mBackgroundBound) {
            Intent serviceIntent = new Intent(MatchActivity.this, BackgroundVibrationService.class);
            // From Android O the platform requires startForegroundService for this start, and the
            // service is expected to call startForeground shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
            hasHalfStarted = true;
            backgroundVibrationService.start();
        }
    }

    public void stopBackgroundService() {
        if (backgroundVibrationService != null) {
            hasHalfStarted = false;
            backgroundVibrationService.stop();
        }
    }

    //start and stop services
//--------------------------------------------------------------------------------------------------
    private void startLocationUpdates() {
        // Returns when the device has no GPS or the service is not bound yet; the connection
        // callback starts updates later via hasHalfStarted.
        if (!hasGPS || !mLocationBound) {
            return;
        }

        // Only start location updates if allowed in settings and alrotor class exists
        if (alrotor != null && !alrotor.getStore().getState().config.isDisableGPS() && mLocationService != null) {
            mLocationService.startLocationUpdates();
        }
    }

    private void startHeartRateMeasures() {
        if (!hasHeartRate || !mSensorsBound) {
            return;
        }

        if (mSensorsService != null) {
            mSensorsService.startMeasure();
        }
    }

    public void startTracking() {
        // Set first so that services connecting later start their own work from
        // onServiceConnected.
        hasHalfStarted = true;

        startLocationUpdates();
        startHeartRateMeasures();

        startBackgroundService();
    }

    public void stopTracking() {
        hasHalfStarted = false;

        // Location updates are stopped only under the same config check used to start them. The
        // vibration service is not touched here, since stopBackgroundService handles it.
        if (hasGPS && alrotor != null && !alrotor.getStore().getState().config.isDisableGPS() && mLocationService != null) {
            mLocationService.stopLocationUpdates();
        }

        if (hasHeartRate && mSensorsService != null) {
            mSensorsService.stopMeasure();
        }
    }

    //use to inform background notification
    public void startBackgroundVibration() {
        // Only fires while tracking is on and the vibration service is connected.
        if (backgroundVibrationService != null && hasHalfStarted) {
            backgroundVibrationService.vibrateOnEndOfHalf();
        }
    }

    public Alrotor getAlrotor() {
        // Same object as the alrotor field, obtained from getApplication rather than the
        // application context.
        return (Alrotor) getApplication();
    }

    public LocationService getLocationService() {
        return mLocationService;
    }

    public HeartRateService getSensorService() {
        return mSensorsService;
    }

    public String getCompleteMatch() {
        Gson mGsonMapper = GsonMapper.getInstance().getGsonMapper();
        // Stays empty if the package lookup fails, and serialization still goes ahead.
        String versionName = "";
        try {
            PackageInfo packageInfo = alrotor.getPackageManager()
                    .getPackageInfo(alrotor.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("MatchActivity.getMatch", e.getMessage());
        }
        ImmutableMatch match = alrotor.getStore().getState().match;
        // Stats pair the match id with the current contents of both storages at the moment of the
        // call.
        Stats stats = new Stats(match.getMatchId(), locationDataStorage.current(), heartRateDataStorage.current());
        // The result of the with-call is assigned to the local match, and that copy is what gets
        // serialized with the stats.
        match = match.withAppVersion(versionName);
        return mGsonMapper.toJson(new CompleteMatchWrapper(match, stats));
    }
}

/*
 * Sets up the app's single Redux-style store, made from a combined reducer, an initial AppState
 * and five middlewares, plus a main-thread Otto bus, cached device feature flags and two broadcast
 * receivers, and hands them to activities. It also keeps the sign-in token with its issue and
 * expiry times in the private "mainPreferences" file. checkTokenValidity uses those times to
 * refresh, drop or keep the token. The static context and the preferences are only set inside
 * onCreate, so the static helpers and the token methods need onCreate to have run first.
 */
package co.alrotor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.wearable.phone.PhoneDeviceType;
import android.util.Log;

import co.alrotor.activity.MatchActivity;
import co.alrotor.request.OkHttpRequest;
import co.alrotor.request.OkHttpRequestCallback;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.storage.MatchDataStorage;
import co.alrotor.store.middleware.AutomaticallyStartHalfTimeMiddleware;
import co.alrotor.store.middleware.FlashMessageMiddleware;
import co.alrotor.store.middleware.PersistMiddleware;
import co.alrotor.store.middleware.TimerMiddleware;
import co.alrotor.store.middleware.TrackingMiddleware;
import co.alrotor.store.reducers.CombinedReducer;
import co.alrotor.store.reducers.DeleteMatchEventReducer;
import co.alrotor.store.reducers.ExtraTimeStartReducer;
import co.alrotor.store.reducers.FlashMessageReducer;
import co.alrotor.store.reducers.HalfEndReducer;
import co.alrotor.store.reducers.HalfInjuryTimeUpdateReducer;
import co.alrotor.store.reducers.HalfStartReducer;
import co.alrotor.store.reducers.PenaltiesEndReducer;
import co.alrotor.store.reducers.PenaltiesStartReducer;
import co.alrotor.store.reducers.PenaltyShotReducer;
import co.alrotor.store.reducers.RecordGoalReducer;
import co.alrotor.store.reducers.RecordIncidentReducer;
import co.alrotor.store.reducers.RecordSubstitutionReducer;
import co.alrotor.store.reducers.ResetMatchReducer;
import co.alrotor.store.reducers.SetDataReducer;
import co.alrotor.store.reducers.SinBinEndReducer;
import co.alrotor.store.reducers.TeamTappedReducer;
import co.alrotor.sync.AlrotorMessageReceiver;
import co.alrotor.util.BatteryLevelReceiver;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.yheriatovych.reductor.Reducer;
import com.yheriatovych.reductor.Store;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Alrotor extends Application {

    /**
     * Created once in onCreate and returned as-is by getStore; it is null before onCreate.
     */
    private Store<AppState> store;

    /**
     * Static copy of this Application so code without a Context can reach resources; set at the
     * start of onCreate.
     */
    private static Context mContext;
    public static final String PUBLIC_PREFERENCES = "publicPreferences";
    public static final String MAIN_PREFERENCES = "mainPreferences";
    /**
     * Both activity references are set only by callers through the setters below; nothing here
     * clears them.
     */
    private Activity mCurrentActivity = null;
    private MatchActivity mainActivity  = null;
    private Bus ottoBus;
    private boolean hasHeartRate;
    private boolean hasGPS;
    private static final String TAG = "Alrotor";
    /**
     * Filled by createReducersList, which onCreate calls before the store is built; entries keep
     * the order they are added in.
     */
    private List<Reducer<AppState>> reducers;
    /**
     * Kept only in memory, so it is false again after every process start.
     */
    private boolean pairPhoneLater = false;

    public static final long DEBOUNCE_TIME = 250L;
    public static final long VERTICAL_SWIPE_MIN_DISTANCE = 40L;
    public static final int REQUEST_ACCESS_LOCATION = 1;

    public static final String SCORE_LAYOUT_ID = "score_layout_id";
    public static final String STOPWATCH_LAYOUT_ID = "stopwatch_layout_id";
    public static final String BIG_TIMER_COLOR = "big_timer_color";
    public static final String BIG_TIMER_SIZE = "big_timer_size";
    public static final String SMALL_TIMER_SIZE = "small_timer_size";

    /**
     * Assigned in onCreate; every token getter and setter reads or edits this file through it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Action of the broadcast that the AlrotorMessageReceiver registered in onCreate listens for.
     */
    public static final String ALROTOR_MESSAGE_RECEIVED = "AlrotorMessageReceived";

    public static final  String MESSAGE_RECEIVED_PATH = "/NewMessage";

    public static final String SIDE = "side";
    public static final String HOME_STR = "home";
    public static final String AWAY_STR = "away";
    public static final int HOME_INT = 0;
    public static final int AWAY_INT = 1;
    public static final String CARD = "card";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getContext and getStringResourceId work for the code
        // that follows.
        mContext = this;
        createReducersList();
        // The middlewares are passed in this order to Store.create, and the store starts from an
        // empty AppState.
        store = Store.create(
            new CombinedReducer(),
            new AppState(),
            new AutomaticallyStartHalfTimeMiddleware(),
            new FlashMessageMiddleware(),
            new PersistMiddleware(),
            new TimerMiddleware(),
            new TrackingMiddleware()
        );

        // The return values are discarded; the calls only make sure both storage singletons exist
        // early.
        MatchDataStorage.getInstance();
        ConfigDataStorage.getInstance();
        // With ThreadEnforcer.MAIN, Otto throws if the bus is registered on or posted to from any
        // other thread.
        ottoBus = new Bus(ThreadEnforcer.MAIN);
        // The feature checks run once here and the results are cached for hasGPS and hasHeartRate.
        hasGPS = getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        hasHeartRate = getPackageManager()
            .hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE);
        registerReceiver( new AlrotorMessageReceiver(this),
            new IntentFilter(ALROTOR_MESSAGE_RECEIVED));
        sharedPreferences = getSharedPreferences(MAIN_PREFERENCES, Context.MODE_PRIVATE);

        // Battery changes are a sticky broadcast, so the receiver gets the current state right
        // after it is registered and then gets every later change.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        BatteryLevelReceiver batteryLevelReceiver = new BatteryLevelReceiver();
        registerReceiver(batteryLevelReceiver, filter);

    }

    public Store<AppState> getStore() {
        return store;
    }

    public List<Reducer<AppState>> getReducers() {
        return reducers;
    }

    private void createReducersList() {
        reducers = new ArrayList<>();
        reducers.add(SetDataReducer.create());
        reducers.add(TeamTappedReducer.create());
        reducers.add(HalfStartReducer.create());
        reducers.add(HalfEndReducer.create());
        reducers.add(DeleteMatchEventReducer.create());
        reducers.add(ResetMatchReducer.create());
        reducers.add(ExtraTimeStartReducer.create());
        reducers.add(HalfInjuryTimeUpdateReducer.create());
        reducers.add(PenaltiesStartReducer.create());
        reducers.add(PenaltiesEndReducer.create());
        reducers.add(FlashMessageReducer.create());
        reducers.add(PenaltyShotReducer.create());
        reducers.add(RecordGoalReducer.create());
        reducers.add(RecordSubstitutionReducer.create());
        reducers.add(SinBinEndReducer.create());
        reducers.add(RecordIncidentReducer.create());
    }

    public void setCurrentActivity(Activity mCurrentActivity){
        this.mCurrentActivity = mCurrentActivity;
    }

    public void setMainActivity(MatchActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    public Activity getCurrentActivity(){
        return mCurrentActivity;
    }

    public MatchActivity getMainActivity(){
        return mainActivity;
    }

    public Bus getOttoBus(){
        return ottoBus;
    }

    public boolean hasGPS() {
        return hasGPS;
    }

    public boolean hasHeartRate() {
        return hasHeartRate;
    }

    public boolean isPairedToIphone(){
        return PhoneDeviceType.getPhoneDeviceType(this) == PhoneDeviceType.DEVICE_TYPE_IOS;
    }

    /**
     * The refresh window is the second half of the token's lifetime. For example, with creation
     * 1000 and expiry 5000, timeUntil is 2000, so a call between 3000 and 4999 while online starts
     * a refresh and returns true, and a call at 5000 or later deletes the token and returns false.
     * Calls before the window, calls while offline, and calls with no stored token ("") all return
     * true. The refresh is asynchronous, so the result comes before the server answers.
     */
    public boolean checkTokenValidity(){
        long currentTime = System.currentTimeMillis();
        long timeUntil = (getAuthTokenExpiry() - getAuthTokenCreation()) / 2;
        boolean signedIn;
        if (!getAuthToken().equals("") && isConnectedToInternet()
            && currentTime >= getAuthTokenCreation() + timeUntil
            && currentTime < getAuthTokenExpiry()) {
            refreshToken();
            signedIn = true;
        }
        else if (!getAuthToken().equals("") && currentTime >= getAuthTokenExpiry()) {
            removeToken();
            signedIn = false;
        }
        else {
            signedIn = true;
        }
        return signedIn;
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public void removeToken(){
        sharedPreferences.edit().
            remove(AUTH_TOKEN_EXPIRY_ALROTOR).
            remove(AUTH_TOKEN_ALROTOR).
            remove(AUTH_TOKEN_CREATION_ALROTOR).apply();
    }

    /**
     * Posts an empty body to "auth/refresh". On success it stores only the new "expires" and
     * "issued" times and leaves the token string unchanged. Errors are only logged, so the old
     * times stay in place.
     */
    public void refreshToken(){
        OkHttpRequest request = new OkHttpRequest(this);
        request.doPostRequest("auth/refresh", "", new OkHttpRequestCallback() {
            @Override
            public void onError(String errorMessage, int code) {
                Log.e(TAG, errorMessage);
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    long expiry = (Long) jsonObject.get("expires");
                    long created = (Long) jsonObject.get("issued");
                    saveAuthTokenExpiry(expiry);
                    saveAuthTokenCreation(created);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns "" when no token is stored, and checkTokenValidity treats "" as no token.
     */
    public String getAuthToken(){
        return sharedPreferences.getString(AUTH_TOKEN_ALROTOR, "");
    }

    public void saveAuthToken(String token){
        sharedPreferences.edit().putString(AUTH_TOKEN_ALROTOR, token).apply();
    }

    public static final String AUTH_TOKEN_ALROTOR = "AuthToken";
    public static final String AUTH_TOKEN_EXPIRY_ALROTOR = "AuthTokenExpiry";
    public static final String AUTH_TOKEN_CREATION_ALROTOR = "AuthTokenCreation";

    /**
     * Both time getters return 0 when nothing is stored.
     */
    public long getAuthTokenExpiry(){
        return sharedPreferences.getLong(AUTH_TOKEN_EXPIRY_ALROTOR, 0);
    }

    public long getAuthTokenCreation(){
        return sharedPreferences.getLong(AUTH_TOKEN_CREATION_ALROTOR, 0);
    }

    public void saveAuthTokenExpiry(long expiry){
        sharedPreferences.edit().putLong(AUTH_TOKEN_EXPIRY_ALROTOR, expiry).apply();
    }

    public void saveAuthTokenCreation(long created){
        sharedPreferences.edit().putLong(AUTH_TOKEN_CREATION_ALROTOR, created).apply();
    }

    public boolean isPairPhoneLater() {
        return pairPhoneLater;
    }

    public void setPairPhoneLater(boolean pairPhoneLater) {
        this.pairPhoneLater = pairPhoneLater;
    }

    /**
     * Returns false when the connectivity service is unavailable or no active network reports
     * itself as connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager cm =
            (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getNetworkInfo(cm.getActiveNetwork());
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }
        return isConnected;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return mContext;
    }

    /**
     * Looks up a string resource by name in this package, and returns 0 when no such resource
     * exists.
     */
    public static int getStringResourceId(String name) {
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }
}

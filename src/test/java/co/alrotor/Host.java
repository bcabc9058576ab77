/*
 * Shared Robolectric setup. It provides either a bare store of the app's reducers kicked off at a
 * chosen time, or the real MatchActivity launched after the app's three services are bound by
 * hand. Launching, tapping and waiting all end by idling the main looper, so posted work and store
 * updates have run before a test asserts. bindServices has to run before the activity is built so
 * that its bindService calls find binders.
 */
package co.alrotor;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.SinBinSystem;
import co.alrotor.service.BackgroundVibrationService;
import co.alrotor.service.HeartRateService;
import co.alrotor.service.LocationService;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.storage.MatchDataStorage;
import co.alrotor.store.actions.HalfStartAction;
import co.alrotor.store.actions.SetDataAction;
import co.alrotor.store.actions.TeamTappedAction;
import co.alrotor.store.reducers.CombinedReducer;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the watch does for the app and Robolectric does not: it binds the app's services, so
 * bindService hands MatchActivity their binders.
 */
public final class Host {
    private Host() {
    }

    public static Alrotor app() {
        // The cast holds only while the test application is an Alrotor; HostApplication is one.
        return (Alrotor) RuntimeEnvironment.getApplication();
    }

    public static void bindServices() {
        Application app = app();
        for (Class<? extends Service> service : java.util.List.of(BackgroundVibrationService.class,
                LocationService.class, HeartRateService.class)) {
            // Each service is created for real. The binder from its onBind(null) is registered for
            // intents naming that service class.
            Service instance = Robolectric.buildService(service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, service), new ComponentName(app, service), instance.onBind(null));
        }
    }

    /** Starts the match screen as the launcher does and lets its fragments settle. */
    public static ActivityController<MatchActivity> launch() {
        bindServices();
        // setup() takes the activity through create, start and resume. The idle after it runs what
        // the fragments posted.
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class).setup();
        idle();
        return controller;
    }

    /** Sin bin code of a system A match. */
    public static final ImmutableReason SIN_BIN = ImmutableReason.builder().code("SB1")
            .reason("Sin bin").type(ReasonType.YELLOW).isSinBin(true).build();

    /**
     * A store of the app's reducers and the given middlewares, with the built-in match under sin-bin
     * system A kicked off by the home team at the given time.
     */
    @SafeVarargs
    public static Store<AppState> kickedOff(long time, Middleware<AppState>... middlewares) {
        // The middlewares see every dispatch that follows, including the three setup actions.
        Store<AppState> store = Store.create(new CombinedReducer(), new AppState(), middlewares);
        // Order matters. setData loads the stored match, switched to sin-bin system A, and the
        // config; teamTapped then picks the home team as the kick-off side, as the screen requires
        // before kick-off; halfStart starts the first half at the given time.
        store.dispatch(Actions.from(SetDataAction.class).setData(MatchDataStorage.getInstance().current()
                .withSinBinSystem(SinBinSystem.SYSTEM_A), ConfigDataStorage.getInstance().current()));
        store.dispatch(Actions.from(TeamTappedAction.class).teamTapped(SelectedTeam.HOME));
        store.dispatch(Actions.from(HalfStartAction.class).halfStart(time));
        return store;
    }

    /** Taps the home team, then Kick Off on the match page. */
    public static void kickOff(MatchActivity activity) {
        // Taps the home score view, then Kick Off.
        activity.findViewById(R.id.home_score).performClick();
        activity.findViewById(R.id.kick_off).performClick();
        idle();
    }

    /**
     * Waits for what the app's own threads (OkHttp, java.util.Timer) do on real time: idles the main
     * looper until the condition holds, for the given milliseconds at most.
     */
    public static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms of real time, so 10_000 gives at most about 1000 rounds. Each round
        // idles the looper so that work posted by the app's threads runs.
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += 10) {
            Thread.sleep(10);
            idle();
        }
        // One last idle and check after the loop, so a timeout fails the test instead of returning
        // quietly.
        idle();
        assertTrue(condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

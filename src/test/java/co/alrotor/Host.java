package co.alrotor;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import co.alrotor.activity.MatchActivity;
import co.alrotor.service.BackgroundVibrationService;
import co.alrotor.service.HeartRateService;
import co.alrotor.service.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the watch does for the app and Robolectric does not: it binds the app's services, so
 * bindService hands MatchActivity their binders.
 */
public final class Host {
    private Host() {
    }

    public static Alrotor app() {
        return (Alrotor) RuntimeEnvironment.getApplication();
    }

    public static void bindServices() {
        Application app = app();
        for (Class<? extends Service> service : java.util.List.of(BackgroundVibrationService.class,
                LocationService.class, HeartRateService.class)) {
            Service instance = Robolectric.buildService(service).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, service), new ComponentName(app, service), instance.onBind(null));
        }
    }

    /** Starts the match screen as the launcher does and lets its fragments settle. */
    public static ActivityController<MatchActivity> launch() {
        bindServices();
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives a match screen under Robolectric and checks how BackgroundVibrationService reacts to
 * store actions. launch registers the service's binder with the shadow application before setting
 * up the activity, so the activity binds to the same instance the test inspects. Each test kicks
 * off through Host, feeds queued starts in with deliverStart, and dispatches half-end and alarm
 * actions. It then reads the last foreground notification and the shadow vibrator, pausing and
 * resuming the screen to move the app between foreground and background.
 */
package co.alrotor;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import co.alrotor.activity.MatchActivity;
import co.alrotor.service.BackgroundVibrationService;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.HalfEndAlarmAction;

import com.yheriatovych.reductor.Actions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BackgroundVibrationService: the foreground notification of a half and the buzz at the half-end
 * alarm while the app is in the background. The service is bound here (keeping its controller), and
 * the start the app asks for is handed to it as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackgroundServiceTest {

    /**
     * Recreated by every launch; deliverStart and the assertions all act on this one instance.
     */
    private ServiceController<BackgroundVibrationService> background;
    private ActivityController<MatchActivity> screen;

    @Test
    public void aHalfRunsTheServiceInTheForegroundAndBuzzesInTheBackground() {
        MatchActivity activity = launch();
        Host.kickOff(activity);
        // Timing the delivery bounds how far the notification's base time may trail the stored
        // kick-off.
        long before = System.currentTimeMillis();
        deliverStart();
        long after = System.currentTimeMillis();

        Notification notification = shadowOf(background.get()).getLastForegroundNotification();
        long kickOff = Host.app().getStore().getState().match.getKickOffTime();
        assertEquals(activity.getString(R.string.match_first_half),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        // The chronometer starts at kick-off, with slack only for how long deliverStart took. For
        // example, with kick-off at 1000 and a 5 ms delivery, when must fall in 1000..1005.
        assertTrue(notification.when >= kickOff && notification.when <= kickOff + after - before);
        // The delete intent must be immutable and addressed to this app's own package.
        assertTrue(shadowOf(notification.deleteIntent).isImmutable());
        assertEquals(activity.getPackageName(), shadowOf(notification.deleteIntent).getSavedIntent().getPackage());

        // Pausing sends the app to the background, the only state in which the alarm buzzes.
        screen.pause();
        alarm();
        assertTrue(shadowOf(vibrator()).isVibrating());
        // Android patterns alternate off and on durations: start at once, buzz 100 ms, pause 50,
        // buzz 100, pause 300.
        assertArrayEquals(new long[]{0, 100, 50, 100, 300}, shadowOf(vibrator()).getPattern());
        // A repeat index of 0 loops the whole pattern until something cancels it.
        assertEquals(0, shadowOf(vibrator()).getRepeat());
        screen.resume();
        // Resuming the screen on its own must cancel the looping buzz.
        assertFalse(shadowOf(vibrator()).isVibrating());

        // Ending the half must take the service out of the foreground.
        Host.app().getStore().dispatch(Actions.from(HalfEndAction.class).halfEnd(System.currentTimeMillis()));
        assertTrue(shadowOf(background.get()).isForegroundStopped());
    }

    @Test
    public void halfTimeRunsTheServiceUnderItsOwnName() {
        Host.kickOff(launch());
        deliverStart();

        Host.app().getStore().dispatch(Actions.from(HalfEndAction.class).halfEnd(System.currentTimeMillis()));
        // Draining queued work lets half time ask for a fresh start before deliverStart reads it.
        Host.idle();
        deliverStart();

        assertEquals(Host.app().getString(R.string.match_half_time), shadowOf(background.get())
                .getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theAlarmBuzzesOnlyInTheBackgroundWhileAHalfIsOn() {
        MatchActivity activity = launch();
        // With no half running, the alarm leaves the vibrator still, even in the background.
        screen.pause();
        alarm();
        assertFalse(shadowOf(vibrator()).isVibrating());

        screen.resume();
        // A half is now on, but the screen is in front, so there is still no buzz.
        Host.kickOff(activity);
        alarm();
        assertFalse(shadowOf(vibrator()).isVibrating());

        screen.pause();
        alarm();
        assertTrue(shadowOf(vibrator()).isVibrating());
        // Destroying the service must stop a vibration that is already running.
        background.destroy();
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    private MatchActivity launch() {
        Alrotor app = Host.app();
        // The service must exist before the activity so its binder can be registered ahead of the
        // activity's bind call.
        background = Robolectric.buildService(BackgroundVibrationService.class).create();
        // Maps the service intent to this controller's binder, so a bind from the activity reaches
        // the object under test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, BackgroundVibrationService.class),
                new ComponentName(app, BackgroundVibrationService.class), background.get().onBind(null));
        screen = Robolectric.buildActivity(MatchActivity.class).setup();
        // Runs work posted during setup so tests start from a settled screen.
        Host.idle();
        return screen.get();
    }


    private static void alarm() {
        Host.app().getStore().dispatch(Actions.from(HalfEndAlarmAction.class).halfEndAlarm());
    }

    private static Vibrator vibrator() {
        return (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** What the system does with the start the app asked for: hands it to the running service. */
    private void deliverStart() {
        Intent start = shadowOf(Host.app()).getNextStartedService();
        // Fails if the next queued start is for any other component.
        assertEquals(BackgroundVibrationService.class.getName(), start.getComponent().getClassName());
        // Passes the queued intent to onStartCommand with flags 0 and start id 1.
        background.withIntent(start).startCommand(0, 1);
    }
}

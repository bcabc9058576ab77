/*
 * Test application that, on teardown, stops TimerManager's timers and clears the static instance
 * field of four storage singletons by reflection. The next test then builds fresh storage instead
 * of reusing the previous one's.
 */
package co.alrotor;

import co.alrotor.manager.TimerManager;
import co.alrotor.storage.ConfigDataStorage;
import co.alrotor.storage.HeartRateDataStorage;
import co.alrotor.storage.LocationDataStorage;
import co.alrotor.storage.MatchDataStorage;

/**
 * The app as the tests run it (robolectric.properties). Robolectric keeps static fields from one
 * test to the next, where the watch would start a new process: when a test ends, TimerManager's
 * timer threads stop and the storage singletons, with the previous test's files and preferences,
 * are forgotten.
 */
public class HostApplication extends Alrotor {

    @Override
    public void onTerminate() {
        TimerManager.getInstance().reset();
        try {
            for (Class<?> storage : new Class<?>[]{MatchDataStorage.class, ConfigDataStorage.class,
                    LocationDataStorage.class, HeartRateDataStorage.class}) {
                // Each class must declare a static field named instance. A missing field or
                // refused access becomes an IllegalStateException and fails the teardown.
                java.lang.reflect.Field instance = storage.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onTerminate();
    }
}

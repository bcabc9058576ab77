package co.alrotor.manager;

import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;

public class HalfEventManager {

    private static HalfEventManager instance;

    public static HalfEventManager getInstance() {
        if (instance == null) {
            instance = new HalfEventManager();
        }
        return instance;
    }

    /**
     * Calculates the minute of play for a time in ms, counting the whole minutes elapsed since
     * the half event's timestamp on top of the half event's minute of play.
     * The first minute is counted as minute 1, not minute 0.
     * @param half the half event whose timestamp marks the start
     * @param timestamp the time in ms to convert
     * @return the minute of play
     */
    public int minuteInHalf(ImmutableHalfEvent half, long timestamp) {
        // Long division truncates before floor sees the value. Example: 125000 ms past the
        // timestamp gives 125000 / 1000 / 60 = 2 whole minutes; with minuteOfPlay 45 the result is
        // 45 + 2 + 1 = 48.
        double minutesSinceStart = Math.floor((timestamp - half.getTimestamp()) / 1000 / 60);
        return (int) (minutesSinceStart + half.getMinuteOfPlay() + 1);
    }

}

/*
 * Checks HalfEventManager.minuteInHalf against a half that starts at 1_000_000 ms: the minute is
 * one-based and counts started minutes, so 0 to 59_999 ms in is minute 1 and 60_000 ms is minute
 * 2. The half's minuteOfPlay is added on top, so with 45 and 125_000 ms in, the result is 45 + 3 =
 * 48.
 */
package co.alrotor;

import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.HalfEventManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The minute of play that goals, cards and substitutions are stamped with. */
public class HalfEventManagerTest {

    private final HalfEventManager manager = HalfEventManager.getInstance();

    @Test
    public void minuteInHalfCountsStartedMinutesFromTheHalfsFirstMinute() {
        ImmutableHalfEvent firstHalf = half(0);
        assertEquals(1, manager.minuteInHalf(firstHalf, 1_000_000L));
        assertEquals(1, manager.minuteInHalf(firstHalf, 1_000_000L + 59_999L));
        assertEquals(2, manager.minuteInHalf(firstHalf, 1_000_000L + 60_000L));
        assertEquals(48, manager.minuteInHalf(half(45), 1_000_000L + 125_000L));
    }

    private static ImmutableHalfEvent half(int minuteOfPlay) {
        return ImmutableHalfEvent.builder().timestamp(1_000_000L).eventName(EventName.HALF).index(0).half(0)
                .minuteOfPlay(minuteOfPlay).name("First Half").isPlaying(true).length(2_700_000L)
                .injuryTimeAccumulated(0L).injuryTimeInInjuryTimeAccumulated(0L).isExtraTime(false).build();
    }
}

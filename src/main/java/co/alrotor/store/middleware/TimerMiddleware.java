/*
 * Reductor middleware that drives the half and sin-bin timers from match actions through the timer
 * manager. Unlike the other middleware, it inspects some actions before forwarding them. HALF_END
 * works out its injury-time update from the match as it stood before the reducers ran, and
 * DELETE_MATCH_EVENT keeps the event being deleted. After forwarding, it reads the new state to
 * start, toggle or reset timers and to restart or clear sin-bin timers. Finally it dispatches any
 * injury-time update as a separate action.
 */
package co.alrotor.store.middleware;

import android.util.Log;

import co.alrotor.AppState;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableInjuryTimeUpdate;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TimerManager;
import co.alrotor.store.actions.HalfInjuryTimeUpdateAction;

import com.yheriatovych.reductor.Action;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Dispatcher;
import com.yheriatovych.reductor.Middleware;
import com.yheriatovych.reductor.Store;

import java.util.Map;

public class TimerMiddleware implements Middleware<AppState>{
    private final static String TAG = TimerMiddleware.class.getName();

    /**
     * The match manager answers state questions such as whether the match has started or finished
     * and what a player's card status is, while the timer manager runs the timers.
     */
    protected MatchManager matchManager = MatchManager.getInstance();

    protected TimerManager timerManager = TimerManager.getInstance();

    @Override
    public Dispatcher create(Store<AppState> store, Dispatcher next) {
        return o -> {
            Action action = (Action) o;
            Object[] values = action.values;

            ImmutableInjuryTimeUpdate injuryTimeUpdate = null;
            MatchEvent deletedEvent = null;
            switch (action.type) {
                // Ending the half is worked out before forwarding, so the timer manager sees the
                // half event and match as they stood while the half was running. The resulting
                // update is dispatched only after the action has been handled.
                case "HALF_END":
                    AppState endHalfState = store.getState();
                    ImmutableMatch endHalfMatch = endHalfState.match;

                    if (endHalfMatch == null)
                            return;
                    // A missing config counts as false for the elapsed-from-zero option.
                    boolean elapsedHalfTimerFromZero = endHalfState.config != null &&
                            endHalfState.config.isElapsedHalfTimerFromZero();
                    injuryTimeUpdate = this.endHalf(endHalfMatch, elapsedHalfTimerFromZero);
                    break;
                case "DELETE_MATCH_EVENT":
                    long matchEventId = (long)values[0];
                    ImmutableMatch deleteMatchEventMatch = store.getState().match;

                    if (deleteMatchEventMatch == null) {
                        break;
                    }

                    Map<Long, MatchEvent> matchEvents = deleteMatchEventMatch.getMatchEvents();

                    if (matchEvents.isEmpty()) {
                        break;
                    }

                    // The event is captured before the action is handled, so its sin-bin flag,
                    // player and team are still at hand afterwards. An unknown id leaves it null.
                    deletedEvent = matchEvents.get(matchEventId);
                    break;
            }

            next.dispatch(o);

            AppState state = store.getState();
            if (state == null)
                   return;

            ImmutableMatch match = state.match;
            if (match == null)
                   return;

            boolean elapsedHalfTimerFromZero = state.config != null &&
                    state.config.isElapsedHalfTimerFromZero();

            // Everyone listens to the actions but we can only process the actions when the match
            // is not null
            switch (action.type) {
                case "HALF_START":
                    this.startHalf(match, elapsedHalfTimerFromZero);
                    break;
                case "TOGGLE_ADDITIONAL_TIME":
                    injuryTimeUpdate = this.toggleAdditionalTime(match, elapsedHalfTimerFromZero);
                    break;
                case "UI_READY":
                case "SET_DATA":
                        // The layout is first set as if playing, then startHalf sets it again from
                        // the current half event, and only then are sin-bin timers rebuilt from
                        // the restored match.
                        this.timerManager.setTimersLayout(true);
                    this.startHalf(match, elapsedHalfTimerFromZero);
                    ImmutableMatch setDataMatch = store.getState().match;
                    if (setDataMatch == null)
                                        break;
                    this.recoverSinBinTimer(setDataMatch);
                    break;
                case "RESET_MATCH":
                    this.reset();
                    break;
                case "RECORD_INCIDENT":
                    // The incident action carries the side at position 0, the player at 1, the
                    // sin-bin flag at 4 and the new event id at 5.
                    SelectedTeam side = (SelectedTeam)values[0];
                    ImmutablePlayer player = (ImmutablePlayer)values[1];

                    boolean sinBin = (boolean) values[4];
                    ImmutableTeam team = this.matchManager.teamOfSide(match, side);

                    if (team == null)
                        return;

                    CardStatus cardStatus = this.matchManager.cardStatus(match, player, team);

                    // A countdown starts only for a temporary sin bin. Any other incident,
                    // including one that leaves the player permanently sin-binned, clears that
                    // player's sin-bin timer.
                    if (sinBin && !cardStatus.isPermanentlySinBinned(match.getSinBinSystem())) {
                        long correspondingEventId = (long)values[5];
                        this.timerManager.startSinBinTimer(player, side, match, correspondingEventId);
                    } else {
                                        this.timerManager.clearSinBinTimer(player, side);
                    }
                    break;
                case "DELETE_MATCH_EVENT":
                    if (deletedEvent == null || !(deletedEvent instanceof ImmutableIncidentEvent))
                            break;
                    ImmutableIncidentEvent incidentEvent = (ImmutableIncidentEvent)deletedEvent;

                    // Deleting any other kind of incident rebuilds all open sin-bin timers from
                    // the remaining events, while deleting a sin-bin incident just clears that
                    // player's timer.
                    if (!incidentEvent.isSinBin()) {
                                        this.recoverSinBinTimer(match);
                        } else {
                                        this.timerManager.clearSinBinTimer(incidentEvent.getPlayer(), incidentEvent.getTeam().getSide());
                        }
                    break;
            }

            // The update from HALF_END or TOGGLE_ADDITIONAL_TIME is sent as its own action, so it
            // reaches the reducers through a normal dispatch.
            if (injuryTimeUpdate != null)  {
                store.dispatch(
                    Actions.from(HalfInjuryTimeUpdateAction.class).halfInjuryTimeUpdate(
                        injuryTimeUpdate.getHalfIndex(),
                        injuryTimeUpdate.getInjuryTimeAccumulated(),
                        injuryTimeUpdate.getInjuryTimeInInjuryTimeAccumulated(),
                        injuryTimeUpdate.getInjuryTime()
                    )
                );
            }
        };
    }

    /**
     * Restarts the half timer from the current half event's timestamp. Does nothing when the match
     * has finished, no current half is set, or there is no current half event.
     */
    protected void startHalf(ImmutableMatch match, boolean elapsedHalfTimerFromZero) {
        if (this.matchManager.hasFinished(match)) {
            Log.d(TAG, "Attempting to kick off when the match has already finished. Ignoring");
            return;
        }

        Integer half = match.getCurrentHalf();
        if (half == null)
            return;

        ImmutableHalfEvent currentHalfEvent = this.matchManager.currentHalfEvent(match);

        if (currentHalfEvent == null)
            return;

        // This means we must have a current half so this will always be non-null
        ImmutableHalf currentHalf = match.getHalves().get(half);

        long startTime = currentHalfEvent.getTimestamp();
        // The timers layout follows whether the current half event is a playing one.
        timerManager.setTimersLayout(currentHalfEvent.isPlaying());
        timerManager.startHalf(currentHalf, half, currentHalfEvent, startTime, elapsedHalfTimerFromZero);
    }

    /**
     * Switches the timers into or out of additional time only while the match has started and has
     * not finished, and the current half is playing and has a current half event. Otherwise it
     * returns null, so nothing is dispatched.
     */
    protected ImmutableInjuryTimeUpdate toggleAdditionalTime(ImmutableMatch match, boolean elapsedHalfTimerFromZero) {
        if (!this.matchManager.hasStarted(match)) {
            Log.d(TAG, "Ignoring switch timers as the match has not started");
            return null;
        }

        if (this.matchManager.hasFinished(match)) {
            Log.d(TAG, "Attempting to kick off when the match has already finished. Ignoring");
            return null;
        }

        Integer half = match.getCurrentHalf();
        if (half != null && match.getHalves().get(half).isPlaying()) {
            ImmutableHalfEvent currentHalfEvent = this.matchManager.currentHalfEvent(match);
            if (currentHalfEvent == null) {
                Log.d(TAG, "Ignoring switch timers as there is no current half event and the half has not started");
                return null;
            }

            return timerManager.toggleAdditionalTime(currentHalfEvent, half, match, elapsedHalfTimerFromZero);
        } else {
            Log.d(TAG, "Ignoring switch timers as the half is not a playing one");
            return null;
        }
    }

    /**
     * Returns the timer manager's injury-time result for ending the current half. Returns null
     * when the match has finished or lacks a current half, a current half event or a kick-off
     * time.
     */
    protected ImmutableInjuryTimeUpdate endHalf(ImmutableMatch match, boolean elapsedHalfTimerFromZero) {
        Integer half = match.getCurrentHalf();
        ImmutableHalfEvent currentHalfEvent = this.matchManager.currentHalfEvent(match);

        if (this.matchManager.hasFinished(match) || half == null || currentHalfEvent == null || match.getKickOffTime() == null) {
            Log.d(TAG, "Ignoring end half as the match is not in the correct state");
            return null;
        }

        return timerManager.endHalf(currentHalfEvent, half, match, elapsedHalfTimerFromZero);
    }

    /**
     * Restarts a sin-bin timer for each incident that put a player into the sin bin and has no
     * leave timestamp yet, skipping players who are now permanently sin-binned.
     */
    protected void recoverSinBinTimer(ImmutableMatch match) {
        for (MatchEvent event : match.getMatchEvents().values()) {
            if (!(event instanceof  ImmutableIncidentEvent))
                        continue;

            ImmutableIncidentEvent incidentEvent = (ImmutableIncidentEvent)event;
            if (!incidentEvent.isSinBin())
                    continue;

            if (incidentEvent.getPlayerEntersSinBinTimestamp() == null || incidentEvent.getPlayerLeavesSinBinTimestamp() != null)
                continue;

            CardStatus cardStatus = this.matchManager.cardStatus(match, incidentEvent.getPlayer(), incidentEvent.getTeam());
            if (cardStatus.isPermanentlySinBinned(match.getSinBinSystem())) {
                continue;
            }

            // Missing accumulated injury time counts as zero, and the timer start is shifted by
            // it: entered at 1000 with 30 accumulated, the timer starts at 1030.
            long injuryTimeAccumulated = incidentEvent.getSinBinInjuryTimeAccumulated() != null ? incidentEvent.getSinBinInjuryTimeAccumulated() : 0;

            this.timerManager.startSinBinTimer(
                incidentEvent.getPlayer(),
                incidentEvent.getTeam().getSide(),
                match,
                incidentEvent.getPlayerEntersSinBinTimestamp() + injuryTimeAccumulated
            );
        }
    }

    /**
     * Hands RESET_MATCH to the timer manager's reset.
     */
    protected void reset() {
        timerManager.reset();
    }
}

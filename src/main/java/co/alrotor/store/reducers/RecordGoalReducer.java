/*
 * Records a goal in the match held by the app state. It takes the half index and minute from the
 * half in progress and can add the scorer to a squad first. It then builds a goal event tied to
 * the scoring side's simplified team and appends it through the match manager. The state passed in
 * is changed in place and returned. Only its match field is replaced, by the value the managers
 * hand back.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.HalfEventManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TeamManager;

import com.yheriatovych.reductor.Reducer;

public abstract class RecordGoalReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();
    protected TeamManager teamManager = TeamManager.getInstance();
    protected HalfEventManager halfEventManager = HalfEventManager.getInstance();

    /**
     * Returns appState without a new event when it holds no match or the chosen side has no team.
     * Otherwise the returned state carries the match with the goal appended at timestamp.
     */
    AppState recordGoal(AppState appState, SelectedTeam side, ImmutablePlayer player, boolean addPlayer, boolean ownGoal, boolean penalty, boolean freeKick, long timestamp) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // Half & minute
        ImmutableHalfEvent curHalfEvent = matchManager.currentHalfEvent(match);
        // Half and minute stay 0 while no half is in progress. Unlike the incident and
        // substitution reducers, there is no fallback to the previous half event here.
        int minuteInHalf = 0;
        int half = 0;
        if (curHalfEvent != null) {
            minuteInHalf = halfEventManager.minuteInHalf(curHalfEvent, timestamp);
            half = curHalfEvent.getIndex();
        }

        // Create player if needed; an own goal scorer belongs to the other side
        if (addPlayer && player != null) {
            // Example: side HOME with ownGoal true puts the player in the AWAY squad, yet the
            // event below is still credited to the HOME team. Any side value other than HOME maps
            // to HOME.
            SelectedTeam playerSide = ownGoal ?
                    (side == SelectedTeam.HOME ? SelectedTeam.AWAY : SelectedTeam.HOME) :
                    side;
            match = matchManager.addPlayer(match, player, playerSide);
        }

        // The team is looked up after the optional addPlayer, so it reflects any player just
        // added.
        ImmutableTeam selectedTeam = matchManager.teamOfSide(match, side);
        if (selectedTeam == null) {
            // Returning here stores nothing in the state, so a player added above is not kept
            // either.
            System.out.println("No team selected!!");
            return appState;
        }

        // Create event
        ImmutableTeam team = teamManager.simplifiedTeam(selectedTeam);
        ImmutableGoalEvent goalEvent = ImmutableGoalEvent.builder()
                .timestamp(timestamp)
                .eventName(EventName.GOAL)
                .half(half)
                .minuteOfPlay(minuteInHalf)
                .team(team)
                .player(player)
                .isOwnGoal(ownGoal)
                .isPenalty(penalty)
                .isFreeKick(freeKick)
                .build();

        //add to event log
        match = matchManager.addEvent(match, goalEvent, timestamp);

        // The match is written back only at the end, so every early return above leaves the stored
        // match as it was.
        appState.match = match;
        return appState;
    }

    /**
     * Callers get the dispatching subclass, which maps the RECORD_GOAL action onto recordGoal.
     */
    public static RecordGoalReducer create() {
        return new RecordGoalReducerImpl();
    }
}

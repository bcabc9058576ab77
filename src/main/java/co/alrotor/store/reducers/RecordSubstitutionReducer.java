/*
 * Records a substitution for one side of the match held by the app state. The half and minute come
 * from the half in progress, or from the previous half event when none is. Either player can be
 * added to that side's squad first. A single event naming both players is then appended under the
 * side's simplified team. The state is changed in place and returned.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;
import co.alrotor.manager.HalfEventManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TeamManager;

import com.yheriatovych.reductor.Reducer;

public abstract class RecordSubstitutionReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();
    protected TeamManager teamManager = TeamManager.getInstance();
    protected HalfEventManager halfEventManager = HalfEventManager.getInstance();

    /**
     * Both players belong to the same side. The add flags let either one be created on the fly
     * before the event is built.
     */
    AppState recordSubstitution(AppState appState, SelectedTeam side, ImmutablePlayer playerOff, boolean addPlayerOff, ImmutablePlayer playerOn, boolean addPlayerOn, long timestamp) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // Half & minute
        ImmutableHalfEvent curHalfEvent = matchManager.currentHalfEvent(match);
        int minuteInHalf = 0;
        int half = 0;
        if (curHalfEvent != null) {
            minuteInHalf = halfEventManager.minuteInHalf(curHalfEvent, timestamp);
            half = curHalfEvent.getIndex();
        } else {
            // With no half in progress, the substitution is placed in the half event returned
            // here, with its minute measured from that event. If there is none, both values stay
            // 0.
            ImmutableHalfEvent halfEvent = matchManager.previousHalfEvent(match, false);
            if (halfEvent != null) {
                minuteInHalf = halfEventManager.minuteInHalf(halfEvent, timestamp);
                half = halfEvent.getIndex();
            }
        }

        // Create players if needed
        if (addPlayerOff) {
            match = matchManager.addPlayer(match, playerOff, side);
        }
        // playerOff is added before playerOn, so the team lookup below sees both new members.
        if (addPlayerOn) {
            match = matchManager.addPlayer(match, playerOn, side);
        }

        ImmutableTeam team = matchManager.teamOfSide(match, side);
        if (team == null) {
            // Returning here stores nothing, so any players added above are not kept.
            System.out.println("No team selected!!");
            return appState;
        }

        // Create event
        team = teamManager.simplifiedTeam(team);
        // The event carries no player validation, so playerOff and playerOn are stored exactly as
        // passed, including null.
        ImmutableSubstitutionEvent substitutionEvent = ImmutableSubstitutionEvent.builder()
                .timestamp(timestamp)
                .eventName(EventName.SUBSTITUTION)
                .half(half)
                .minuteOfPlay(minuteInHalf)
                .team(team)
                .playerOff(playerOff)
                .playerOn(playerOn)
                .build();

        //add to event log
        match = matchManager.addEvent(match, substitutionEvent, timestamp);

        // The match is written back only here, after the event has been appended.
        appState.match = match;
        return appState;
    }

    public static RecordSubstitutionReducer create() {
        return new RecordSubstitutionReducerImpl();
    }
}

/*
 * Records one shoot-out kick for a side as a penalty shot event that holds the kicking team, the
 * player and whether the kick scored. The player can be added to that side's team first. The team
 * stored in the event is the result of TeamManager.simplifiedTeam. Like the penalties event, each
 * shot uses half 0 and minute 0.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltyShotEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TeamManager;

import com.yheriatovych.reductor.Reducer;

public abstract class PenaltyShotReducer implements Reducer<AppState> {
    protected MatchManager matchManager = MatchManager.getInstance();
    protected TeamManager teamManager = TeamManager.getInstance();

    public static PenaltyShotReducer create() {
        return new PenaltyShotReducerImpl();
    }

    AppState penaltyShot(AppState oldAppState, SelectedTeam team, ImmutablePlayer player, boolean addPlayer, boolean isGoal, long timestamp) {
        AppState newAppState = oldAppState == null ?
                new AppState() :
                oldAppState;
        ImmutableMatch match = newAppState.match;
        if (match == null) {
            return newAppState;
        }
        // Adding the player before looking up the team means the team found below already includes
        // that player.
        if (addPlayer) {
            match = matchManager.addPlayer(match, player, team);
        }
        ImmutableTeam eventTeam = matchManager.teamOfSide(match, team);
        // A side with no team on the match leaves the state unchanged and records no shot.
        if (eventTeam == null) {
            System.out.println("No team selected!!");
            return newAppState;
        }
        eventTeam = teamManager.simplifiedTeam(eventTeam);
        ImmutablePenaltyShotEvent newEvent = ImmutablePenaltyShotEvent.builder()
                .timestamp(timestamp)
                .eventName(EventName.PENALTY_SHOT)
                .half(0)
                .minuteOfPlay(0)
                .team(eventTeam)
                .player(player)
                .isGoal(isGoal)
                .build();

        newAppState.match = matchManager.addEvent(match, newEvent, timestamp);
        return newAppState;
    }
}

/*
 * Closes a player's open sin bin in the match held by the app state. It scans the event log for
 * the last open sin-bin incident matching the player's shirt number and side. That event is then
 * replaced in place with a copy carrying the leave time. Nothing changes when no open sin bin is
 * found.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Reducer;

public abstract class SinBinEndReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();

    /**
     * The player is identified only by getNumber and side. timestamp becomes the leave time
     * written onto the matching event.
     */
    AppState sinBinEnd(AppState appState, ImmutablePlayer player, SelectedTeam side, long timestamp) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // The side is resolved to a team so its getSide value can be compared with each event's
        // team.
        ImmutableTeam selectedTeam = matchManager.teamOfSide(match, side);
        if (selectedTeam == null) {
            System.out.println("No team selected!!");
            return appState;
        }

        // Get the timestamp for the latest open sin bin of this player
        Long sinBinTimestamp = null;
        ImmutableIncidentEvent sinBinEvent = null;
        // Every match overwrites the previous one, so the last open sin bin in the event map's
        // iteration order is chosen.
        for (MatchEvent e : match.getMatchEvents().values()) {
            if (e instanceof ImmutableIncidentEvent) {
                ImmutableIncidentEvent incidentEvent = (ImmutableIncidentEvent) e;
                if (incidentEvent.isSinBin()) {
                    // Only events whose leave time is still null count, so a sin bin that has
                    // already ended is never closed twice.
                    if (incidentEvent.getPlayer().getNumber() == player.getNumber() && incidentEvent.getTeam().getSide() == selectedTeam.getSide() && incidentEvent.getPlayerLeavesSinBinTimestamp() == null) {
                        sinBinTimestamp = incidentEvent.getTimestamp();
                        sinBinEvent = incidentEvent;
                    }
                }
            }
        }
        // sinBinTimestamp and sinBinEvent are set together, so a null check on one covers both.
        if (sinBinTimestamp == null) {
            System.out.println("Attempted to end a sin bin which was not started");
            return appState;
        }

        // Update the existing event
        ImmutableIncidentEvent incidentEvent = sinBinEvent.withPlayerLeavesSinBinTimestamp(timestamp);
        // The event is replaced at its own original timestamp, so its position in the log is
        // unchanged.
        match = matchManager.replaceEventAt(match, sinBinTimestamp, incidentEvent);

        appState.match = match;
        return appState;
    }

    public static SinBinEndReducer create() {
        return new SinBinEndReducerImpl();
    }
}

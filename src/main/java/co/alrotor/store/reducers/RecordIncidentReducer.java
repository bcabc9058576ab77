/*
 * Records a card incident for a player in the match held by the app state. It finds the half and
 * minute, falling back to the previous half event when no half is in progress. It can add the
 * player to the side's squad, reads the player's card status and appends an incident event. A
 * yellow that follows an earlier caution and is not a sin bin also appends a red card, coded with
 * the second-yellow reason read from the state's config. The state is changed in place and
 * returned.
 */
package co.alrotor.store.reducers;

import co.alrotor.AppState;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableReason;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.EventName;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.SinBinSystem;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.manager.ConfigManager;
import co.alrotor.manager.HalfEventManager;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TeamManager;

import com.yheriatovych.reductor.Reducer;

public abstract class RecordIncidentReducer implements Reducer<AppState> {

    protected MatchManager matchManager = MatchManager.getInstance();
    protected TeamManager teamManager = TeamManager.getInstance();
    protected HalfEventManager halfEventManager = HalfEventManager.getInstance();
    protected ConfigManager configManager = ConfigManager.getInstance();

    /**
     * reason must be non-null, since its type and code are read without a check. timestamp is the
     * event time and, for a second yellow, the base of the red card's time.
     */
    AppState recordIncident(AppState appState, SelectedTeam selectedTeam, ImmutablePlayer player, boolean addPlayer, ImmutableReason reason, boolean sinBin, long timestamp) {
        if (appState == null) {
            appState = new AppState();
        }

        ImmutableMatch match = appState.match;
        if (match == null) {
            return appState;
        }

        // Half & minute
        int minuteInHalf = 0;
        int half = 0;
        ImmutableHalfEvent curHalfEvent = matchManager.currentHalfEvent(match);
        if (curHalfEvent != null) {
            minuteInHalf = halfEventManager.minuteInHalf(curHalfEvent, timestamp);
            half = curHalfEvent.getIndex();
        } else {
            // With no half in progress, the incident is placed in the half event returned here,
            // and its minute is measured from that event. If that is also null, half and minute
            // stay 0.
            ImmutableHalfEvent halfEvent = matchManager.previousHalfEvent(match, false);
            if (halfEvent != null) {
                minuteInHalf = halfEventManager.minuteInHalf(halfEvent, timestamp);
                half = halfEvent.getIndex();
            }
        }

        // Create player if needed
        if (addPlayer) {
            match = matchManager.addPlayer(match, player, selectedTeam);
        }

        ImmutableTeam team = matchManager.teamOfSide(match, selectedTeam);
        // Returning here stores nothing, so a player added above is dropped along with the
        // incident.
        if (team == null) {
            System.out.println("No team selected!!");
            return appState;
        }

        // Get card status
        CardStatus cardStatus = matchManager.cardStatus(match, player, team);
        // The && chain binds tighter than ?:, so the entry time is null only when all three hold:
        // system B, a count above 1 and at least one earlier sin bin. Example: count 2 with
        // sin-bin count 1 gives null under SYSTEM_B, and timestamp under any other system.
        Long playerEntersSinBinTimestamp = match.getSinBinSystem() == SinBinSystem.SYSTEM_B && cardStatus.getCount() > 1
                                            && cardStatus.getSinBinCount() > 0 ? null : timestamp;

        // Create event
        ImmutableTeam simpleTeam = teamManager.simplifiedTeam(team);
        ImmutableIncidentEvent incidentEvent = ImmutableIncidentEvent.builder()
                .eventName(EventName.INCIDENT)
                .card(reason.getType())
                .isDuringSinBin(cardStatus.isCurrentlySinBinned())
                .isSinBin(sinBin)
                .half(half)
                .minuteOfPlay(minuteInHalf)
                .team(simpleTeam)
                .player(player)
                .timestamp(timestamp)
                .reason(reason.getCode())
                .playerEntersSinBinTimestamp(sinBin ? playerEntersSinBinTimestamp : null)
                .build();

        // Add to event log
        match = matchManager.addEvent(match, incidentEvent, timestamp);

        // A second caution adds a red card one millisecond later
        if (ReasonType.YELLOW == reason.getType() && cardStatus.hasCaution() && !sinBin) {
                ImmutableReason secondYellowReason = configManager.getSecondYellowCode(appState.config, reason.isTeamOfficial());
                // Without a second-yellow code no red card follows, but the yellow card added
                // above is kept.
                if (secondYellowReason == null) {
                    System.out.println("No second yellow!!");
                    // The yellow is already in match, so it is stored even though no red follows.
                    appState.match = match;
                    return appState;
                }

                // team still holds the full team from teamOfSide, so the red gets the same
                // simplified team as the yellow.
                team = teamManager.simplifiedTeam(team);
                // Example: a yellow at 5000 is followed by a red at 5001, so the two events never
                // share a timestamp.
                timestamp++;
                ImmutableIncidentEvent redIncidentEvent = ImmutableIncidentEvent.builder()
                        .eventName(EventName.INCIDENT)
                        .card(ReasonType.RED)
                        .isDuringSinBin(cardStatus.isCurrentlySinBinned())
                        .isSinBin(false)
                        .half(half)
                        .minuteOfPlay(minuteInHalf)
                        .team(team)
                        .player(player)
                        .timestamp(timestamp)
                        .reason(secondYellowReason.getCode())
                        .build();

                //add to event log
                match = matchManager.addEvent(match, redIncidentEvent, timestamp);
        }

        // The match, with one or two new events, is stored in the same state object that is
        // returned.
        appState.match = match;
        return appState;
    }

    public static RecordIncidentReducer create() {
		return new RecordIncidentReducerImpl();
	}
}

/*
 * Answers questions about a sports match held as an ImmutableMatch and builds changed copies of it
 * through one lazily created instance. That instance shares static TeamManager, PlayerManager and
 * Context collaborators. Events are stored in a map from timestamp to MatchEvent. addEvent,
 * replaceEventAt and removeEventAt copy that map into a TreeMap and return a new match, so callers
 * must keep the returned value. Most queries scan every event value, pick one event subtype with
 * instanceof, and match teams by side and players by shirt number. cardStatus feeds
 * filterPlayersForList, fieldPlayers and playerCardSummary, while playerFieldState replays
 * substitutions to say who is on the field.
 */
package co.alrotor.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;
import androidx.core.util.Pair;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CardStatus;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.PenaltiesScore;
import co.alrotor.domain.models.PlayerFieldState;
import co.alrotor.domain.models.enums.PlayerCardStatus;
import co.alrotor.domain.models.enums.PlayerPenaltyStatus;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltiesEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltyShotEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no per-instance state. Each method reads only its arguments and the static collaborators,
 * plus the clock in updateSinBinInjuryTime and the Context in the string methods.
 */
public class MatchManager {

    private static final String TAG = MatchManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static MatchManager instance;
    /**
     * These collaborators are static and shared by every caller. getInstance fills them only on
     * its first call, and the protected setters can replace them at any time.
     */
    private static TeamManager teamManager;
    private static PlayerManager playerManager;
    /**
     * Used only to look up localized strings in playerCardSummary and getDisplayName.
     */
    private static Context alrotor;


    /**
     * On the first call it builds the instance, then wires TeamManager, PlayerManager and the
     * application Context. Later calls return the existing instance without touching the
     * collaborators, so values set through the setters stay in place.
     */
    public static MatchManager getInstance() {
        if (instance == null) {
            instance = new MatchManager();
            setTeamManager(TeamManager.getInstance());
            setPlayerManager(PlayerManager.getInstance());
            setContext(Alrotor.getContext());
        }
        return instance;
    }

    /**
     * Replaces the Context for every user of the singleton, because the field is static.
     */
    protected static void setContext(Context alrotor) {
        MatchManager.alrotor = alrotor;
    }

    protected static void setTeamManager(TeamManager teamManager) {
        MatchManager.teamManager = teamManager;
    }

    protected static void setPlayerManager(PlayerManager playerManager) {
        MatchManager.playerManager = playerManager;
    }

    /**
     * Returns true if any configured half is flagged as extra time. It reads only getHalves(), not
     * the events, so it says nothing about whether those halves have begun.
     */
    public boolean hasPlayedExtraTime(final ImmutableMatch match) {
        int i;
        boolean hasExtraTime = false;
        for(i = 0; i < match.getHalves().size(); i++) {
            if (match.getHalves().get(i).isExtraTime()) {
                hasExtraTime = true;
            }
        }
        return hasExtraTime;
    }

    /**
     * Returns null before the match starts, and also when the current half has no recorded half
     * event yet.
     */
    public ImmutableHalfEvent currentHalfEvent(final ImmutableMatch match) {
        if (match.getCurrentHalf() != null) {
            return this.halfEvent(match, match.getCurrentHalf());
        }

        // Match not started yet
        return null;
    }

    /**
     * Walks back from the half before the current one towards index 0 and returns the nearest
     * recorded half event. Indices without an event are skipped, and with onlyPlayingHalfs so are
     * events that are not playing. For example, with current half 2, a non-playing event at index
     * 1 and a playing one at 0, true gives the index 0 event and false gives the index 1 event.
     */
    public ImmutableHalfEvent previousHalfEvent(final ImmutableMatch match, boolean onlyPlayingHalfs) {
        Integer currentHalf = match.getCurrentHalf();
        if (currentHalf == null) {
            return null;
        }

        for (int i = currentHalf - 1; i >= 0; i--) {
            ImmutableHalfEvent potentialHalf = this.halfEvent(match, i);
            if (potentialHalf != null) {
                if (!onlyPlayingHalfs || potentialHalf.isPlaying()) {
                    return potentialHalf;
                }
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first half event, in the map's iteration order, whose getIndex
     * matches. It returns null when there is none, so callers must handle a half that has not been
     * started.
     */
    public ImmutableHalfEvent halfEvent(final ImmutableMatch match, final int index) {
        if (!match.getMatchEvents().isEmpty()) {
            for (MatchEvent matchEvent : match.getMatchEvents().values()) {
                if (matchEvent instanceof ImmutableHalfEvent) {
                    ImmutableHalfEvent event = (ImmutableHalfEvent) matchEvent;
                    if (event.getIndex() == index) {
                        return event;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Adds an event to the existing match history of a match.
     * <p>
     * Important: A half event should have an index of the half number (0 based)
     *
     * @param match     the current match
     * @param event     the new event to insert
     * @param timestamp when the event occurred
     */
    public ImmutableMatch addEvent(ImmutableMatch match, final MatchEvent event, final long timestamp) {
        // Copying into a new TreeMap leaves the passed match untouched and orders events by
        // ascending timestamp. Order-dependent scans such as cardStatus and penaltyShotStatus rely
        // on that order.
        Map<Long, MatchEvent> events = new TreeMap<>(match.getMatchEvents());
        // An event already stored at the same timestamp is silently replaced, so two events need
        // distinct timestamps for both to be kept.
        events.put(timestamp, event);
        match = match.withMatchEvents(events);
        return match;
    }

    /**
     * Obtains the right team for a side.
     *
     * @param match       the current match
     * @param selectedTeam the team to get
     */
    public ImmutableTeam teamOfSide(ImmutableMatch match, final SelectedTeam selectedTeam) {
        // Scans every team and keeps the last one found on the requested side. Returns null when
        // no team has that side.
        ImmutableTeam teamOnSide = null;
        for (ImmutableTeam team : match.getTeams()) {
            if (team.getSide() == selectedTeam) {
                teamOnSide = team;
            }
        }
        return teamOnSide;
    }

    /**
     * Rebuilds the team list so the original match is unchanged. Each team on the given side is
     * replaced by TeamManager's version with the player added, and other teams are kept as they
     * are.
     */
    public ImmutableMatch addPlayer(ImmutableMatch match, ImmutablePlayer player, final SelectedTeam team) {
        List<ImmutableTeam> newTeams = new ArrayList<>(match.getTeams());
        for (int i = 0; i < match.getTeams().size(); i++) {
            if (match.getTeams().get(i).getSide() == team) {
                newTeams.set(i, teamManager.addPlayer(match.getTeams().get(i), player));
            }
        }
        match = match.withTeams(newTeams);
        return match;
    }

    /**
     * Obtains the current score of the match.
     *
     * @param match the match in question
     * @return A Map<String, Integer> of the match score containing two keys, "home" and "away"
     */
    public Map<String, Integer> currentScore(ImmutableMatch match) {
        Map<String, Integer> score = new HashMap<>();
        int homeScore = 0;
        int awayScore = 0;

        // List position 0 is reported as "home" and position 1 as "away", while goals matches each
        // team by side. The match needs at least two teams, or get(1) throws.
        homeScore = goals(match, match.getTeams().get(0));
        awayScore = goals(match, match.getTeams().get(1));

        score.put("home", homeScore);
        score.put("away", awayScore);

        return score;
    }

    /**
     * Counts goal events whose team has the same side as the given team, so goals are credited by
     * side alone, not by team name. An empty event map gives 0.
     */
    public int goals(ImmutableMatch match, ImmutableTeam team) {
        int score = 0;
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutableGoalEvent) {
                ImmutableGoalEvent event = (ImmutableGoalEvent) matchEvent;
                if (event.getTeam().getSide() == team.getSide()) {
                    score++;
                }
            }
        }
        return score;
    }

    /**
     * Replays this player's incident events in map order, building each new CardStatus from the
     * previous one, so the result reflects the latest card and the cards before it. A player is
     * matched only by shirt number and team side. With no matching incident the result is a NONE
     * status.
     */
    public CardStatus cardStatus(ImmutableMatch match, ImmutablePlayer player, ImmutableTeam team) {
        Map<Long, MatchEvent> matchEvents = match.getMatchEvents();
        CardStatus status = new CardStatus(PlayerCardStatus.NONE);

        if (matchEvents.isEmpty()) {
            return status;
        }

        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutableIncidentEvent) {
                ImmutableIncidentEvent event = (ImmutableIncidentEvent) matchEvent;
                // Incidents of other numbers, or of the same number on the other side, leave
                // status unchanged.
                if (event.getPlayer().getNumber() == player.getNumber() && event.getTeam().getSide() == team.getSide()) {

                    // Doesnt matter if its a sin bin or not, at this point we have a new card
                    int currentCount = 1 + status.getCount();

                    // Increment by one if it's a sin bin, otherwise not
                    int currentSinBinCount = status.getSinBinCount() + (event.isSinBin() ? 1 : 0);

                    // A player is currently sin binned only if an entry time is recorded
                    // but no exit time is recorded. This is for safety for now, but an event should only ever exist with one
                    boolean currentlySinBinned = ((event.getPlayerEntersSinBinTimestamp() != null) && (event.getPlayerLeavesSinBinTimestamp() == null));

                    // A player is permanently sin binned if they are currently sin binned and it's a new event.
                    // Red cards and standard yellow cards will 'override' this flag in the CardStatus constructor call inside the switch statement.
                    boolean permanentlySinBinned = currentlySinBinned ? status.isPermanentlySinBinned(match.getSinBinSystem()) : false;

                    // A player cannot be substituted if they have received a non sin bin card during a sin bin
                    // or if at any point along the way the block substitution flag has been raised.
                    boolean blockSubstitution = status.isBlockSubstitution(match.getSinBinSystem()) || (!event.isSinBin() && event.isDuringSinBin());

                    // This tests the status built from earlier events, not the current one. The
                    // branch is taken whatever event.getCard() holds. It passes false, true, true
                    // in the three flag positions that the YELLOW branch below fills with
                    // currentlySinBinned, permanentlySinBinned and blockSubstitution.
                    if (status.isCurrentlySinBinned()) {
                        // Player is already sin binned and this is a yellow card
                        // There's no state changes for red cards or yellow in this scenario, so yellow only
                        // The card status of "YELLOW" is to indicate to the user that there is a new active card
                        status = new CardStatus(PlayerCardStatus.YELLOW, currentCount, currentSinBinCount, false, true, true);

                    } else {
                        // Only RED and YELLOW change the status here. Any other card value falls
                        // through the switch and keeps the previous status.
                        switch (event.getCard()) {
                            // Replaces everything, counts included, with a plain RED status. A
                            // later yellow leaves it RED, because the YELLOW case has no branch
                            // for a RED status.
                            case RED: {
                                status = new CardStatus(PlayerCardStatus.RED);
                                break;
                            }
                            case YELLOW: {

                                // Example: a player already YELLOW whose status has a caution
                                // receives a second yellow that is not a sin bin, so the status
                                // becomes RED. Had that second yellow been a sin bin, the next
                                // branch keeps them YELLOW with the count one higher and the
                                // sin-bin count raised by one.
                                if (PlayerCardStatus.YELLOW == status.type && status.hasCaution() && (!event.isSinBin())) {
                                    // Second caution, mark as red
                                    status = new CardStatus(PlayerCardStatus.RED);
                                } else if (PlayerCardStatus.YELLOW == status.type) {
                                    // Else, set them to just be yellow but with details
                                    status = new CardStatus(
                                            PlayerCardStatus.YELLOW,
                                            currentCount,
                                            currentSinBinCount,
                                            currentlySinBinned,
                                            permanentlySinBinned,
                                            blockSubstitution
                                    );
                                } else if (PlayerCardStatus.NONE == status.type) {
                                    // First card received is a yellow, set them to just be yellow but with details
                                    status = new CardStatus(
                                            PlayerCardStatus.YELLOW,
                                            currentCount,
                                            currentSinBinCount,
                                            currentlySinBinned,
                                            permanentlySinBinned,
                                            blockSubstitution
                                    );
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        return status;
    }

    /**
     * Same copy-and-put as addEvent. A timestamp not yet present adds a new entry rather than
     * failing.
     */
    public ImmutableMatch replaceEventAt(ImmutableMatch match, final long timestamp, MatchEvent matchEvent) {
        Map<Long, MatchEvent> events = new TreeMap<>(match.getMatchEvents());
        events.put(timestamp, matchEvent);
        return match.withMatchEvents(events);
    }

    /**
     * Returns a copy without the entry at that timestamp. An unknown timestamp yields a match with
     * the same events.
     */
    public ImmutableMatch removeEventAt(ImmutableMatch match, final long timestamp) {
        Map<Long, MatchEvent> events = new TreeMap<>(match.getMatchEvents());
        events.remove(timestamp);
        return match.withMatchEvents(events);
    }

    /**
     * Stores a copy of the half event with both accumulated injury values overwritten, not added
     * to. The copy is written under the event's own getTimestamp(), so that value must equal the
     * event's map key, or the old entry remains beside the new one. An unknown half index is only
     * logged, and the match is returned unchanged.
     */
    public ImmutableMatch updateHalfInjuryTime(ImmutableMatch match, final int halfIndex,
                                               final long injuryTimeAccumulated,
                                               final long injuryTimeInInjuryTimeAccumulated) {
        ImmutableHalfEvent immutableHalfEvent = halfEvent(match, halfIndex);

        if (immutableHalfEvent == null) {
            Log.d(TAG, "Attempted to end a half which was not started");
            return match;
        }

        return replaceEventAt(
                match,
                immutableHalfEvent.getTimestamp(),
                immutableHalfEvent
                        .withInjuryTimeAccumulated(injuryTimeAccumulated)
                        .withInjuryTimeInInjuryTimeAccumulated(injuryTimeInInjuryTimeAccumulated)
        );
    }

    /**
     * For each sin bin still running, adds the given injury time to any amount already stored,
     * capped at the time since the player entered the sin bin. Example: entered at 10,000 ms, now
     * 40,000 and injury 60,000: the sum 70,000 is past now, so 30,000 is added. With injury 20,000
     * the sum 30,000 is not past now, so 20,000 is added. It compares with
     * System.currentTimeMillis, so entry timestamps must be wall-clock milliseconds.
     */
    public ImmutableMatch updateSinBinInjuryTime(ImmutableMatch match, final long injuryTimeAccumulated) {
        // The loop iterates the values of the match passed in. Reassigning match inside only swaps
        // the reference, and replaceEventAt builds a new map, so the collection being iterated is
        // never modified.
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutableIncidentEvent) {
                ImmutableIncidentEvent event = (ImmutableIncidentEvent) matchEvent;
                // If it's a sin bin, currently sin binned, extend the sin bin time
                if (event.isSinBin() && (event.getPlayerEntersSinBinTimestamp() != null) && (event.getPlayerLeavesSinBinTimestamp() == null)) {
                    long currentTime = System.currentTimeMillis();
                    long actualAccumulatedTime =
                            ((event.getPlayerEntersSinBinTimestamp() + injuryTimeAccumulated) > currentTime)
                                    ? currentTime - event.getPlayerEntersSinBinTimestamp()
                                    : injuryTimeAccumulated;
                    // A missing stored amount counts as zero.
                    long sinBinAccumulatedTime = ((event.getSinBinInjuryTimeAccumulated() == null) ? 0 : event.getSinBinInjuryTimeAccumulated());
                    sinBinAccumulatedTime += actualAccumulatedTime;

                    match = replaceEventAt(match, event.getTimestamp(), event.withSinBinInjuryTimeAccumulated(sinBinAccumulatedTime));
                }
            }
        }
        return match;
    }

    public boolean canSelectTeam(final ImmutableMatch match) {
        // True before the match starts, on the first extra-time half before its half event is
        // recorded, or while penalties are running. False at any other point.
        return !hasStarted(match) || (onFirstExtraTimeHalf(match) && !hasHalfStarted(match)) || isPlayingPenalties(match);
    }

    public boolean hasStarted(final ImmutableMatch match) {
        return match.getCurrentHalf() != null;
    }

    /**
     * Only the first penalties event in iteration order decides; later ones are never checked. It
     * counts as playing while its end time is null. No penalties event gives false.
     */
    public boolean isPlayingPenalties(final ImmutableMatch match) {
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutablePenaltiesEvent) {
                return ((ImmutablePenaltiesEvent) matchEvent).getEndTime() == null;
            }
        }
        return false;
    }

    /**
     * Finds the lowest index in getHalves() flagged as extra time and checks that the current half
     * equals it. Returns false when no half is extra time or the match has not started.
     */
    public boolean onFirstExtraTimeHalf(final ImmutableMatch match) {
        Integer firstExtraTimeHalf = null;

        for (int i = 0; i < match.getHalves().size(); i++) {
            if (match.getHalves().get(i).isExtraTime()) {
                firstExtraTimeHalf = i;
                break;
            }
        }

        return (firstExtraTimeHalf != null) && (match.getCurrentHalf() != null) && (match.getCurrentHalf().intValue() == firstExtraTimeHalf.intValue());
    }

    /**
     * Becomes true once any half event whose getHalf() equals the current half is present. It
     * stays true after that half ends, because the event remains.
     */
    public boolean hasHalfStarted(final ImmutableMatch match) {
        Integer currentHalf = match.getCurrentHalf();
        if (currentHalf == null) {
            return false;
        }

        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if ((matchEvent instanceof ImmutableHalfEvent) && matchEvent.getHalf() == match.getCurrentHalf()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums getLength() of the playing halves below halfIndex, in whatever unit lengths are stored.
     * Example: halves of 40 playing, 10 not playing and 40 playing give 40 for halfIndex 2 and 0
     * for halfIndex 0. A halfIndex above the number of halves throws.
     */
    public long playingTimeBeforeHalf(ImmutableMatch match, final int halfIndex) {
        long previousPlayingTime = 0;
        for (int i = 0; i < halfIndex; i++) {
            previousPlayingTime += match.getHalves().get(i).isPlaying() ? match.getHalves().get(i).getLength() : 0;
        }

        return previousPlayingTime;
    }

    /**
     * Finished only when the current half is the last configured one and its half event has an end
     * time. An earlier half ending, or a last half still running, gives false.
     */
    public boolean hasFinished(ImmutableMatch match) {

        Integer currentHalf = match.getCurrentHalf();
        if (currentHalf == null || match.getCurrentHalf() != (match.getHalves().size() - 1)) {
            return false;
        }

        ImmutableHalfEvent halfEvent = currentHalfEvent(match);
        return ((halfEvent != null) && (halfEvent.getEndTime() != null));
    }

    /**
     * Extra time needs both the availability flag and a configured half length. A missing length
     * gives false even when the flag is set.
     */
    public boolean canPlayExtraTime(final ImmutableMatch match) {
        return match.isExtraTimeAvailable() && (match.getExtraTimeHalfLength() != null);
    }

    public boolean canPlayPenalties(final ImmutableMatch match) {
        return match.isPenaltiesAvailable();
    }

    /**
     * Like isPlayingPenalties, only the first penalties event counts. It counts as played once its
     * end time is set.
     */
    public boolean hasPlayedPenalties(final ImmutableMatch match) {
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutablePenaltiesEvent) {
                return ((ImmutablePenaltiesEvent) matchEvent).getEndTime() != null;
            }
        }
        return false;
    }

    /**
     * Maps shirt number to on-field state. Roster players start with their isStarting flag. Each
     * substitution for this team, matched by both short name and side, then marks the player
     * coming off as off and the player coming on as on. Later substitutions overwrite earlier
     * ones, so a player subbed on and then off ends off. A player subbed on who is not in the
     * roster is added. Roster players sharing a number keep only the last one.
     */
    public SparseArrayCompat<PlayerFieldState> playerFieldState(final ImmutableMatch match, final ImmutableTeam team) {
        SparseArrayCompat<PlayerFieldState> state = new SparseArrayCompat<>();
        if (team.getPlayers() != null) {
            for (ImmutablePlayer player : team.getPlayers()) {
                state.put(player.getNumber(), new PlayerFieldState(player.isStarting(), player));
            }
        }

        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutableSubstitutionEvent) {
                ImmutableSubstitutionEvent event = (ImmutableSubstitutionEvent) matchEvent;
                if (event.getTeam().getShortName().equals(team.getShortName()) && event.getTeam().getSide() == team.getSide()) {
                    state.put(event.getPlayerOff().getNumber(), new PlayerFieldState(false, event.getPlayerOff()));
                    state.put(event.getPlayerOn().getNumber(), new PlayerFieldState(true, event.getPlayerOn()));
                }
            }
        }
        return state;
    }

    /**
     * Collects the players whose state matches the flag. SparseArrayCompat keeps its keys sorted,
     * so the list comes out in ascending shirt number.
     */
    public List<ImmutablePlayer> transformToPlayersArray(final SparseArrayCompat<PlayerFieldState> state, final boolean starting) {
        List<ImmutablePlayer> array = new ArrayList<>();
        for (int i = 0; i < state.size(); i++) {
            PlayerFieldState fieldState = state.valueAt(i);
            if (fieldState.isStarting() == starting) {
                array.add(fieldState.getPlayer());
            }
        }
        return array;
    }

    /**
     * Builds the on-field list (starting true) or the off-field list, keeps only players the
     * picker mode allows, and sorts them by shirt number. Each call replays all events and
     * computes cardStatus for each player.
     */
    public List<ImmutablePlayer> fieldPlayers(final ImmutableMatch match, final ImmutableTeam team, PlayerPickerMode playerPickerMode, final boolean starting) {
        List<ImmutablePlayer> players = this.transformToPlayersArray(this.playerFieldState(match, team), starting);
        final List<ImmutablePlayer> filteredPlayers = new ArrayList<>();
        for (final ImmutablePlayer player : players) {
            if (filterPlayersForList(match, player, team, playerPickerMode, starting)) {
                filteredPlayers.add(player);
            }
        }

        // Sort by shirt number
        Collections.sort(filteredPlayers, (playerOne, playerTwo) -> playerOne.getNumber() - playerTwo.getNumber());
        return filteredPlayers;
    }

    /**
     * Officials are taken only from the off-field list, and only after the mode filter has run. An
     * official on the on-field list, or one the mode rejects, is not returned. A null
     * isTeamOfficial counts as not an official.
     */
    public List<ImmutablePlayer> allTeamOfficials(final ImmutableMatch match, final ImmutableTeam team, final PlayerPickerMode mode) {
        List<ImmutablePlayer> officials = new ArrayList<>();
        List<ImmutablePlayer> players = this.fieldPlayers(match, team, mode, false);
        for (ImmutablePlayer player : players) {
            if (player.isTeamOfficial() != null && player.isTeamOfficial()) {
                officials.add(player);
            }
        }
        return officials;
    }

    /**
     * On-field players come first, then off-field ones. Each part is sorted by number, but the
     * combined list is not. fieldPlayers returns a fresh list, so appending to it touches no
     * shared state.
     */
    public List<ImmutablePlayer> allInPlayPlayers(final ImmutableMatch match, final ImmutableTeam team, final PlayerPickerMode mode) {
        List<ImmutablePlayer> starting = fieldPlayers(match, team, mode, true);
        starting.addAll(fieldPlayers(match, team, mode, false));
        return starting;
    }

    /**
     * Decides whether a player may appear in a picker for the given mode, using the card status
     * derived from all events. isStarting tells the SUBSTITUTE case whether the player is on the
     * field (going off) or off it (coming on). Modes not listed return false.
     */
    public boolean filterPlayersForList(
            final ImmutableMatch match,
            final ImmutablePlayer player,
            final ImmutableTeam team,
            final PlayerPickerMode playerPickerMode,
            final boolean isStarting) {
        CardStatus status = cardStatus(match, player, team);

        // Red carded players can't be put back on the field, no matter what
        if (status.type == PlayerCardStatus.RED) {
            return false;
        }

        switch (playerPickerMode) {
            case YELLOW_CARD:
            case RED_CARD: {
                // Can only issue a new card if they are not permanently sin binned
                return (!status.isPermanentlySinBinned(match.getSinBinSystem()));
            }
            case PENALTY_SHOT: {
                // Team officials and permanently sin binned players can't take a penalty shot
                return (player.isTeamOfficial() == null || !player.isTeamOfficial()) && (!status.isPermanentlySinBinned(match.getSinBinSystem()));
            }
            case SUBSTITUTE: {
                // Team officials can't be substituted.
                // On field players can't be subbed off while substitution is blocked or they're sin binned,
                // bench players can't come on if they're permanently sin binned
                if (isStarting) {
                    return (player.isTeamOfficial() == null || !player.isTeamOfficial()) && !(status.isBlockSubstitution(match.getSinBinSystem()) || status.isCurrentlySinBinned());
                } else {
                    return (player.isTeamOfficial() == null || !player.isTeamOfficial()) && (!status.isPermanentlySinBinned(match.getSinBinSystem()));
                }
            }
            case GOAL: {
                return (player.isTeamOfficial() == null || !player.isTeamOfficial()) && !(status.isPermanentlySinBinned(match.getSinBinSystem()) || status.isCurrentlySinBinned());
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Returns the outcome of the player's last penalty shot in event order, matched by shirt
     * number and side. Returns NONE if they have taken no shot.
     */
    public PlayerPenaltyStatus penaltyShotStatus(ImmutableMatch match, ImmutablePlayer player, ImmutableTeam team) {
        PlayerPenaltyStatus status = PlayerPenaltyStatus.NONE;
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutablePenaltyShotEvent) {
                ImmutablePenaltyShotEvent event = (ImmutablePenaltyShotEvent) matchEvent;
                if (player.getNumber() == event.getPlayer().getNumber() && event.getTeam().getSide() == team.getSide()) {
                    status = event.isGoal() ? PlayerPenaltyStatus.GOAL : PlayerPenaltyStatus.NO_GOAL;
                }
            }
        }

        return status;
    }

    /**
     * Returns the team's existing player with that number paired with false, or a newly built
     * non-captain player paired with true. The new player is not added to the team; the caller
     * must do that, for example through addPlayer. For an existing player, the name and starting
     * arguments are ignored.
     */
    public Pair<ImmutablePlayer, Boolean> getOrCreatePlayer(final ImmutableTeam team, final int number, final String name, final boolean starting) {

        if (team.getPlayers() != null) {
            for (ImmutablePlayer currentPlayer : team.getPlayers()) {
                if (currentPlayer.getNumber() == number) {
                    return new Pair<>(currentPlayer, false);
                }
            }
        }

        ImmutablePlayer newPlayer = ImmutablePlayer.builder()
                .number(number)
                .isCaptain(false)
                .name(name)
                .isStarting(starting)
                .build();

        return new Pair<>(newPlayer, true);
    }

    /**
     * Counts this side's penalty shots: scored rises for each goal and outOf for every shot.
     * Example: goal, miss, goal gives 2 out of 3.
     */
    public PenaltiesScore penaltiesScore(final ImmutableMatch match, final ImmutableTeam team) {
        PenaltiesScore penaltiesScore = new PenaltiesScore();
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutablePenaltyShotEvent) {
                ImmutablePenaltyShotEvent event = (ImmutablePenaltyShotEvent) matchEvent;
                if (event.getTeam().getSide() == team.getSide()) {
                    if (event.isGoal()) {
                        penaltiesScore.scored++;
                    }
                    penaltiesScore.outOf++;
                }
            }
        }

        return penaltiesScore;
    }

    /**
     * The first entry is for team 0 and the second for team 1, so at least two teams are needed.
     */
    public Pair<PenaltiesScore, PenaltiesScore> currentPenaltiesScores(final ImmutableMatch match) {
        PenaltiesScore home = penaltiesScore(match, match.getTeams().get(0));
        PenaltiesScore away = penaltiesScore(match, match.getTeams().get(1));
        return new Pair<>(home, away);
    }

    // PenaltiesScore is used here as a plain counter: scored holds goals, outOf holds scored penalty shots
    public PenaltiesScore finalScore(final ImmutableMatch match, final ImmutableTeam team) {
        PenaltiesScore penaltiesScore = new PenaltiesScore();
        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutablePenaltyShotEvent) {
                ImmutablePenaltyShotEvent event = (ImmutablePenaltyShotEvent) matchEvent;
                if (event.getTeam().getSide() == team.getSide() && event.isGoal()) {
                        penaltiesScore.outOf += 1;
                }
            } else if (matchEvent instanceof ImmutableGoalEvent) {
                ImmutableGoalEvent event = (ImmutableGoalEvent) matchEvent;
                if (event.getTeam().getSide() == team.getSide()) {
                    penaltiesScore.scored += 1;
                }
            }
        }

        return penaltiesScore;
    }


    /**
     * Same ordering as currentPenaltiesScores: team 0 first, then team 1.
     */
    public Pair<PenaltiesScore, PenaltiesScore> finalScoreWithPenalties(final ImmutableMatch match) {
        PenaltiesScore home = finalScore(match, match.getTeams().get(0));
        PenaltiesScore away = finalScore(match, match.getTeams().get(1));

        return new Pair<>(home, away);
    }

    /**
     * Lists the team's players whose derived card type equals status, excluding officials and
     * including players present only through substitutions. Each player and their sin-bin count go
     * to PlayerManager.numberString, and the results are joined with ", " in shirt-number order.
     * When nobody matches, the localized none string is returned.
     */
    public String playerCardSummary(final ImmutableMatch match, final ImmutableTeam team, final PlayerCardStatus status) {
        SparseArrayCompat<PlayerFieldState> fieldState = playerFieldState(match, team);

        List<ImmutablePlayer> players = new ArrayList<>();
        for (int i = 0; i < fieldState.size(); i++) {
            players.add(fieldState.valueAt(i).getPlayer());
        }

        // Sort by shirt number
        Collections.sort(players, (playerOne, playerTwo) -> playerOne.getNumber() - playerTwo.getNumber());

        List<Pair<ImmutablePlayer, CardStatus>> carded = new ArrayList<>();

        for (ImmutablePlayer player : players) {
            CardStatus currentStatus = cardStatus(match, player, team);
            if (currentStatus.type == status && (player.isTeamOfficial() == null || !player.isTeamOfficial())) {
                carded.add(new Pair<>(player, currentStatus));
            }
        }

        List<String> cardedNumbers = new ArrayList<>();
        for (Pair<ImmutablePlayer, CardStatus> pair : carded) {
            cardedNumbers.add(playerManager.numberString(pair.first, pair.second.getSinBinCount()));
        }

        if (cardedNumbers.size() > 0) {
            return TextUtils.join(", ", cardedNumbers);
        }

        return alrotor.getString(R.string.match_summary_none);
    }

    public String playerYellowCardSummary(final ImmutableMatch match, final ImmutableTeam team) {
        return playerCardSummary(match, team, PlayerCardStatus.YELLOW);
    }

    public String playerRedCardSummary(final ImmutableMatch match, final ImmutableTeam team) {
        return playerCardSummary(match, team, PlayerCardStatus.RED);
    }

    /**
     * Counts substitution events for this side by side alone, whereas playerFieldState also
     * compares short names. Returns the count as text, "0" when there are none.
     */
    public String subCount(final ImmutableMatch match, final ImmutableTeam team) {
        int count = 0;

        for (MatchEvent matchEvent : match.getMatchEvents().values()) {
            if (matchEvent instanceof ImmutableSubstitutionEvent) {
                if (((ImmutableSubstitutionEvent) matchEvent).getTeam().getSide() == team.getSide()) {
                    count++;
                }
            }
        }

        return String.valueOf(count);
    }

    /**
     * Maps a fixed set of period labels, compared after trimming, to localized strings. period
     * must be non-null, because trim is called on it.
     */
    public String getDisplayName(String period) {
        switch (period.trim()) {

            case "1st Period": {
                return alrotor.getString(R.string.match_first_period);
            }

            case "First Half": {
                return alrotor.getString(R.string.match_first_half);
            }
            case "Second Half": {
                return alrotor.getString(R.string.match_second_half);
            }

            case "Half Time": {
                return alrotor.getString(R.string.match_half_time);
            }

            case "1st Third": {
                return alrotor.getString(R.string.match_first_third);
            }
            case "2nd Third": {
                return alrotor.getString(R.string.match_second_third);
            }
            case "3rd Third": {
                return alrotor.getString(R.string.match_third_third);
            }

            case "1st Quarter": {
                return alrotor.getString(R.string.match_first_quarter);
            }
            case "2nd Quarter": {
                return alrotor.getString(R.string.match_second_quarter);
            }
            case "3rd Quarter": {
                return alrotor.getString(R.string.match_third_quarter);
            }
            case "4th Quarter": {
                return alrotor.getString(R.string.match_fourth_quarter);
            }

            case "1st Break": {
                return alrotor.getString(R.string.match_first_break);
            }
            case "2nd Break": {
                return alrotor.getString(R.string.match_second_break);
            }
            case "3rd Break": {
                return alrotor.getString(R.string.match_third_break);
            }

            case "ET1": {
                return alrotor.getString(R.string.match_first_extra_time_title);
            }
            case "ET2": {
                return alrotor.getString(R.string.match_second_extra_time_title);
            }
            // Unmatched labels are returned exactly as passed, surrounding whitespace included.
            default: {
                return period;
            }

        }
    }

}

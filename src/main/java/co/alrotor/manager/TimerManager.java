/*
 * Runs the match clock for one half at a time. startHalf stores the half, its event and start
 * time, then pushes start values, display modes, the end-of-half alarm and the progress bar to a
 * TimerInterface. toggleAdditionalTime switches between normal play and counting injury time,
 * pausing sin bin countdowns while injury time runs and restarting them afterwards; endHalf stops
 * every timer and returns the injury time it counted. Sin bins are kept as immutable records in a
 * list that is rebuilt on each pause or restart: running entries carry a CountDownTimer and a
 * startedAt stamp, paused ones only their accumulated time. The display polls getTimerValue and
 * getSinBinValue, which derive values from the stored start time, injury total and half length.
 * Finished sin bins and the alarm timeout are reported by dispatching actions to the store.
 */
package co.alrotor.manager;

import android.os.CountDownTimer;
import android.util.Log;

import co.alrotor.AppState;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableInjuryTimeUpdate;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableSinBinTimer;
import co.alrotor.domain.models.Player;
import co.alrotor.domain.models.enums.HalfBarState;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.TimerDisplayMode;
import co.alrotor.domain.models.enums.TimerType;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.store.actions.HalfEndAlarmAction;
import co.alrotor.store.actions.SinBinEndAction;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Store;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimerManager {

    private static final String TAG = TimerManager.class.getName();
    /**
     * Created lazily by getInstance, which has no synchronization, so the first call should come
     * from a single thread.
     */
    private static TimerManager instance;

    /**
     * Static collaborator, set in getInstance, used to look up the current half event and the
     * playing time before a half.
     */
    private static MatchManager matchManager;

    // Interface for displaying and modifying the timers
    protected TimerInterface timerInterface;

    /**
     * Background timer refreshing the half progress bar; null when no half is playing, after
     * endHalf and after reset.
     */
    protected Timer halfBarTimer;
    /**
     * Created when injury time starts and cancelled when it stops or on reset; continuousEndOfHalf
     * checks it to stay silent while injury time is counted.
     */
    protected Timer injuryTimeVibrationTimer;
    /**
     * Periods in milliseconds: ten seconds between injury-time vibrations and between half bar
     * refreshes.
     */
    private int injuryTimeVibrationInterval = 10000;
    private int halfBarUpdateInterval = 10000;

    /**
     * Repeating half-second alarm that runs once the half's length has passed.
     */
    protected Timer endOfHalfVibrationTimer;
    /**
     * One-shot countdown to the end of the half; its onFinish calls endOfHalf.
     */
    protected CountDownTimer endOfHalfVibrationTimeout;
    /**
     * Alarm ticks so far, so only the first ten vibrate; set to 0 when a new countdown starts and
     * on reset.
     */
    protected int endOfHalfVibrationCounter = 0;

    /**
     * Latest arguments to startHalf, kept so updateStartHalf can rebuild the display; reset sets
     * them all back to null.
     */
    protected ImmutableHalf half;
    protected Integer halfIndex;
    protected ImmutableHalfEvent halfEvent;
    /**
     * startTime is the raw argument; halfStartTime and halfLength are copied from it and from the
     * half only when updateStartHalf runs with every input present, and getTimerValue reads those
     * copies.
     */
    protected Long startTime;
    protected Long halfStartTime;
    protected Long halfLength;
    /**
     * Wall-clock milliseconds when the current injury-time count began; null during normal play,
     * and this null check decides which way toggleAdditionalTime and endHalf go.
     */
    protected Long countingInjuryTimeFrom;
    /**
     * Total injury time in milliseconds for the half, seeded in startHalf and raised by
     * stopInjuryTimer; added to the countdown and taken off the count-up.
     */
    protected Long injuryTime;
    protected Boolean elapsedHalfTimerFromZero;
    protected Store<AppState> store;

    /**
     * One entry per player number and side, in the order they were added, so getCurrentSinBin and
     * getNextSinBins return the earliest first.
     */
    protected List<ImmutableSinBinTimer> sinBinTimers = new ArrayList<ImmutableSinBinTimer>();

    /**
     * Creates the instance on first call and wires the static MatchManager at the same moment.
     */
    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
            TimerManager.setMatchManager(MatchManager.getInstance());
        }
        return instance;
    }

    public void init(TimerInterface timerInterface, Store<AppState> store){
        // reset runs before the new interface is stored so it stops updates on the previous
        // interface and cancels every timer from an earlier match.
        reset();

        this.store = store;
        this.timerInterface = timerInterface;
        updateStartHalf(this.timerInterface);
    }

    protected static void setMatchManager(MatchManager matchManager) {
        TimerManager.matchManager = matchManager;
    }

    /* Actions */

    public void startHalf(ImmutableHalf half,
                          int halfIndex,
                          ImmutableHalfEvent halfEvent,
                          long startTime,
                          boolean elapsedHalfTimerFromZero) {

        this.half = half;
        this.halfIndex = halfIndex;
        this.halfEvent = halfEvent;
        this.startTime = startTime;
        this.elapsedHalfTimerFromZero = elapsedHalfTimerFromZero;

        // Seeds the running injury total from what the half event has already accumulated, e.g. a
        // resumed half with 90,000 ms keeps that 90,000 ms.
        this.injuryTime = halfEvent.getInjuryTimeAccumulated();

        if(this.timerInterface == null) {
            Log.d(TAG, "No timer interface set yet");
            return;
        }

        // Update UI
        updateStartHalf(this.timerInterface);

        // If the half is playing, start or resume all ongoing sin bin timers
        if (halfEvent.isPlaying()){
            // Sin bins count down only while the half is playing; otherwise they stay frozen at
            // their accumulated time.
            restartSinBinTimers();
        }
    }

    public ImmutableInjuryTimeUpdate toggleAdditionalTime(ImmutableHalfEvent halfEvent,
                                             int halfIndex,
                                             ImmutableMatch match,
                                             boolean elapsedHalfTimerFromZero){

        ImmutableInjuryTimeUpdate injuryTimeUpdate = null;

        if(this.timerInterface == null) {
            Log.d(TAG, "No timer interface set yet");
            return null;
        }

        // A non-null start stamp means injury time is running, so this call stops it and returns
        // the update for the caller to record; otherwise it starts counting and returns null.
        if (countingInjuryTimeFrom != null) {
            injuryTimeUpdate = stopInjuryTimer(this.timerInterface,
                    this.countingInjuryTimeFrom,
                    halfEvent,
                    halfIndex);
            // Play resumes, so each sin bin continues from its accumulated time with a fresh
            // countdown.
            restartSinBinTimers();
        } else {
            startInjuryTimer(match, this.timerInterface);
            // Sin bins do not run during injury time; pausing folds the time run so far into
            // accumulatedTime.
            pauseSinBinTimers();
        }

        return injuryTimeUpdate;
    }

    public ImmutableInjuryTimeUpdate endHalf(ImmutableHalfEvent halfEvent,
                                                      int halfIndex,
                                                      ImmutableMatch match,
                                                      boolean elapsedHalfTimerFromZero){

        ImmutableInjuryTimeUpdate injuryTimeUpdate = null;

        if (this.timerInterface == null) {
            Log.d(TAG, "No timer interface set yet");
            return null;
        }

        // Check if we are counting injury time and if we were, stop and
        // update component
        if (countingInjuryTimeFrom != null) {
            // An open injury-time count is closed first so its time lands in the returned update;
            // null is returned when none was running.
            injuryTimeUpdate = stopInjuryTimer(this.timerInterface,
                this.countingInjuryTimeFrom,
                halfEvent,
                halfIndex);
        }

        // Reset half bar timer
        if (this.halfBarTimer != null){
            // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and
            // setupHalfBar creates a new one next half.
            this.halfBarTimer.cancel();
            this.halfBarTimer = null;
        }

        // Reset end of match timer with continuous buzzing
        stopEndOfHalfTimer();

        // Pause all sin bin timers
        pauseSinBinTimers();

        // Stop timers updating
        this.timerInterface.stopTimersUpdate();
        // Hides the bar after the timer is gone so no late refresh shows it again with stale
        // progress.
        this.timerInterface.updateHalfBar(HalfBarState.HIDDEN, 0);

        return injuryTimeUpdate;
    }

    public void startSinBinTimer(ImmutablePlayer player,
                                 SelectedTeam playerSide,
                                 ImmutableMatch match,
                                 Long sinBinExistingStartTime){
        if(this.timerInterface == null) {
            Log.d(TAG, "No timer interface set yet");
            return;
        }

        // Check the timer hasn't already been started
        ImmutableSinBinTimer matchingTimer = null;
        // Entries are keyed by player number and side, so a second start for the same player is
        // ignored and the first timer keeps its time.
        for (ImmutableSinBinTimer timer: this.sinBinTimers){
            if (timer.getPlayer().getNumber() == player.getNumber() && timer.getPlayerSide() == playerSide){
                matchingTimer = timer;
                break;
            }
        }
        if (matchingTimer != null){
            return;
        }

        // Both the match's sin bin length and a start time are needed; without either nothing is
        // added.
        if (match.getSinBinTimerLength() == null || sinBinExistingStartTime == null){
            Log.d(TAG, "Attempted to start a sin bin timer with no length set in the match object");
            return;
        }

        // Check if we are within playing time
        boolean atPlayingTime = false;
        long alreadyAccumulatedTime = 0;
        // Time since the sin bin began is counted only while the half is playing; outside play the
        // entry is added at its full length and frozen.
        ImmutableHalfEvent current = matchManager.currentHalfEvent(match);
        if (current != null && current.isPlaying()) {
            atPlayingTime = true;
            // Time already run since the sin bin started
            alreadyAccumulatedTime = System.currentTimeMillis() - sinBinExistingStartTime;
        }

        // Setup timer object (if not in additional time)
        CountDownTimer timer = null;
        final ImmutablePlayer currentPlayer = player;
        final SelectedTeam currentPlayerSide = playerSide;
        // E.g. a 600,000 ms sin bin that began 150,000 ms ago leaves 450,000 ms; one that began
        // more than its length ago is clamped to 0, so its countdown finishes right away.
        long timerLength = match.getSinBinTimerLength() - alreadyAccumulatedTime;
        if (timerLength < 0){
            timerLength = 0;
        }
        // No countdown runs during injury time; restartSinBinTimers creates one when play resumes.
        if (atPlayingTime && this.countingInjuryTimeFrom == null){
            timer = new CountDownTimer(timerLength, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    completeSinBinTimer(currentPlayer, currentPlayerSide);
                }
            };

            timer.start();
        }

        // Create timer model object
        ImmutableSinBinTimer sinBinTimer = ImmutableSinBinTimer.builder()
                .player(player)
                .playerSide(playerSide)
                .sinBinLength(match.getSinBinTimerLength())
                .startedAt(atPlayingTime && this.countingInjuryTimeFrom == null
                        ? sinBinExistingStartTime
                        : null)
                .accumulatedTime(0)
                .timer(timer)
                .build();

        // A running entry keeps the original start as startedAt with zero accumulated time, so now
        // minus startedAt already covers the time run before this call; an entry added outside
        // play has neither and getSinBinValue shows its full length.
        this.sinBinTimers.add(sinBinTimer);
    }

    /**
     * Unknown players are ignored; a found entry has its countdown cancelled before removal so its
     * onFinish cannot dispatch a sin bin end for a cleared player.
     */
    public void clearSinBinTimer(Player player, SelectedTeam playerSide) {
        ImmutableSinBinTimer matchingTimer = null;
        for (ImmutableSinBinTimer timer: this.sinBinTimers){
            if (timer.getPlayer().getNumber() == player.getNumber() && timer.getPlayerSide() == playerSide){
                matchingTimer = timer;
                break;
            }
        }

        if (matchingTimer != null) {
            // Cancel if it's running
            if (matchingTimer.getTimer() != null) {
                matchingTimer.getTimer().cancel();
            }

            this.sinBinTimers.remove(matchingTimer);
        }
    }

    /**
     * Returns the manager to its state before any half: stops display updates, cancels every Timer
     * and CountDownTimer and drops all half and sin bin state. Each step checks for null, so it
     * can run when nothing has started.
     */
    public void reset(){
        if (this.timerInterface != null) {
            this.timerInterface.stopTimersUpdate();
            this.timerInterface.updateHalfBar(HalfBarState.HIDDEN, 0);
        }

        this.halfStartTime = null;
        this.halfLength = null;

        if (this.halfBarTimer != null){
            this.halfBarTimer.cancel();
            this.halfBarTimer = null;
        }

        if (this.endOfHalfVibrationTimer != null) {
            this.endOfHalfVibrationTimer.cancel();
            this.endOfHalfVibrationTimer = null;
        }

        if (this.endOfHalfVibrationTimeout != null) {
            this.endOfHalfVibrationTimeout.cancel();
            this.endOfHalfVibrationTimeout = null;
        }

        this.endOfHalfVibrationCounter = 0;

        this.countingInjuryTimeFrom = null;
        if (this.injuryTimeVibrationTimer != null){
            this.injuryTimeVibrationTimer.cancel();
            this.injuryTimeVibrationTimer = null;
        }

        this.half = null;
        this.halfIndex = null;
        this.halfEvent = null;
        this.startTime = null;
        this.injuryTime = null;
        this.elapsedHalfTimerFromZero = null;

        // Countdowns are cancelled before the list is replaced so none fires afterwards.
        for (ImmutableSinBinTimer sinBinTimer: this.sinBinTimers){
            if(sinBinTimer.getTimer() != null) {
                sinBinTimer.getTimer().cancel();
            }
        }
        this.sinBinTimers = new ArrayList<>();
    }

    /* Private */

    protected void pauseSinBinTimers(){
        List<ImmutableSinBinTimer> immutableSinBinTimers = new ArrayList<ImmutableSinBinTimer>();
        for (ImmutableSinBinTimer sinBinTimer: this.sinBinTimers){
            if(sinBinTimer.getTimer() != null) {
                sinBinTimer.getTimer().cancel();
            }

            long accumulatedTime = sinBinTimer.getAccumulatedTime();
            if (sinBinTimer.getStartedAt() != null) {
                long currentAccumulatedTime =
                        System.currentTimeMillis() - sinBinTimer.getStartedAt();
                accumulatedTime += currentAccumulatedTime;
            }

            immutableSinBinTimers.add(sinBinTimer
                    .withTimer(null)
                    .withAccumulatedTime(accumulatedTime)
                    .withStartedAt(null));
        }
        this.sinBinTimers = immutableSinBinTimers;
    }

    /**
     * Gives every sin bin a fresh countdown for its remaining time: running time since startedAt
     * is folded into accumulatedTime and startedAt set to now. E.g. a 600,000 ms sin bin with
     * 150,000 ms accumulated gets a 450,000 ms countdown. Any old countdown is cancelled first, so
     * restarting twice leaves only one that can fire.
     */
    protected void restartSinBinTimers() {
        List<ImmutableSinBinTimer> immutableSinBinTimers = new ArrayList<ImmutableSinBinTimer>();
        for (final ImmutableSinBinTimer sinBinTimer: this.sinBinTimers){
            if(sinBinTimer.getTimer() != null) {
                sinBinTimer.getTimer().cancel();
            }

            long accumulatedTime = sinBinTimer.getAccumulatedTime();
            if (sinBinTimer.getStartedAt() != null) {
                long currentAccumulatedTime =
                        System.currentTimeMillis() - sinBinTimer.getStartedAt();
                accumulatedTime += currentAccumulatedTime;
            }

            long timerLength = sinBinTimer.getSinBinLength() - accumulatedTime;
            CountDownTimer timer = new CountDownTimer(timerLength, 5000) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // Completion looks the entry up by player and side, not by record, so it still
                    // finds the rebuilt copy that replaces this captured one.
                    completeSinBinTimer(sinBinTimer.getPlayer(), sinBinTimer.getPlayerSide());
                }
            };
            timer.start();

            immutableSinBinTimers.add(sinBinTimer
                    .withTimer(timer)
                    .withAccumulatedTime(accumulatedTime)
                    .withStartedAt(System.currentTimeMillis()));
        }
        this.sinBinTimers = immutableSinBinTimers;
    }

    /**
     * Called from a countdown's onFinish; removes the entry and dispatches a sin bin end with the
     * finish time. Does nothing when the entry is already gone, e.g. after clearSinBinTimer or
     * reset.
     */
    protected void completeSinBinTimer(ImmutablePlayer player, SelectedTeam playerSide){
        ImmutableSinBinTimer matchingTimer = null;
        for (ImmutableSinBinTimer timer: this.sinBinTimers){
            if (timer.getPlayer().getNumber() == player.getNumber() && timer.getPlayerSide() == playerSide){
                matchingTimer = timer;
                break;
            }
        }

        if (matchingTimer == null){
            Log.d(TAG, "Attempting to complete a timer which doesn't exist");
            return;
        }

        if (this.timerInterface == null) {
            Log.d(TAG, "No timer interface set yet");
            return;
        }

        this.sinBinTimers.remove(matchingTimer);
        SinBinEndAction sinBinEndAction = Actions.from(SinBinEndAction.class);
        this.store.dispatch(sinBinEndAction.sinBinEnd(player, playerSide, System.currentTimeMillis()));
    }

    /**
     * Pushes the stored half to the display; returns without change unless startHalf has supplied
     * every field and the store holds a match.
     */
    protected void updateStartHalf(final TimerInterface timerInterface) {
        ImmutableMatch match = this.store.getState().match;
        if (this.half == null ||
                this.halfIndex == null ||
                this.halfEvent == null ||
                this.startTime == null ||
                match == null ||
                this.elapsedHalfTimerFromZero == null){
            return;
        }

        // Update variables
        this.countingInjuryTimeFrom = null;
        // A new half starts outside injury time, so countingInjuryTimeFrom is cleared and the
        // countdown and count-up formulas in getTimerValue apply.
        this.halfLength = this.half.getLength();
        // Must be set before startEndOfHalfTimer below, which ignores the call while halfStartTime
        // is null.
        this.halfStartTime = this.startTime;

        // Update timer values
        long timerStartTime = elapsedTimerStartTime(match, this.halfEvent, this.halfIndex, this.elapsedHalfTimerFromZero);
        // Elapsed and count-up start from the same offset: playing time before this half, or 0
        // when the half is not playing or counts from zero.
        timerInterface.setTimer(TimerType.ELAPSED, timerStartTime);
        timerInterface.setTimer(TimerType.COUNTUP, timerStartTime);
        // The countdown's offset is the full half length; getTimerValue subtracts time run from
        // it.
        timerInterface.setTimer(TimerType.COUNTDOWN, this.half.getLength());
        // ADDITIONAL starts at the injury time already accumulated in the half event.
        timerInterface.setTimer(TimerType.ADDITIONAL, this.halfEvent.getInjuryTimeAccumulated());

        // Start vibration timer at the correct interval with timeout to continuously vibrate
        startEndOfHalfTimer(this.half);

        // Setup half bar
        setupHalfBar(timerInterface, this.half, match);

        // Reset colours
        timerInterface.setTimer(TimerType.ADDITIONAL, TimerDisplayMode.NORMAL);
        // Restores normal display after any highlight or fading left by an injury-time count.
        timerInterface.setTimer(TimerType.ELAPSED, TimerDisplayMode.NORMAL);
        timerInterface.setTimer(TimerType.COUNTDOWN, TimerDisplayMode.NORMAL);
        timerInterface.setTimer(TimerType.COUNTUP, TimerDisplayMode.NORMAL);

        // Update app display
        timerInterface.updateTimers();
    }

    /**
     * Runs on the half bar's background thread. Progress is time since the current half event's
     * timestamp over the half length, capped at 100.
     */
    protected void calculateHalfPercentage(Timer timer,
                                           TimerInterface timerInterface,
                                           final ImmutableHalf half,
                                           final ImmutableMatch match){
        ImmutableHalfEvent current = matchManager.currentHalfEvent(match);
        if (current == null){
            Log.d(TAG, "Half bar timer hit when there is no current half");
            return;
        }

        // Update display
        double percentage = (System.currentTimeMillis() - current.getTimestamp()) / (double) half.getLength() * 100;
        percentage = Math.min(100, percentage);
        timerInterface.updateHalfBar(HalfBarState.VISIBLE, percentage);

        // If done, cancel timer
        if (percentage >= 100){
            // Once the bar is full its timer stops, so it is not refreshed again this half.
            timer.cancel();
        }
    }

    protected void setupHalfBar(final TimerInterface timerInterface,
                                final ImmutableHalf half,
                                final ImmutableMatch match) {

        // Any bar timer from an earlier call is cancelled so two never update the bar at once.
        if(this.halfBarTimer != null){
            this.halfBarTimer.cancel();
            this.halfBarTimer = null;
        }

        // Start half bar timer
        if (half.isPlaying()){
            final Timer halfBarTimer = new Timer();
            this.halfBarTimer = halfBarTimer;
            // The first update runs at once, then every halfBarUpdateInterval, on a background
            // thread.
            this.halfBarTimer.scheduleAtFixedRate(new TimerTask() {
                public void run() {
                    // Cancels the timer it runs on, never a newer one or a cleared field.
                    calculateHalfPercentage(halfBarTimer,
                            timerInterface,
                            half,
                            match);
                }
            }, 0, this.halfBarUpdateInterval);
        } else {
            // Half not playing: the bar is hidden and no timer is created.
            timerInterface.updateHalfBar(HalfBarState.HIDDEN, 0);
        }
    }

    protected void startInjuryTimer(ImmutableMatch match, final TimerInterface timerInterface) {
        ImmutableHalfEvent current = matchManager.currentHalfEvent(match);
        if (current == null){
            Log.d(TAG, "No current half event when starting injury timer. Ignoring");
            return;
        }

        long countFrom = System.currentTimeMillis();
        // Shifts the ADDITIONAL base back by the time already accumulated so the count carries on
        // from the old total: e.g. now at 3,000,000 ms with 60,000 ms accumulated gives a base of
        // 2,940,000 ms, and currentTime minus that base, as getTimerValue computes while counting,
        // starts at 60,000.
        long newTimerStart = countFrom - current.getInjuryTimeAccumulated();

        // Change the timer to counting injury time
        timerInterface.setTimer(TimerType.ADDITIONAL, newTimerStart);
        timerInterface.setTimer(TimerType.ADDITIONAL, TimerDisplayMode.HIGHLIGHT);
        timerInterface.setTimer(TimerType.ELAPSED, TimerDisplayMode.FADED);
        timerInterface.setTimer(TimerType.COUNTDOWN, TimerDisplayMode.FADED);
        timerInterface.setTimer(TimerType.COUNTUP, TimerDisplayMode.FADED);

        // From here getTimerValue returns null for countdown and count-up, and the next toggle
        // stops counting instead of starting.
        this.countingInjuryTimeFrom = countFrom;

        // Vibrates at once and then every ten seconds until stopInjuryTimer or reset cancels it.
        this.injuryTimeVibrationTimer = new Timer();
        this.injuryTimeVibrationTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                timerInterface.vibrateWatch();
            }
        }, 0, this.injuryTimeVibrationInterval);
    }

    protected ImmutableInjuryTimeUpdate stopInjuryTimer(TimerInterface timerInterface,
                                                                 long countingInjuryTimeFrom,
                                                                 ImmutableHalfEvent current,
                                                                 int currentHalfIndex){
        // Update UI

        timerInterface.setTimer(TimerType.ADDITIONAL, TimerDisplayMode.NORMAL);
        timerInterface.setTimer(TimerType.ELAPSED, TimerDisplayMode.NORMAL);
        timerInterface.setTimer(TimerType.COUNTDOWN, TimerDisplayMode.NORMAL);
        timerInterface.setTimer(TimerType.COUNTUP, TimerDisplayMode.NORMAL);

        // Wall-clock milliseconds counted in this stretch; e.g. counting from
        // 2,640,000 to 2,760,000 gives 120,000.
        long injuryTimeMillis = System.currentTimeMillis() - countingInjuryTimeFrom;
        // The new half total is the old one plus this stretch.
        long updatedInjuryTimeTotal = current.getInjuryTimeAccumulated() + injuryTimeMillis;

        // Check if any of the total for real life injury time was time counted after the official
        // end of the half
        long updatedInjuryTimeInInjuryTimeTotal =
                current.getInjuryTimeInInjuryTimeAccumulated();
        // Equal to the current time, since injuryTimeMillis was taken from the same reading.
        long countingInjuryTimeTo = countingInjuryTimeFrom + injuryTimeMillis;
        // Expected end of the half in wall-clock milliseconds, before any injury time.
        long timestampHalfEnded = current.getTimestamp() + current.getLength();
        // E.g. with the half ending at 2,700,000, counting from 2,640,000 to 2,760,000 gives
        // 120,000 in all, of which 120,000 minus 60,000 = 60,000 lies after the end and is added
        // to the in-injury-time total.
        if (countingInjuryTimeTo > timestampHalfEnded) {
            long timeWithinInjuryTime = injuryTimeMillis;
            // Exclude the part counted before the original half end time
            if (countingInjuryTimeFrom < timestampHalfEnded) {
                timeWithinInjuryTime = injuryTimeMillis - (timestampHalfEnded - countingInjuryTimeFrom);
            }
            Log.d(TAG, timeWithinInjuryTime + " second of new injury time within injury time");
            updatedInjuryTimeInInjuryTimeTotal += timeWithinInjuryTime;
        }

        // Update component state
        this.injuryTime = updatedInjuryTimeTotal;
        // ADDITIONAL goes back to showing the stored total as a fixed value once
        // countingInjuryTimeFrom is cleared below.
        timerInterface.setTimer(TimerType.ADDITIONAL, this.injuryTime);

        // Reset timer
        if (this.injuryTimeVibrationTimer != null) {
            this.injuryTimeVibrationTimer.cancel();
            this.injuryTimeVibrationTimer = null;
        }
        this.countingInjuryTimeFrom = null;

        // Carries the half totals plus this stretch alone, for the caller to record against the
        // half.
        return ImmutableInjuryTimeUpdate.builder()
            .halfIndex(currentHalfIndex)
            .injuryTimeAccumulated(updatedInjuryTimeTotal)
            .injuryTimeInInjuryTimeAccumulated(updatedInjuryTimeInInjuryTimeTotal)
            .injuryTime(injuryTimeMillis)
            .build();
    }

    /**
     * Runs when the half's countdown finishes: one vibration now, then a check every 500 ms after
     * a 500 ms delay until the alarm times out or is stopped.
     */
    protected void endOfHalf(final ImmutableHalf half) {
        if (this.timerInterface != null) {
            this.timerInterface.vibrateWatch();
        }

        // Keep checking every half second until the alarm times out
        this.endOfHalfVibrationTimer = new Timer();
        this.endOfHalfVibrationTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                continuousEndOfHalf(half);
            }
        }, 500, 500);
    }

    protected void continuousEndOfHalf(ImmutableHalf half) {
        // Counted before the early returns, so ticks spent without a match or during injury time
        // still use up the first ten.
        this.endOfHalfVibrationCounter++;

        ImmutableMatch match = this.store.getState().match;
        if (match == null) {
            return;
        }

        ImmutableHalfEvent current = matchManager.currentHalfEvent(match);
        if (current == null){
            Log.d(TAG, "End of half timer hit when there is no current half");
            return;
        }

        if (this.injuryTimeVibrationTimer != null){
            Log.d(TAG, "Ignoring end of match buzzer while counting injury time");
            return;
        }

        // Timeout once injury time has been going for longer than accumulated case
        long expectedHalfEnd = current.getTimestamp() + half.getLength();
        // E.g. with 120,000 ms of injury time accumulated, the alarm times out just over 120,000
        // ms after the expected end.
        boolean timeOut = System.currentTimeMillis() - expectedHalfEnd > current.getInjuryTimeAccumulated();

        // Vibrate for the first ten ticks, and once more when timing out
        if (this.endOfHalfVibrationCounter < 10 || timeOut) {
            if (this.timerInterface != null) {
                this.timerInterface.vibrateWatch();
            }
        }

        if (timeOut) {
            // Reset timer
            stopEndOfHalfTimer();

            // Update redux
            HalfEndAlarmAction halfEndAlarmAction = Actions.from(HalfEndAlarmAction.class);
            // Tells the store the alarm has finished so the rest of the app can react.
            this.store.dispatch(halfEndAlarmAction.halfEndAlarm());
        }
    }

    /**
     * Sets a one-shot countdown for the time left in the half; any earlier countdown or alarm is
     * stopped first so only one is ever pending.
     */
    protected void startEndOfHalfTimer(final ImmutableHalf half){

        if (this.timerInterface == null || this.halfStartTime == null){
            Log.d(TAG, "Starting end of half timer, but no interface was connected. Ignoring");
            return;
        }

        // Reset timer
        stopEndOfHalfTimer();

        // E.g. a 2,400,000 ms half that started 1,000,000 ms ago leaves 1,400,000 ms; once the
        // half has run out the remainder is 0 and no alarm is set.
        long duration = (System.currentTimeMillis() - this.halfStartTime);

        // Vibrate once after duration of half has been met
        long durationRemaining = Math.max(0, half.getLength() - duration);

        if (durationRemaining != 0) {
            // Fires once the remaining duration has elapsed
            this.endOfHalfVibrationTimeout = new CountDownTimer(durationRemaining, 5000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    endOfHalf(half);
                }
            };

            // Start timer
            this.endOfHalfVibrationTimeout.start();
            // A new countdown gets a fresh set of ten vibrating ticks.
            this.endOfHalfVibrationCounter = 0;
        }
    }

    /**
     * Cancels both the pending countdown and the running alarm; fields are cleared so repeated
     * calls from endHalf and startEndOfHalfTimer do nothing extra.
     */
    protected void stopEndOfHalfTimer(){
        if (this.endOfHalfVibrationTimer != null) {
            this.endOfHalfVibrationTimer.cancel();
            this.endOfHalfVibrationTimer = null;
        }

        if (this.endOfHalfVibrationTimeout != null) {
            this.endOfHalfVibrationTimeout.cancel();
            this.endOfHalfVibrationTimeout = null;
        }
    }

    protected long elapsedTimerStartTime(ImmutableMatch match,
                                         ImmutableHalfEvent currentHalfEvent,
                                         int currentHalfIndex,
                                         boolean elapsedHalfTimerFromZero) {
        // Offset for elapsed and count-up: the match's playing time before this half when the half
        // is playing and does not count from zero, otherwise 0.
        if (currentHalfEvent.isPlaying() && !elapsedHalfTimerFromZero) {
            return matchManager.playingTimeBeforeHalf(match, currentHalfIndex);
        } else {
            return 0;
        }
    }

    /* Timer updates */

    public Long getTimerValue(long currentTime, long offset, TimerType timerType) {
        // Before updateStartHalf has run, the display is told to stop polling and 0 is returned.
        if(this.halfStartTime == null || this.injuryTime == null || this.halfLength == null) {
            Log.d(TAG, "No half start time");
            if (this.timerInterface != null) {
                this.timerInterface.stopTimersUpdate();
            }
            return 0l;
        }

        switch(timerType) {
            case ELAPSED:
                // Elapsed includes injury time: offset plus wall-clock time since the half
                // started.
                return offset + (currentTime - this.halfStartTime);
            case COUNTDOWN:
                Long countdown = null;
                if (this.countingInjuryTimeFrom == null) {
                    // E.g. offset 2,400,000, 1,000,000 ms since the start and 60,000 injury gives
                    // 1,460,000; floored at 0, and null while injury time is being counted.
                    countdown = offset - (currentTime - this.halfStartTime)
                            + this.injuryTime;
                }
                if(countdown != null && countdown <= 0) {
                    countdown = 0l;
                }
                return countdown;
            case COUNTUP:
                Long countup = null;
                if(this.countingInjuryTimeFrom == null) {
                    // Count-up leaves out injury time and is capped at offset plus half length;
                    // e.g. offset 0, 2,500,000 ms since the start and 60,000 injury gives
                    // 2,440,000, capped to 2,400,000 for a 2,400,000 ms half.
                    countup = currentTime - this.halfStartTime - this.injuryTime + offset;
                    if (countup != null && countup >= (halfLength + offset)) {
                        countup = offset + halfLength;
                    }
                }
                return countup;
            case ADDITIONAL:
                // While counting, offset is the base set in startInjuryTimer, so the result is the
                // live total; otherwise offset is the stored total and is returned as it is.
                return this.countingInjuryTimeFrom != null
                        ? (currentTime - offset)
                        : offset;
            default:
                return 0l;
        }
    }

    /* Layout */

    public void setTimersLayout(boolean isPlayingHalf){
        if (this.timerInterface != null){
            this.timerInterface.setTimersLayout(isPlayingHalf);
        }
    }

    /* Sin bin timers */

    public boolean hasSinBinTimerBeenAdded(){
        return this.sinBinTimers.size() > 0 ? true : false;
    }

    public ImmutableSinBinTimer getCurrentSinBin(){
        // Throws IndexOutOfBoundsException on an empty list; check hasSinBinTimerBeenAdded first.
        return this.sinBinTimers.get(0);
    }

    public List<ImmutableSinBinTimer> getNextSinBins(){
        // Up to the first three entries, as a view of the current list rather than a copy.
        if (this.sinBinTimers.size() >= 3){
            return this.sinBinTimers.subList(0, 3);
        } else {
            return this.sinBinTimers.subList(0, this.sinBinTimers.size());
        }
    }

    /**
     * Remaining milliseconds: for a running entry, length minus accumulated minus time since
     * startedAt; for a frozen one, length minus accumulated. E.g. 600,000 length, 100,000
     * accumulated and 50,000 since startedAt gives 450,000.
     */
    public Long getSinBinValue(long currentTime, ImmutableSinBinTimer timer){
        Long value = null;
        if (timer.getStartedAt() != null) {
            // running timer
            long accumulatedTime = timer.getAccumulatedTime() + (currentTime
                    - timer.getStartedAt());
            value = timer.getSinBinLength() - accumulatedTime;
        } else {
            // stationary timer
            value = timer.getSinBinLength() - timer.getAccumulatedTime();
        }

        return value;
    }
}

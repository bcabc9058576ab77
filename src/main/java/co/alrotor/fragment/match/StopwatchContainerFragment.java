/*
 * Hosts the match stopwatch face: it shows up to four timers (main, secondary, left, right) and a
 * sin-bin countdown, and redraws them about once a second. setTimersLayout must run first, after
 * the view exists. It picks which TimerType each slot shows and registers those types in
 * timersInitialValues. setTimer(type, lap) then feeds lap values only for registered types, and
 * updateTimers turns them into text through the shared TimerManager. updateTimers re-arms itself
 * with a one-second CountDownTimer until onPause, onDestroy or stopTimersUpdate cancels it. Taps
 * on the face and the first view creation are sent to the app store as actions.
 */
package co.alrotor.fragment.match;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableSinBinTimer;
import co.alrotor.domain.models.ImmutableTimerLayout;
import co.alrotor.domain.models.enums.HalfBarState;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.enums.TimerDisplayMode;
import co.alrotor.domain.models.enums.TimerType;
import co.alrotor.manager.ProgressBarManager;
import co.alrotor.manager.TimerInterface;
import co.alrotor.manager.TimerManager;
import co.alrotor.store.actions.ToggleAdditionalTimeAction;
import co.alrotor.store.actions.UIReadyAction;
import co.alrotor.util.StringUtil;

import com.yheriatovych.reductor.Actions;

import java.util.HashMap;
import java.util.Map;

/**
 * a fragment for displaying stopwatches
 *
 */
public class StopwatchContainerFragment extends Fragment implements
    View.OnClickListener, TimerInterface {

    /**
     * Length in milliseconds of both the countdown and its tick interval in updateTimers, so the
     * loop redraws about once per second.
     */
    public static final int ONE_SEC = 1000;
    /**
     * Copied from the fragment arguments in onCreateView; the colour is a colour resource id
     * resolved through ContextCompat.getColor, not a packed colour value.
     */
    private int mStopwatchLayoutId, mBigTimerSize, mSmallTimerSize, mBigTimerColor;
    private View mView;
    private MatchActivity mMatchActivity;
    private Alrotor alrotor;
    /**
     * The TimerType shown in each slot, assigned by setTimersLayout; null means the slot is not in
     * use for the current layout.
     */
    private TimerType leftTimerType, rightTimerType, secondaryTimerType, mainTimerType;
    private ProgressBarManager mProgressBar;
    private CountDownTimer timersUpdate;
    /**
     * halfStarted lets onResume restart the redraw loop; initialSetup keeps UIReadyAction to one
     * dispatch per fragment instance; isPlayingHalf controls whether the sin-bin row may show.
     */
    private boolean halfStarted = false, initialSetup = true, isBigTimers = false,
        isPlayingHalf = true;
    /**
     * Keyed by the TimerType of each active slot and holding the last lap value given for it; null
     * until the first setTimersLayout call.
     */
    private Map<TimerType, Long> timersInitialValues;
    private TextView mainTimer, sinBinTimer, secondaryTimer, leftTimer, rightTimer;
    private LinearLayout secondaryTimerLayout, sinBinTimerLayout, leftRightTimerLayout;
    private TimerManager timerManager = TimerManager.getInstance();

    private Vibrator mVib;

    /**
     * Packs the face's layout id, text sizes and main colour into the arguments so they survive
     * fragment recreation; onCreateView reads them back with the same keys.
     */
    public static StopwatchContainerFragment newInstance(int stopWatchLayout, int bigTimerSize, int smallTimerSize, int bigTimerColor) {
        StopwatchContainerFragment fragment = new StopwatchContainerFragment();
        Bundle args = new Bundle(3);
        args.putInt("stopwatch_layout_id", stopWatchLayout);
        args.putInt("big_timer_size", bigTimerSize);
        args.putInt("small_timer_size", smallTimerSize);
        args.putInt("big_timer_color", bigTimerColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mStopwatchLayoutId = getArguments().getInt("stopwatch_layout_id");
        // The big-timers layout is detected by its layout id; hideSinBinLayout uses this flag to
        // keep the sin-bin row visible on that face.
        this.isBigTimers = mStopwatchLayoutId == R.layout.fragment_stopwatch_big_timers;
        this.mBigTimerSize = getArguments().getInt("big_timer_size");
        this.mSmallTimerSize = getArguments().getInt("small_timer_size");
        this.mBigTimerColor = getArguments().getInt("big_timer_color");
        mView = inflater.inflate(mStopwatchLayoutId, container, false);
        mMatchActivity = (MatchActivity) getActivity();
        alrotor = mMatchActivity.getAlrotor();
        mVib = (Vibrator) mMatchActivity.getSystemService(Context.VIBRATOR_SERVICE);

        /** find applicable views **/
        this.secondaryTimer = mView.findViewById(R.id.secondary_timer_holder);
        this.mainTimer = mView.findViewById(R.id.main_timer_holder);
        this.leftTimer = mView.findViewById(R.id.left_timer_holder);
        this.rightTimer = mView.findViewById(R.id.right_timer_holder);
        this.sinBinTimer = mView.findViewById(R.id.sinbin_timer_holder);

        this.sinBinTimerLayout = mView.findViewById(R.id.sinbin_timer_layout);
        this.secondaryTimerLayout = mView.findViewById(R.id.secondary_timer_layout);
        this.leftRightTimerLayout = mView.findViewById(R.id.left_right_timer_layout);

        // A tap anywhere on the face toggles additional time in the store; see onClick.
        mView.setOnClickListener(this);

        // If the view is recreated on the same instance, UIReadyAction is not dispatched again.
        if (initialSetup) {
            initialSetup = false;
            UIReadyAction uiReadyAction = Actions.from(UIReadyAction.class);
            alrotor.getStore().dispatch(uiReadyAction.uiReady());
        }

        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Restarts the redraw loop that onPause cancelled, but only when a lap value has arrived
        // since the last stopTimersUpdate.
        if(halfStarted) {
            updateTimers();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(timersUpdate != null) {
            timersUpdate.cancel();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Stops any vibration pattern still running from vibrateWatch when the fragment leaves the
        // screen.
        mVib.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(timersUpdate != null) {
            timersUpdate.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        ToggleAdditionalTimeAction toggleAdditionalTimeAction =
            Actions.from(ToggleAdditionalTimeAction.class);
        alrotor.getStore().dispatch(toggleAdditionalTimeAction.toggleAdditionalTime());
    }

    /**
     * Only the progress value reaches the bar; the bar exists only after setTimersLayout finds a
     * progress_bar view in this layout.
     */
    public void updateHalfBar(HalfBarState halfBarState, double progress){
        if(mProgressBar != null){
            mProgressBar.updateProgress(progress);
        }
    }

    public void setTimer(TimerType timerType, long lap) {
        // Only types already registered by setTimersLayout are updated. A lap for a type that no
        // slot shows is dropped and does not set halfStarted.
        if(this.timersInitialValues != null && this.timersInitialValues.get(timerType) != null){
            this.timersInitialValues.put(timerType, lap);
            halfStarted = true;
        }
    }

    /**
     * Changes the text view look to represent the timer status
     *
     * @param tv - text view to change the look of
     * @param timerDisplayMode - a state representing what type of timer to display
     * @param isMainTimer  is this text view the main timer
     */
    private void changeTimerDisplay(TextView tv, TimerDisplayMode timerDisplayMode, boolean isMainTimer) {
        // NORMAL resets alpha, background and colour. HIGHLIGHT leaves alpha alone, so a timer
        // that goes from FADED to HIGHLIGHT stays at half opacity until NORMAL is applied.
        switch (timerDisplayMode) {
            case NORMAL:
                tv.setAlpha(1f);
                tv.setBackgroundResource(0);
                int selectedColor;
                if (isMainTimer) {
                    selectedColor = mBigTimerColor;
                } else {
                    selectedColor = R.color.white;
                }
                tv.setTextColor(ContextCompat.getColor(mMatchActivity, selectedColor));
                break;
            case HIGHLIGHT:
                tv.setBackground(ContextCompat.getDrawable(mMatchActivity, R.drawable.round_corner));
                tv.setTextColor(ContextCompat.getColor(mMatchActivity, R.color.black));
                break;
            case FADED:
                tv.setAlpha(0.5f);
                break;
        }
    }

    /**
     * Every slot assigned this type is restyled, so if the layout puts the same type in two slots,
     * both change together.
     */
    public void setTimer(TimerType timerType, TimerDisplayMode timerDisplayMode) {
        if (this.mainTimer != null && mainTimerType == timerType) {
            changeTimerDisplay(mainTimer, timerDisplayMode, true);
        }

        if (this.secondaryTimer != null && secondaryTimerType == timerType) {
            changeTimerDisplay(secondaryTimer, timerDisplayMode, false);
        }

        if (this.leftTimer != null && leftTimerType == timerType) {
            changeTimerDisplay(leftTimer, timerDisplayMode, false);
        }
        if (this.rightTimer != null && rightTimerType == timerType) {
            changeTimerDisplay(rightTimer, timerDisplayMode, false);
        }
    }

    /**
     * A method that vibrates the watch with a preset vibration pattern
     */
    public void vibrateWatch() {
        // In the pattern, the first value is the delay and the values then alternate between on
        // and off times in milliseconds. This gives two 100 ms pulses with a 100 ms gap, and the
        // repeat index of -1 plays them once.
        if (mVib != null) {
            // 0, 100, 100, 100
            long[] pattern = {0, 100, 100, 100};
            //noinspection ResourceType
            mVib.vibrate(pattern, -1);
        }
    }

    /**
     * a method that calculates the value of the timer
     *
     * @param currentTime - current time
     * @param value - the timers value before the current time
     * @param timer - the chosen timer
     * @return value of timer
     */
    public Long getTimerValue(long currentTime, long value, TimerType timer){
        // All timer maths lives in the TimerManager singleton; this fragment only passes the
        // current wall-clock time and the stored lap value.
        return timerManager.getTimerValue(currentTime, value, timer);
    }

    public boolean hasSinBinTimerBeenAdded(){
        return timerManager.hasSinBinTimerBeenAdded();
    }

    public ImmutableSinBinTimer getCurrentSinBin(){
        return timerManager.getCurrentSinBin();
    }

    public Long getSinBinValue(long currentTime, ImmutableSinBinTimer sinBin){
        return timerManager.getSinBinValue(currentTime, sinBin);
    }

    public void updateTimers() {
        // Returns only when no layout has been set up and no lap has arrived.
        if (timersInitialValues == null && !halfStarted) {
            return;
        }

        // Cancelling first ensures that a direct call, for example from onResume, does not leave a
        // second one-second loop running beside the old one.
        if(timersUpdate != null) {
            timersUpdate.cancel();
            timersUpdate = null;
        }
        long currentTime = System.currentTimeMillis();
        // HashMap accepts a null key, so an unused slot whose type is null simply gets null here
        // and is skipped below. Outside a playing half, only the main ELAPSED timer is drawn.
        Long mainTimerValue = timersInitialValues.get(mainTimerType);
        Long secondaryTimerValue = timersInitialValues.get(secondaryTimerType);
        Long leftTimerValue = timersInitialValues.get(leftTimerType);
        Long rightTimerValue = timersInitialValues.get(rightTimerType);

        if (mainTimer != null && mainTimerValue != null) {
            Long value = getTimerValue(currentTime, mainTimerValue, mainTimerType);

            // The view's current text is passed along with the new value, so the formatter gets
            // the previous display as well as the fresh time.
            String timerString =
                StringUtil.millisToMinutesSecondsString(mainTimer.getText().toString(), value);

            mainTimer.setText(timerString);
        }

        if (secondaryTimer != null && secondaryTimerValue != null) {
            Long value = getTimerValue(currentTime, secondaryTimerValue, secondaryTimerType);

            String timerString =
                StringUtil.millisToMinutesSecondsString(secondaryTimer.getText().toString(),
                    value);

            secondaryTimer.setText(timerString);
        }

        if (leftTimer != null && leftTimerValue != null) {
            Long value = getTimerValue(currentTime, leftTimerValue, leftTimerType);

            String timerString =
                StringUtil.millisToMinutesSecondsString(leftTimer.getText().toString(),
                    value);

            leftTimer.setText(timerString);
        }

        if (rightTimer != null && rightTimerValue != null) {
            Long value = getTimerValue(currentTime, rightTimerValue, rightTimerType);

            String timerString =
                StringUtil.millisToMinutesSecondsString(rightTimer.getText().toString(),
                    value);
            rightTimer.setText(timerString);
        }

        // The sin-bin row shows only during a playing half and only while TimerManager reports a
        // sin bin; otherwise the text is cleared and the row is hidden.
        if(hasSinBinTimerBeenAdded() && sinBinTimer != null && isPlayingHalf) {
            ImmutableSinBinTimer currentSinBin = getCurrentSinBin();

            showSinBinLayout(currentSinBin.getPlayerSide());

            // The penalised player's number goes in brackets before the sin-bin countdown.
            String playerNumberString = "(" + currentSinBin.getPlayer().getNumber() +") ";

            String timerString =
                playerNumberString  +
                StringUtil.millisToMinutesSecondsString("",
                    getSinBinValue(currentTime, currentSinBin));

            this.sinBinTimer.setText(timerString);
        } else {
            if(this.sinBinTimer != null) {
                this.sinBinTimer.setText(null);
                hideSinBinLayout();
            }
        }

        // Nothing happens on tick; when the single one-second countdown ends, onFinish calls
        // updateTimers, which draws and then schedules the next countdown. This chain keeps
        // running until it is cancelled.
        timersUpdate = new CountDownTimer(ONE_SEC, ONE_SEC){

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                updateTimers();
            }
        };
        timersUpdate.start();
    }

    public void showSinBinLayout(SelectedTeam sinBinTeam){
        if(sinBinTimerLayout == null){
            return;
        }

        sinBinTimerLayout.setVisibility(View.VISIBLE);

        // A home-team sin bin is aligned to the start edge; any other side is aligned to the end
        // edge.
        if(sinBinTeam == SelectedTeam.HOME){
            sinBinTimerLayout.setGravity(Gravity.START);
            return;
        }

        sinBinTimerLayout.setGravity(Gravity.END);
    }

    public void hideSinBinLayout(){
        if(sinBinTimerLayout == null){
            return;
        }

        // On the big-timers face the row keeps its space and only its text is emptied, so the
        // layout does not shift.
        if(!isBigTimers){
            sinBinTimerLayout.setVisibility(View.GONE);
        }
    }

    public void setTimersLayout(boolean timerIsPlayingHalf){
        // It returns without effect before onCreateView has inflated the view, so a call made
        // before that point must be repeated.
        if(mView == null){
            return;
        }

        this.isPlayingHalf = timerIsPlayingHalf;

        // The progress bar is wrapped once and reused; later calls only reset it.
        ProgressBar progressBarView = mView.findViewById(R.id.progress_bar);
        if(progressBarView != null && mProgressBar == null) {
            mProgressBar = new ProgressBarManager(progressBarView);
        }

        if(mProgressBar != null){
            mProgressBar.resetProgressBar();
        }

        secondaryTimerLayout.setVisibility(View.GONE);
        leftRightTimerLayout.setVisibility(View.GONE);

        // Registered types start at 0 in a fresh map, which drops any laps from the previous
        // layout.
        timersInitialValues = new HashMap<>();
        AppState appState = alrotor.getStore().getState();
        ImmutableTimerLayout layoutOptions = appState.config.getLayoutPreferences();
        mainTimer.setText(null);
        secondaryTimer.setText(null);
        leftTimer.setText(null);
        rightTimer.setText(null);
        sinBinTimer.setText(null);
        mainTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBigTimerSize);
        mainTimer.setTextColor(ContextCompat.getColor(alrotor, mBigTimerColor));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mMatchActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // small screens get a smaller main timer
        if (this.mainTimer != null && 280 >= displayMetrics.heightPixels) {
            // The face is treated as small when its height is at most 280 pixels; for example, a
            // small size of 14 sp gives a 28 sp main timer here.
            mainTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mSmallTimerSize * 2);
        }

        secondaryTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mSmallTimerSize);
        leftTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mSmallTimerSize);
        rightTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.mSmallTimerSize);

        // Outside a playing half only the main slot is used, showing ELAPSED; during a half all
        // four types come from the configured layout preferences.
        if(!timerIsPlayingHalf){
            mainTimerType =  TimerType.ELAPSED;
            secondaryTimerType = null;
            leftTimerType = null;
            rightTimerType = null;
        } else {
            mainTimerType = layoutOptions.getMain();
            secondaryTimerType = layoutOptions.getSecondary();
            leftTimerType = layoutOptions.getLeft();
            rightTimerType = layoutOptions.getRight();
        }

        if (mainTimerType != null) {
            timersInitialValues.put(mainTimerType, 0L);
        }

        // A non-null secondary type both reveals its row and registers its key. If it equals the
        // main type, the map still holds one entry for both.
        if (secondaryTimerType != null) {
            secondaryTimerLayout.setVisibility(View.VISIBLE);
            timersInitialValues.put(secondaryTimerType, 0L);
        }

        // Either side type shows the combined left/right row.
        if (leftTimerType != null) {
            leftRightTimerLayout.setVisibility(View.VISIBLE);
            timersInitialValues.put(leftTimerType, 0L);
        }

        if (rightTimerType != null) {
            leftRightTimerLayout.setVisibility(View.VISIBLE);
            timersInitialValues.put(rightTimerType, 0L);
        }

    }

    /**
     * Clearing halfStarted also stops onResume from restarting the loop until a new lap arrives
     * through setTimer.
     */
    public void stopTimersUpdate() {
        if(timersUpdate != null){
            timersUpdate.cancel();
        }
        halfStarted= false;
    }
}

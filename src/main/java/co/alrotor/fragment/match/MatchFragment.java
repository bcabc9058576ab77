/*
 * Drives the match screen: it draws the score, half title, timer faces and action buttons from the
 * store's AppState, and turns button presses into store actions or confirmation prompts. onResume
 * subscribes update to the store and applies the current state at once, and onPause cancels the
 * subscription and unregisters from the bus. update runs on the UI thread and, once both match and
 * config exist, refreshes flash messages, the title, the child fragments and button visibility in
 * that order. Confirmations and notices share one FlashMessageView whose listener is replaced each
 * time it is shown, and ending a paired match posts the complete match to the server.
 */
package co.alrotor.fragment.match;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.FlashMessageActivity;
import co.alrotor.activity.MatchActivity;
import co.alrotor.activity.PairWithPhoneActivity;
import co.alrotor.activity.RecordPenaltyActivity;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.ImmutableHalf;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TimerManager;
import co.alrotor.request.OkHttpRequest;
import co.alrotor.request.OkHttpRequestCallback;
import co.alrotor.store.actions.ExtraTimeStartAction;
import co.alrotor.store.actions.HalfStartAction;
import co.alrotor.store.actions.PenaltiesStartAction;
import co.alrotor.util.ToastUtil;
import co.alrotor.view.FlashMessageView;

import com.squareup.otto.Bus;
import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Cancelable;

import java.util.List;

/**
 * The fragment itself is the kick-off button's click listener; the other buttons use the listener
 * fields below.
 */
public class MatchFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MatchFragment.class.getName();

    private Button mTickButton;
    private Button mStartExtraPlayButton;
    private Button mEndButton;
    private ScoreFragment mScoreFragment;
    private ScorePenaltiesFragment mScorePenaltiesFragment;
    private View mFragmentView;
    private LinearLayout buttonGroup;
    private LinearLayout mainLayout;
    private ProgressBar progressBar;
    private TextView halfName;
    /**
     * Handle for the store subscription made in onResume; it is cancelled in onPause and again in
     * onDestroy.
     */
    private Cancelable subscribe;

    /**
     * Created lazily on the first update that has a match and config; once it exists,
     * updateScreenLayout does not create it again.
     */
    private WatchFacesFragment watchFacesFragment;
    private LinearLayout middleFragment;
    private LinearLayout topFragment;

    private TextView mEndLabel;
    private FlashMessageView flashMessageView;
    /**
     * Set only when the user confirms ending the match; hideUnnecessaryButtonsAfterMatchEnded does
     * nothing while it is false.
     */
    private boolean matchEnded = false;
    private OkHttpRequest okHttpRequest;
    private Alrotor alrotor;
    private MatchActivity mMatchActivity;
    private Bus mOttoBus;
    private MatchManager matchManager = MatchManager.getInstance();
    private TimerManager timerManager = TimerManager.getInstance();

    @Override
    public void onClick(View v) {
        // A team must be picked before kick-off only when the match manager says a side can be
        // selected; otherwise the half starts whatever selectedTeam is.
        boolean hasToSelectTeam = matchManager.canSelectTeam(alrotor.getStore().getState().match);
        SelectedTeam selectedTeam = alrotor.getStore().getState().selectedTeam;
        if (hasToSelectTeam && selectedTeam == SelectedTeam.NONE) {
            ToastUtil.generateToast(mMatchActivity, getResources().getString(R.string.select_kick_off_side));
        } else {
            HalfStartAction halfStartAction = Actions.from(HalfStartAction.class);
            // The half's start time is the wall-clock millis at the tap; the screen changes later,
            // through the store subscription that calls update.
            this.alrotor.getStore().dispatch(halfStartAction.halfStart(System.currentTimeMillis()));
        }
    }

    /**
     * The three confirmation listeners differ only in the flag they pass, so only one follow-up
     * runs when OK is pressed.
     */
    private View.OnClickListener mClickStartExtraTimeListener = v -> {
        String message = getResources().getString(R.string.are_you_sure_extra_time);
        showExtraPlayAndEndMatchFlashMessage(message, true, false, false);
    };

    private View.OnClickListener mClickStartPenaltiesListener = v -> {
        String message = getResources().getString(R.string.are_you_sure_penalties);
        showExtraPlayAndEndMatchFlashMessage(message, false, true, false);
    };

    private View.OnClickListener mClickEndMatch = v -> {
        String message = getResources().getString(R.string.are_you_sure_end_match);
        showExtraPlayAndEndMatchFlashMessage(message, false, false, true);
    };

    /**
     * Used on the shared extra-play button during penalties; opens the shot recorder for the
     * selected side, passed as the enum's string under the key side.
     */
    private View.OnClickListener mClickRecordShotListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SelectedTeam selectedTeam = alrotor.getStore().getState().selectedTeam;
            if (selectedTeam != SelectedTeam.NONE) {
                Intent recordPenaltyActivity = new Intent(getActivity(), RecordPenaltyActivity.class);
                Bundle bundle = new Bundle(1);
                bundle.putString("side", selectedTeam.toString());
                recordPenaltyActivity.putExtras(bundle);
                startActivity(recordPenaltyActivity);
            } else {
                ToastUtil.generateToast(mMatchActivity, getResources().getString(R.string.select_team));
            }
        }
    };

    /**
     * Makes the extra-play and end buttons unclickable while the prompt is up, so a second prompt
     * cannot open over it; OK and Cancel both make them clickable again.
     */
    private void showExtraPlayAndEndMatchFlashMessage(final String message, boolean isExtraTime, boolean isPenalties, boolean isEndMatch) {
        flashMessageView.setMessageText(message);
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.VISIBLE);
        flashMessageView.setCancelText(getResources().getString(R.string.cancel));
        mStartExtraPlayButton.setClickable(false);
        mEndButton.setClickable(false);

        // Replaces any listener set earlier by triggerFlashMessage, so only the latest prompt's
        // callbacks run.
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                mStartExtraPlayButton.setClickable(true);
                mEndButton.setClickable(true);
                if (isExtraTime) startExtraTime();
                if (isPenalties) startPenalties();
                // matchEnded is set first so that hideUnnecessaryButtonsAfterMatchEnded acts; when
                // paired, syncMatch then uploads the match and reports the result.
                if (isEndMatch) {
                    matchEnded = true;
                    hideUnnecessaryButtonsAfterMatchEnded();
                    if (alrotor.isPairedToIphone()) {
                        syncMatch();
                    }
                }
            }

            @Override
            public void onCancelClicked() {
                mStartExtraPlayButton.setClickable(true);
                mEndButton.setClickable(true);
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
            }
        });
    }

    /**
     * Creates a new instance of a MatchFragment
     */
    public static MatchFragment newInstance() {
        return new MatchFragment();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Assumes the host is a MatchActivity, which supplies the application object and, later,
        // getCompleteMatch for uploads.
        mMatchActivity = (MatchActivity) getActivity();
        alrotor = mMatchActivity.getAlrotor();
        mFragmentView = inflater.inflate(
                R.layout.fragment_match,
                container, false);

        okHttpRequest = new OkHttpRequest(mMatchActivity);

        mOttoBus = alrotor.getOttoBus();

        mainLayout = mFragmentView.findViewById(R.id.match_fragment);
        middleFragment = mFragmentView.findViewById(R.id.bottom_fragment);
        topFragment = mFragmentView.findViewById(R.id.top_fragment);
        mTickButton = mFragmentView.findViewById(R.id.kick_off);
        mStartExtraPlayButton = mFragmentView.findViewById(R.id.start_extra_time);
        buttonGroup = mFragmentView.findViewById(R.id.button_group);
        progressBar = mFragmentView.findViewById(R.id.progressBar);
        mEndLabel = mFragmentView.findViewById(R.id.end_match);
        mEndButton = mFragmentView.findViewById(R.id.end_match_button);
        flashMessageView = mFragmentView.findViewById(R.id.flash_message_view);

        halfName = mFragmentView.findViewById(R.id.half_message);

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes first, then renders the current state at once instead of waiting for the next
        // dispatch.
        subscribe = alrotor.getStore().subscribe(this::update);

        update(alrotor.getStore().getState());

        // Registered here and unregistered in onPause, so bus events reach this fragment only
        // while it is resumed.
        mOttoBus.register(this);
        alrotor.setCurrentActivity(getActivity());
        // Asks the user to pair only when online, paired, not deferred with Later, and
        // getAuthToken returns an empty string; choosing Later sets the deferral flag, so the
        // prompt stops appearing.
        if (alrotor.isConnectedToInternet() && alrotor.isPairedToIphone() && !alrotor.isPairPhoneLater() && alrotor.getAuthToken().equals("")) {
            String message = getResources().getString(R.string.pair_watch_now);
            triggerFlashMessage(message, true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.subscribe != null)
            subscribe.cancel();

        mOttoBus.unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.subscribe != null)
            subscribe.cancel();
    }

    // client side state

    private void update(AppState appState) {
        // Rendering touches views, so it is posted to the UI thread; the Thread object is only
        // used as a Runnable and is never started.
        mMatchActivity.runOnUiThread(
                new Thread(() -> {
                    // A state without a match or a config is ignored, leaving the screen as it was
                    // last drawn.
                    if (appState.match != null && appState.config != null) {
                        updateFlashMessage(appState.flashMessages);
                        updateScreenTitle(appState.match);
                        updateScreenLayout();
                        updateScreenState(appState.match);
                    }
                })
        );
    }

    private void updateFlashMessage(List<FlashMessage> messages) {
        // Opens FlashMessageActivity whenever the list is non-empty, on every update that passes
        // the check in update; the list itself is not changed here.
        if (messages.size() > 0) {
            startActivity(new Intent(getActivity(), FlashMessageActivity.class));
        }
    }

    private void updateScreenTitle(ImmutableMatch match) {
        String message;
        // A finished match shows the penalties title if a shootout is under way and the full-time
        // title otherwise; an unfinished one shows the current half's display name, or the
        // kick-off text before any half has started.
        if (matchManager.hasFinished(match)) {
            if (matchManager.isPlayingPenalties(match)) message = getResources().getString(R.string.match_penalties);
            else message = getResources().getString(R.string.match_full_time);
            halfName.setText(message);
        } else {
            if (match.getCurrentHalf() != null) {
                // Looks up the current half in getHalves using the value of getCurrentHalf.
                ImmutableHalf currentHalf = match.getHalves().get(match.getCurrentHalf());
                halfName.setText(matchManager.getDisplayName(currentHalf.getName()));
            } else {
                message = getResources().getString(R.string.match_kick_off);
                halfName.setText(message);
            }
        }
    }

    private void updateScreenLayout() {
        // One-time setup: the timer manager is bound to the new watch faces fragment and the store
        // before the commit, and the timer area starts hidden.
        if (this.watchFacesFragment == null) {
            this.watchFacesFragment = WatchFacesFragment.newInstance();
            timerManager.init(this.watchFacesFragment, alrotor.getStore());
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.watch_faces_fragment, this.watchFacesFragment);
            transaction.commit();
            middleFragment.setVisibility(View.GONE);
        }
        // Adds the regular score fragment only when neither score fragment exists yet; later swaps
        // happen in showNonPlayingHalfView and showPenaltiesFragment.
        if (this.mScoreFragment == null && this.mScorePenaltiesFragment == null) {
            addScoreFragment();
            topFragment.setVisibility(View.GONE);
        }
    }

    private void updateScreenState(ImmutableMatch match) {
        // Hides every action control first, so each branch below only shows what applies.
        this.mTickButton.setVisibility(View.GONE);
        this.mStartExtraPlayButton.setVisibility(View.GONE);
        this.mEndLabel.setVisibility(View.GONE);
        this.mEndButton.setVisibility(View.GONE);

        // Order matters: penalties in progress are checked before a finished match, extra time is
        // offered before penalties, and a match that has not started falls to the kick-off branch.
        // For example, a finished match that is eligible for extra time and has not played it
        // shows the start-extra-time button, plus the end button unless its id is default-match.
        if (matchManager.isPlayingPenalties(match)) {
            showPenaltiesView();
        } else if (matchManager.hasFinished(match)) {
            boolean showEndMatch = true;
            if (matchManager.canPlayExtraTime(match) && !matchManager.hasPlayedExtraTime(match)) {
                showNonPlayingHalfView();
                showStartExtraTimeButton();
            } else if (matchManager.canPlayPenalties(match) && !matchManager.hasPlayedPenalties(match)) {
                showNonPlayingHalfView();
                showStartPenaltiesButton();
            } else {
                if (matchManager.hasPlayedPenalties(match)) showPenaltiesFragment();
                else showNonPlayingHalfView();
                // Nothing is left to play, so canEnd is false; an unpaired device then shows the
                // end label instead of the button.
                showEndMatch = false;
            }
            showEndOfMatchLabel(match, showEndMatch);
            // Applied again on each update, so the extra-play button stays hidden once the user
            // has ended the match.
            hideUnnecessaryButtonsAfterMatchEnded();
        } else if (matchManager.hasHalfStarted(match)) {
            showPlayingHalfView();
        } else {
            showNonPlayingHalfView();
            mTickButton.setVisibility(View.VISIBLE);
            // Kick-off taps go to this fragment's onClick.
            mTickButton.setOnClickListener(this);
        }
    }

    private void addScoreFragment() {
        // Recreates the score fragment if it was never made or is not attached, for example after
        // removeScoreFragment cleared it.
        if (mScoreFragment == null || !mScoreFragment.isAdded()) {
            mScoreFragment = ScoreFragment.newInstance(R.layout.fragment_score);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_top_score, mScoreFragment);
            transaction.commit();
        }
    }

    /**
     * The transaction is committed and the reference cleared even when there is nothing to remove.
     */
    private void removeScoreFragment() {
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        if (mScoreFragment != null) {
            transaction.remove(mScoreFragment);
        }
        transaction.commit();
        mScoreFragment = null;
    }

    private void showNonPlayingHalfView() {
        this.addScoreFragment();
        this.topFragment.setVisibility(View.VISIBLE);
        this.middleFragment.setVisibility(View.GONE);
        // Only one of the two score views gets updates at a time: the score fragment here, and the
        // watch faces in showPlayingHalfView.
        this.watchFacesFragment.toggleScoreUpdates(false);
        if (mScoreFragment != null)
            this.mScoreFragment.toggleUpdates(true);
    }

    private void showPlayingHalfView() {
        if (this.mScoreFragment != null) this.mScoreFragment.toggleUpdates(false);
        this.watchFacesFragment.toggleScoreUpdates(true);
        this.topFragment.setVisibility(View.GONE);
        this.middleFragment.setVisibility(View.VISIBLE);
    }

    private void showPenaltiesView() {
        showPenaltiesFragment();
        this.mStartExtraPlayButton.setText(getResources().getString(R.string.penalties_button));
        this.mStartExtraPlayButton.setVisibility(View.VISIBLE);
        this.mStartExtraPlayButton.setEnabled(true);
        // Reuses the extra-play button as the record-shot button during penalties.
        this.mStartExtraPlayButton.setOnClickListener(mClickRecordShotListener);
    }

    private void showPenaltiesFragment() {
        // Swaps the regular score fragment for the penalties one once; later calls do nothing
        // while the penalties fragment stays added.
        if (mScorePenaltiesFragment == null || !mScorePenaltiesFragment.isAdded()) {
            removeScoreFragment();
            this.mScorePenaltiesFragment = ScorePenaltiesFragment.newInstance();
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_top_score, this.mScorePenaltiesFragment);
            transaction.commit();
        }
    }

    private void showStartExtraTimeButton() {
        this.mStartExtraPlayButton.setText(getResources().getString(R.string.start_extra_time_button));
        this.mStartExtraPlayButton.setVisibility(View.VISIBLE);
        this.mStartExtraPlayButton.setEnabled(true);
        this.mStartExtraPlayButton.setOnClickListener(mClickStartExtraTimeListener);
    }

    private void showStartPenaltiesButton() {
        this.mStartExtraPlayButton.setText(getResources().getString(R.string.start_penalties_button));
        this.mStartExtraPlayButton.setVisibility(View.VISIBLE);
        this.mStartExtraPlayButton.setEnabled(true);
        this.mStartExtraPlayButton.setOnClickListener(mClickStartPenaltiesListener);
    }

    private void startExtraTime() {
        ExtraTimeStartAction extraTimeStartAction = Actions.from(ExtraTimeStartAction.class);
        this.alrotor.getStore().dispatch(extraTimeStartAction.extraTimeStart());
    }

    private void startPenalties() {
        PenaltiesStartAction penaltiesStartAction = Actions.from(PenaltiesStartAction.class);
        this.alrotor.getStore().dispatch(penaltiesStartAction.penaltiesStart(System.currentTimeMillis()));
    }

    private void hideUnnecessaryButtonsAfterMatchEnded() {
        // When paired, only the extra-play button is hidden and the end button's visibility is
        // left unchanged; when unpaired, both buttons give way to the end label.
        if (matchEnded && alrotor.isPairedToIphone()) {
            this.mStartExtraPlayButton.setVisibility(View.GONE);
        } else if (matchEnded) {
            this.mStartExtraPlayButton.setVisibility(View.GONE);
            this.mEndButton.setVisibility(View.GONE);
            this.mEndLabel.setVisibility(View.VISIBLE);
        }
    }

    private void showEndOfMatchLabel(ImmutableMatch match, boolean canEnd) {
        // Shows the static label instead of the end button for the match id default-match, or when
        // unpaired and nothing more can be played; otherwise the button opens the end-match
        // prompt.
        if (match.getMatchId().equals("default-match") || (!alrotor.isPairedToIphone() && !canEnd)) {
            this.mEndLabel.setVisibility(View.VISIBLE);
            this.mEndLabel.setEnabled(true);
        } else {
            this.mEndButton.setVisibility(View.VISIBLE);
            this.mEndButton.setEnabled(true);
            this.mEndButton.setOnClickListener(mClickEndMatch);
        }
    }

    /**
     * Cancel is hidden first and shown, with the Later text, only for the pairing prompt; plain
     * notices show the button group again, which undoes syncMatch hiding it. The main layout is
     * hidden and the progress bar removed while the message is up.
     */
    private void triggerFlashMessage(final String message, final boolean showWithCancel) {
        flashMessageView.setMessageText(message);
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.GONE);
        if (showWithCancel) {
            flashMessageView.changeCancelVisibility(View.VISIBLE);
            flashMessageView.setCancelText(getResources().getString(R.string.later));
        } else {
            buttonGroup.setVisibility(View.VISIBLE);
        }
        mainLayout.setVisibility(View.GONE);
        mStartExtraPlayButton.setClickable(false);
        mEndButton.setClickable(false);
        progressBar.setVisibility(View.GONE);

        // On the pairing prompt, OK opens the pairing screen and Cancel records the choice to pair
        // later, which onResume checks; for plain notices both just restore the layout.
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                mStartExtraPlayButton.setClickable(true);
                mEndButton.setClickable(true);
                if (showWithCancel) {
                    goToPairWithPhoneActivity();
                }
            }

            @Override
            public void onCancelClicked() {
                if (showWithCancel) {
                    alrotor.setPairPhoneLater(true);
                }
                mainLayout.setVisibility(View.VISIBLE);
                mStartExtraPlayButton.setClickable(true);
                mEndButton.setClickable(true);
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
            }
        });
    }

    private void goToPairWithPhoneActivity() {
        Intent pairWithPhoneActivity = new Intent(getActivity(), PairWithPhoneActivity.class);
        pairWithPhoneActivity.putExtra("goToMatches", false);
        startActivity(pairWithPhoneActivity);
    }

    private void syncMatch() {
        // Needs the application, its store and a current match; otherwise it only logs.
        if (this.alrotor != null && this.alrotor.getStore() != null && this.alrotor.getStore().getState().match != null) {
            // Hides the buttons and shows progress until triggerFlashMessage reports the outcome
            // and brings the button group back.
            this.buttonGroup.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            if (!this.alrotor.isConnectedToInternet()) {
                triggerFlashMessage(getResources().getString(R.string.no_internet), false);
            } else {
                // Uses the part of the match id before the first underscore as the server id; for
                // example, an id ab12_3 posts to matches/ab12, and an id with no underscore is
                // used whole.
                String id = this.alrotor.getStore().getState().match.getMatchId().split("_")[0];
                String endPoint = "matches/" + id;
                this.okHttpRequest.doPostRequest(endPoint, this.mMatchActivity.getCompleteMatch(), new OkHttpRequestCallback() {
                    @Override
                    public void onResponse(String response) {
                        // The notice changes views, so it is posted to the UI thread.
                        mMatchActivity.runOnUiThread(new Thread(() -> triggerFlashMessage(mMatchActivity.getString(R.string.upload_successful), false)));
                    }

                    @Override
                    public void onError(String errorMsg, int errorCode) {
                        mMatchActivity.runOnUiThread(new Thread(() -> triggerFlashMessage(mMatchActivity.getString(R.string.problem_try_again), false)));
                    }
                });
            }
        } else {
            Log.e(TAG, "Problem trying to sync");
        }
    }
}

/*
 * Shows a two-team score box whose texts and box colours follow the app store's state, and sends
 * the tapped side back to the store. onResume subscribes to the store and redraws at once, and
 * onPause cancels the subscription, so store-driven redraws happen only while the fragment is
 * resumed. Each redraw first reads team names, scores and colours from the match through
 * MatchManager and keeps the colours in fields. It then repaints both boxes for the selected team
 * from those fields. A flag set by toggleUpdates can freeze the shown values while the
 * subscription stays live.
 */
package co.alrotor.fragment.match;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.TeamTappedAction;
import co.alrotor.util.StringUtil;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Cancelable;

import java.util.Map;

public class ScoreFragment extends Fragment {

    private TextView mHomeShortName;
    private TextView mHomeScore;
    private TextView mAwayShortName;
    private TextView mAwayScore;
    private View mHomeBoxLayout;
    private View mAwayBoxLayout;
    /**
     * Team colours resolved by updateTeam and read by the highlight methods; they stay 0, fully
     * transparent, until the first update that has a match.
     */
    private int mHomeColor;
    private int mAwayColor;
    private MatchActivity mMatchActivity;
    private MatchManager matchManager = MatchManager.getInstance();
    private Alrotor alrotor;
    /**
     * Handle of the current store subscription; it is replaced on every onResume and cancelled on
     * pause and destroy.
     */
    private Cancelable subscribe;
    /**
     * When false, update leaves the views as they are; it is reset to true each time the view is
     * created.
     */
    private boolean shouldUpdateValues;

    /**
     * The layout is passed in so one class can drive several score layouts; each must contain the
     * view ids looked up in onCreateView, and its boxes need the LayerDrawable backgrounds that
     * changeDrawableBackground expects.
     */
    public static ScoreFragment newInstance(int scoreLayoutId) {
        ScoreFragment scoreFragment = new ScoreFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("score_layout_id", scoreLayoutId);
        scoreFragment.setArguments(bundle);
        return scoreFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments bundle is set only by newInstance, so a fragment created another way has
        // none here.
        View view = inflater.inflate(getArguments().getInt("score_layout_id"), container, false);
        // The host must be a MatchActivity, or the cast throws; the store is reached through it.
        mMatchActivity = (MatchActivity) getActivity();
        mHomeShortName = view.findViewById(R.id.tv_home_score);
        mAwayShortName = view.findViewById(R.id.tv_away_score);
        mHomeScore = view.findViewById(R.id.home_score);
        mAwayScore = view.findViewById(R.id.away_score);
        mHomeBoxLayout = view.findViewById(R.id.layout_box_home);
        mAwayBoxLayout = view.findViewById(R.id.layout_box_away);
        alrotor = mMatchActivity.getAlrotor();
        shouldUpdateValues = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        addListeners();
        // A new subscription is made on each resume, and the direct update call after it shows the
        // current state without waiting for the next dispatch.
        subscribe = alrotor.getStore().subscribe(appState -> this.update(appState));
        update(alrotor.getStore().getState());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subscribe != null) subscribe.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null) subscribe.cancel();
    }

    private void update(final AppState appState) {
        // The store callback may run off the main thread, so view work is posted to the UI thread;
        // runOnUiThread runs it at once when already on that thread.
        mMatchActivity.runOnUiThread(new Thread(() -> {
            // Nothing is drawn until both match and config are present, or while updates are
            // toggled off.
            if (appState.match != null && appState.config != null && shouldUpdateValues) {
                // updateTeam must run first because it sets mHomeColor and mAwayColor, which the
                // highlight methods use for the box border.
                updateTeam(appState.match);
                updateSelectedTeam(appState.selectedTeam);
            }
        }));
    }

    private void updateTeam(final ImmutableMatch match) {
        Map<String, Integer> scores = matchManager.currentScore(match);
        ImmutableTeam homeTeam = matchManager.teamOfSide(match, SelectedTeam.HOME);
        ImmutableTeam awayTeam = matchManager.teamOfSide(match, SelectedTeam.AWAY);
        mHomeShortName.setText(homeTeam.getShortName());
        mAwayShortName.setText(awayTeam.getShortName());
        // The scores map is read by the keys "home" and "away"; a missing key gives a null
        // Integer, which String.valueOf shows as "null".
        mHomeScore.setText(String.valueOf(scores.get("home")));
        mAwayScore.setText(String.valueOf(scores.get("away")));
        // A blank team colour falls back to the grey background resource; any other string goes to
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        this.mAwayColor = StringUtil.isBlank(awayTeam.getColor()) ? ContextCompat.getColor(alrotor, R.color.grey_background) : Color.parseColor(awayTeam.getColor());
        this.mHomeColor = StringUtil.isBlank(homeTeam.getColor()) ? ContextCompat.getColor(alrotor, R.color.grey_background) : Color.parseColor(homeTeam.getColor());
    }

    private void updateSelectedTeam(SelectedTeam selectedTeam) {
        // Both sides are reset first so that moving the selection from one team to the other
        // clears the old highlight; after that at most one side is highlighted, and any value
        // other than NONE or HOME highlights the away side.
        noHighLightHomeTeam();
        noHighLightAwayTeam();
        if (selectedTeam != SelectedTeam.NONE) {
            if (SelectedTeam.HOME == selectedTeam) {
                highlightHomeTeam();
            } else {
                highlightAwayTeam();
            }
        }
    }

    /**
     * In the selected look the box keeps the team colour as its border, its fill turns alrotor
     * green and its texts turn black; the noHighLight methods restore a grey fill and white texts.
     */
    public void highlightHomeTeam() {
        mHomeBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mHomeBoxLayout.getBackground(), mHomeColor, R.color.alrotor_green));
        mHomeScore.setTextColor(ContextCompat.getColor(alrotor, R.color.black));
        mHomeShortName.setTextColor(ContextCompat.getColor(alrotor, R.color.black));
    }

    public void highlightAwayTeam() {
        mAwayBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mAwayBoxLayout.getBackground(), mAwayColor, R.color.alrotor_green));
        mAwayScore.setTextColor(ContextCompat.getColor(alrotor, R.color.black));
        mAwayShortName.setTextColor(ContextCompat.getColor(alrotor, R.color.black));
    }

    public void noHighLightHomeTeam() {
        mHomeBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mHomeBoxLayout.getBackground(), mHomeColor, R.color.grey_background));
        mHomeScore.setTextColor(ContextCompat.getColor(alrotor, R.color.white));
        mHomeShortName.setTextColor(ContextCompat.getColor(alrotor, R.color.white));
    }

    public void noHighLightAwayTeam() {
        mAwayBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mAwayBoxLayout.getBackground(), mAwayColor, R.color.grey_background));
        mAwayScore.setTextColor(ContextCompat.getColor(alrotor, R.color.white));
        mAwayShortName.setTextColor(ContextCompat.getColor(alrotor, R.color.white));
    }

    /**
     * Expects a LayerDrawable whose layers with ids layout_box and layout_box_color are
     * GradientDrawables, or the casts throw; the border is drawn 10 pixels wide in boxColor and
     * the fill takes the colour resource layoutColor.
     */
    private LayerDrawable changeDrawableBackground(LayerDrawable layer, int boxColor, int layoutColor) {
        // mutate detaches this drawable from state it shares with other drawables loaded from the
        // same resource, so recolouring one box does not repaint the other.
        layer.mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layer.findDrawableByLayerId(R.id.layout_box);
        gradientDrawable.setStroke(10, boxColor);
        GradientDrawable gradientDrawableBox = (GradientDrawable) layer.findDrawableByLayerId(R.id.layout_box_color);
        // getResources() throws when the fragment is not attached, so in that case the fill is
        // skipped while the border still changes.
        if (isAdded()) {
            gradientDrawableBox.setColor(getResources().getColor(layoutColor));
        }
        return layer;
    }

    /**
     * Runs on every resume and replaces the listeners each time. A tap only dispatches a
     * TeamTappedAction; the new selection comes back through the store subscription, which
     * repaints the boxes.
     */
    public void addListeners() {
        mHomeShortName.setOnClickListener(onClickHomeListener());
        mHomeScore.setOnClickListener(onClickHomeListener());
        mAwayScore.setOnClickListener(onClickAwayListener());
        mAwayShortName.setOnClickListener(onClickAwayListener());
    }

    private View.OnClickListener onClickAwayListener() {
        return v -> {
            // Actions.from builds an implementation of the action-creator interface that turns the
            // teamTapped call into an action that can be dispatched.
            TeamTappedAction teamTappedAction = Actions.from(TeamTappedAction.class);
            alrotor.getStore().dispatch(teamTappedAction.teamTapped(SelectedTeam.AWAY));
        };
    }

    private View.OnClickListener onClickHomeListener() {
        return v -> {
            TeamTappedAction teamTappedAction = Actions.from(TeamTappedAction.class);
            alrotor.getStore().dispatch(teamTappedAction.teamTapped(SelectedTeam.HOME));
        };
    }

    /**
     * Lets the host turn redraws off, keeping the last drawn values on screen while the store
     * keeps changing.
     */
    public void toggleUpdates(boolean shouldUpdateValues) {
        this.shouldUpdateValues = shouldUpdateValues;
        // alrotor is null until the view is created; until then only the flag is stored. Otherwise
        // the current state is redrawn so re-enabling shows the latest values at once.
        if (alrotor != null)
            update(alrotor.getStore().getState());
    }
}

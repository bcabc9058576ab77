/*
 * Shows the penalty shoot-out box for a match: each team's short name and the penalties it scored
 * out of a total, with the selected team highlighted. Taps send the tapped side back to the app
 * store. While resumed it holds a store subscription; each state change, and the resume itself,
 * redraws on the UI thread once the state has both a match and a config. A redraw reads names and
 * colours through MatchManager into fields, then repaints both boxes for the selected team from
 * those colour fields, and last fills in the penalty counts.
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
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.PenaltiesScore;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.TeamTappedAction;
import co.alrotor.util.StringUtil;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Cancelable;

public class ScorePenaltiesFragment extends Fragment {

    private TextView mHomeShortName;
    private TextView mHomeScore;
    private TextView mHomeTotal;
    private TextView mAwayTotal;
    private TextView mAwayShortName;
    private TextView mAwayScore;
    private View mHomeBoxLayout;
    private View mAwayBoxLayout;
    /**
     * Team colours set by updateTeam and read by the highlight methods for the box border; they
     * stay 0, fully transparent, until the first update that has a match.
     */
    private int mHomeColor;
    private int mAwayColor;
    private MatchActivity mMatchActivity;
    private MatchManager matchManager = MatchManager.getInstance();
    private Alrotor alrotor;
    /**
     * Handle of the current store subscription; it is replaced on each onResume and cancelled on
     * pause and destroy.
     */
    private Cancelable subscribe;

    public static ScorePenaltiesFragment newInstance() {
        return new ScorePenaltiesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain every id looked up below, and its two boxes need the
        // LayerDrawable backgrounds that changeDrawableBackground expects.
        View view = inflater.inflate(R.layout.fragment_score_penalties, container, false);
        // The host must be a MatchActivity, or the cast throws; the store is reached through it.
        mMatchActivity = (MatchActivity) getActivity();
        mHomeShortName = view.findViewById(R.id.tv_home_score);
        mAwayShortName = view.findViewById(R.id.tv_away_score);
        mHomeTotal = view.findViewById(R.id.home_total);
        mAwayTotal = view.findViewById(R.id.away_total);

        mHomeScore = view.findViewById(R.id.home_score);
        mAwayScore = view.findViewById(R.id.away_score);

        mHomeBoxLayout = view.findViewById(R.id.layout_box_home);
        mAwayBoxLayout = view.findViewById(R.id.layout_box_away);
        alrotor = mMatchActivity.getAlrotor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        addListeners();
        // The subscription is renewed on each resume, and the direct update call after it draws
        // the current state without waiting for the next dispatch.
        subscribe = alrotor.getStore().subscribe(appState -> this.update(appState));
        update(alrotor.getStore().getState());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops store-driven redraws while the fragment is not resumed; onResume subscribes again.
        if (subscribe != null) {
            subscribe.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.cancel();
        }
    }

    private void update(final AppState appState) {
        // The store callback may run off the main thread, so view work is posted to the UI thread;
        // runOnUiThread runs it at once when already there.
        mMatchActivity.runOnUiThread(new Thread(() -> {
            // Nothing is drawn until the state holds both a match and a config.
            if (appState.match != null && appState.config != null) {
                // updateTeam goes first because it sets the colour fields that updateSelectedTeam
                // uses for the borders; updateScores touches only texts and could run in any
                // position.
                updateTeam(appState.match);
                updateSelectedTeam(appState.selectedTeam);
                updateScores(appState.match);
            }
        }));
    }

    private void updateTeam(final ImmutableMatch match) {
        ImmutableTeam homeTeam = matchManager.teamOfSide(match, SelectedTeam.HOME);
        ImmutableTeam awayTeam = matchManager.teamOfSide(match, SelectedTeam.AWAY);

        mHomeShortName.setText(homeTeam.getShortName());
        mAwayShortName.setText(awayTeam.getShortName());

        // A blank team colour falls back to the grey background resource; any other string goes to
        // Color.parseColor, which throws IllegalArgumentException for text it cannot parse.
        this.mAwayColor = StringUtil.isBlank(awayTeam.getColor()) ? ContextCompat.getColor(mMatchActivity, R.color.grey_background) : Color.parseColor(awayTeam.getColor());
        this.mHomeColor = StringUtil.isBlank(homeTeam.getColor()) ? ContextCompat.getColor(mMatchActivity, R.color.grey_background) : Color.parseColor(homeTeam.getColor());
    }


    private void updateSelectedTeam(SelectedTeam selectedTeam) {
        // Both sides are reset first so that a change of selection clears the old highlight; after
        // that at most one side is highlighted, and any value other than NONE or HOME highlights
        // the away side.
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
     * Takes finalScoreWithPenalties once MatchManager reports that penalties were played, and
     * otherwise the running currentPenaltiesScores. Either way the pair's first element is read as
     * home and its second as away.
     */
    private void updateScores(final ImmutableMatch match) {
        Pair<PenaltiesScore, PenaltiesScore> penaltiesScores;
        if (matchManager.hasPlayedPenalties(match)) {
            penaltiesScores = matchManager.finalScoreWithPenalties(match);
        } else {
            penaltiesScores = matchManager.currentPenaltiesScores(match);
        }

        PenaltiesScore homePenaltiesScore = penaltiesScores.first;
        PenaltiesScore awayPenaltiesScore = penaltiesScores.second;

        // Each side shows scored in its score view and a slash plus outOf in its total view; for
        // example, scored 3 with outOf 5 displays "3" and "/5".
        String home_total = "/" + homePenaltiesScore.outOf;
        mHomeScore.setText(String.valueOf(homePenaltiesScore.scored));
        mHomeTotal.setText(home_total);

        String away_total = "/" + awayPenaltiesScore.outOf;
        mAwayScore.setText(String.valueOf(awayPenaltiesScore.scored));
        mAwayTotal.setText(away_total);
    }

    /**
     * In the selected look the box keeps the team colour as its border, its fill turns alrotor
     * green, and the score, total and name texts turn black; the noHighLight methods restore a
     * grey fill and white texts.
     */
    public void highlightHomeTeam() {
        mHomeBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mHomeBoxLayout.getBackground(), mHomeColor, R.color.alrotor_green));
        mHomeScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        mHomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        mHomeShortName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
    }

    public void highlightAwayTeam() {
        mAwayBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mAwayBoxLayout.getBackground(), mAwayColor, R.color.alrotor_green));
        mAwayScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        mAwayTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        mAwayShortName.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
    }

    public void noHighLightHomeTeam() {
        mHomeBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mHomeBoxLayout.getBackground(), mHomeColor, R.color.grey_background));
        mHomeScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mHomeTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mHomeShortName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    public void noHighLightAwayTeam() {
        mAwayBoxLayout.setBackground(changeDrawableBackground((LayerDrawable) mAwayBoxLayout.getBackground(), mAwayColor, R.color.grey_background));
        mAwayScore.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mAwayTotal.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mAwayShortName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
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
     * Runs on every resume and replaces the listeners each time. Only the name and score views
     * react to taps; the total views get no listener.
     */
    public void addListeners() {
        mHomeShortName.setOnClickListener(getOnClickHomeListener());
        mHomeScore.setOnClickListener(getOnClickHomeListener());
        mAwayScore.setOnClickListener(getOnClickAwayListener());
        mAwayShortName.setOnClickListener(getOnClickAwayListener());
    }

    private View.OnClickListener getOnClickAwayListener() {
        return v -> {
            // Actions.from builds an implementation of the action-creator interface. The
            // teamTapped call returns the action dispatched here, and the new selection then comes
            // back through the store subscription.
            TeamTappedAction teamTappedAction = Actions.from(TeamTappedAction.class);
            alrotor.getStore().dispatch(teamTappedAction.teamTapped(SelectedTeam.AWAY));
        };
    }

    private View.OnClickListener getOnClickHomeListener() {
        return v -> {
            TeamTappedAction teamTappedAction = Actions.from(TeamTappedAction.class);
            alrotor.getStore().dispatch(teamTappedAction.teamTapped(SelectedTeam.HOME));
        };
    }
}

/*
 * Shows one team's action menu during a match: yellow card, red card, substitution and goal. Each
 * action opens a separate activity with the team side in its extras. The side index comes from the
 * arguments and selects both the team whose short name is shown and the HOME or AWAY value put in
 * the extras. Team-name updates come from the Alrotor store: onResume subscribes and applies the
 * current state, and onPause and onDestroy cancel the subscription. The goal and substitution
 * buttons read the store's match at tap time to decide whether they may go ahead.
 */
package co.alrotor.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.BookPlayerActivity;
import co.alrotor.activity.MatchActivity;
import co.alrotor.activity.RecordGoalActivity;
import co.alrotor.activity.RecordGoalWithScorerActivity;
import co.alrotor.activity.SubstitutionActivity;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.util.ToastUtil;

import com.yheriatovych.reductor.Cancelable;

public class TeamMenuFragment extends Fragment {

    private MatchActivity mMatchActivity;
    private TextView tvShortName;
    /**
     * Index into the match's team list. 0 is treated as HOME, and any other value as AWAY.
     */
    private int mSide;
    private Alrotor alrotor;
    private Cancelable subscribe;
    private MatchManager matchManager = MatchManager.getInstance();

    public static TeamMenuFragment newInstance(int side) {
        TeamMenuFragment fragment = new TeamMenuFragment();
        Bundle bundle = new Bundle(1);
        bundle.putInt("side", side);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_menu, container, false);
        mMatchActivity = (MatchActivity) getActivity();
        mSide = getArguments().getInt("side");
        // The host must be a MatchActivity. The store reached through this Alrotor is read by the
        // listeners and subscribed to in onResume, which runs after this assignment.
        alrotor = mMatchActivity.getAlrotor();

        tvShortName = v.findViewById(R.id.tv_team_name);

        LinearLayout yellowCard = v.findViewById(R.id.btn_yellow_card_parent);
        LinearLayout redCard = v.findViewById(R.id.btn_red_card_parent);
        LinearLayout substitution = v.findViewById(R.id.btn_sub_parent);
        LinearLayout goal = v.findViewById(R.id.btn_goal_parent);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mMatchActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Both card listeners send the same base extras plus a card value to BookPlayerActivity:
        // ReasonType.RED here and YELLOW below.
        View.OnClickListener redOnClickListener = view -> {
            Bundle bundle = generateBaseBundle();
            Intent intent = new Intent(getActivity(), BookPlayerActivity.class);
            bundle.putString("card", ReasonType.RED.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        };

        View.OnClickListener yellowCardClickListener = view -> {
            Bundle bundle = generateBaseBundle();
            Intent intent = new Intent(getActivity(), BookPlayerActivity.class);
            bundle.putString("card", ReasonType.YELLOW.toString());
            intent.putExtras(bundle);
            startActivity(intent);
        };

        // Once the match has finished, a tap does nothing and shows no message.
        View.OnClickListener substitutionOnClickListener = view -> {
            ImmutableMatch match = alrotor.getStore().getState().match;
            if (!matchManager.hasFinished(match)) {
                Bundle bundle = generateBaseBundle();
                Intent intent = new Intent(getActivity(), SubstitutionActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };

        goal.setOnClickListener(view -> {
            ImmutableMatch match = alrotor.getStore().getState().match;
            ImmutableConfig config = alrotor.getStore().getState().config;
            ImmutableHalfEvent currentHalfEvent = matchManager.currentHalfEvent(match);

            // Any one of these blocks the goal with a toast: the match has finished, there is no
            // current half, the current half is not playing, or penalties are being played.
            if (matchManager.hasFinished(match) || currentHalfEvent == null
                    || !currentHalfEvent.isPlaying()
                    || matchManager.isPlayingPenalties(match)) {

                ToastUtil.generateToast(mMatchActivity, getResources().getString(R.string.goal_not_allowed));
                return;
            }
            Intent intent;
            // The config flag decides whether the goal flow also asks for the scorer. Both
            // activities get the same side extra.
            if (config.isRecordGoalScorers()) {
                intent = new Intent(getActivity(), RecordGoalWithScorerActivity.class);
            } else {
                intent = new Intent(getActivity(), RecordGoalActivity.class);
            }
            intent.putExtras(generateBaseBundle());
            startActivity(intent);
        });

        yellowCard.setOnClickListener(yellowCardClickListener);
        redCard.setOnClickListener(redOnClickListener);
        substitution.setOnClickListener(substitutionOnClickListener);

        return v;
    }

    /**
     * Runs as a store subscriber and is also called directly from onResume. runOnUiThread executes
     * the body on the UI thread, where the TextView is changed. When the state has no match, the
     * previous name stays.
     */
    private void updateShortTeamName(AppState state) {
        Thread thread = new Thread(() -> {
            if (state.match != null) {
                String teamName = state.match.getTeams().get(mSide).getShortName();
                tvShortName.setText(teamName);
            }
        });
        mMatchActivity.runOnUiThread(thread);
    }

    private Bundle generateBaseBundle() {
        Bundle bundle = new Bundle(2);
        // For side 1, the extras carry SelectedTeam.AWAY as a string under the key "side".
        SelectedTeam team = mSide == 0 ? SelectedTeam.HOME : SelectedTeam.AWAY;
        bundle.putString("side", team.toString());
        return bundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the fragment subscribes on resume and cancels on pause, the name is pushed only
        // while the fragment is in the foreground. The direct call sets the name from the current
        // state at once.
        subscribe = alrotor.getStore().subscribe(this::updateShortTeamName);
        updateShortTeamName(alrotor.getStore().getState());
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
}

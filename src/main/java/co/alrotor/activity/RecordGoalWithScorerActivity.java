/*
 * Records a goal together with its scorer. It always opens on a GoalPickerFragment, and once a
 * type is chosen, showAfterGoalOptions swaps in either a number keypad or a player list, depending
 * on the config's number-picker flag. A player picked from the list, or a keyed number that passes
 * isValidAction, is stored and dispatched with the goal-type flags as a RecordGoalAction, and then
 * the activity finishes. For an own goal the player is taken from the opposing team.
 */
package co.alrotor.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.GoalType;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.fragment.menu.GoalPickerFragment;
import co.alrotor.fragment.menu.ListPickerFragment;
import co.alrotor.fragment.menu.PlayerNumberPickerFragment;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.RecordGoalAction;
import co.alrotor.view.adapters.ListAdapter;

import com.yheriatovych.reductor.Actions;

import java.util.List;

public class RecordGoalWithScorerActivity extends RecordEventActivity implements RecordEventActions, RecordGoal {

    private Alrotor alrotor;

    /**
     * Set only in list mode; it stays null when the number keypad is used.
     */
    private ListPickerFragment fragmentList;
    private ImmutableTeam otherTeam;
    /**
     * Scorer sent with the goal; for an own goal this player belongs to otherTeam.
     */
    private ImmutablePlayer player;
    private SelectedTeam teamSide;
    private boolean isPlayerPicker;
    private GoalType goalType;
    private ImmutableMatch match;
    private ImmutableTeam team;
    /**
     * True when getOrCreatePlayer reports that it created the player for a keyed number; list
     * picks leave it false.
     */
    private boolean isNewPlayer = false;
    private String mShortTeamName;
    private MatchManager matchManager = MatchManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alrotor = (Alrotor) getApplicationContext();
        alrotor.setCurrentActivity(this);
        AppState currentState = alrotor.getStore().getState();

        ImmutableConfig config = currentState.config;
        match = currentState.match;
        // Read once here, so the picker style is fixed for the life of this activity.
        isPlayerPicker = config.isPlayerNumberPicker();

        setContentView(R.layout.player_picker_menu);
        teamSide = SelectedTeam.valueOf(getIntent().getExtras().getString("side").toUpperCase());
        // Any side other than HOME makes HOME the opponent.
        SelectedTeam otherTeamSide = teamSide == SelectedTeam.HOME ? SelectedTeam.AWAY : SelectedTeam.HOME;
        team = matchManager.teamOfSide(match, teamSide);
        otherTeam = matchManager.teamOfSide(match, otherTeamSide);
        mShortTeamName = team.getShortName();
        replaceCurrentFragmentWith(GoalPickerFragment.newInstance());
    }

    private void replaceCurrentFragmentWith(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations makes the close instant.
        overridePendingTransition(0, 0);
    }

    private void recordGoal() {
        RecordGoalAction action = Actions.from(RecordGoalAction.class);
        alrotor.getStore().dispatch(action.recordGoal(teamSide, player, isNewPlayer,
                goalType == GoalType.OWN_GOAL, goalType == GoalType.PENALTY, goalType == GoalType.FREE_KICK, System.currentTimeMillis()));

        finish();
    }

    @Override
    public void selectTypeGoal(GoalType goalType) {
        this.goalType = goalType;
    }

    @Override
    public void showAfterGoalOptions(String goalString) {
        // The picker title is the team short name, a dash, then the goal text; for example, "ABC"
        // and "Own goal" become "ABC - Own goal".
        StringBuilder picker = new StringBuilder(mShortTeamName);

        picker.append(" - ");
        picker.append(goalString);

        if (isPlayerPicker) {
            replaceCurrentFragmentWith(PlayerNumberPickerFragment.newInstance(picker.toString(),
                    getResources().getString(R.string.player_picker_player_number_title)));
        } else {
            fragmentList = ListPickerFragment.newInstance(picker.toString());
            replaceCurrentFragmentWith(fragmentList);
        }
    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    public void setList() {
        // Own goals list the opposing team's in-play players. itemSelected makes the same team
        // choice, so row indexes line up.
        List<String> playersText = goalType == GoalType.OWN_GOAL ? getAllPlayersText(match, otherTeam, PlayerPickerMode.GOAL, false) :
                getAllPlayersText(match, team, PlayerPickerMode.GOAL, false);
        ListAdapter adapter = new ListAdapter(this, playersText);
        fragmentList.setListView(adapter);
    }

    @Override
    public void itemSelected(int index) {

        if (fragmentList != null) {
            fragmentList.setListView(null);
        }

        if (goalType == GoalType.OWN_GOAL) {
            // The index comes from a row built in setList from this same query and order; an index
            // outside the list throws.
            player = matchManager.allInPlayPlayers(match, otherTeam, PlayerPickerMode.GOAL).get(index);
        } else {
            player = matchManager.allInPlayPlayers(match, team, PlayerPickerMode.GOAL).get(index);
        }
        recordGoal();
    }

    @Override
    public void numberKeyed(Pair<Integer, String> participant) {
        ImmutableTeam activeTeam = goalType == GoalType.OWN_GOAL ? otherTeam : team;
        // first is the player for the keyed number and second says whether it was newly created.
        // For an own goal the number is looked up in the opposing team.
        Pair<ImmutablePlayer, Boolean> player = matchManager.getOrCreatePlayer(activeTeam, participant.first, participant.second, true);
        // On rejection, isValidAction has already shown a toast, nothing is recorded, and the
        // activity stays open.
        if (isValidAction(match, player.first, activeTeam, PlayerPickerMode.GOAL, true)) {
            this.player = player.first;
            isNewPlayer = player.second;
            recordGoal();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

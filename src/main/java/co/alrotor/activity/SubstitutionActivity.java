/*
 * Records a substitution for one team in two picks, first the player coming off and then the
 * player coming on, then dispatches a RecordSubstitutionAction to the store and closes. The team
 * comes from the "side" intent extra. Config decides whether picks are keyed as numbers
 * (PlayerNumberPickerFragment, reported through numberKeyed) or chosen from a list
 * (ListPickerFragment, filled by setList and reported through itemSelected). Whether playerOff is
 * still null marks which step is active. The fragment is shown once and only retitled and refilled
 * between the two steps.
 */
package co.alrotor.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableConfig;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.fragment.menu.ListPickerFragment;
import co.alrotor.fragment.menu.PlayerNumberPickerFragment;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.RecordSubstitutionAction;
import co.alrotor.view.adapters.ListAdapter;

import com.yheriatovych.reductor.Actions;

import java.util.List;

public class SubstitutionActivity extends RecordEventActivity implements RecordEventActions {

    private ListPickerFragment fragmentList;
    private PlayerNumberPickerFragment fragmentNumber;
    /**
     * True selects the number keypad; false selects the list picker.
     */
    private boolean isPlayerPicker;
    private String mShortTeamName;
    private SelectedTeam teamSide;
    /**
     * Null until the first pick, and its nullness decides whether the next pick is taken as the
     * player going off or coming on.
     */
    private ImmutablePlayer playerOff;
    private ImmutablePlayer playerOn;
    private MatchManager matchManager = MatchManager.getInstance();
    private Alrotor alrotor;
    /**
     * Match snapshot read once in onCreate and used for every later lookup.
     */
    private ImmutableMatch match;
    private ImmutableTeam team;
    /**
     * Creation flags from getOrCreatePlayer; only the keypad path sets them, so on the list path
     * both stay false.
     */
    private boolean isPlayerOffNew;
    private boolean isPlayerOnNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.player_picker_menu);

        // Getting intent params
        Bundle intentBundle = getIntent().getExtras();

        // Register as current activity
        alrotor = (Alrotor) getApplicationContext();
        alrotor.setCurrentActivity(this);

        // Read config and current match
        ImmutableConfig config = alrotor.getStore().getState().config;
        match = alrotor.getStore().getState().match;

        isPlayerPicker = config.isPlayerNumberPicker();

        // Set current team & state
        teamSide = SelectedTeam.valueOf(intentBundle.getString("side").toUpperCase());
        team = matchManager.teamOfSide(match, teamSide);
        mShortTeamName = team.getShortName();

        // Show menu (Player number picker or picker list)
        StringBuilder menuTitle = new StringBuilder(mShortTeamName).append(" - ").append(getString(R.string.starting_xi));
        if (isPlayerPicker) {
            // Only one of the two fragments is created, and later methods use the one that matches
            // isPlayerPicker.
            fragmentNumber = PlayerNumberPickerFragment.newInstance(menuTitle.toString(), getResources().getString(R.string.player_picker_substitution_off_player_number_title));
            replaceCurrentFragmentWith(fragmentNumber);
        } else {
            fragmentList = ListPickerFragment.newInstance(menuTitle.toString());
            replaceCurrentFragmentWith(fragmentList);
        }
    }

    private void replaceCurrentFragmentWith(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.commit();
    }

    private void recordSubstitution() {
        // Add player off
        RecordSubstitutionAction action = Actions.from(RecordSubstitutionAction.class);
        // The action is stamped with the current wall-clock time, and the screen closes right
        // after dispatch.
        alrotor.getStore().dispatch(action.recordSubstitution(teamSide, playerOff, isPlayerOffNew, playerOn, isPlayerOnNew, System.currentTimeMillis()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit transition animation.
        overridePendingTransition(0, 0);
    }

    private void askForPlayerComingOn() {
        // Set layout to be picker for player coming on
        StringBuilder menuTitle = new StringBuilder(mShortTeamName).append(" - ").append(getString(R.string.bench));
        // The keypad only changes its titles. The list is reloaded with the false flag, the same
        // flag itemSelected passes to fieldPlayers for the incoming player, so list positions
        // match players.
        if (isPlayerPicker) {
            fragmentNumber.setText(menuTitle.toString(), getResources().getString(R.string.player_picker_substitution_on_player_number_title));
        } else {
            fragmentList.setText(menuTitle.toString());
            List<String> listData = getPlayersOnOrOffText(match, team, PlayerPickerMode.SUBSTITUTE, false);
            ListAdapter listAdapter = new ListAdapter(this, listData);
            fragmentList.setListView(listAdapter);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void setList() {
        // The first list uses the true flag, matching the fieldPlayers call for the outgoing
        // player in itemSelected; both must list players in the same order for positions to line
        // up.
        List<String> listData = getPlayersOnOrOffText(match, team, PlayerPickerMode.SUBSTITUTE, true);
        ListAdapter listAdapter = new ListAdapter(this, listData);
        fragmentList.setListView(listAdapter);
    }

    @Override
    public void itemSelected(int position) {
        if (playerOff == null) {
            // Get player off
            playerOff = matchManager.fieldPlayers(match, team, PlayerPickerMode.SUBSTITUTE, true).get(position);
            askForPlayerComingOn();
        } else {
            // Get player on (and record substitution)
            playerOn = matchManager.fieldPlayers(match, team, PlayerPickerMode.SUBSTITUTE, false).get(position);
            recordSubstitution();
        }
    }

    @Override
    public void numberKeyed(Pair<Integer, String> numberNamePair){
        // The last argument is true only on the first step; the pair holds the player and whether
        // getOrCreatePlayer reports it as newly created.
        Pair<ImmutablePlayer, Boolean> newPlayerData = matchManager.getOrCreatePlayer(team, numberNamePair.first, numberNamePair.second, playerOff == null);

        // On an invalid choice the step is unchanged, so another number can be keyed.
        if (!isValidAction(match, newPlayerData.first, team, PlayerPickerMode.SUBSTITUTE, playerOff == null)) {
            return;
        }

        if (playerOff == null) {
            // Player Out
            playerOff = newPlayerData.first;
            isPlayerOffNew = newPlayerData.second;
            askForPlayerComingOn();
        } else {
            // Player On & Record substitution
            playerOn = newPlayerData.first;
            isPlayerOnNew = newPlayerData.second;
            recordSubstitution();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

/*
 * Records a penalty shot by one side and whether it was scored. The shooter is chosen on a number
 * keypad or from a list, depending on the config's number-picker flag, and then a yes/no
 * FlashMessageView asks whether the shot was scored. Both answers dispatch a PenaltyShotAction and
 * finish, Yes meaning scored and No meaning missed. Leaving without recording goes through
 * finishActivity.
 */
package co.alrotor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutablePlayer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.PlayerPickerMode;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.fragment.menu.ListPickerFragment;
import co.alrotor.fragment.menu.PlayerNumberPickerFragment;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.PenaltyShotAction;
import co.alrotor.view.FlashMessageView;
import co.alrotor.view.adapters.ListAdapter;

import com.yheriatovych.reductor.Actions;

import java.util.List;

public class RecordPenaltyActivity extends RecordEventActivity implements RecordEventActions {

    private Alrotor alrotor;
    private ListPickerFragment fragmentList;
    private FlashMessageView flashMessageView;
    private ImmutableMatch match;
    private ImmutablePlayer player;
    private ImmutableTeam team;
    private SelectedTeam selectedTeam;
    /**
     * Set from getOrCreatePlayer when a number is keyed; list picks leave it false.
     */
    private boolean isNewPlayer = false;
    private MatchManager matchManager = MatchManager.getInstance();
    /**
     * Rows built once in onCreate from penalty display strings, in the same order as the
     * PENALTY_SHOT in-play query that itemSelected indexes.
     */
    private List<String> playersText;
    /**
     * Set by the confirmation answer just before dispatch.
     */
    private boolean scored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_picker_menu);

        alrotor = (Alrotor) getApplicationContext();
        alrotor.setCurrentActivity(this);
        // A missing config falls back to the list picker.
        boolean isPlayerNumberPicker = alrotor.getStore().getState().config != null ? alrotor.getStore().getState().config.isPlayerNumberPicker() : false;

        match = alrotor.getStore().getState().match;
        selectedTeam = SelectedTeam.valueOf(getIntent().getExtras().getString("side").toUpperCase());
        team = matchManager.teamOfSide(match, selectedTeam);
        flashMessageView = findViewById(R.id.flash_message_view);
        // For example, short name "ABC" gives "ABC - " followed by the penalty label.
        String title = team.getShortName() + " - " + getResources().getString(R.string.match_log_penalty);

        if (isPlayerNumberPicker) {
            replaceCurrentFragmentWith(PlayerNumberPickerFragment.newInstance(title,
                    getResources().getString(R.string.player_picker_player_number_title)));
        } else {
            fragmentList = ListPickerFragment.newInstance(title);
            replaceCurrentFragmentWith(fragmentList);
        }
        playersText = getAllPlayersText(match, team, PlayerPickerMode.PENALTY_SHOT, false);
    }

    private void replaceCurrentFragmentWith(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_placeholder, fragment);
        transaction.commit();
    }

    private void recordPenalty() {
        PenaltyShotAction action = Actions.from(PenaltyShotAction.class);
        // The timestamp is taken when the answer is given, not when the player was picked.
        alrotor.getStore().dispatch(action.penaltyShot(selectedTeam, player, isNewPlayer, scored, System.currentTimeMillis()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    private void triggerFlashMessage() {
        flashMessageView.setMessageText(getResources().getString(R.string.confirm_penalty));
        flashMessageView.setConfirmText(getResources().getString(R.string.confirmation_yes));
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.VISIBLE);
        flashMessageView.setCancelText(getResources().getString(R.string.confirmation_no));
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                scored = true;
                recordPenalty();
            }

            @Override
            public void onCancelClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                // No records a miss rather than cancelling, so the penalty is still dispatched.
                scored = false;
                recordPenalty();
            }
        });
    }

    @Override
    public void setList() {
        // fragmentList exists only in list mode, so this expects the list picker.
        ListAdapter adapter = new ListAdapter(RecordPenaltyActivity.this, playersText);
        fragmentList.setListView(adapter);
    }

    @Override
    public void itemSelected(int index) {

        if (fragmentList != null) {
            fragmentList.setListView(null);
        }

        // The row index maps into the same PENALTY_SHOT query that produced playersText; an index
        // past its end throws.
        player = matchManager.allInPlayPlayers(match, team, PlayerPickerMode.PENALTY_SHOT).get(index);
        triggerFlashMessage();
    }

    @Override
    public void numberKeyed(Pair<Integer, String> participant) {

        // first is the player for the keyed number and second says whether it was newly created.
        Pair<ImmutablePlayer, Boolean> player = matchManager.getOrCreatePlayer(team,
                participant.first, participant.second, true);

        // A rejected player gets a toast from isValidAction and no confirmation, so nothing is
        // recorded and the activity stays open.
        if (isValidAction(match, player.first, team, PlayerPickerMode.PENALTY_SHOT, true)) {
            this.player = player.first;
            isNewPlayer = player.second;
            triggerFlashMessage();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}

/*
 * Records a goal for one side without naming a scorer. When the config enables goal options, it
 * first shows a GoalPickerFragment, which reports the type through selectTypeGoal and then
 * showAfterGoalOptions. Otherwise it goes straight to a yes/no FlashMessageView. Yes dispatches a
 * RecordGoalAction to the store and finishes, while No finishes without dispatching.
 */
package co.alrotor.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.enums.GoalType;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.fragment.menu.GoalPickerFragment;
import co.alrotor.store.actions.RecordGoalAction;
import co.alrotor.view.FlashMessageView;

import com.yheriatovych.reductor.Actions;

/**
 * Adds a goal to the current match
 */

public class RecordGoalActivity extends FragmentActivity implements RecordGoal {

    private Alrotor alrotor;
    private FlashMessageView flashMessageView;
    private SelectedTeam selectedTeam;
    /**
     * Stays null when goal options are off, so the dispatch then sends false for own goal, penalty
     * and free kick.
     */
    private GoalType goalType;
    private GoalPickerFragment goalPickerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_picker_menu);

        alrotor = (Alrotor) getApplicationContext();
        // Expects a "side" extra naming a SelectedTeam constant in any letter case; for example,
        // "away" becomes AWAY. An unknown name makes valueOf throw.
        selectedTeam = SelectedTeam.valueOf(getIntent().getExtras().getString("side").toUpperCase());
        alrotor.setCurrentActivity(this);
        flashMessageView = findViewById(R.id.flash_message_view);
        AppState currentState = alrotor.getStore().getState();

        if (currentState.config.isShowGoalOptions()) {
            goalPickerFragment = GoalPickerFragment.newInstance();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_placeholder, goalPickerFragment);
            transaction.commit();
        } else {
            // With goal options off, the confirmation appears at once and goalType is never set.
            triggerFlashMessage();
        }
    }

    private void triggerFlashMessage() {
        flashMessageView.setMessageText(getResources().getString(R.string.record_goal_title));
        flashMessageView.setConfirmText(getResources().getString(R.string.confirmation_yes));
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.VISIBLE);
        flashMessageView.setCancelText(getResources().getString(R.string.confirmation_no));
        // On both paths the listener hides the message and its cancel button before acting.
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                recordGoal();
            }

            @Override
            public void onCancelClicked() {
                flashMessageView.setVisibility(View.GONE);
                flashMessageView.changeCancelVisibility(View.GONE);
                finish();
            }
        });
    }

    private void recordGoal() {
        RecordGoalAction action = Actions.from(RecordGoalAction.class);
        // The scorer is passed as null and the new-player flag as false. The three booleans come
        // from goalType; for example, PENALTY gives false, true, false. The timestamp is the wall
        // clock at the moment of confirmation.
        alrotor.getStore().dispatch(action.recordGoal(selectedTeam, null, false,
                goalType == GoalType.OWN_GOAL, goalType == GoalType.PENALTY, goalType == GoalType.FREE_KICK, System.currentTimeMillis()));
        finish();
    }

    @Override
    public void selectTypeGoal(GoalType goalType) {
        this.goalType = goalType;
    }

    @Override
    public void showAfterGoalOptions(String goalString) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Detaching the picker leaves the confirmation message as the only prompt in the layout.
        transaction.detach(goalPickerFragment);
        transaction.commit();
        triggerFlashMessage();
    }

    @Override
    public void finishActivity() {
        finish();
    }
}

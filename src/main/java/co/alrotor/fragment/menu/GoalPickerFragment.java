/*
 * Shows a menu of goal kinds inside the RecordGoal activity and reports the user's pick back to
 * it. onCreateView casts the host activity and points the four goal buttons at the single onClick
 * handler. The back button goes straight to the host's finishActivity. onClick maps the tapped
 * view's id to a GoalType and a display label, and in each case calls selectTypeGoal before
 * showAfterGoalOptions.
 */
package co.alrotor.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import co.alrotor.R;
import co.alrotor.activity.RecordGoal;
import co.alrotor.domain.models.enums.GoalType;

public class GoalPickerFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView; the cast throws ClassCastException if the fragment is hosted by an
     * activity that is not a RecordGoal.
     */
    private RecordGoal mActivity;

    public static GoalPickerFragment newInstance() {
        return new GoalPickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.goal_picker_menu, container, false);
        mActivity = (RecordGoal) getActivity();

        Button backButton, normalGoalButton, ownGoalButton, penaltyTypeGoalButton, freeKickTypeGoalButton;

        backButton = v.findViewById(R.id.btn_go_back);
        normalGoalButton = v.findViewById(R.id.normal_goal);
        ownGoalButton = v.findViewById(R.id.own_goal);
        penaltyTypeGoalButton = v.findViewById(R.id.penalty_shot);
        freeKickTypeGoalButton = v.findViewById(R.id.free_kick);

        // Set listeners for goal type buttons
        normalGoalButton.setOnClickListener(this);
        ownGoalButton.setOnClickListener(this);
        penaltyTypeGoalButton.setOnClickListener(this);
        freeKickTypeGoalButton.setOnClickListener(this);

        backButton.setOnClickListener(navButton -> mActivity.finishActivity());

        return v;
    }

    @Override
    public void onClick(View v) {

        // Views other than the four goal buttons fall through with no action. The label passed on
        // is the match-log string for that goal kind; for example, the penalty button passes
        // match_log_penalty.
        switch (v.getId()) {
            case R.id.normal_goal:
                mActivity.selectTypeGoal(GoalType.NORMAL);
                mActivity.showAfterGoalOptions(getString(R.string.match_log_goal));
                break;
            case R.id.own_goal:
                mActivity.selectTypeGoal(GoalType.OWN_GOAL);
                mActivity.showAfterGoalOptions(getString(R.string.match_log_own_goal));
                break;
            case R.id.penalty_shot:
                mActivity.selectTypeGoal(GoalType.PENALTY);
                mActivity.showAfterGoalOptions(getString(R.string.match_log_penalty));
                break;
            case R.id.free_kick:
                mActivity.selectTypeGoal(GoalType.FREE_KICK);
                mActivity.showAfterGoalOptions(getString(R.string.match_log_free_kick));
                break;
        }
    }
}

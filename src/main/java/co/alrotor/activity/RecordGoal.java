/*
 * Callbacks for a goal flow: keep the chosen goal type, continue after the type picker, or finish.
 */
package co.alrotor.activity;

import co.alrotor.domain.models.enums.GoalType;

public interface RecordGoal {

    void finishActivity();

    void selectTypeGoal(GoalType goalType);

    void showAfterGoalOptions(String goalString);
}

/*
 * Callbacks for picker activities: fill the list, accept a row index or a keyed number-and-text
 * pair, finish, and expose the activity.
 */
package co.alrotor.activity;

import android.app.Activity;

import androidx.core.util.Pair;

public interface RecordEventActions {

    void setList();

    void itemSelected(final int index);

    void numberKeyed(Pair<Integer, String> participant);

    void finishActivity();

    Activity getActivity();
}

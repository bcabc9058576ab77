/*
 * Lets the user say whether an incident involves a player or a team official, inside the
 * RecordIncident activity. onCreateView wires both choices to the shared onClick and the back
 * button to the host's finishActivity. onClick turns the choice into a single boolean for the
 * host.
 */
package co.alrotor.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import co.alrotor.R;
import co.alrotor.activity.RecordIncident;

public class IncidentPickerFragment extends Fragment implements View.OnClickListener {

    private RecordIncident mActivity;

    public static IncidentPickerFragment newInstance() {
        return new IncidentPickerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.incident_picker_menu, container, false);
        mActivity = (RecordIncident) getActivity();

        Button backButton = v.findViewById(R.id.btn_go_back);
        LinearLayout playerButton = v.findViewById(R.id.player);
        LinearLayout teamOfficialButton = v.findViewById(R.id.team_official);

        // Set listeners for team member buttons
        playerButton.setOnClickListener(this);
        teamOfficialButton.setOnClickListener(this);

        backButton.setOnClickListener(navButton -> mActivity.finishActivity());

        return v;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.player:
                // false means a player and true a team official. The host's selectTeamMember
                // receives only this flag, and any other view id is ignored.
                mActivity.selectTeamMember(false);
                break;
            case R.id.team_official:
                mActivity.selectTeamMember(true);
                break;
        }
    }
}

/*
 * Shows the current match's events as a list of buttons, newest first, and lets the user delete
 * one after a yes/no confirmation. On resume it subscribes to the application store and rebuilds
 * the whole list from each state it receives; on pause or destroy it cancels that subscription.
 * Each button carries its event's timestamp as its tag, and that timestamp is the key into the
 * reverse-ordered map built by update. A tap looks the event up there and, unless it is a half or
 * penalties marker, dispatches a delete action keyed by the same timestamp once the user confirms.
 * The state change that follows reaches update, which redraws the list.
 */
package co.alrotor.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.MatchEvent;
import co.alrotor.domain.models.enums.ReasonType;
import co.alrotor.domain.models.matchEvents.ImmutableGoalEvent;
import co.alrotor.domain.models.matchEvents.ImmutableHalfEvent;
import co.alrotor.domain.models.matchEvents.ImmutableIncidentEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltiesEvent;
import co.alrotor.domain.models.matchEvents.ImmutablePenaltyShotEvent;
import co.alrotor.domain.models.matchEvents.ImmutableSubstitutionEvent;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.DeleteMatchEventAction;
import co.alrotor.util.MinuteOfPlayString;
import co.alrotor.util.StringUtil;
import co.alrotor.view.FlashMessageView;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Cancelable;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class MatchLogActivity extends FragmentActivity implements View.OnClickListener {
    private Alrotor alrotor;
    private MatchManager matchManager = MatchManager.getInstance();
    private FlashMessageView flashMessageView;
    private View mMatchLogScrollBox;
    /**
     * Events of the current match keyed by timestamp and sorted in descending order. It is rebuilt
     * on every update and read by onClick to find the tapped event, and stays null until update
     * has run with both a match and a config present.
     */
    private Map<Long, MatchEvent> reverseOrder;
    private TextView noElementsText;
    private Button mCloseButton;
    /**
     * Handle for the store subscription made in onResume, used to cancel it in onPause and
     * onDestroy.
     */
    private Cancelable subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_match_log);
        alrotor = (Alrotor) getApplication();
        flashMessageView = findViewById(R.id.flash_message_view);
        mMatchLogScrollBox = findViewById(R.id.matchlog_scroll_box);
        noElementsText = findViewById(R.id.no_elements_text);
        noElementsText.setText(R.string.no_events_label);
        noElementsText.setVisibility(View.GONE);
        alrotor.setCurrentActivity(this);

        mCloseButton = findViewById(R.id.btn_close_match_log);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCloseButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing here and cancelling in onPause keeps the list following the store only while
        // the activity is in the foreground. The direct update call draws the current state
        // straight away instead of waiting for the next change.
        subscribe = alrotor.getStore().subscribe(state -> { update(state); });
        update(alrotor.getStore().getState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops state updates while the activity is not in the foreground; onResume subscribes
        // again and redraws.
        if (subscribe != null) subscribe.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribe != null) subscribe.cancel();
    }

    @Override
    public void onClick(View btn) {
        // The close button and every event button share this listener, so they are told apart by
        // view id. Buttons created in appendEvent are given no id, so any tap that is not on the
        // close button is treated as an event tap.
        if (mCloseButton.getId() == btn.getId()) {
            finish();
        } else {
            // The tag is the Long timestamp set in appendEvent. It matches a key in reverseOrder
            // because the same state produced both the button and the map.
            Long timestamp = (Long) btn.getTag();
            // Half and penalties markers cannot be deleted from the log, so taps on them are
            // ignored.
            if (reverseOrder.get(timestamp) instanceof ImmutableHalfEvent ||
                    reverseOrder.get(timestamp) instanceof ImmutablePenaltiesEvent) {
                return;
            }

            // The list is hidden while the confirmation is on screen, and both handlers below make
            // it visible again.
            if (mMatchLogScrollBox != null) {
                mMatchLogScrollBox.setVisibility(View.GONE);
            }
            flashMessageView.setMessageText(getResources().getString(R.string.delete_incident_title));
            flashMessageView.setConfirmText(getResources().getString(R.string.confirmation_yes));
            flashMessageView.setVisibility(View.VISIBLE);
            flashMessageView.changeCancelVisibility(View.VISIBLE);
            flashMessageView.setCancelText(getResources().getString(R.string.confirmation_no));
            flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
                @Override
                public void onOkClicked() {
                    flashMessageView.setVisibility(View.GONE);
                    flashMessageView.changeCancelVisibility(View.GONE);
                    // The deletion goes through the store rather than editing the list directly.
                    // The resulting state reaches update through the subscription, and update
                    // redraws the list without that event.
                    DeleteMatchEventAction deleteMatchEventAction = Actions.from(DeleteMatchEventAction.class);
                    alrotor.getStore().dispatch(deleteMatchEventAction.deleteMatchEvent(timestamp));

                    if (mMatchLogScrollBox != null) {
                        mMatchLogScrollBox.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelClicked() {
                    flashMessageView.setVisibility(View.GONE);
                    flashMessageView.changeCancelVisibility(View.GONE);

                    if (mMatchLogScrollBox != null) {
                        mMatchLogScrollBox.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the list from scratch by removing every child and adding one button per event. If
     * the match or the config is null, the list is left empty and the no-events label keeps
     * whatever visibility it had before.
     */
    private void update(AppState appState) {
        LinearLayout scrollLayout = findViewById(R.id.scroll_view_match_log);
        if (scrollLayout != null) scrollLayout.removeAllViews();
        if (appState.match != null && appState.config != null) {
            // The reversed comparator orders timestamps from largest to smallest, so the newest
            // event is at the top. For example, events keyed 1000, 2000 and 3000 become buttons in
            // the order 3000, 2000, 1000.
            reverseOrder = new TreeMap<>(Collections.reverseOrder());
            reverseOrder.putAll(appState.match.getMatchEvents());

            for (MatchEvent value : reverseOrder.values()) {
                appendEvent(appState.match, value);
            }

            // The empty label is shown only when the match has no events at all.
            noElementsText.setVisibility(reverseOrder.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds one line of text according to the event's type and appends it as a tappable button.
     * An event type not handled by the switch still gets a button, with empty text.
     */
    private void appendEvent(ImmutableMatch immutableMatch, MatchEvent immutableMatchEvent) {
        String eventText = "";

        switch (immutableMatchEvent.getEventName()) {
            case INCIDENT:
                ImmutableIncidentEvent ie = (ImmutableIncidentEvent) immutableMatchEvent;
                // Any card other than RED is labelled as a yellow card.
                String color = ie.getCard() == ReasonType.RED ? getResources().getString(R.string.match_log_red_card) : getResources().getString(R.string.match_log_yellow_card);
                String sin_bin = "";
                if (ie.isSinBin()) {
                    sin_bin = "-" + getResources().getString(R.string.player_picker_sin_bin);
                }
                String player = getResources().getString(R.string.match_log_player_initial) + ie.getPlayer().getNumber();
                if (ie.getPlayer().getRole() != null) {
                    // A team official with a role is shown by a role label looked up by resource
                    // name instead of by shirt number.
                    player = getString(Alrotor.getStringResourceId("match_team_official_" + ie.getPlayer().getRole()));
                }

                // Incident rows read: minute of play | CARD | reason, with an optional sin-bin
                // suffix | team short name | player.
                eventText = MinuteOfPlayString.generateMinuteOfPlayString(ie.getMinuteOfPlay(), ie.getHalf(), immutableMatch.getHalves())
                        + " | " + color.toUpperCase() + " | " + ie.getReason() + sin_bin + " | " + ie.getTeam().getShortName() + " | " + player;
                break;
            case GOAL:
                ImmutableGoalEvent ge = (ImmutableGoalEvent) immutableMatchEvent;
                // The flags are checked in the order own goal, penalty, free kick. A goal marked
                // both own goal and penalty is therefore labelled as an own goal.
                int goal_id = ge.isOwnGoal() ? R.string.match_log_own_goal :
                        ge.isPenalty() ? R.string.match_log_penalty :
                                ge.isFreeKick() ? R.string.match_log_free_kick : R.string.match_log_goal;
                // This reuses the variable declared in the incident case, since the whole switch
                // shares one scope. Resetting it to empty drops the player part when the goal has
                // no scorer.
                player = "";
                if (ge.getPlayer() != null) {
                    player = " | " + getResources().getString(R.string.match_log_player_initial) + ge.getPlayer().getNumber();
                }

                eventText = MinuteOfPlayString.generateMinuteOfPlayString(ge.getMinuteOfPlay(), ge.getHalf(), immutableMatch.getHalves())
                        + " | " + getResources().getString(goal_id)
                        + " | " + ge.getTeam().getShortName() + player;
                break;
            case PENALTY_SHOT:
                ImmutablePenaltyShotEvent pe = (ImmutablePenaltyShotEvent) immutableMatchEvent;
                String shotResult = pe.isGoal() ? getResources().getString(R.string.match_log_penalty_shot_goal) : getResources().getString(R.string.match_log_penalty_shot_no_goal);
                player = "";
                if (pe.getPlayer() != null) {
                    player = " | " + getResources().getString(R.string.match_log_player_initial) + pe.getPlayer().getNumber();
                }

                // Penalty shot rows carry no minute of play, unlike the other in-play events.
                eventText = getResources().getString(R.string.match_log_penalty_shot) + " | " + shotResult + " | " + pe.getTeam().getShortName() + player;
                break;
            case HALF:
                ImmutableHalfEvent he = (ImmutableHalfEvent) immutableMatchEvent;
                String kickOffSide = "";
                if (he.getKickOffSide() != null) {
                    // The kick-off side is used as a key into the match's teams to fetch the short
                    // name.
                    kickOffSide = " - " + getResources().getString(R.string.match_log_kick_off) + ": " + immutableMatch.getTeams().get(he.getKickOffSide()).getShortName();
                }

                // Half and penalties rows show the wall-clock time of their timestamp rather than
                // a minute of play, in 12- or 24-hour form to match the device setting.
                eventText = StringUtil.timeToString(he.getTimestamp(), DateFormat.is24HourFormat(this)) +
                        " - " + matchManager.getDisplayName(he.getName()) +
                        kickOffSide;
                break;
            case SUBSTITUTION:
                ImmutableSubstitutionEvent se = (ImmutableSubstitutionEvent) immutableMatchEvent;
                eventText = MinuteOfPlayString.generateMinuteOfPlayString(se.getMinuteOfPlay(), se.getHalf(), immutableMatch.getHalves())
                        + " | " + se.getTeam().getShortName()
                        + " | " + getResources().getString(R.string.match_log_substitution_off) + "->" + getResources().getString(R.string.match_log_player_initial) + se.getPlayerOff().getNumber()
                        + " | " + getResources().getString(R.string.match_log_substitution_on) + "->" + getResources().getString(R.string.match_log_player_initial) + se.getPlayerOn().getNumber();
                break;
            case PENALTIES:
                ImmutablePenaltiesEvent pes = (ImmutablePenaltiesEvent) immutableMatchEvent;
                eventText = StringUtil.timeToString(pes.getTimestamp(), DateFormat.is24HourFormat(this)) + " - " +
                        getResources().getString(R.string.match_log_penalties);
        }

        Button myButton = new Button(this);
        myButton.setText(eventText);
        myButton.setAllCaps(false);
        myButton.setOnClickListener(this);
        myButton.setTextSize(14);
        // This timestamp tag is the only link onClick has back to the event.
        myButton.setTag(immutableMatchEvent.getTimestamp());
        myButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey_background)));
        // The container is looked up again for each event; if the layout lacks it, the button is
        // built but not shown.
        LinearLayout scrollViewLayout = findViewById(R.id.scroll_view_match_log);
        if (scrollViewLayout != null) scrollViewLayout.addView(myButton);
    }
}

/*
 * Shows each side's short team name and its card and substitution summaries for the current match,
 * and closes on a downward swipe. While resumed it subscribes to the application store. Each state
 * it receives goes through update, which asks MatchManager for each team's summary strings and
 * sends them, by the team's side, to the home or away text views. A GestureDetector fed from
 * dispatchTouchEvent detects the swipe, and a timestamp debounce lets one gesture finish the
 * activity at most once.
 */
package co.alrotor.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.domain.models.enums.SelectedTeam;
import co.alrotor.manager.MatchManager;

import com.yheriatovych.reductor.Cancelable;

public class QuickSummaryActivity extends FragmentActivity {

    private MatchManager matchManager = MatchManager.getInstance();
    private TextView mHomeTeam;
    private TextView mHomeYellows;
    private TextView mHomeReds;
    private TextView mHomeSubs;
    private TextView mAwayTeam;
    private TextView mAwayYellows;
    private TextView mAwayReds;
    private TextView mAwaySubs;
    private Alrotor alrotor;
    private GestureDetector detector;
    /**
     * Event time of the last swipe that finished the activity, 0 until then. It is used to ignore
     * scrolls within DEBOUNCE_TIME of that swipe and to ignore later scroll callbacks from the
     * gesture that already triggered.
     */
    private long mDeBounce = 0;
    /**
     * Store subscription, held between onResume and onPause or onDestroy, so state updates stop
     * reaching the views when the activity is not in the foreground.
     */
    private Cancelable subscribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_summary_menu);

        alrotor = (Alrotor) getApplication();
        mHomeTeam = findViewById(R.id.home_team);
        mHomeYellows = findViewById(R.id.home_yellows);
        mHomeReds = findViewById(R.id.home_reds);
        mAwayTeam = findViewById(R.id.away_team);
        mAwayYellows = findViewById(R.id.away_yellows);
        mAwayReds = findViewById(R.id.away_reds);
        mHomeSubs = findViewById(R.id.home_subs);
        mAwaySubs = findViewById(R.id.away_subs);

        alrotor.setCurrentActivity(this);
        // Substitution counts read "0" until the first update that carries a match replaces them.
        mAwaySubs.setText("0");
        mHomeSubs.setText("0");

        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
                // Scroll callbacks keep arriving during one drag, and any that fall within
                // DEBOUNCE_TIME of the last recorded swipe are consumed without action.
                if (Math.abs(mDeBounce - e2.getEventTime()) < Alrotor.DEBOUNCE_TIME) {
                    return true;
                }
                // A scroll counts as a swipe down only if the finger moved down, moved further
                // than VERTICAL_SWIPE_MIN_DISTANCE, and moved more vertically than horizontally.
                // For example, a drag from (50, 100) to (90, 300) gives dy 200 and dx 40, which
                // qualifies when 200 exceeds the minimum distance.
                if (e2.getY() - e1.getY() > 0
                        && Math.abs(e2.getY() - e1.getY()) > Alrotor.VERTICAL_SWIPE_MIN_DISTANCE
                        && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
                    //this is swipe down
                    if (mDeBounce > e2.getDownTime()) {
                        return true;
                    }
                    // A recorded swipe later than this gesture's down time means this same drag
                    // already finished the activity, so the check above returns early. Otherwise
                    // the time is stored before finish, so repeat callbacks are ignored.
                    mDeBounce = e2.getEventTime();
                    QuickSummaryActivity.this.finish();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Let the gesture detector see every event, then dispatch as usual.
        detector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    private void update(AppState state) {
        // When the state has no match, the views keep their previous text.
        if (state.match != null) {
            ImmutableTeam homeTeam = matchManager.teamOfSide(state.match, SelectedTeam.HOME);
            ImmutableTeam awayTeam = matchManager.teamOfSide(state.match, SelectedTeam.AWAY);
            mHomeTeam.setText(homeTeam.getShortName());
            mAwayTeam.setText(awayTeam.getShortName());
            setQuickSummary(state.match, homeTeam);
            setQuickSummary(state.match, awayTeam);
        }

    }

    private void setQuickSummary(ImmutableMatch match, ImmutableTeam team) {
        String yellows = matchManager.playerYellowCardSummary(match, team);
        String reds = matchManager.playerRedCardSummary(match, team);
        String subs = matchManager.subCount(match, team);
        // The home or away row is chosen from team.getSide(), not from which of the two calls this
        // is. Note that setTeamInfo takes reds before yellows.
        setTeamInfo(team.getSide(), reds, yellows, subs);
    }

    private void setTeamInfo(SelectedTeam team, String reds, String yellows, String subs) {

        // Any side other than HOME fills the away row.
        if (team == SelectedTeam.HOME) {
            mHomeSubs.setText(subs);
            mHomeYellows.setText(yellows);
            mHomeReds.setText(reds);
        } else {
            mAwaySubs.setText(subs);
            mAwayYellows.setText(yellows);
            mAwayReds.setText(reds);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        subscribe = alrotor.getStore().subscribe(state -> update(state));
        // Subscribing alone waits for the next dispatched change, so calling update with the
        // current state fills the views right away.
        update(alrotor.getStore().getState());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subscribe != null) {
            // Cancelling here stops a paused activity from being updated, and onDestroy cancels
            // again when the activity goes away.
            subscribe.cancel();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribe != null) {
            subscribe.cancel();
        }
    }
}

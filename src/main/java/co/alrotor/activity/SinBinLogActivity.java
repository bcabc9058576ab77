/*
 * Shows a scrolling list of the players now in the sin bin, one row per timer from
 * TimerManager.getNextSinBins, each with a team colour strip, the team short name and player
 * number, and the time left. updateSinBins clears and rebuilds the whole list, then arms a
 * one-second CountDownTimer whose onFinish calls updateSinBins again. The list therefore refreshes
 * about once a second until no sin bins remain or the activity is destroyed. An upward vertical
 * swipe, caught by a GestureDetector that dispatchTouchEvent feeds, closes the screen.
 * timersUpdate is shared by the rebuild, onDestroy and the timer itself, and each rebuild cancels
 * the pending one so only one refresh loop runs.
 */
package co.alrotor.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.ImmutableMatch;
import co.alrotor.domain.models.ImmutableSinBinTimer;
import co.alrotor.domain.models.ImmutableTeam;
import co.alrotor.manager.MatchManager;
import co.alrotor.manager.TimerManager;
import co.alrotor.util.StringUtil;

import java.util.List;

public class SinBinLogActivity extends FragmentActivity {

    private TimerManager timerManager = TimerManager.getInstance();
    private MatchManager matchManager = MatchManager.getInstance();
    private TextView noElementsText;
    private LinearLayout scrollLayout;
    private Alrotor alrotor;
    /**
     * Pending one-second refresh timer, or null when none is scheduled.
     */
    private android.os.CountDownTimer timersUpdate;
    private GestureDetector detector;

    /**
     * Event time of the last swipe that closed the screen; 0 until one is accepted.
     */
    private long mDeBounce = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_match_log);

        alrotor = (Alrotor) getApplication();
        scrollLayout = findViewById(R.id.scroll_view_match_log);
        noElementsText = findViewById(R.id.no_elements_text);
        noElementsText.setText(R.string.no_sinbins_label);
        alrotor.setCurrentActivity(this);

        // The shared log layout's close button is hidden, so the swipe below is the on-screen way
        // to close.
        findViewById(R.id.btn_close_match_log).setVisibility(View.GONE);

        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drops scroll events that arrive within DEBOUNCE_TIME of the last accepted swipe.
                if (Math.abs(mDeBounce - e2.getEventTime()) < Alrotor.DEBOUNCE_TIME) return true;

                // Accepts only an upward swipe (Y falls) longer than the minimum distance and more
                // vertical than horizontal; for example, from y=300 to y=100 with 20 px sideways
                // gives 200 px vertical against 20 px horizontal, so it closes if 200 exceeds
                // VERTICAL_SWIPE_MIN_DISTANCE.
                if (e2.getY() - e1.getY() < 0 && Math.abs(e2.getY() - e1.getY()) > Alrotor.VERTICAL_SWIPE_MIN_DISTANCE && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
                    // A swipe already accepted after this gesture went down means this gesture
                    // already called finish, so its later scroll events are ignored.
                    if (mDeBounce > e2.getDownTime()) return true;
                    mDeBounce = e2.getEventTime();
                    finish();
                }
                return true;
            }
        });

        updateSinBins();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The detector sees every touch first, but its result is ignored so the list views still
        // receive the event.
        detector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop timers
        if (timersUpdate != null) {
            // Cancelling stops a pending onFinish from rebuilding views after the activity is
            // gone.
            timersUpdate.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show empty message or list players
        if (!timerManager.hasSinBinTimerBeenAdded()) {
            noElementsText.setVisibility(View.VISIBLE);
        } else {
            noElementsText.setVisibility(View.GONE);
            updateSinBins();
        }
    }

    /**
     * Builds one horizontal row: a 10 px team colour strip, the bold label, and a right-aligned
     * clock. A blank colour gives a transparent strip; any other value goes to Color.parseColor,
     * which throws IllegalArgumentException for a string it cannot parse.
     */
    private LinearLayout createSinBinListItem(String sinBinText, String playerSinBinClock, String teamColour) {
        // Player in sin bin row
        LinearLayout rowElement = new LinearLayout(this);
        LinearLayout.LayoutParams rowElementStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowElementStyle.setMargins(0, 0, 0, 10);
        rowElement.setLayoutParams(rowElementStyle);
        rowElement.setOrientation(LinearLayout.HORIZONTAL);
        rowElement.setBackground(getDrawable(R.drawable.round_corner_grey_button));
        rowElement.setPadding(10, 20, 10, 20);

        // Color mark team
        LinearLayout rowElementColorMark = new LinearLayout(this);
        LinearLayout.LayoutParams rowElementColorMarkStyle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The width override turns the MATCH_PARENT strip into a 10 px bar.
        rowElementColorMarkStyle.width = 10;
        rowElementColorMarkStyle.setMargins(0, 0, 10, 0);
        rowElementColorMark.setLayoutParams(rowElementColorMarkStyle);
        rowElementColorMark.setBackgroundColor(StringUtil.isBlank(teamColour) ? getColor(R.color.transparent) : Color.parseColor(teamColour));
        rowElementColorMark.setOrientation(LinearLayout.HORIZONTAL);

        // Team and player number
        TextView rowElementSinBinText = new TextView(this);
        rowElementSinBinText.setTextColor(getColor(R.color.white));
        rowElementSinBinText.setText(sinBinText);
        rowElementSinBinText.setTypeface(null, Typeface.BOLD);
        rowElementSinBinText.setTextSize(14);

        // Player sin bin countdown
        TextView sinBinClock = new TextView(this);
        sinBinClock.setTextColor(getColor(R.color.white));
        sinBinClock.setText(playerSinBinClock);
        sinBinClock.setTypeface(null, Typeface.BOLD);
        sinBinClock.setTextSize(14);
        sinBinClock.setGravity(Gravity.END);
        // The clock fills the rest of the row and right-aligns its text.
        LinearLayout.LayoutParams timerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        timerParams.gravity = Gravity.END;
        sinBinClock.setLayoutParams(timerParams);

        // Add all elements
        rowElement.addView(rowElementColorMark);
        rowElement.addView(rowElementSinBinText);
        rowElement.addView(sinBinClock);

        return rowElement;
    }

    private void updateSinBins() {
        if (scrollLayout == null) return;

        // Stop previous timers
        if (timersUpdate != null) {
            // Cancelling first keeps a single refresh loop when this is called from onResume or
            // onCreate while a timer is pending.
            timersUpdate.cancel();
            timersUpdate = null;
        }

        // Get sinbins
        final ImmutableMatch match = alrotor.getStore().getState().match;
        List<ImmutableSinBinTimer> sinBins = timerManager.getNextSinBins();

        // Show sin bins
        if (scrollLayout != null) scrollLayout.removeAllViews();
        // One timestamp for every row, so all remaining times are measured against the same
        // instant.
        long currentTime = System.currentTimeMillis();

        for (int i = 0; i < sinBins.size(); ++i) {
            Long remainingMillis = timerManager.getSinBinValue(currentTime, sinBins.get(i));
            ImmutableTeam team = matchManager.teamOfSide(match, sinBins.get(i).getPlayerSide());

            if (scrollLayout != null) {
                // The label is the team short name, a space, then the player number; the clock
                // string comes from the remaining milliseconds.
                LinearLayout sinBinListItem = createSinBinListItem(team.getShortName() + " " + sinBins.get(i).getPlayer().getNumber(), StringUtil.millisToMinutesSecondsString("", remainingMillis), team.getColor());
                scrollLayout.addView(sinBinListItem);
            }
        }

        // Show empty message
        if (sinBins.size() == 0) {
            // Returning here schedules no further timer, so refreshing stops once the list is
            // empty.
            noElementsText.setVisibility(View.VISIBLE);
            return;
        }

        // Start timer clocks to update every second
        long defaultDelay = 1000;
        // The countdown length equals the tick interval, so onTick does nothing and onFinish fires
        // once after about a second; it calls updateSinBins, which schedules the next one, forming
        // a self-rescheduling loop.
        timersUpdate = new android.os.CountDownTimer(defaultDelay, defaultDelay) {
            @Override
            public void onTick(long millisUntilFinished) { }

            @Override
            public void onFinish() {
                // Update the list once per second
                updateSinBins();
            }
        };
        timersUpdate.start();
    }
}

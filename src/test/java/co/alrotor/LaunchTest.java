/*
 * Launches MatchActivity through Host.launch with the built-in match and checks that it is ready
 * for kick-off: team short names, zero scores, and a visible Kick Off button whose text comes from
 * resources.
 */
package co.alrotor;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import co.alrotor.activity.MatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Runs on a round 227 by 227 dp screen configuration, the same qualifiers as the other activity
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round")
public class LaunchTest {

    @Test
    public void launchShowsTheDefaultMatchReadyForKickOff() {
        MatchActivity activity = Host.launch().get();

        assertEquals("CHE", ((TextView) activity.findViewById(R.id.tv_home_score)).getText().toString());
        assertEquals("ROM", ((TextView) activity.findViewById(R.id.tv_away_score)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.home_score)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.away_score)).getText().toString());
        Button kickOff = activity.findViewById(R.id.kick_off);
        assertEquals(View.VISIBLE, kickOff.getVisibility());
        assertEquals(activity.getString(R.string.match_kick_off), kickOff.getText().toString());
    }
}

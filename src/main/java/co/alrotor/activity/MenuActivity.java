/*
 * Shows a menu of match actions. From it the user can end the current half or the penalty
 * shootout, reset the match after confirming, open the match log, or open the cloud match list.
 * Each choice either dispatches an action to the application store or starts another activity, and
 * most choices then finish this activity so the menu closes. The matches entry is hidden unless
 * the app reports it is paired to a phone. Its handler chooses between the cloud list, the pairing
 * screen and a logged-out message, based on the saved auth token and a token validity check.
 */
package co.alrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.manager.MatchManager;
import co.alrotor.store.actions.HalfEndAction;
import co.alrotor.store.actions.PenaltiesEndAction;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.view.FlashMessageView;

import com.yheriatovych.reductor.Actions;

public class MenuActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout mEndHalfLayout;
    private LinearLayout mRestartLayout;
    private LinearLayout mMatchLogLayout;
    private LinearLayout mMatchesListLayout;
    private Button mCloseButton;
    private Alrotor alrotor;
    private MatchManager matchManager = MatchManager.getInstance();
    private FlashMessageView flashMessageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_top_menu);
        alrotor = (Alrotor) getApplication();
        alrotor.setCurrentActivity(this);
        flashMessageView = findViewById(R.id.flash_message_view);
        mCloseButton = findViewById(R.id.btn_close_match_log);
        mEndHalfLayout = findViewById(R.id.end_half_parent);
        mRestartLayout = findViewById(R.id.restart_parent);
        mMatchLogLayout = findViewById(R.id.match_log_parent);
        mMatchesListLayout = findViewById(R.id.matches_parent);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are attached on every resume. The matches row gets one only when the app is
        // paired; otherwise it is hidden and cannot be tapped.
        mCloseButton.setOnClickListener(this);
        mEndHalfLayout.setOnClickListener(this);
        mRestartLayout.setOnClickListener(this);
        mMatchLogLayout.setOnClickListener(this);
        if (!alrotor.isPairedToIphone()) {
            mMatchesListLayout.setVisibility(View.GONE);
        } else {
            mMatchesListLayout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.end_half_parent:
                // While a shootout is in progress, this button ends the penalties instead of the
                // half. Both actions are stamped with the current wall-clock time.
                if (alrotor.getStore().getState().match != null &&
                        matchManager.isPlayingPenalties(alrotor.getStore().getState().match)) {
                    PenaltiesEndAction penaltiesEndAction = Actions.from(PenaltiesEndAction.class);
                    alrotor.getStore().dispatch(penaltiesEndAction.penaltiesEnd(System.currentTimeMillis()));
                } else {
                    HalfEndAction halfEndAction = Actions.from(HalfEndAction.class);
                    alrotor.getStore().dispatch(halfEndAction.halfEnd(System.currentTimeMillis()));
                }
                // The menu closes right after the dispatch, so the user returns to the previous
                // screen.
                finish();
                break;
            case R.id.restart_parent:
                // Reset asks for confirmation first. Both answers close the menu, but only yes
                // dispatches the reset.
                flashMessageView.setMessageText(getResources().getString(R.string.reset_match_title));
                flashMessageView.setConfirmText(getResources().getString(R.string.confirmation_yes));
                flashMessageView.setVisibility(View.VISIBLE);
                flashMessageView.changeCancelVisibility(View.VISIBLE);
                flashMessageView.setCancelText(getResources().getString(R.string.confirmation_no));
                flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
                    @Override
                    public void onOkClicked() {
                        flashMessageView.setVisibility(View.GONE);
                        flashMessageView.changeCancelVisibility(View.GONE);
                        ResetMatchAction resetMatchAction = Actions.from(ResetMatchAction.class);
                        alrotor.getStore().dispatch(resetMatchAction.resetMatch());
                        finish();
                    }

                    @Override
                    public void onCancelClicked() {
                        flashMessageView.setVisibility(View.GONE);
                        flashMessageView.changeCancelVisibility(View.GONE);
                        finish();
                    }
                });
                break;
            case R.id.match_log_parent:
                // The menu finishes after starting the log, so closing the log does not return
                // here.
                Intent matchLogIntent = new Intent(this, MatchLogActivity.class);
                startActivity(matchLogIntent);
                finish();
                break;
            case R.id.matches_parent:
                // The validity check runs before the saved token is examined, and its result is
                // used only when the token string is empty.
                boolean isPairedToCloud = alrotor.checkTokenValidity();
                // With an empty token, a positive validity check goes straight to pairing, and a
                // negative one shows the logged-out message, whose OK also leads to pairing. A
                // non-empty token opens the cloud match list directly.
                if (alrotor.getAuthToken().equals("")) {
                    if (!isPairedToCloud) {
                        showFlashMessage();
                    } else {
                        goToPair();
                    }
                } else {
                    Intent matchCloudIntent = new Intent(this, AccessCloudMatchesActivity.class);
                    startActivity(matchCloudIntent);
                    finish();
                }
                break;
            case R.id.btn_close_match_log:
                finish();
                break;
        }
    }

    /**
     * The extra tells the pairing screen to open the cloud match list once pairing finishes.
     */
    private void goToPair() {
        Intent pairIntent = new Intent(this, PairWithPhoneActivity.class);
        pairIntent.putExtra("goToMatches", true);
        startActivity(pairIntent);
        finish();
    }

    /**
     * Shows an OK-only notice; the cancel button is hidden, so its empty handler is not reached
     * from this view.
     */
    private void showFlashMessage() {
        flashMessageView.setMessageText(getResources().getString(R.string.logged_out_pair_watch));
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.GONE);
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                // Dismissing the notice continues straight to pairing, which also finishes this
                // menu.
                goToPair();
            }

            @Override
            public void onCancelClicked() {
                // Don't do anything
            }
        });
    }
}

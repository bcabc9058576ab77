/*
 * Shows the matches returned by the server's "matches" GET request as a column of buttons, one per
 * match, and loads the tapped match into the application store. onCreate checks connectivity and
 * sends the list request. handleResponse builds the buttons, each tagged with its match id, and
 * onClick uses that tag to request "matches/<id>". loadNewMatch dispatches that reply to the store
 * and closes the screen. Any failed request goes to handleError, and every error path ends in
 * showFlashMessage, whose OK button closes the activity.
 */
package co.alrotor.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.CloudMatch;
import co.alrotor.mapper.GsonMapper;
import co.alrotor.request.OkHttpRequest;
import co.alrotor.request.OkHttpRequestCallback;
import co.alrotor.store.actions.ResetMatchAction;
import co.alrotor.store.actions.SetDataAction;
import co.alrotor.sync.AlrotorMessage;
import co.alrotor.view.FlashMessageView;

import com.google.gson.Gson;
import com.yheriatovych.reductor.Actions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AccessCloudMatchesActivity extends FragmentActivity implements View.OnClickListener {

    private Gson gson;
    private Alrotor alrotor;
    private TextView noMatchesText;
    private Button mBackButton;
    private View mMatchLogScrollBox;
    private FlashMessageView flashMessageView;
    private ProgressBar progressBar;
    private OkHttpRequest okHttpRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alrotor = (Alrotor) getApplication();

        setContentView(R.layout.layout_match_log);

        mMatchLogScrollBox = findViewById(R.id.matchlog_scroll_box);

        gson = GsonMapper.getInstance().getGsonMapper();
        alrotor.setCurrentActivity(this);

        mBackButton = (Button) findViewById(R.id.btn_close_match_log);
        flashMessageView = (FlashMessageView) findViewById(R.id.flash_message_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noMatchesText = (TextView) findViewById(R.id.no_elements_text);
        // Stays hidden until a reply with an empty match list arrives.
        noMatchesText.setVisibility(View.GONE);

        // The spinner shows while the list loads; handleResponse or showFlashMessage hides it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener((v) -> this.finish());

        okHttpRequest = new OkHttpRequest(this);
        // Without a connection no request is sent, and the spinner is replaced by a message that
        // closes the screen on OK.
        if (alrotor.isConnectedToInternet()) {
            okHttpRequest.doGetRequest("matches", new OkHttpRequestCallback() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                @Override
                public void onError(String response, int code) {
                    handleError(code);
                }
            });
        } else {
            showFlashMessage(getResources().getString(R.string.no_internet), true);
        }
    }

    private void handleResponse(String response) {
        AccessCloudMatchesActivity activity = this;
        // The Thread object serves only as a Runnable: runOnUiThread runs its body on the main
        // thread and no separate thread is started.
        runOnUiThread(new Thread(() -> {
            progressBar.setVisibility(View.GONE);
            CloudMatch[] matches = gson.fromJson(response, CloudMatch[].class);
            // An empty array shows the no-matches text, and the loop below then adds nothing.
            if (matches.length == 0) {
                noMatchesText.setVisibility(View.VISIBLE);
            }
            for (CloudMatch match : matches) {
                Button b = new Button(activity);
                // The label has two lines, e.g. "Home v Away" then the localised date and time; if
                // the date fails to parse the second line is empty.
                b.setText(match.getHomeTeam() + " v " + match.getAwayTeam() + "\n" + getDateInFormat(match.getDate()));
                // The match id travels in the view tag and is read back as a String in onClick.
                b.setTag(match.getId());
                b.setTextSize(14);
                b.setBackgroundTintList(
                        ColorStateList.valueOf(getResources().getColor(R.color.grey_background)));
                b.setOnClickListener(activity);
                ((LinearLayout) findViewById(R.id.scroll_view_match_log)).addView(b);
            }
        }));
    }

    /**
     * Parses a UTC timestamp with milliseconds and a literal trailing Z, then formats it as a
     * numeric date plus time in the device locale and default time zone. A string that does not
     * match the pattern, such as one without the millisecond part, yields an empty string instead
     * of an error.
     */
    private String getDateInFormat(String strDate) {
        String formattedDate = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // Without this the trailing Z would be read as local time, since it is a quoted
            // literal rather than a zone field.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date dateConverted = sdf.parse(strDate);
            Calendar c = new GregorianCalendar();
            c.setTime(dateConverted);

            formattedDate = DateUtils.formatDateTime(this, c.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
        } catch (ParseException ignored) {
        }
        return formattedDate;
    }

    /**
     * Parses the single-match reply into a message carrying a match and its config, then updates
     * the store in two steps before closing the list.
     */
    private void loadNewMatch(String response) {
        runOnUiThread(new Thread(() -> {
            progressBar.setVisibility(View.GONE);
            AlrotorMessage alrotorMessage = gson.fromJson(response, AlrotorMessage.class);

            // resetMatch is dispatched before setData, so setData is the last of the two actions
            // the store applies.
            ResetMatchAction resetMatchAction = Actions.from(ResetMatchAction.class);
            alrotor.getStore().dispatch(resetMatchAction.resetMatch());

            SetDataAction setDataAction = Actions.from(SetDataAction.class);
            alrotor.getStore().dispatch(setDataAction.setData(alrotorMessage.match, alrotorMessage.config));
            finish();
        }));
    }

    @Override
    public void onClick(View v) {
        // An empty tag is ignored, so no request for the bare "matches/" path is made.
        String id = (String) v.getTag();

        if (id.equals("")) {
            return;
        }
        // The list is hidden and the spinner shown while the chosen match loads.
        progressBar.setVisibility(View.VISIBLE);
        if (mMatchLogScrollBox != null) {
            mMatchLogScrollBox.setVisibility(View.GONE);
        }
        okHttpRequest.doGetRequest("matches/" + id, new OkHttpRequestCallback() {
            @Override
            public void onResponse(String response) {
                loadNewMatch(response);
            }

            @Override
            public void onError(String response, int statusCode) {
                handleError(statusCode);
            }
        });
    }

    /**
     * A 401 status removes the stored token and shows the logged-out message; any other status
     * shows a generic retry message. In both cases showFlashMessage hides the list again, and its
     * OK closes the activity.
     */
    private void handleError(int statusCode) {
        runOnUiThread(new Thread(() -> {
            if (mMatchLogScrollBox != null) {
                mMatchLogScrollBox.setVisibility(View.VISIBLE);
            }
            if (statusCode == 401) {
                alrotor.removeToken();
                showFlashMessage(getResources().getString(R.string.logged_out_pair_watch), true);
            } else {
                if (mMatchLogScrollBox != null) {
                    mMatchLogScrollBox.setVisibility(View.GONE);
                }
                showFlashMessage(getResources().getString(R.string.problem_try_again), true);
            }
        }));
    }

    /**
     * Covers the screen with a message that has only an OK button. The spinner, back button and
     * list are hidden; OK restores them, and a true finish flag then closes the activity.
     */
    private void showFlashMessage(String message, boolean finish) {
        flashMessageView.setMessageText(message);
        flashMessageView.setVisibility(View.VISIBLE);
        flashMessageView.changeCancelVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        mBackButton.setVisibility(View.GONE);
        if (mMatchLogScrollBox != null) {
            mMatchLogScrollBox.setVisibility(View.GONE);
        }
        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                flashMessageView.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                if (mMatchLogScrollBox != null) {
                    mMatchLogScrollBox.setVisibility(View.VISIBLE);
                }
                if (finish) {
                    finish();
                }
            }

            @Override
            public void onCancelClicked() {
            }
        });
    }

    /**
     * Passing 0 for both animations closes the activity without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}

/*
 * Pairs the watch with a phone account through a two-step exchange with a server. On resume it
 * either restarts a countdown for a code that is still valid, or posts a fresh random secret to
 * create-code. The public code that comes back is shown in spaced pairs, and a new code is
 * requested automatically when it expires. When the user taps done, it posts the same secret and
 * code to get-session and saves the returned auth token, its expiry and its local creation time in
 * the application. Network callbacks switch to the UI thread before touching views. If goToMatches
 * was passed in and nothing failed, dismissing the final message opens the cloud match list.
 */
package co.alrotor.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.request.OkHttpRequest;
import co.alrotor.request.OkHttpRequestCallback;
import co.alrotor.util.GenerateSecretKey;
import co.alrotor.view.FlashMessageView;

import org.json.JSONException;
import org.json.JSONObject;

public class PairWithPhoneActivity extends FragmentActivity implements View.OnClickListener {
    private TextView codeView;
    /**
     * The code and secret are set by requestNewCode and handleCodeResponse, and requestAuthToken
     * sends them together, so both must come from the same create-code exchange.
     */
    private String code;
    private String secret;
    private ProgressBar progressBar;

    private Alrotor alrotor;
    private LinearLayout mainLayout;
    private OkHttpRequest okHttpRequest;
    private FlashMessageView flashMessageView;
    private Button mDoneButton;
    private Button mCloseButton;
    private CountDownTimer expiryTimeout;
    /**
     * Absolute time in epoch milliseconds at which the shown code expires. It is 0 until the first
     * response arrives, which makes the first onResume request a code.
     */
    private long expiryMillis;
    /**
     * Taken from the launching intent and cleared whenever an error or missing connection ends the
     * flow, so a failed pairing does not open the match list.
     */
    private boolean goToMatches;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alrotor = (Alrotor) this.getApplication();
        setContentView(R.layout.layout_pair_with_phone);
        progressBar = findViewById(R.id.progressBar);
        mainLayout = findViewById(R.id.pair_with_phone);
        flashMessageView = findViewById(R.id.flash_message_view);
        // Keeps the screen on while the user reads the code off the watch.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mDoneButton = findViewById(R.id.done);
        mCloseButton = findViewById(R.id.btn_close);
        codeView = findViewById(R.id.code);
        mCloseButton.setOnClickListener(v ->
                finish());
        mDoneButton.setOnClickListener(this);
        okHttpRequest = new OkHttpRequest(this);
        alrotor.setCurrentActivity(this);

        if (getIntent().getExtras() != null) {
            goToMatches = getIntent().getExtras().getBoolean("goToMatches");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code survives a pause because onPause only stops the timer. For example, if the code
        // had 60000 ms left when paused and the user returns 20000 ms later, the timer restarts
        // with 40000 ms. If the expiry has already passed, a new code is requested.
        long timeRemaining = expiryMillis - System.currentTimeMillis();

        if (timeRemaining > 0) {
            startTimeout(timeRemaining);
        } else {
            requestNewCode();
        }
    }

    private void requestNewCode() {
        if (!alrotor.isConnectedToInternet()) {
            // Without a connection the flag is cleared and the message closes the page when
            // dismissed.
            goToMatches = false;
            showFlashMessage(getResources().getString(R.string.no_internet), true);
        } else {
            // A new secret is generated for every code request. The same value must later be sent
            // with the public code to get-session.
            secret = GenerateSecretKey.generateSecret();
            mainLayout.setVisibility(View.GONE);
            // Done stays disabled until a code has been received.
            mDoneButton.setClickable(false);
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObjectParams = new JSONObject();
            try {

                jsonObjectParams.put("secret", secret);
                jsonObjectParams.put("watchModel", Build.MODEL);
                jsonObjectParams.put("platform", "wearos");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            okHttpRequest.doPostRequest("watch-login/create-code", jsonObjectParams.toString(), new OkHttpRequestCallback() {
                @Override
                public void onResponse(String response) {
                    handleCodeResponse(response);
                }

                @Override
                public void onError(String response, int responseCode) {
                    handleError(response, responseCode);
                }
            });
        }
    }

    /**
     * Exchanges the secret and the displayed public code for an auth token, hiding the code behind
     * the progress bar while the request runs.
     */
    private void requestAuthToken() {
        JSONObject jsonObjectParams = new JSONObject();
        mainLayout.setVisibility(View.GONE);
        mDoneButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        try {
            jsonObjectParams.put("secret", secret);
            jsonObjectParams.put("publicCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        okHttpRequest.doPostRequest("watch-login/get-session", jsonObjectParams.toString(), new OkHttpRequestCallback() {
            @Override
            public void onResponse(String response) {
                handleTokenResponse(response);
            }

            @Override
            public void onError(String response, int responseCode) {
                handleError(response, responseCode);
            }
        });
    }

    private void handleCodeResponse(String response) {
        // The Thread object is used only as a Runnable: runOnUiThread calls its run method on the
        // UI thread, and the thread itself is never started.
        runOnUiThread(new Thread(() -> {
            try {
                progressBar.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                mDoneButton.setClickable(true);

                JSONObject responseParsed = new JSONObject(response);
                // Expiry is an absolute timestamp; the remaining time is derived from it on the
                // next line and again in onResume.
                expiryMillis = (Long) responseParsed.get("expiry");
                code = (String) responseParsed.get("publicCode");
                // Each insert index accounts for the spaces already added, so an eight-character
                // code such as 12345678 becomes 12 34 56 78.
                String formattedCode = new StringBuilder(code).insert(2, " ").insert(5, " ").insert(8, " ").toString();
                startTimeout(expiryMillis - System.currentTimeMillis());
                codeView.setText(formattedCode);
                codeView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }

    private void handleTokenResponse(String response) {
        runOnUiThread(new Thread(() -> {
            try {
                mainLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                JSONObject responseParsed = new JSONObject(response);
                String token = (String) responseParsed.get("authToken");
                long tokenExpiry = (Long) responseParsed.get("authTokenExpiry");
                // The token and its expiry are stored as received, while the creation time is
                // taken from the watch clock.
                alrotor.saveAuthToken(token);
                alrotor.saveAuthTokenExpiry(tokenExpiry);
                alrotor.saveAuthTokenCreation(System.currentTimeMillis());

                // Success also leaves the page, and goes on to the match list if that was
                // requested.
                showFlashMessage(getResources().getString(R.string.you_are_paired), true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }

    @Override
    public void onClick(View widget) {
        // Stopping the timer first prevents an expiry during the session request from replacing
        // the secret and code being sent.
        if (expiryTimeout != null) {
            stopTimeout();
        }

        if (!alrotor.isConnectedToInternet()) {
            // Here the offline message keeps the user on the page, so they can reconnect and tap
            // done again.
            showFlashMessage(getResources().getString(R.string.no_internet), false);
        } else {
            requestAuthToken();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (expiryTimeout != null) {
            stopTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (expiryTimeout != null) {
            stopTimeout();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    private void handleError(String response, int responseCode) {
        runOnUiThread(new Thread(() -> {
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            goToMatches = false;
            // A 503 response is reported as too many requests, and any other failure as a generic
            // problem. Both messages leave the page when dismissed.
            if (responseCode == 503) {
                showFlashMessage(getResources().getString(R.string.too_many_requests), true);
            } else {
                showFlashMessage(getResources().getString(R.string.problem_try_again), true);
            }
        }));
    }
    /**
     * Counts down to the code's expiry. Only onFinish acts; the one-second ticks are ignored.
     */
    private void startTimeout(long timeInMillis) {
        // A timer from an earlier code response is cancelled, not left running.
        stopTimeout();
        expiryTimeout = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Do nothing
            }
            @Override
            public void onFinish() {
                // The field is cleared before the new request so that a later stopTimeout does not
                // cancel a finished timer.
                stopTimeout();
                requestNewCode();
            }
        }.start();
    }

    private void stopTimeout() {
        if (this.expiryTimeout != null) {
            this.expiryTimeout.cancel();
            this.expiryTimeout = null;
        }
    }

    /**
     * The close button is hidden while a message is shown. OK restores it, re-enables done and,
     * when shouldLeavePage is set, ends the pairing flow.
     */
    private void showFlashMessage(String message, boolean shouldLeavePage) {
        mCloseButton.setVisibility(View.GONE);
        flashMessageView.changeCancelVisibility(View.GONE);
        flashMessageView.setMessageText(message);
        flashMessageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        flashMessageView.setListener(new FlashMessageView.FlashMessageViewListener() {
            @Override
            public void onOkClicked() {
                mDoneButton.setClickable(true);
                flashMessageView.setVisibility(View.GONE);
                mCloseButton.setVisibility(View.VISIBLE);
                if (shouldLeavePage) {
                    finishPairActivity();
                }
            }
            @Override
            public void onCancelClicked() {
                // Do nothing
            }
        });
    }

    /**
     * Opens the cloud match list only when the launching screen asked for it and no error has
     * cleared the flag.
     */
    private void finishPairActivity() {
        if (goToMatches) {
            Intent matchesIntent = new Intent(getApplicationContext(), AccessCloudMatchesActivity.class);
            startActivity(matchesIntent);
        }
        finish();
    }
}

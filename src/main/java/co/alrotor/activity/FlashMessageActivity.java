/*
 * Shows the flash message at the head of the store's flashMessages list full-screen, one at a
 * time, and keeps the screen on. The activity subscribes to the store in onResume, cancels the
 * subscription in onPause, and renders the head of the list on a state change while no message is
 * showing. A shown message either hides itself after two seconds or vibrates until tapped. Both
 * paths call showNext, which clears the showing flag and dispatches a NEXT action. An empty list
 * closes the activity.
 */
package co.alrotor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.domain.models.FlashMessage;
import co.alrotor.domain.models.enums.FlashMessageType;
import co.alrotor.store.actions.FlashMessageAction;

import com.yheriatovych.reductor.Actions;
import com.yheriatovych.reductor.Cancelable;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FlashMessageActivity extends FragmentActivity implements View.OnClickListener {

    private TextView title, line1, line2, line3, imageLabel;
    private ImageView image;
    private Alrotor alrotor;
    private Vibrator mVib;
    private Cancelable subscribe;
    /**
     * True while a message is on screen, so state updates cannot replace it; an empty list still
     * closes the activity.
     */
    private boolean showing = false;
    /**
     * Copied from the current message; decides whether taps and onDestroy stop a vibration.
     */
    private boolean autoHide = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_summary_screen);
        alrotor = (Alrotor) getApplicationContext();
        alrotor.setCurrentActivity(this);
        mVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        title = findViewById(R.id.title);
        image = findViewById(R.id.image);
        imageLabel = findViewById(R.id.image_label);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        findViewById(R.id.summary_screen).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current state is also rendered at once, so messages queued before resume appear
        // without waiting for another dispatch.
        subscribe = alrotor.getStore().subscribe(state -> showFlashMessage(state));
        showFlashMessage(alrotor.getStore().getState());
    }

    private void showFlashMessage(AppState state) {
        runOnUiThread(new Thread(() -> {
            List<FlashMessage> flashMessages = state.flashMessages;

            if (!showing && flashMessages.size() > 0) {
                // All text views are hidden first, and setupText shows only those whose text is
                // non-null.
                title.setVisibility(View.GONE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                FlashMessage flashMessage = flashMessages.get(0);
                int[] textColours = flashMessage.getTextColours();
                setupText(title, flashMessage.getTitle(), textColours[0]);
                setupText(line1, flashMessage.getLine1(), textColours[1]);
                setupText(line2, flashMessage.getLine2(), textColours[2]);
                setupText(line3, flashMessage.getLine3(), textColours[3]);
                setupImage(flashMessage.getImg());
                imageLabel.setText(flashMessage.getImgLabel());
                showing = true;
                autoHide = flashMessage.isAutoHide();

                if (autoHide) {
                    startTimerAndFinish();
                } else {
                    vibrateAndTapToFinish();
                }
            } else if (flashMessages.size() == 0) {
                finish();
            }
        }));
    }

    /**
     * A null text leaves the view hidden, as set before the call.
     */
    private void setupText(TextView textView, String text, int textColourId) {
        if (text != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setTextColor(getColor(textColourId));
        }
    }

    /**
     * Scales by screen density; e.g. 50 dp at density 2.0 gives 100 px, and at 1.5 gives 75 px.
     */
    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Sizes the image at 50 dp square for the first five names and 40 dp for mute; other names
     * keep the current layout size. The name is also the mipmap resource looked up. It must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    private void setupImage(String imageName) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();

        switch (imageName) {
            case "subs":
            case "yellowcard":
            case "redcard":
            case "soccer":
            case "secondyellow":
                params.width = dpToPx(50);
                params.height = dpToPx(50);
                break;
            case "mute":
                params.width = dpToPx(40);
                params.height = dpToPx(40);
                break;
        }

        image.setLayoutParams(params);
        image.setImageResource(getResources().getIdentifier(imageName, "mipmap", getPackageName()));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (subscribe != null) {
            subscribe.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A message left without a tap still vibrates: stop it as onClick would.
        if (showing && !autoHide) {
            mVib.cancel();
        }
        if (subscribe != null) {
            subscribe.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored for auto-hiding messages, so for them the timer is the only caller of
        // showNext.
        if (showing && !autoHide) {
            mVib.cancel();
            showNext();
        }
    }

    /**
     * The task runs on the timer's own thread, so showNext dispatches from there; showFlashMessage
     * switches back to the main thread for view work.
     */
    private void startTimerAndFinish() {
        Timer timer = new Timer();
        TimerTask hideTask = new TimerTask() {
            @Override
            public void run() {
                showNext();
                // Its one task has run, so the timer's thread ends.
                timer.cancel();
            }
        };
        // The message is dismissed after a delay of 2000 ms.
        timer.schedule(hideTask, 2000);
    }

    private void showNext() {
        showing = false;
        FlashMessageAction flashMessageAction = Actions.from(FlashMessageAction.class);
        alrotor.getStore().dispatch(flashMessageAction.flashMessage(null, FlashMessageType.NEXT));
    }

    private void vibrateAndTapToFinish() {
        // Off and on times in ms: start at once, buzz 100, pause 50, buzz 100, pause 300, for a
        // 550 ms cycle.
        long[] pattern = {0, 100, 50, 100, 300};
        // Repeats from the start of the pattern until the user taps the screen
        mVib.vibrate(pattern, 0);
    }
}

/*
 * A confirmation panel that shows a scrolling message with OK and Cancel buttons and passes taps
 * on to one registered listener. The constructor inflates the layout into this LinearLayout, looks
 * up its three children and makes itself their click handler, and onClick then dispatches by view
 * id. setListener has to be called before any button is tapped, because onClick calls the stored
 * listener directly.
 */
package co.alrotor.view;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.alrotor.R;

public class FlashMessageView extends LinearLayout implements View.OnClickListener {

    public Button mConfirm;
    public Button mCancel;
    public TextView mMessageText;

    private FlashMessageViewListener mListener;

    public void setListener(FlashMessageViewListener listener) {
        this.mListener = listener;
    }

    public interface FlashMessageViewListener {
        void onOkClicked();
        void onCancelClicked();
    }


    public FlashMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's children here, which is why
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.flash_message, this);
        mConfirm = findViewById(R.id.flash_ok);
        mCancel = findViewById(R.id.flash_cancel);
        mMessageText = findViewById(R.id.flash_text);
        // A ScrollingMovementMethod lets a long message scroll inside the text view rather than
        // being cut off.
        mMessageText.setMovementMethod(new ScrollingMovementMethod());
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flash_ok) {
            mListener.onOkClicked();
        } else if (v.getId() == R.id.flash_cancel) {
            mListener.onCancelClicked();
        }
    }

    public void setMessageText(String sendText) {
        mMessageText.setText(sendText);
        // Each new message resets the OK label to the confirmation_ok string, so a custom label
        // from setConfirmText must be set again after this call.
        mConfirm.setText(getResources().getString(R.string.confirmation_ok));
    }

    public void setConfirmText(String text) {
        mConfirm.setText(text);
    }

    /**
     * The value goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or GONE.
     */
    public void changeCancelVisibility(int state) {
        mCancel.setVisibility(state);
    }

    public void setCancelText(String text) {
        mCancel.setText(text);
    }

}

/*
 * Prompts for a player's shirt number on a soft keyboard and sends it to the host activity.
 * newInstance stores a title and a hint in the arguments, and onCreateView shows them and opens
 * the keyboard. The OK button hands the parsed number, with a display label, to the host's
 * numberKeyed. setText lets the host reuse the same screen for the next prompt by clearing the
 * field, resetting the texts and reopening the keyboard. onPause hides the keyboard that
 * showKeyboard forced up.
 */
package co.alrotor.fragment.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import co.alrotor.R;
import co.alrotor.activity.RecordEventActions;
import co.alrotor.util.ToastUtil;

public class PlayerNumberPickerFragment extends Fragment implements View.OnClickListener {

    private static final String TITLE_KEY = "title";
    private static final String PLACEHOLDER_KEY = "placeholder";

    private RecordEventActions mActivity;
    private EditText mPlayerNumber;
    private Button mBackButton;
    private TextView mMenuTitle;

    public static PlayerNumberPickerFragment newInstance(String title, String placeholder) {
        PlayerNumberPickerFragment fragment = new PlayerNumberPickerFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(PLACEHOLDER_KEY, placeholder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_number_picker, container, false);
        // The host must implement RecordEventActions. Its getActivity supplies the context for the
        // empty-input toast.
        mActivity = (RecordEventActions) getActivity();

        mBackButton = view.findViewById(R.id.btn_go_back);
        Button okButton = view.findViewById(R.id.ok_button);
        mPlayerNumber = view.findViewById(R.id.input_number);
        mMenuTitle = view.findViewById(R.id.tv_menu_title);


        mMenuTitle.setText(getArguments().getString(TITLE_KEY));
        mPlayerNumber.setHint(getArguments().getString(PLACEHOLDER_KEY));

        okButton.setOnClickListener(this);
        // Runs while the inflated view is not yet attached to a window, so showKeyboard takes its
        // toggle branch here.
        showKeyboard();
        mBackButton.setOnClickListener(navButton -> mActivity.finishActivity());

        return view;
    }

    public void showKeyboard() {
        // Focus comes first so that the input method targets this field. restartInput makes the
        // input method pick the field up afresh after setText has changed its hint.
        mPlayerNumber.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.restartInput(mPlayerNumber);
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why
            // onPause calls hideKeyboard. A toggle would hide the keyboard a previous prompt left
            // up, so a field on screen shows it; before the view is attached only the toggle opens
            // it.
            if (mPlayerNumber.isAttachedToWindow()) {
                imm.showSoftInput(mPlayerNumber, InputMethodManager.SHOW_FORCED);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mPlayerNumber.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        String s = mPlayerNumber.getText().toString();
        // An empty field shows a toast and returns without calling the host.
        if (s.equals("")) {
            ToastUtil.generateToast(mActivity.getActivity(), getResources().getString(R.string.insert_player));
            return;
        }

        // For the input "7", the host receives the pair (7, the player_picker_player_number_prefix
        // string followed by 7).
        mActivity.numberKeyed(currentPlayerDetails(Integer.parseInt(s)));
    }

    private Pair<Integer, String> currentPlayerDetails(int number) {
        return new Pair<>(number, this.getResources().getString(R.string.player_picker_player_number_prefix) + number);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    public void setText(String title, String placeholder) {
        // Clears the previous number first, so the new hint is visible for the next prompt.
        mPlayerNumber.getText().clear();
        mPlayerNumber.setHint(placeholder);
        mMenuTitle.setText(title);

        showKeyboard();
    }
}

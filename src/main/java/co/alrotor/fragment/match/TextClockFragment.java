package co.alrotor.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import co.alrotor.R;

/**
 * Displays the current time
 *
 *
 */
public class TextClockFragment extends Fragment {
    /**
     * Fragments are recreated by the framework through a public no-argument constructor.
     */
    public TextClockFragment() {
        // Required empty public constructor
    }

    /**
     * Allows easy creation of this fragment.
     *
     * @return an instance of this class
     */
    public static TextClockFragment newInstance() {
        return new TextClockFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout shows the time by itself. This fragment holds no state.
        return inflater.inflate(R.layout.fragment_textclock, container, false);
    }
}

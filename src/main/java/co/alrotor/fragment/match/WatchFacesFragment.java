/*
 * Picks the watch face from the app store's configuration and builds the score and stopwatch child
 * fragments for it. Timer commands from the activity are passed on to the current stopwatch child.
 * The store subscription is active between onResume and onPause. The children are rebuilt only
 * when the configured face differs from the last one built.
 */
package co.alrotor.fragment.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import co.alrotor.AppState;
import co.alrotor.R;
import co.alrotor.Alrotor;
import co.alrotor.activity.MatchActivity;
import co.alrotor.domain.models.enums.HalfBarState;
import co.alrotor.domain.models.enums.TimerDisplayMode;
import co.alrotor.domain.models.enums.TimerType;
import co.alrotor.domain.models.enums.WatchFace;
import co.alrotor.manager.TimerInterface;
import co.alrotor.view.faces.BigTimers;
import co.alrotor.view.faces.ClassicTimers;
import co.alrotor.view.faces.WatchFaces;

import com.yheriatovych.reductor.Cancelable;

/**
 * Delegate all watch face actions to the interfaced implementation
 *
 *
 */
public class WatchFacesFragment extends Fragment implements TimerInterface {
    /**
     * Set together with selectedWatchFace by update; both stay null until a state with both match
     * and config has arrived.
     */
    private WatchFaces watchFacesManager;
    private WatchFace selectedWatchFace;
    private MatchActivity mMatchActivity;
    private Alrotor alrotor;
    private View mView;
    private StopwatchContainerFragment mStopwatchContainerFragment;
    private ScoreFragment mScoreFragment;
    private Cancelable subscribe;

    public static WatchFacesFragment newInstance() {
        return new WatchFacesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_watch_faces, container, false);
        this.mMatchActivity = (MatchActivity) getActivity();
        this.alrotor = mMatchActivity.getAlrotor();
        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The subscription only reports later changes, so the current state is applied right away
        // as well.
        subscribe = alrotor.getStore().subscribe(this::update);
        update(alrotor.getStore().getState());
    }

    @Override
    public void onPause(){
        super.onPause();
        // Cancelled on pause so the store stops calling update while the fragment is in the
        // background; onResume subscribes again.
        if(subscribe != null) {
            subscribe.cancel();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(subscribe != null) {
            subscribe.cancel();
        }
    }

    private void update(AppState appState) {
        // The store callback may not run on the main thread, while fragment transactions and view
        // work must, so the body is posted to the UI thread.
        mMatchActivity.runOnUiThread(new Thread(() -> {
            // It also returns when the face is unchanged, so most store updates cost nothing.
            // Before the first build the manager is null, which forces one build.
            if (appState.match == null || appState.config == null || (watchFacesManager != null && selectedWatchFace == appState.config.getWatchFace())) {
                return;
            }

            selectedWatchFace = appState.config.getWatchFace();
            // BIG_TIMERS selects BigTimers; any other face, including null, falls back to
            // ClassicTimers.
            if (selectedWatchFace == WatchFace.BIG_TIMERS) {
                watchFacesManager = new BigTimers();
            } else {
                watchFacesManager = new ClassicTimers();
            }

            // The layout ids, text sizes and colour all come from the chosen face object, so a new
            // face gets fresh child fragments.
            mScoreFragment = ScoreFragment.newInstance(watchFacesManager.getScoreLayout());
            mStopwatchContainerFragment = StopwatchContainerFragment.newInstance(watchFacesManager.getStopWatchLayout(),
                watchFacesManager.getBigTimerSize(), watchFacesManager.getSmallTimerSize(),
                watchFacesManager.getBigTimerColor());

            // The commit is asynchronous, so the new stopwatch child has no view yet. Its
            // setTimersLayout returns without effect until its view exists.
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(watchFacesManager.getScorePosition(), mScoreFragment);
            fragmentTransaction.replace(watchFacesManager.getStopWatchPosition(), mStopwatchContainerFragment);
            fragmentTransaction.commit();
        }));
    }

    /**
     * Like the timer methods below, this does nothing until update has created the children.
     */
    public void toggleScoreUpdates(boolean toggleValue){
        if(mScoreFragment != null){
            mScoreFragment.toggleUpdates(toggleValue);
        }
    }

    /**
     * Each forwarding method checks for the stopwatch child first, because commands can arrive
     * before the first face is built.
     */
    @Override
    public void updateHalfBar(HalfBarState halfBarState, double progress){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.updateHalfBar(halfBarState, progress);
        }
    }

    @Override
    public void setTimer(TimerType timerType, long lap){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.setTimer(timerType, lap);
        }
    }

    @Override
    public void setTimer(TimerType timerType, TimerDisplayMode timerDisplayMode){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.setTimer(timerType, timerDisplayMode);
        }
    }

    @Override
    public void vibrateWatch(){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.vibrateWatch();
        }
    }

    @Override
    public void updateTimers(){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.updateTimers();
        }
    }

    @Override
    public void setTimersLayout(boolean isPlayingHalf){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.setTimersLayout(isPlayingHalf);
        }
    }

    @Override
    public void stopTimersUpdate(){
        if(mStopwatchContainerFragment != null) {
            mStopwatchContainerFragment.stopTimersUpdate();
        }
    }
}

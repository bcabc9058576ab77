/*
 * Describes the big-timer watch face, with green big timers, the stopwatch layout in the top
 * placeholder and the score layout in the bottom one.
 */
package co.alrotor.view.faces;

import co.alrotor.R;

public class BigTimers implements WatchFaces {
    @Override
    public int getBigTimerColor() {
        return R.color.alrotor_green;
    }

    @Override
    public int getScoreLayout() {
        return R.layout.fragment_score_big_timers;
    }

    @Override
    public int getStopWatchLayout() {
        return R.layout.fragment_stopwatch_big_timers;
    }

    @Override
    public int getScorePosition() {
        return R.id.bottom_placeholder;
    }

    @Override
    public int getStopWatchPosition() {
        return R.id.top_placeholder;
    }


    @Override
    public int getBigTimerSize() {
        // This face uses 50 for the big timer and 25 for the small one, larger than the classic
        // face's 38 and 17.
        return 50;
    }

    @Override
    public int getSmallTimerSize() {
        return 25;
    }
}

/*
 * Describes the classic watch face, with white big timers and the standard layouts. The score goes
 * in the top placeholder and the stopwatch in the bottom one, the reverse of BigTimers.
 */
package co.alrotor.view.faces;

import co.alrotor.R;

public class ClassicTimers implements WatchFaces {
    @Override
    public int getBigTimerColor() {
        return R.color.white;
    }

    @Override
    public int getScoreLayout() {
        return R.layout.fragment_score;
    }

    @Override
    public int getStopWatchLayout() {
        return R.layout.fragment_stopwatch;
    }

    @Override
    public int getScorePosition() {
        return R.id.top_placeholder;
    }

    @Override
    public int getStopWatchPosition() {
        return R.id.bottom_placeholder;
    }

    @Override
    public int getBigTimerSize() {
        // This face uses 38 for the big timer and 17 for the small one, against 50 and 25 in
        // BigTimers.
        return 38;
    }

    @Override
    public int getSmallTimerSize() {
        return 17;
    }
}

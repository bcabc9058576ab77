package co.alrotor.manager;

import android.widget.ProgressBar;

public class ProgressBarManager {
    private final ProgressBar mProgressBar;

    public ProgressBarManager(ProgressBar pb) {
        mProgressBar = pb;
        mProgressBar.setIndeterminate(false);
    }

    public void resetProgressBar() {
        mProgressBar.setProgress(0);
    }

    public void setProgressComplete() {
        mProgressBar.setProgress(mProgressBar.getMax());
    }

    public void updateProgress(double progress) {
        // The fraction is truncated, so 59.7 shows as 59.
        mProgressBar.setProgress((int) progress);
    }

    public void setEndMillis(Long millis) {
        // One step a second, as updateProgress takes seconds.
        mProgressBar.setMax((int) (millis / 1000));
    }
}

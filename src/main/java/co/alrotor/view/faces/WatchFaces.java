/*
 * Describes a watch face as resource ids for colour, layouts and placeholders, plus two timer
 * sizes.
 */
package co.alrotor.view.faces;

public interface WatchFaces {

    int getBigTimerColor();

    int getBigTimerSize();

    int getSmallTimerSize();

    int getScoreLayout();

    int getStopWatchLayout();

    int getScorePosition();

    int getStopWatchPosition();
}

/*
 * Single match event: its name, timestamp, half and minute of play, all supplied by subclasses.
 */
package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.EventName;

public abstract class MatchEvent {
    public abstract EventName getEventName();
    public abstract long getTimestamp();
    public abstract int getHalf();
    public abstract int getMinuteOfPlay();
}

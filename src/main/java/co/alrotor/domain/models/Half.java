/*
 * Declares abstract accessors for a half: its name, whether it is playing, its length, and whether
 * it is extra time.
 */
package co.alrotor.domain.models;

import com.google.gson.annotations.SerializedName;

public abstract class Half {

    public abstract String getName();

    @SerializedName("playing")
    public abstract boolean isPlaying();

    public abstract long getLength();
    public abstract boolean isExtraTime();

}

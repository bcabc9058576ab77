package co.alrotor.domain.models;

import co.alrotor.domain.models.enums.WatchFace;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class Config {

    // Automatically begin half time
    @SerializedName("automaticallyBeginHalfTime")
    public abstract boolean isAutomaticallyBeginHalfTime();

    // Elapsed half timer counts from zero
    @SerializedName("elapsedHalfTimerFromZero")
    public abstract boolean isElapsedHalfTimerFromZero();

    // Player keypad enabled/disabled
    @SerializedName("playerNumberPicker")
    public abstract boolean isPlayerNumberPicker();

    // Watch face data / colours
    @SerializedName("layout")
    public abstract ImmutableTimerLayout getLayoutPreferences();

    // Misconduct reason codes
    public abstract List<ImmutableReason> getMisconductCodes();

    // Record scorers & assist scorers
    @SerializedName("recordGoalScorers")
    public abstract boolean isRecordGoalScorers();

    // Show penalty/own goal options for goals
    @SerializedName("showGoalOptions")
    public abstract boolean isShowGoalOptions();

    // Sets whether GPS tracking should be enabled/disabled
    @SerializedName("disableGPS")
    public abstract boolean isDisableGPS();

    // Selected watch face
    public abstract WatchFace getWatchFace();

}

/*
 * Records the running device's maker and model, read from Build when an instance is built,
 * together with the operating-system record passed in. It is Serializable so it can be written out
 * whole.
 */
package co.alrotor.domain.models;

import android.os.Build;

import java.io.Serializable;

/**
 * The watch that recorded the match, as written into the match under "device".
 */
public class Device implements Serializable {
    private final String manufacturer = Build.MANUFACTURER;
    private final String model = Build.MODEL;
    private final OperatingSystem operatingSystem;

    public Device(OperatingSystem operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
}

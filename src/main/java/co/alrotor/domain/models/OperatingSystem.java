/*
 * Holds a constant platform name plus the release string and SDK level, both read from Build when
 * an instance is created.
 */
package co.alrotor.domain.models;

import android.os.Build;

import java.io.Serializable;

/**
 * The watch's operating system, as written into the match under "device".
 */
public class OperatingSystem implements Serializable {
    private final String name = "Android";
    private final String version = Build.VERSION.RELEASE;
    private final int sdk = Build.VERSION.SDK_INT;
}

/*
 * Appends heart-rate samples as "rate,timestamp" CSV lines to heartRate.csv in the app's files
 * directory, through one lazily created shared instance.
 */
package co.alrotor.storage;

import co.alrotor.Alrotor;

import java.util.Locale;

public class HeartRateDataStorage extends StreamingDataStorage {

    private static HeartRateDataStorage instance;
    public static HeartRateDataStorage getInstance() {
        if (instance == null) instance = new HeartRateDataStorage(Alrotor.getContext().getFilesDir().getPath()  + "/heartRate.csv");
        return instance;
    }

    private HeartRateDataStorage(String fullPath) {
        super(fullPath);
    }

    /**
     * For example, rate 72 with timestamp 1000 produces the line "72,1000\n". Locale.ENGLISH keeps
     * the digits ASCII whatever the device locale.
     */
    public void append(int rate, long timestamp) {
        super.append(String.format(
                Locale.ENGLISH,
                "%d,%d\n",
                rate,
                timestamp
        ));
    }

}

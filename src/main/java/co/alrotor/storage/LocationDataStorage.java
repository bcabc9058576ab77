/*
 * Appends each Location as one seven-column CSV line to gps.csv in the app's files directory,
 * through one lazily created shared instance.
 */
package co.alrotor.storage;

import android.location.Location;

import co.alrotor.Alrotor;

import java.util.Locale;

public class LocationDataStorage extends StreamingDataStorage {

    private static LocationDataStorage instance;
    public static LocationDataStorage getInstance() {
        if (instance == null) instance = new LocationDataStorage(Alrotor.getContext().getFilesDir().getPath() + "/gps.csv");
        return instance;
    }

    private LocationDataStorage(String fullPath) {
        super(fullPath);
    }

    public void append(Location loc) {
        // The columns are accuracy, bearing, latitude, longitude, speed, time and altitude. Each
        // %f column has six decimals, so latitude 51.5 is written as "51.500000". Locale.ENGLISH
        // forces a '.' decimal separator, which keeps the commas unambiguous as column separators.
        super.append(String.format(
                Locale.ENGLISH,
                "%f,%f,%f,%f,%f,%d,%f\n",
                loc.getAccuracy(),
                loc.getBearing(),
                loc.getLatitude(),
                loc.getLongitude(),
                loc.getSpeed(),
                loc.getTime(),
                loc.getAltitude()
        ));
    }

}

package com.prisavan.ready2run.IOCustomTools;

import android.location.Location;

/**
 * The coordinates of one track point, small enough to be kept in the saved training.
 */
public class LocationShort {
    private double latitude;
    private double longitude;

    public LocationShort(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

package com.google.android.gms.maps.model;

/**
 * Stand-in for a marker placed on the Google Maps stand-in.
 */
public class Marker {
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }
}

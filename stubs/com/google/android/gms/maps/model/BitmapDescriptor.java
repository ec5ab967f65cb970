package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps marker image; the stand-in map draws nothing.
 */
public class BitmapDescriptor {
}

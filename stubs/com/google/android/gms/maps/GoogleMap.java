package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps map, whose tiles come from Google's servers: it draws nothing and
 * keeps what the code puts on it (lines, markers, map type, camera) so that it can be read back.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Marker> mMarkers = new ArrayList<>();
    private int mMapType = MAP_TYPE_NORMAL;
    private CameraPosition mCamera = new CameraPosition(null, 2);
    private LatLngBounds mFittedBounds;

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        mPolylines.add(line);
        return line;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mPolylines.clear();
        mMarkers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.resolve(mCamera.zoom);
        mFittedBounds = update.bounds;
    }

    /**
     * Moves at once with no animation, unlike Google Maps, which animates the camera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    /**
     * Ignored here, whereas Google Maps shows the device location and throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setContentDescription(CharSequence description) {
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public LatLngBounds getFittedBounds() {
        return mFittedBounds;
    }

    public List<Polyline> getPolylines() {
        return mPolylines;
    }

    public List<Marker> getMarkers() {
        return mMarkers;
    }
}

/*
 * Wraps the system GPS provider and feeds registered IMGps observers. Construction starts
 * listening at once: it may prompt to enable GPS, seeds the filtered location from the cached last
 * fix, and requests time-based updates every second. Each location update drives two streams:
 * every raw change, and a filtered one that fires only after a move of more than 5 metres from the
 * last accepted point. Satellite status events decide fix found or fix lost from how recent and
 * how accurate the last location is. stopUsingGPS detaches both listeners.
 */
package com.prisavan.ready2run;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.prisavan.ready2run.IOCustomTools.Consts;

import java.util.ArrayList;
import java.util.List;

public class CGpsManager implements LocationListener, GpsStatus.Listener {

    private static final String TAG = "GpsText Activity";
    /**
     * Observers are notified in registration order. Nothing removes them, and a listener added
     * twice is notified twice.
     */
    private List<IMGps> listeners = new ArrayList<>(); // observers
    private Context mActivity;
    // The minimum distance between reported locations in kilometres
    private static final double MIN_DISTANCE_BETWEEN_UPDAES = 0.005;// 0.005 means 5 meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 means only time-based updates
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000; // 1 second
    /**
     * Milliseconds without a location update after which a satellite status event treats the
     * signal as lost.
     */
    private static final int TIME_TO_LOST_FIX = 3000;

    boolean isGPSEnabled = false;
    protected LocationManager mLocationManager;
    Location mLocation = null; // holds last seen location, also threshold minimized
    Location mLastRawLocation = null; // holds exactly the last location that we received from system

    private GpsStatus mStatus;
    private long mLastLocationMillis;
    /**
     * Count of consecutive satellite status events that saw a recent, accurate location; any other
     * event of that kind resets it to 0.
     */
    private long stableSignals = 0;
    private boolean mIsGpsFix = false;
    /**
     * True when the latest location was under TIME_TO_LOST_FIX old at the last satellite status
     * event.
     */
    private boolean middleGpsState = false;

    /**
     * The constructor may show a dialog through askForGPS, so the Context passed in must be able
     * to host one, such as an Activity.
     */
    public CGpsManager(Context activity) {
        mActivity = activity;
        initGps();
    }

    /**
     * Choosing Yes opens the system location settings; No only dismisses the dialog. isGPSEnabled
     * is not checked again afterwards.
     */
    public void askForGPS() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity,R.style.DialogTheme);
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        mActivity.startActivity(callGPSSettingIntent);
                    }
                });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void initGps() {
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // The status listener is attached before the permission check below and whatever its
        // outcome, which is why stopUsingGPS removes it without checking.
        mLocationManager.addGpsStatusListener(this);
        // getting GPS status
        isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            askForGPS();
        }
        // With neither location permission granted, no updates are requested, so no location ever
        // arrives and no fix is ever reported.
        if (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager != null) {
                // The cached fix may be null or old; when it is set, the first real update is
                // measured against it in refreshLocation.
                mLocation = mLocationManager
                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mLocationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }
        }
    }

    /**
     * Stops the system from delivering status events and location updates to this object; the
     * owner calls it when done.
     */
    public void stopUsingGPS() {
        mLocationManager.removeGpsStatusListener(this);
        if (mLocationManager != null && (ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
            mLocationManager.removeUpdates(CGpsManager.this);

    }

    public void registerListener(IMGps listener) {
        listeners.add(listener);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Timestamp that onGpsStatusChanged reads to decide whether the signal is still alive.
        mLastLocationMillis = SystemClock.elapsedRealtime();
        // The first raw location only seeds the field; changeRawCoordinates fires from the second
        // one on.
        if (mLastRawLocation == null) {
            mLastRawLocation = location;
        } else {
            refreshRaw(location);
        }
        if (mLocation == null) {
            mLocation = location;
        } else {
            refreshLocation(location);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Status events are ignored without fine-location permission, even when coarse permission
        // alone allowed updates to be requested.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mStatus = mLocationManager.getGpsStatus(mStatus);
            switch (event) {
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // the signal is considered alive if a location arrived recently
                    middleGpsState = SystemClock.elapsedRealtime()
                            - mLastLocationMillis < TIME_TO_LOST_FIX;

                    // The accuracy must be reported and under 15 metres; getAccuracy gives 0 when
                    // the location has none.
                    if (mLastRawLocation != null && middleGpsState && mLastRawLocation.getAccuracy() > 0
                            && mLastRawLocation.getAccuracy() < 15 ) {
                        stableSignals++;
                    } else {
                        stableSignals = 0;
                    }
                    // Keeps the counter bounded while leaving it above the fix threshold of 2.
                    if (stableSignals > 100000) stableSignals = 5;
                    if (middleGpsState) {
                        // Fires on the third consecutive qualifying event and again on every one
                        // after it, so observers get repeated lFixFound calls. A recent but
                        // inaccurate location resets the counter without reporting a loss.
                        if (stableSignals > 2) fixFound();
                    } else {
                        // Reported again on every status event while no location has arrived for 3
                        // seconds.
                        fixLost();
                    }
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    if (Consts.debug) Toast.makeText(mActivity, "Started", Toast.LENGTH_SHORT).show();
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    if (Consts.debug) Toast.makeText(mActivity, "Stopped", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    private void fixFound() {
        if (Consts.debug) Toast.makeText(mActivity, "Fix found", Toast.LENGTH_SHORT).show();
        this.mIsGpsFix = true;
        for (IMGps l : listeners) {
            l.lFixFound();
        }
    }

    private void fixLost() {
        if (Consts.debug) Toast.makeText(mActivity, "Fix lost", Toast.LENGTH_SHORT).show();
        this.mIsGpsFix = false;
        for (IMGps l : listeners) {
            l.lFixLost();
        }
    }

    public boolean isGpsFixed() {
        return mIsGpsFix;
    }

    /**
     * Compares against the last accepted point, not the last raw one, so slow drift builds up
     * until it exceeds 5 metres and is then reported as a single step.
     */
    private void refreshLocation(Location location){
        double distanceBetween = getDistance(mLocation.getLatitude(), mLocation.getLongitude(), location.getLatitude(), location.getLongitude());
        if (distanceBetween > MIN_DISTANCE_BETWEEN_UPDAES) {
            mLocation = location;
            for (IMGps l : listeners) l.lChangedLocation(distanceBetween, location);
        }
    }

    /**
     * Each update after the first is forwarded with its distance from the previous raw point, even
     * when that distance is zero.
     */
    private void refreshRaw(Location location){
        double distanceBetween = getDistance(mLastRawLocation.getLatitude(), mLastRawLocation.getLongitude(), location.getLatitude(), location.getLongitude());
        mLastRawLocation = location;
        for (IMGps l : listeners) l.changeRawCoordinates(location, distanceBetween);
    }

    // great-circle distance in kilometres
    private double getDistance(double lat1, double lon1, double lat2, double lon2) {
        // Spherical law of cosines with the mean Earth radius in km. Example: 0.0001 degrees of
        // latitude gives about 0.0111 km, which passes the 0.005 km filter.
        double radius = 6371;
        lat1 = Math.toRadians(lat1);
        lon1 = Math.toRadians(lon1);
        lat2 = Math.toRadians(lat2);
        lon2 = Math.toRadians(lon2);
        double centralAngle = Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon2-lon1) + Math.sin(lat1) * Math.sin(lat2);
        // rounding can push the cosine slightly out of [-1, 1]
        centralAngle = Math.max(-1.0, Math.min(1.0, centralAngle));
        double distance = Math.acos(centralAngle) * radius;
        return distance;
    }

    /**
     * Accuracy in metres of the last raw location, or 0 before any location has arrived.
     */
    public float getAccuary() {
        return (mLastRawLocation != null) ? mLastRawLocation.getAccuracy() : 0;
    }

    /**
     * Returns the last raw update this object received, not the system cache read in initGps, and
     * null before the first update.
     */
    public Location getLastKnownLocation() {
        return mLastRawLocation;
    }
}

/*
 * A Robolectric shadow of LocationManager that gives the GpsStatus listener calls a working body
 * by forwarding them to GnssStatus callbacks. addGpsStatusListener wraps the listener in a
 * callback that turns each GNSS event into the matching GpsStatus event. It keeps the callback in
 * mCallbacks under the listener and registers it on the main looper. removeGpsStatusListener looks
 * the callback up and unregisters it. getGpsStatus returns the status passed in or a fresh one.
 */
package com.prisavan.ready2run;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part that Robolectric lacks: a device still runs the GpsStatus calls for an app that
 * targets API 30 or lower. Listeners are forwarded to GnssStatus callbacks, so the
 * simulateGnssStatus* calls reach them.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    /**
     * Callbacks are registered on this real manager, so the parent shadow's GNSS simulation
     * reaches them.
     */
    @RealObject private LocationManager realLocationManager;

    /**
     * One entry per listener; adding the same listener twice replaces the entry, so only the later
     * callback can be unregistered.
     */
    private final Map<GpsStatus.Listener, GnssStatus.Callback> mCallbacks = new HashMap<>();

    @Implementation
    protected boolean addGpsStatusListener(final GpsStatus.Listener listener) {
        GnssStatus.Callback callback = new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
            }

            @Override
            public void onStopped() {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
            }

            @Override
            public void onFirstFix(int ttffMillis) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
            }

            @Override
            public void onSatelliteStatusChanged(GnssStatus status) {
                listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
            }
        };
        mCallbacks.put(listener, callback);
        // Callbacks run on the main looper's handler, so tests deliver them by idling that looper.
        return realLocationManager.registerGnssStatusCallback(callback, new Handler(Looper.getMainLooper()));
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        GnssStatus.Callback callback = mCallbacks.remove(listener);
        // A listener never added, or already removed, is ignored.
        if (callback != null) realLocationManager.unregisterGnssStatusCallback(callback);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        // ReflectionHelpers calls the GpsStatus constructor whatever its access.
        return status != null ? status : ReflectionHelpers.callConstructor(GpsStatus.class);
    }
}

/*
 * Robolectric tests drive the GpsTest screen with simulated fixes and satellite status events
 * through the shadow LocationManager. The main looper's clock is advanced between events, so the
 * screen's time-based rules can be checked. The tests cover when the state label moves between
 * Waiting, OK and No fix, the coordinate and distance readouts around start and stop, listener
 * cleanup after the screen is recreated, and the dialog shown when GPS is off.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GpsTestActivityTest {

    /** The device's GPS: a location every call, one second apart, and satellite status events. */
    static ShadowLocationManager gps() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted on every call, before the manager is returned, so any screen a
        // test builds may ask for fine location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    static void sendLocation(double lat, double lon) {
        // The clock moves one second and due work runs before each fix, which spaces consecutive
        // fixes a second apart.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Elapsed time comes from SystemClock, which the looper idling advances, so each fix
        // carries the simulated time.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(l);
        // A frame's time, so that a pending redraw does not hold the delivery back.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    static void sendSatelliteStatus(int times) {
        // The events are built with no satellites, so they carry only their arrival; all of them
        // are sent before the looper runs once.
        for (int i = 0; i < times; i++) gps().simulateGnssStatus(new GnssStatus.Builder().build());
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    private GpsTest screen;

    @Before
    public void setUp() {
        // GPS is on by default; the disabled-GPS test switches it off again before it builds its
        // screen.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void fixFoundAfterThreeStableEventsAndLostWhenLocationsStop() {
        screen = Robolectric.buildActivity(GpsTest.class).setup().get();
        assertEquals("Waiting", text(R.id.text_gps_state));
        sendLocation(50.0, 19.0);
        // After a fix, two status events are not enough for a fix; the third one, sent next, turns
        // the state to OK.
        sendSatelliteStatus(2);
        assertEquals("Waiting", text(R.id.text_gps_state));
        sendSatelliteStatus(1);
        assertEquals("OK", text(R.id.text_gps_state));

        // Three and a half seconds pass with no new location, then a single status event must make
        // the screen report the fix as lost.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        sendSatelliteStatus(1);
        assertEquals("No fix", text(R.id.text_gps_state));
    }

    @Test
    public void showsCoordinatesAndSumsDistanceBetweenStartAndStop() {
        screen = Robolectric.buildActivity(GpsTest.class).setup().get();
        sendLocation(50.0, 19.0);
        sendLocation(50.0001, 19.0);
        // Before start, fixes only update the coordinates, which are printed as the double's plain
        // text.
        assertEquals("50.0001", text(R.id.text_latitude));
        assertEquals("19.0", text(R.id.text_longitude));

        // Start is called directly with a null view, as the button would call it.
        screen.bStart(null);
        sendLocation(50.0002, 19.0);
        sendLocation(50.0003, 19.0);
        double km = Double.parseDouble(text(R.id.text_distance));
        // The fix held when start was pressed counts as the origin: 50.0001 to 50.0003 is 0.0002
        // degrees of latitude, times about 111.2 km per degree, which is about 0.0222 km.
        assertEquals(0.0222, km, 0.0005);
        // A step under 5 m is held back until the points add up past it.
        sendLocation(50.00033, 19.0);
        // 0.00003 degrees is about 3.3 m, below that threshold, so the readout must not change.
        assertEquals(km, Double.parseDouble(text(R.id.text_distance)), 1e-9);

        screen.bStop(null);
        sendLocation(50.0005, 19.0);
        // After stop, fixes still move the coordinates but no longer add any distance.
        assertEquals(km, Double.parseDouble(text(R.id.text_distance)), 1e-9);
        assertEquals("50.0005", text(R.id.text_latitude));
    }

    @Test
    public void recreatedScreenLeavesNoListenerOfTheOldOneBehind() {
        ActivityController<GpsTest> controller = Robolectric.buildActivity(GpsTest.class).setup();
        GpsTest old = controller.get();
        controller.recreate();
        screen = controller.get();
        // Recreation must leave only the new screen's listener registered with the manager.
        assertEquals(1, gps().getLocationUpdateListeners().size());
        sendLocation(50.0, 19.0);
        sendSatelliteStatus(3);
        assertEquals("OK", text(R.id.text_gps_state));
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        sendSatelliteStatus(1);
        assertEquals("No fix", text(R.id.text_gps_state));
        // The old instance never received the events, so its label keeps its initial Waiting.
        assertEquals("Waiting", ((TextView) old.findViewById(R.id.text_gps_state)).getText().toString());
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        // This overrides the default from setUp before the screen is built, so the screen finds
        // GPS off from the start.
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen = Robolectric.buildActivity(GpsTest.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("GPS is disabled in your device. Would you like to enable it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the positive button's work run; the click must then start the system
        // location settings screen.
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}

/*
 * Test screen for CGpsManager that shows the current coordinates, the fix state and a running
 * distance total. Coordinates come from both raw and filtered updates. The distance only grows
 * from filtered updates between a start press and a stop press.
 */
package com.prisavan.ready2run;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class GpsTest extends AppCompatActivity implements IMGps {

    private static final String TAG = "GpsText Activity";
    private TextView tLongitude, tLatitude;
    private TextView gpsState;
    private TextView tDistance;
    /**
     * Created in onCreate, which starts GPS listening at once; it is stopped in both finish and
     * onDestroy.
     */
    private CGpsManager mGpsManager;
    private boolean mStarted = false;
    private double mDist = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps_test);
        tLongitude = (TextView) findViewById(R.id.text_longitude);
        tLatitude = (TextView) findViewById(R.id.text_latitude);
        tDistance = (TextView) findViewById(R.id.text_distance);
        gpsState = (TextView) findViewById(R.id.text_gps_state);
        gpsState.setText("Waiting");
        mGpsManager = new CGpsManager(this);
        mGpsManager.registerListener(this);
    }

    @Override
    public void finish() {
        mGpsManager.stopUsingGPS();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also when the system destroys the screen without finish, e.g. to recreate it.
        mGpsManager.stopUsingGPS();
        super.onDestroy();
    }

    /**
     * Resets the total so that each start measures a new run; stopping keeps the last total on
     * screen.
     */
    public void bStart(View view) {
        mDist = 0;
        mStarted = true;
    }

    public void bStop(View view) {
        mStarted = false;
    }

    @Override
    public void lChangedLocation(double distance, Location location) {
        tLongitude.setText(String.valueOf(location.getLongitude()));
        tLatitude.setText(String.valueOf(location.getLatitude()));
        // Distances from CGpsManager are in kilometres, so the shown total is too; the text is
        // refreshed even when not started.
        if (mStarted) mDist += distance;
        tDistance.setText(String.valueOf(mDist));
    }

    @Override
    public void lFixFound() {
        gpsState.setText("OK");
    }

    @Override
    public void lFixLost() {
        gpsState.setText("No fix");
    }

    @Override
    public void changeRawCoordinates(Location l, double dist) {
        tLongitude.setText(String.valueOf(l.getLongitude()));
        tLatitude.setText(String.valueOf(l.getLatitude()));
    }
}

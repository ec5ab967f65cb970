/*
 * Shows distance, elapsed time and pace next to a map that follows the user and draws the recorded
 * route as a line. The host calls prepareFragment with the shared settings and data objects before
 * use. After that, each timer tick calls updateLayout, which appends any route points not yet
 * drawn and refreshes the three values on the UI thread. The map arrives asynchronously, so mMap
 * and the polyline are null until onMapReady runs. The MapView gets its lifecycle calls passed
 * through from this fragment's own lifecycle methods.
 */
package com.prisavan.ready2run;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.IOCustomTools.LocationShort;

import java.util.List;

public class TrainingBasicInfoFragmentActivity extends Fragment {

    private View currentFragmentView;
    private TrainingSettingsWrapper mSettingsWrapper;
    private TrainingDataWrapper mTrainingDataWrapper;
    private GoogleMap mMap;
    private TextView distanceTV;
    private TextView timeTV;
    private TextView paceTV;
    private MapView mMapView;
    /**
     * Index of the next mPoints entry to draw; every point before it is already on the polyline.
     */
    private int lastDrawedPoint = 0;
    /**
     * Null until the map is ready and a location permission has been granted.
     */
    private Polyline mPolyLine ;
    private PolylineOptions mLineOptions;

    public TrainingBasicInfoFragmentActivity() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentFragmentView = inflater.inflate(
                R.layout.activity_training_basic_info_fragment, container, false);

        distanceTV = (TextView) currentFragmentView.findViewById(R.id.distance);
        timeTV = (TextView) currentFragmentView.findViewById(R.id.time);
        paceTV = (TextView) currentFragmentView.findViewById(R.id.pace);
        mMapView = (MapView) currentFragmentView.findViewById(R.id.mapView);


        // MapView does not follow the fragment's lifecycle on its own, so create and resume are
        // issued here when the view is built. The lifecycle methods below pass the remaining calls
        // through.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // A failure here is logged and the fragment carries on.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLineOptions = new PolylineOptions();
        // Segments are drawn straight on the map, not as great-circle arcs; the width is in
        // pixels.
        mLineOptions.geodesic(false);
        mLineOptions.width(15);
        mLineOptions.color(ContextCompat.getColor(getActivity(), R.color.holo_orange_dark));

        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The my-location layer and the route line need fine or coarse location
                // permission. Without either one, the line is never created and updateLayout draws
                // no route.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                    mPolyLine = mMap.addPolyline(mLineOptions);
                }

            }
        });
        
        return currentFragmentView;
    }

    /**
     * Must be called before any updates arrive, because updateLayout and addStartMark read both
     * objects.
     */
    public void prepareFragment(TrainingSettingsWrapper settings, TrainingDataWrapper trainingData) {
        mSettingsWrapper = settings;
        mTrainingDataWrapper = trainingData;
    }

    /**
     * Does nothing for a null location. Otherwise it shrinks the marker image (a 120x160 image
     * becomes 20x20), records the location as a route point and places a flat marker centred on
     * it. mMap must already be ready.
     */
    public void addStartMark (Location loc) {
        if (loc != null) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.start_mark);
            Bitmap smallMarker = Bitmap.createScaledBitmap(b, b.getWidth()/6, b.getHeight()/8, true);
            mTrainingDataWrapper.mPoints.add(new LocationShort(loc));
            mMap.addMarker(new MarkerOptions().position(new LatLng(loc.getLatitude(), loc.getLongitude())).icon(BitmapDescriptorFactory.fromBitmap(smallMarker)).flat(true).anchor(0.5f, 0.5f));
        }
    }

    public void updateLayout() {

        // Called from the timer thread, so all view work is posted to the UI thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Until the map hands out the line, the points wait and are drawn later.
                while (mPolyLine != null && lastDrawedPoint < mTrainingDataWrapper.mPoints.size()) {
                    LatLng tmpLatLng = new LatLng(mTrainingDataWrapper.mPoints.get(lastDrawedPoint).getLatitude(), mTrainingDataWrapper.mPoints.get(lastDrawedPoint).getLongitude());
                    // Reading the points, appending one and setting them back redraws the line
                    // with the new point at its end.
                    List<LatLng> points = mPolyLine.getPoints();
                    points.add(tmpLatLng);
                    mPolyLine.setPoints(points);
                    lastDrawedPoint++;
                }

                if (mTrainingDataWrapper.totalDistance != 0.0 && mTrainingDataWrapper.totalSeconds != 0) {
                    // Pace is minutes per distance unit: 600 s and 2.0 give 10 / 2.0 = 5.0. It is
                    // skipped while either value is zero, so the last shown pace stays.
                    paceTV.setText(FormatTool.getPaceString((mTrainingDataWrapper.totalSeconds/60.0)/mTrainingDataWrapper.totalDistance));
                }
                timeTV.setText(FormatTool.secondsToHHMMSS(mTrainingDataWrapper.totalSeconds));
                distanceTV.setText(FormatTool.doubleToFormatedString(mTrainingDataWrapper.totalDistance));
            }
        });
    }

    /**
     * Animates the camera to the position at zoom 17; mMap must have been set by onMapReady.
     */
    public void centerToPosition(LatLng userPosiion) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(userPosiion)      // Sets the center of the map to location user
                .zoom(17)                   // Sets the zoom
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}

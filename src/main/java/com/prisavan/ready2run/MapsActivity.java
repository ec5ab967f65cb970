/*
 * Draws a recorded training route on a Google map. The route comes as fragments parsed from the
 * "json" intent extra. onMapReady fires after the map loads asynchronously and stores the map. It
 * hooks up two checkboxes: one switches between hybrid and normal map type, the other redraws the
 * route. The route is drawn either as one orange line or as one line per fragment coloured by the
 * fragment's state, with a start marker. The camera then fits every point. If the first fragment
 * has no points, a message view is shown instead.
 */
package com.prisavan.ready2run;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.IOCustomTools.LocationShort;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * Parsed once in onCreate and reused by every redraw; each entry supplies a list of points and
     * a state.
     */
    private ArrayList<FragmentInfo> fragments;
    private CheckBox mcColor;
    private CheckBox mcHybrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        String fragmentInfo=getIntent().getStringExtra("json");
        fragments= JsonFromFileReader.getFragmentsFromString(fragmentInfo);

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, and mMap stays null until then.
        mapFragment.getMapAsync(this);

        mcColor=(CheckBox) findViewById(R.id.checkBoxColor);
        mcHybrid=(CheckBox) findViewById(R.id.checkBoxHybird);

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Sets up the map type and coloring listeners, draws the training route and
     * moves the camera to it.
     * If Google Play services is not installed on the device, the user will be prompted to
     * install it inside the SupportMapFragment. This method will only be triggered once the
     * user has installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The listeners are attached only here because both use mMap, which exists only from this
        // point.
        mcHybrid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                else
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        });

        mcColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any toggle of the colour box rebuilds the whole route in the chosen style,
                // because drawFromLocation clears the map first.
                drawFromLocation();
            }
        });

        // The camera is fitted only on this first draw, so colour toggles redraw without moving
        // the view.
        if(drawFromLocation()){
            zoomToRoad();
        }
        else{
            locationDataNotFound();
        }

    }

    private void locationDataNotFound(){
        TextView textView=(TextView) findViewById(R.id.mapsTextView);
        // The map itself stays empty; this text is the only feedback that the training has no
        // location data.
        textView.setVisibility(View.VISIBLE);

    }

    private boolean drawFromLocation() {
        // Clearing removes the earlier polylines and marker, so repeated redraws do not stack
        // lines on top of each other.
        mMap.clear();
        mMap.setContentDescription("Your training!");
        boolean drawn=false;
        // Whether anything is drawn depends only on the first fragment having at least one point.
        if(fragments.size()!=0 && fragments.get(0).getPoints()!=null) {
            if (fragments.get(0).getPoints() != null && fragments.get(0).getPoints().size() != 0) {
                drawn = true;
                LatLng last=null;
                if (mcColor.isChecked()) {
                    for (FragmentInfo f : fragments) {
                        PolylineOptions lineOptions = new PolylineOptions();
                        lineOptions.geodesic(false);
                        lineOptions.width(15);
                        // State colours: completed is green, failed is red, interval is blue, and
                        // any other state is orange.
                        if (f.getState() == CommonUtils.FS_COMPLITED)
                            lineOptions.color(ContextCompat.getColor(this, R.color.custom_green));
                        else if (f.getState() == CommonUtils.FS_FAILED)
                            lineOptions.color(ContextCompat.getColor(this, R.color.custom_red));
                        else if (f.getState() == CommonUtils.FS_INTERVAL)
                            lineOptions.color(ContextCompat.getColor(this, R.color.custom_blue));
                        else
                            lineOptions.color(ContextCompat.getColor(this,R.color.holo_orange_dark));

                        //dolacz ostatni koniec poprzedniegi fragmentu do nowego fragmentu
                        if(last!=null)lineOptions.add(last);

                        //dodaj wszytkie pkty fragmentu
                        for (LocationShort p : f.getPoints()) {
                            LatLng ll = new LatLng(p.getLatitude(), p.getLongitude());
                            lineOptions.add(ll);
                            // last carries over to the next fragment so its line starts at this
                            // fragment's final point, leaving no gap. For example, if fragment A
                            // ends at P and fragment B has points Q and R, B's line is P, Q, R.
                            last=ll;
                        }
                        //dodaj linie
                        mMap.addPolyline(lineOptions);
                    }
                }
                else{
                    // One polyline collects the points of all fragments in order, so consecutive
                    // fragments join directly; colour and width are the same on each pass.
                    PolylineOptions lineOptions = new PolylineOptions();
                    for (FragmentInfo f : fragments) {
                        lineOptions.geodesic(false);
                        lineOptions.width(15);
                        lineOptions.color(ContextCompat.getColor(this,R.color.holo_orange_dark));
                        for (LocationShort p : f.getPoints()) {
                            LatLng ll = new LatLng(p.getLatitude(), p.getLongitude());
                            lineOptions.add(ll);
                        }
                    }
                    //dodaj linie
                    mMap.addPolyline(lineOptions);
                }
                // The marker uses the first point of the first fragment, which the checks above
                // guarantee exists.
                addMarks();
            } else Log.d("Maps activity", "No location data");
        } else Log.d("Maps activity", "No gps data");
        // True only when lines and the marker were drawn; onMapReady uses it to choose between
        // zooming and showing the no-data message.
        return drawn;
    }

    private void addMarks(){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.start_mark);
        // Both sides are divided by 8 with integer division; for example, a 400x400 resource gives
        // a 50x50 marker icon.
        int scaledSizeDiv = 8;
        int scaledWidth = bitmap.getWidth()/scaledSizeDiv;
        int scaledHeight = bitmap.getHeight()/scaledSizeDiv;
        Bitmap icon= Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        LocationShort point=fragments.get(0).getPoints().get(0);
        // The anchor of (0.5, 0.5) centres the icon on the start point, and flat keeps it on the
        // map surface as the map rotates.
        mMap
                .addMarker(new MarkerOptions().position(new LatLng(point.getLatitude(), point.getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(icon)).flat(true).anchor(0.5f,0.5f));
    }

    private void zoomToRoad(){
        // The bounds include every point of every fragment, so the whole route fits in the view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (FragmentInfo f : fragments) {
            for (LocationShort p : f.getPoints()) {
                LatLng ll = new LatLng(p.getLatitude(), p.getLongitude());
                builder.include(ll);
            }
        }
        LatLngBounds bounds = builder.build();
        int padding = 50; // offset from edges of the map in pixels
        // The map may not be laid out yet, so the screen's size is given for it.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, padding);
        // moveCamera jumps without animation.
        mMap.moveCamera(cu);
    }
}

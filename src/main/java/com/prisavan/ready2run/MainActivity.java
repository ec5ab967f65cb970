/*
 * Shows the app's main menu and handles the ads and the dialogs shown at start-up. The menu is a
 * list of four activity classes, and tapping one opens it. The training entry first needs fine
 * location permission; if the user grants it, onRequestPermissionsResult opens training. The
 * banner ad reloads on every resume. The interstitial reloads after each close, and a repeating
 * Timer sets a flag every 70 seconds. onResume shows the interstitial only when it is loaded and
 * the flag is set. The first launch shows an opening message, and later launches show a random
 * thought unless the "gold_thought" preference is false.
 */
package com.prisavan.ready2run;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.prisavan.ready2run.customAdapters.MainMenuListAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    public static final String EXTRA_MESSAGE = "tutorial_Message1";
    private Timer timer;
    /**
     * In milliseconds, 70*1000 = 70 seconds, used by initTimer as both the first delay and the
     * repeat period.
     */
    private final int timeToShowFullScreen=70*1000;
    /**
     * Written by the timer task and cleared by showFullScreenAd after a show, so each show needs a
     * fresh timer tick.
     */
    private boolean readyToShowFullScreen = false;
    private SharedPreferences sharedPref;
    private AdView mAdViewBanner;
    private InterstitialAd mInterstitialAd;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The Mobile Ads SDK is initialised here, before InitAdBanner and InitFullScreenBanner
        // request ads further down in onCreate.
        MobileAds.initialize(getApplicationContext(),
                getString(R.string.app_id));
        sharedPref=getSharedPreferences(getString(R.string.preferences_name),MODE_PRIVATE);

        //init list
        final ArrayList<Class> classes=new ArrayList<>();
        classes.add(SelectTrainingActivity.class);
        classes.add(SelectToEditActivity.class);
        classes.add(SelectHistoryActivity.class);
        classes.add(SettingsActivity.class);
        // The order of the class list is the order of the menu rows, because the click handler
        // maps a position back to its class through the adapter.
        final MainMenuListAdapter adapter=new MainMenuListAdapter(this, classes);
        listView=(ListView) findViewById(R.id.mainMenuList);
        mAdViewBanner=(AdView) findViewById(R.id.mainAdViewBanner);

       listView.setAdapter(adapter);
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // getItem returns Object, so it is cast back to the Class that was added above;
               // changeActivity decides whether permission must be asked first.
               changeActivity((Class) adapter.getItem(position));
           }
       });

       InitAdBanner();
       InitFullScreenBanner();
       // Started on every create, so the first interstitial can be offered no earlier than 70
       // seconds after the activity is created.
       initTimer();

        //show opening alert
       if(sharedPref.getBoolean("first",true)) {
           // commit writes synchronously before the dialog appears, so the opening message is
           // shown only once even if the app is killed while the dialog is open.
           sharedPref.edit().putBoolean("first", false).commit();
           AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.DialogTheme);
           alertDialogBuilder
                   .setMessage(GoldThoughts.getOpeningMessage())
                   .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog,int id) {

                       }
                   });
           AlertDialog dialog = alertDialogBuilder.create();
           dialog.show();
       }
       else{
           // A missing "gold_thought" key means the thought is shown.
           if(sharedPref.getBoolean("gold_thought",true)){
               //show gold thought
               AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.DialogTheme);
               alertDialogBuilder
                       .setMessage(GoldThoughts.getRandomThought())
                       .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog,int id) {

                           }
                       });
               AlertDialog dialog = alertDialogBuilder.create();
               dialog.show();
           }

       }



    }

    public void initTimer(){
        timer=new Timer();
        TimerTask task=new TimerTask() {
            @Override
            public void run() {
               readyToShowFullScreen=true;
            }
        };
        // Fixed rate means the task runs 70 s after scheduling and then every 70 s. It only sets
        // the flag because it runs on the Timer's background thread, not the UI thread.
        timer.scheduleAtFixedRate(task,timeToShowFullScreen,timeToShowFullScreen);
    }

    @Override
    public void finish() {
        super.finish();
        // The timer is cancelled here and again in onDestroy; Timer.cancel has no effect on the
        // second call.
        if(timer!=null)timer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when the system destroys the activity without finish, e.g. to recreate it.
        timer.cancel();
    }

    public void InitAdBanner(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("FC6B958ECADDBB4752986093F0739268") //emu
                .build();
       // Called from both onCreate and onResume, so the banner requests a new ad each time the
       // activity returns to the foreground.
       mAdViewBanner.loadAd(adRequest);
    }

    public void InitFullScreenBanner(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(this.getString(R.string.full_screen_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
               // Reloading after each close means a loaded ad is usually ready by the next time
               // the flag is set.
               requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    public void showFullScreenAd(){
        // All three must hold: the ad exists, it finished loading, and a timer tick has passed
        // since the last show.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && readyToShowFullScreen) {
            mInterstitialAd.show();
            readyToShowFullScreen=false;
        }
    }


    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("FC6B958ECADDBB4752986093F0739268") //emu
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onResume(){
        super.onResume();
        InitAdBanner();
        // Returning from a menu activity after a tick is the point where an interstitial can
        // appear.
        showFullScreenAd();
        Log.d("Main","Resumed");
    }

    public void goToSelectTraining(View view) {
        if(checkRequiredPemissionsGranted()) {
            Intent intent = new Intent(this, SelectTrainingActivity.class);
            startActivity(intent);
        }
        else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_GPS_FINE);
        }
    }

    /**
     * The request code that onRequestPermissionsResult matches to know that this answer is for the
     * training permission.
     */
    private final int MY_PERMISSIONS_REQUEST_GPS_FINE=1;
    public void changeActivity(Class toOpen){
        // Only the training activity is gated on location permission; the other menu entries open
        // directly.
        if(toOpen==SelectTrainingActivity.class && !checkRequiredPemissionsGranted()){
            //wyproszone pozwolenia zeby moc wystartowac trening
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_GPS_FINE);
        }
        else {
            Intent intent = new Intent(this, toOpen);
            startActivity(intent);
        }
    }

    public boolean checkRequiredPemissionsGranted(){
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GPS_FINE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When permission is granted, training opens straight away, so the user does
                    // not have to tap the menu entry again.
                    Intent intent = new Intent(this, SelectTrainingActivity.class);
                    startActivity(intent);

                } else {
                    Toast.makeText(this,"GPS permission is required to start training",Toast.LENGTH_LONG).show();
                }
                // Only this request code is handled; results for any other code are ignored.
                return;
            }
        }
    }
}

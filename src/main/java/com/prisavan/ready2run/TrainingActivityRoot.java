/*
 * Runs one training session screen. It reads the run plan and settings from the launching intent
 * and hands the same data and settings objects to two pager pages. The main button drives a state
 * machine through the run. GPS callbacks add distance and route points, and a one-second timer
 * adds elapsed time, both only while training is enabled; each also forwards to the pages. Closing
 * after a run saves the fragments and summary to a file, and closeActivity then releases the
 * timer, auto-pause, notification, GPS and speech before finishing.
 */
package com.prisavan.ready2run;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.Dialogs.SettingsDialog;
import com.prisavan.ready2run.Dialogs.SummaryDialog;
import com.prisavan.ready2run.IOCustomTools.CNotyficationCenter;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.IOCustomTools.LocationShort;
import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.IOCustomTools.ToJsonConverter;
import com.prisavan.ready2run.InTrainingTools.CAutoPauseManager;
import com.prisavan.ready2run.customAdapters.FileWriter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TrainingActivityRoot extends FragmentActivity implements IMGps {
    private Timer mTimer;
    private TrainingDataWrapper mTrainingDataWrapper;
    private TrainingSettingsWrapper mTrainingSettingsWrapper;
    private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Static so the static pager adapter can return it. createFragmentsActivity assigns both page
     * fields, so it must run before the adapter is attached to the pager.
     */
    private static TrainingActivity listFragmentActivity;
    private static TrainingBasicInfoFragmentActivity basicInfoFragment;
    private TextView checkpointsTV;
    private ImageView sateliteStateIV;
    private Context mContext;
    private CGpsManager mGpsManager;
    private CAutoPauseManager mAutoPauseManager;
    private CNotyficationCenter mNotyficationCenter;
    private TextReader mTextReader;

    public TrainingDataWrapper getTrainingDataWrapper() {
        return mTrainingDataWrapper;
    }

    public TrainingSettingsWrapper getTrainingSettingsWrapper() {
        return mTrainingSettingsWrapper;
    }

    private long lastUpdate = 0;
    /**
     * Set only by finishTraining. saveFile reads its date string and its contents, so a summary
     * must exist before any save.
     */
    private TrainingInfo summary;
    /**
     * Copy of the launching intent's extras, passed to the list page as its arguments.
     */
    public static Bundle trainingFragmentBundle;
    private ArrayList<FragmentInfo> mFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No fragments are restored: the pager's pages are made and prepared below.
        super.onCreate(null);
        setContentView(R.layout.activity_training_root);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mContext = this;

        // The intent must carry extras, because they are copied and read below without a fallback.
        Bundle extras = getIntent().getExtras();
        trainingFragmentBundle = new Bundle();
        trainingFragmentBundle.putAll(extras);

        //MAIN SETTINGS
        mTimer = new Timer();
        mTrainingDataWrapper = new TrainingDataWrapper();
        mTrainingSettingsWrapper = new TrainingSettingsWrapper();

        // Keys missing from the bundle give Bundle's defaults: false for the two switches and 0
        // for INTERVAL.
        mTrainingSettingsWrapper.autoPauseActive = extras.getBoolean("AUTOPAUSE");
        mTrainingSettingsWrapper.voiceActive = extras.getBoolean("VOICE");
        mTrainingSettingsWrapper.voiceFeedbackInterval = extras.getInt("INTERVAL");
        // Start state; the first main-button press with a GPS fix moves the run on from here.
        mTrainingSettingsWrapper.trainingState = CommonUtils.BEFOR_TRAINING;

        // Fills both wrappers from the plan JSON passed in extras. The fragment list built there
        // is then used by reference as mFragments, so the list page, the summary dialog and the
        // saved file all work on the same objects.
        JsonFromFileReader.loadTrainingData(mTrainingDataWrapper, mTrainingSettingsWrapper, extras.getString("json"), true);

        //CREATE FRAGMENTS CONDITION
        mFragments = mTrainingDataWrapper.mFragments;

        //TTS
        mTextReader = new TextReader(this);
        mTextReader.setTrainingSettings(mTrainingSettingsWrapper);


        //SETTING TABS
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());

        //TOP RIBON
        checkpointsTV = (TextView) findViewById(R.id.trainingCheckpoints);
        // Before start no checkpoint is current, so the ribbon shows 0 of the total.
        checkpointsTV.setText((0+"/"+mTrainingDataWrapper.totalCheckpoints));


        //MAIN BUTTON AND GPS
        final Button mainTrainingBT = (Button) findViewById(R.id.trainingButton);
        final Button resumeBT = (Button) findViewById(R.id.bcResume);
        final Button endBT = (Button) findViewById(R.id.bcEnd);
        final TableRow buttonSectionContainer = (TableRow) findViewById(R.id.rowContainer);
        sateliteStateIV = (ImageView) findViewById(R.id.trainingGpsStateImage);
        mGpsManager = new CGpsManager(this);
        // This activity receives fix and location callbacks through the IMGps methods below.
        mGpsManager.registerListener(this);

        mAutoPauseManager = new CAutoPauseManager(mTrainingSettingsWrapper, mGpsManager, this, mTextReader);

        mNotyficationCenter = new CNotyficationCenter(this);

        mainTrainingBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Button bt = (Button) v;

                // Main-button state machine. Before start the press starts the run, and after the
                // end dialog (TRAINING_ENDED) it saves and closes. In any other state the press
                // pauses.
                switch (mTrainingSettingsWrapper.trainingState) {
                    case CommonUtils.TRAINING_ENDED:
                        saveFile();
                        closeActivity();
                        break;
                    case CommonUtils.BEFOR_TRAINING:

                        // Start is refused until lFixFound has set gpsFixed; the user hears and
                        // sees the reason.
                        if (mTrainingSettingsWrapper.gpsFixed) {
                            checkpointsTV.setText(("1" + "/" + mTrainingDataWrapper.totalCheckpoints));
                            mNotyficationCenter.createNotyfication();

                            // The one-second timer drives both pages, and the list page's own
                            // timer task is started alongside it.
                            initTimer();
                            listFragmentActivity.initializeTimerTask();
                            // The start mark also appends the last known location as the first
                            // route point.
                            basicInfoFragment.addStartMark(mGpsManager.getLastKnownLocation());

                            mTrainingSettingsWrapper.trainingState = CommonUtils.TRAINING_ACTIVE;
                            bt.setText("STOP");

                            mTextReader.speak(getString(R.string.training_start));
                            mAutoPauseManager.startAutoPauseRoutine();
                        } else {
                            mTextReader.speakNow(getString(R.string.gps_no_fix));
                            Toast.makeText(mContext, getString(R.string.gps_no_fix), Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        //PAUSE STATE
                        mTrainingSettingsWrapper.manualPaused = true;
                        mTextReader.speak(getString(R.string.training_paused));
                        mainTrainingBT.setVisibility(View.GONE);
                        buttonSectionContainer.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        resumeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume traing
                mTrainingSettingsWrapper.manualPaused = false;
                mTextReader.speak(getString(R.string.training_resumed));
                mainTrainingBT.setVisibility(View.VISIBLE);
                buttonSectionContainer.setVisibility(View.GONE);
            }
        });

        // Uses the same path as the back key once the run has started.
        endBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End training
                endTraining();
            }
        });

        ImageView smallSettingsButton = (ImageView) findViewById(R.id.imageViewSettings);
        smallSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is handed the settings object this run is using, not a copy.
                Dialog d = new SettingsDialog(mContext, mTrainingSettingsWrapper);
                d.show();
            }
        });


        //CREATE TABS
        createFragmentsActivity();
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        //CREATE DOTS
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabDots);
        // One tab is made per page and titled from getPageTitle. The two titles are then cleared
        // so the tabs show only as dots; tabs 0 and 1 exist because getCount is 2.
        tabLayout.setupWithViewPager(mViewPager, true);
        tabLayout.getTabAt(0).setText("");
        tabLayout.getTabAt(1).setText("");
    }


    /**
     * Writes the shared fragments and the summary as JSON to a file named from the summary's date
     * string plus ".fin". It depends on summary having been set by finishTraining.
     */
    private void saveFile() {
        FileWriter writer = new FileWriter(this);

        JSONObject file = ToJsonConverter.convertFragmentsToJson(mFragments, summary);

        String fileName = summary.data.getDataFullString() + ".fin";

        writer.saveFile(fileName, file);
    }

    private void createFragmentsActivity() {
        listFragmentActivity = new TrainingActivity();
        listFragmentActivity.setArguments(trainingFragmentBundle);

        listFragmentActivity.prepareTrainingFragment(mTrainingDataWrapper, mTrainingSettingsWrapper, mFragments, mNotyficationCenter, mTextReader);

        basicInfoFragment = new TrainingBasicInfoFragmentActivity();
        basicInfoFragment.prepareFragment(mTrainingSettingsWrapper, mTrainingDataWrapper);
    }

    /**
     * Stops each source of callbacks before finishing: timer, auto-pause, notification, GPS
     * updates and speech. The list page then releases its own resources.
     */
    private void closeActivity() {
        mTimer.cancel();
        mAutoPauseManager.cancel();
        mNotyficationCenter.closeNotyfication();
        mGpsManager.stopUsingGPS();
        mTextReader.end();

        listFragmentActivity.prepareToCloseActivity();
        super.finish();
    }

    /**
     * A screen that the system destroys, e.g. to recreate it, releases what closeActivity would.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
        mAutoPauseManager.cancel();
        mNotyficationCenter.closeNotyfication();
        mGpsManager.stopUsingGPS();
        mTextReader.end();
        listFragmentActivity.prepareToCloseActivity();
    }

    //CLASS AND INTERFACE IMPLEMENTATIONS

    public void initTimer() {
        // Runs on the Timer's background thread once a second. Time advances only while training
        // is enabled, but the list page is ticked every second regardless. The info page's
        // updateLayout posts its view work to the UI thread.
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mTrainingSettingsWrapper.getTrainingEnabled()) {
                    mTrainingDataWrapper.totalSeconds++;
                    basicInfoFragment.updateLayout();
                }
                listFragmentActivity.tic();
            }
        };

        // First run is immediate. Fixed-rate scheduling keeps ticks tied to the start time, so a
        // delayed tick is followed by quicker ones instead of drifting; after 60 ticks about 60 s
        // have passed.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), 1000L);
    }

    //gps interface impl
    @Override
    public void lChangedLocation(double newDistance, Location lastLocation) {
        //add distance
        if (mTrainingSettingsWrapper.getTrainingEnabled()) {
            // Distance and route points grow only while training is enabled. Movement outside that
            // is still forwarded to the list page and recentres the map below.
            mTrainingDataWrapper.totalDistance += newDistance;

            //add location to list
            mTrainingDataWrapper.mPoints.add(new LocationShort(lastLocation));
        }

        listFragmentActivity.lChangedLocation(newDistance, lastLocation);
        basicInfoFragment.centerToPosition(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
    }

    @Override
    public void lFixFound() {
        sateliteStateIV.setImageResource(R.drawable.gps_fix_ok);
        mTrainingSettingsWrapper.gpsFixed = true;
        // Each new fix recentres the map on the last known location.
        basicInfoFragment.centerToPosition(new LatLng(mGpsManager.getLastKnownLocation().getLatitude(), mGpsManager.getLastKnownLocation().getLongitude()));
    }

    @Override
    public void lFixLost() {
        sateliteStateIV.setImageResource(R.drawable.gps_no_fix);
        // Losing the fix blocks a start; nothing here pauses a run already under way.
        mTrainingSettingsWrapper.gpsFixed = false;
    }

    @Override
    public void changeRawCoordinates(Location lastLocation, double distanceStep) {

    }


    @Override
    public void onBackPressed() {
        // Before start nothing has been recorded, so back just closes without saving. Afterwards
        // it goes through endTraining.
        if (mTrainingSettingsWrapper.trainingState == CommonUtils.BEFOR_TRAINING)
            closeActivity();
        else
            endTraining();
    }

    public void endTraining() {
        // An active run needs confirmation first. In any other state the run is saved and closed
        // at once.
        if (mTrainingSettingsWrapper.trainingState == CommonUtils.TRAINING_ACTIVE) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
            alertDialogBuilder.setMessage("Training was not finished! Training data will be saved, but you won't get award. Are you sure you want to exit?");
            alertDialogBuilder
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finishTraining();
                            // Replaces the TRAINING_FINISHED just set by finishTraining, so the
                            // next main-button press (now labelled CLOSE) saves and closes.
                            mTrainingSettingsWrapper.trainingState = CommonUtils.TRAINING_ENDED;
                            Button bt = (Button) findViewById(R.id.trainingButton);
                            bt.setText("CLOSE");
                            bt.setVisibility(View.VISIBLE);
                            findViewById(R.id.rowContainer).setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } else {
            saveFile();
            closeActivity();
        }
    }

    /**
     * Marks the run finished, updates the notification and builds the summary from the collected
     * data. The summary dialog is posted to the UI thread.
     */
    public void finishTraining() {
        //tutaj wykonuj wszystko po skończonym treningu
        mTrainingSettingsWrapper.trainingState = CommonUtils.TRAINING_FINISHED;
        mNotyficationCenter.setNotyficationStatusTrainingFinished();
        Button button1 = (Button) findViewById(R.id.trainingButton);

        CAfterTrainingDataAnaliser afterAnaliser = new CAfterTrainingDataAnaliser();
        // This summary is what saveFile later writes and names the file from.
        summary = afterAnaliser.getSummary(mTrainingDataWrapper, mTrainingSettingsWrapper.trainingName);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog d = new SummaryDialog(mContext, mFragments, summary);
                d.show();
            }
        });

    }

    /**
     * Shows the current checkpoint out of the total, counted from 1 as at start; after the last
     * one it stays at the total.
     */
    public void updateLayout() {
        // With 4 checkpoints, currentCheckpoint 1 shows "2/4", and currentCheckpoint 4 shows
        // min(5, 4) = "4/4".
        checkpointsTV.setText((Math.min(mTrainingDataWrapper.currentCheckpoint + 1, mTrainingDataWrapper.totalCheckpoints) + "/" + mTrainingDataWrapper.totalCheckpoints));
    }


    //CLASS FOR VIEW PAGER
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Serves the two pages from the activity's static fields: position 0 gets the list page,
         * and any other position gets the info page.
         */
        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int i) {

            Fragment fragment;

            switch (i) {
                case 0:
                    fragment = listFragmentActivity;
                    break;
                default:
                    fragment = basicInfoFragment;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles only feed the tab layout, which clears them after setup.
            return "Section " + (position + 1);
        }
    }

    /**
     * A bare page that only inflates the about layout.
     */
    public static class AboutActivityTest extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            View rootView = inflater.inflate(
                    R.layout.activity_about, container, false);

            return rootView;
        }
    }
}

/*
 * Fragment that shows a training's sections in a list and drives them from ticks, location updates
 * and a voice-feedback timer. prepareTrainingFragment must run before onCreateView, because
 * onCreateView builds the adapter from mFragments and registers this fragment as each section's
 * change listener. initializeTimerTask then starts the section at currentCheckpoint. When a
 * section reports it is finished, fragmentFinished moves currentCheckpoint on, or ends the
 * training after the last one. Leftover distance from the last location update can be carried into
 * the next section, and each section restarts the periodic pace feedback.
 */
package com.prisavan.ready2run;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.IOCustomTools.CNotyficationCenter;
import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.customAdapters.InTrainingAdapter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TrainingActivity extends Fragment implements IFragmentChanged {

    TrainingDataWrapper mTrainingDataWrapper;
    TrainingSettingsWrapper mTrainingSettingsWrapper;
    private ArrayList<FragmentInfo> mFragments;
    private InTrainingAdapter adapter;
    private View fragmentsListView;
    private ListView list;
    private CNotyficationCenter mNotyficationCenter;
    private FragmentActivity mRootActivity;
    private TextReader mTextReader;
    private final String TAG = "Training activity";
    /**
     * Holds the value returned by inTrainingDistanceChange on the latest location update. It is
     * only carried into a new section when strictly between 1 and 15.
     */
    private double distanceOver = 0.0d;
    private Timer timerAnalise;
    private FragmentInfo currentFragment;
    private FragmentInfo previousFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentsListView = inflater.inflate(R.layout.activity_training, container, false);
        mRootActivity = getActivity();
        list = fragmentsListView.findViewById(R.id.listView);
        adapter = new InTrainingAdapter(mFragments, mRootActivity);
        list.setAdapter(adapter);
        // Created here so that prepareToCloseActivity has a Timer to cancel even if
        // initializeTimerTask never ran.
        timerAnalise = new Timer();
        // Every section reports back through this fragment's fragmentFinished, so mFragments must
        // already be set.
        for (FragmentInfo f : this.mFragments) {
            f.registerFragmentChangedListener(this);
        }
        return fragmentsListView;
    }

    public void prepareTrainingFragment(TrainingDataWrapper dataWrapper, TrainingSettingsWrapper settingsWrapper, ArrayList<FragmentInfo> fragments, CNotyficationCenter noftyficationCentr, TextReader reader) {
        this.mTrainingDataWrapper = dataWrapper;
        this.mTrainingSettingsWrapper = settingsWrapper;
        this.mFragments = fragments;
        this.mNotyficationCenter = noftyficationCentr;
        mTextReader = reader;
    }

    public void prepareToCloseActivity() {
        timerAnalise.cancel();
    }

    /**
     * Needs the adapter from onCreateView and a currentCheckpoint that indexes a row in it.
     */
    public void initializeTimerTask() {
        routineAnaliseSchedule();

        //SET FIRST FRAGMENT
        this.currentFragment = (FragmentInfo) adapter.getItem(mTrainingDataWrapper.currentCheckpoint);
        this.currentFragment.changeState(CommonUtils.FS_STARTED);
        voicePreviewForFragment(this.currentFragment);
    }

    public void tic() {
        // Ticks are ignored while training is disabled, so sections neither advance nor refresh
        // during that time.
        if (mTrainingSettingsWrapper.getTrainingEnabled()) {
            this.currentFragment.tic();

            // Sections in the FS_INFINITY state never change the notification. A ratio that
            // matches none of the three cases leaves the notification as it was.
            if(this.currentFragment.getState() != CommonUtils.FS_INFINITY) {
                switch (this.currentFragment.getProgressRatio()){
                    case CommonUtils.FS_OVER:
                        mNotyficationCenter.setNotyficationStatusOverAvg();
                        break;
                    case CommonUtils.FS_SPEED_UP:
                        mNotyficationCenter.setNotyficationStatusSpeedUp();
                        break;
                    case CommonUtils.FS_SPEED_OK:
                        mNotyficationCenter.setNotyficationStatusOk();
                        break;
                }
            }

            // notifyDataSetChanged must run on the UI thread, so it is posted there.
            mRootActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void fragmentFinished() {
        // Pre-increment: with 3 checkpoints and currentCheckpoint 1, it becomes 2 and 3 > 2 starts
        // section 2. From 2 it becomes 3, the test fails, and the last-section path runs.
        if (mTrainingDataWrapper.totalCheckpoints > ++mTrainingDataWrapper.currentCheckpoint) {
            voiceFragmentSummary(this.currentFragment);
            this.previousFragment = this.currentFragment;
            this.currentFragment = (FragmentInfo) adapter.getItem(mTrainingDataWrapper.currentCheckpoint);
            this.currentFragment.changeState(CommonUtils.FS_STARTED);
            // Carries leftover distance into the new section only when it is strictly between 1
            // and 15. For example, 5 is carried and 20 is dropped.
            if (distanceOver > 1 && distanceOver < 15)
                this.currentFragment.inTrainingDistanceChange(distanceOver);
            // Restarting the timer makes the feedback interval count from the start of the new
            // section.
            routineAnaliseSchedule();
            voicePreviewForFragment(this.currentFragment);
            // Scrolls the new section's row into view, 250 pixels below the top of the list.
            list.smoothScrollToPositionFromTop(mTrainingDataWrapper.currentCheckpoint, 250);
        } else {
            lastFragmentFinished();
        }
        // Runs after both branches, so the list and the root layout refresh on the final section
        // too. The cast requires the host activity to be a TrainingActivityRoot.
        mRootActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                ((TrainingActivityRoot) mRootActivity).updateLayout();
            }
        });
    }

    private void lastFragmentFinished() {
        voiceFragmentSummary(this.currentFragment);
        this.previousFragment = this.currentFragment;
        this.currentFragment = (FragmentInfo) adapter.getItem(mTrainingDataWrapper.currentCheckpoint);
        if (distanceOver > 1 && distanceOver < 15)
            this.currentFragment.inTrainingDistanceChange(distanceOver);
        list.smoothScrollToPositionFromTop(mTrainingDataWrapper.currentCheckpoint, 250);
        // Marks the training finished and stops pace feedback before the closing phrase is spoken
        // and the root activity is told.
        mTrainingSettingsWrapper.trainingState = CommonUtils.TRAINING_FINISHED;
        timerAnalise.cancel();
        mTextReader.speak(getString(R.string.training_finished));
        ((TrainingActivityRoot)mRootActivity).finishTraining();
    }

    public void lChangedLocation(double distance, Location location) {
        if (mTrainingSettingsWrapper.getTrainingEnabled()) {
            // Each update replaces distanceOver, so only the latest leftover is ever carried
            // forward.
            distanceOver = this.currentFragment.inTrainingDistanceChange(distance);
            this.currentFragment.appendPoint(location);
        }
    }

    public void voicePreviewForFragment(FragmentInfo fragment) {
        // Picks the announcement by target. A time target of 0 means a distance-only section, and
        // a distance of 0 means a time-only section. When both targets are set, it also says how
        // many sections remain. At checkpoint 0 the first-section wording is used.
        if (fragment.getTotalSeconds() == 0) {
            if (mTrainingDataWrapper.currentCheckpoint == 0)
                mTextReader.speak(getString(R.string.preview_first_fragment) + getString(R.string.no_time_limts));
            else
                mTextReader.speak(getString(R.string.preview_next_fragment_dist) + getString(R.string.no_time_limts));
            mTextReader.speak(getString(R.string.distance_required) + fragment.getDistanceString() + "km");
        } else if (fragment.getDistance() == 0.0d) {
            if (mTrainingDataWrapper.currentCheckpoint == 0)
                mTextReader.speak(getString(R.string.preview_first_fragment) + getString(R.string.no_distance_target));
            else
                mTextReader.speak(getString(R.string.preview_next_fragment_dist) + getString(R.string.no_distance_target));
            mTextReader.speak(getString(R.string.time_required) + String.valueOf(fragment.getMinutes()) + " minutes " + String.valueOf(fragment.getSeconds()) + " seconds");
        } else {
            if (mTrainingDataWrapper.currentCheckpoint == 0)
                mTextReader.speak(getString(R.string.preview_first_fragment) + fragment.getDistanceString() + "km");
            else
                mTextReader.speak(getString(R.string.preview_next_fragment_dist) + fragment.getDistanceString() + "km");
            mTextReader.speak(getString(R.string.preview_time) + String.valueOf(fragment.getMinutes()) + " minutes " + String.valueOf(fragment.getSeconds()) + " seconds");
            // The count includes the current section. With 5 checkpoints and currentCheckpoint 4
            // this says "1 fragment"; at currentCheckpoint 2 it says "3 fragments".
            String s = (mTrainingDataWrapper.totalCheckpoints - mTrainingDataWrapper.currentCheckpoint == 1) ? " fragment " : " fragments ";
            mTextReader.speak((mTrainingDataWrapper.totalCheckpoints - mTrainingDataWrapper.currentCheckpoint) + s + " remaining");
        }
    }

    public void voiceFragmentSummary(FragmentInfo fragment){
        // Uses speakNow for the lap result. Completed and interval states share one phrase, failed
        // has its own, and any other state stays silent.
        if(fragment.getState() == CommonUtils.FS_COMPLITED || fragment.getState() == CommonUtils.FS_INTERVAL){
            mTextReader.speakNow(getString(R.string.training_lap_complited));
        }else if(fragment.getState() == CommonUtils.FS_FAILED){
            mTextReader.speakNow(getString(R.string.training_lap_failed));
        }
    }

    public void routineAnaliseSchedule() {
        // A cancelled Timer cannot schedule again, so each restart needs a fresh Timer.
        if (timerAnalise != null)
            timerAnalise.cancel();
        timerAnalise = new Timer();

        TimerTask analise = new TimerTask() {
            @Override
                    public void run() {
                        if (TrainingActivity.this.mTrainingSettingsWrapper.getTrainingEnabled()) {
                            // Pace feedback is given only for sections with both a time and a
                            // distance target.
                            if (TrainingActivity.this.currentFragment.getTotalSeconds() > 0 && TrainingActivity.this.currentFragment.getDistance() > 0) {
                                float ratio = currentFragment.getDistToTimeRatio();
                                // Bands: below 0.94 asks for much more speed, 0.94 up to 1.0 for a
                                // little more, 1.0 up to 1.1 says keep going, and 1.1 or above
                                // reports over speed. For example, 0.97 gives the little-faster
                                // phrase.
                                if (ratio < 0.94)
                                    TrainingActivity.this.mTextReader.speak(getString(R.string.training_get_much_faster));
                                else if (ratio < 1.0f)
                                    TrainingActivity.this.mTextReader.speak(getString(R.string.training_get_faster_little));
                                else if (ratio < 1.1)
                                    TrainingActivity.this.mTextReader.speak(getString(R.string.keep_going));
                                else
                                    TrainingActivity.this.mTextReader.speak(getString(R.string.training_over_speed));
                            }
                        }
                    }
                };

        // The interval is in seconds, converted to milliseconds for both the delay and the period,
        // so the first message comes one full interval after the start. A value of 0 or less makes
        // scheduleAtFixedRate throw IllegalArgumentException.
        timerAnalise.scheduleAtFixedRate(analise, mTrainingSettingsWrapper.voiceFeedbackInterval * 1000, mTrainingSettingsWrapper.voiceFeedbackInterval * 1000);
    }


}

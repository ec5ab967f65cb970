/*
 * Decides auto-pause from how recently GPS reported a move. Each location change stamps
 * mLastUpdate, and a Timer thread checks that stamp every two seconds. The check flips the shared
 * autoPaused flag in the training settings and announces each change through the text reader.
 */
package com.prisavan.ready2run.InTrainingTools;

import android.content.Context;
import android.location.Location;

import com.prisavan.ready2run.CGpsManager;
import com.prisavan.ready2run.CommonUtils.TrainingSettingsWrapper;
import com.prisavan.ready2run.IMGps;
import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.R;

import java.util.Timer;
import java.util.TimerTask;

public class CAutoPauseManager implements IMGps{

    private Timer mTimerAutoPause;

    private TrainingSettingsWrapper mSettingsWrapper;

    /**
     * Starts at zero, so the first check after start pauses unless a location arrived first.
     */
    private long mLastUpdate=0;

    /**
     * Counts back-to-back checks that see a fresh fix while paused; two are needed to resume.
     */
    private int mAutoResumedSamples=0;

    private Context mContext;

    private TextReader mTextReader;

    public CAutoPauseManager(TrainingSettingsWrapper settingsWrapper, CGpsManager gpsManager, Context context, TextReader textReader){
        mSettingsWrapper=settingsWrapper;
        mTimerAutoPause=new Timer();
        mContext=context;
        mTextReader=textReader;
        gpsManager.registerListener(this);
    }

    public void startAutoPauseRoutine(){
        TimerTask routine = new TimerTask() {
            public void run() {
                if(mSettingsWrapper.autoPauseActive) //check if autoPause settings is on
                    autoPaused();
                else
                    mSettingsWrapper.autoPaused=false;
            }
        };
        // First run after 2000 ms, then every 2000 ms, on the Timer's own thread rather than the
        // UI thread.
        mTimerAutoPause.scheduleAtFixedRate(routine,2000,2000);
    }


    private void autoPaused(){
        // Example: the last fix came at t, so the check at t+6 s sees 6000 > 5000 ms and pauses.
        // Fixes resume at u, and the checks at u+1 s and u+3 s count 1 then 2; the second one
        // resumes. Any check in between that sees no fresh fix resets the count to 0.
        if(System.currentTimeMillis()-mLastUpdate>5000 && !mSettingsWrapper.autoPaused) {// 5 secs since last update, not paused yet
             mSettingsWrapper.autoPaused=true;
             mTextReader.speak(mContext.getString(R.string.training_auto_paused));
             mAutoResumedSamples=0;
        }else {
            if(mSettingsWrapper.autoPaused && (System.currentTimeMillis() - mLastUpdate) < 3000){
                mAutoResumedSamples++;
                if(mAutoResumedSamples>1){
                    mSettingsWrapper.autoPaused=false;
                    // The flag is cleared either way, but the resume is announced only when the
                    // user has not paused by hand.
                    if(!mSettingsWrapper.manualPaused)
                        mTextReader.speak(mContext.getString(R.string.training_auto_resumed));
                }
            }else
                mAutoResumedSamples=0;
        }
    }

    public void cancel(){
        // A cancelled Timer can't schedule again, so startAutoPauseRoutine throws
        // IllegalStateException after this.
        mTimerAutoPause.cancel();
    }

    @Override
    public void changeRawCoordinates(Location location, double distance) {

    }

    @Override
    public void lFixFound() {

    }

    @Override
    public void lFixLost() {

    }

    @Override
    public void lChangedLocation(double distance, Location location) {
        mLastUpdate=System.currentTimeMillis();
    }
}

/*
 * Tracks running pace from GPS updates using a six-slot ring buffer of distance and elapsed-time
 * samples. It also computes the pace still needed to finish the current fragment on time. Location
 * callbacks add real samples, while a timer thread adds zero-distance samples each second, so the
 * average slows when no movement is reported. Both paths write through one synchronized method.
 * Call setCurrentFragment before the required-pace methods, and call finalise to stop the timer.
 */
package com.prisavan.ready2run.IOCustomTools;

import android.location.Location;

import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.IMGps;

import java.util.Timer;
import java.util.TimerTask;

public class GPSDataAnaliser implements IMGps{

    private int secondPerKmRequired = 0;
    private int secondPerKmAvg = 0;

    private Timer timer;

    private double mDistances[];
    private int mTimes[];
    /**
     * Number of ring-buffer slots, so the average covers at most the latest six samples.
     */
    private final int SAMPLES_TO_AVARAGE = 6;
    private int counter = 0;

    private float avgSpeedDirect = 0;

    /**
     * Time of the last sample; each new slot stores the gap since this value, in milliseconds.
     */
    private long lastTimeUpdate = System.currentTimeMillis();

    private FragmentInfo mFragment;

    public void finalise(){
        if(timer != null)
            timer.cancel();
    }

    public GPSDataAnaliser (){
        mDistances = new double[SAMPLES_TO_AVARAGE];
        mTimes = new int[SAMPLES_TO_AVARAGE];

        for(int i = 0; i < SAMPLES_TO_AVARAGE; i++){
            mDistances[i] = 0.0d;
            mTimes[i] = 0;
        }

        initTimeTask();
    }

    private void initTimeTask(){
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                fillSpeedArrays();
            }
        };
        // The first tick comes after 2 s, then one every second, on the Timer's own thread.
        timer.scheduleAtFixedRate(timerTask, 2000, 1000);
    }

    private int getSumTime(){
        int result = 0;
        for(int i = 0; i < SAMPLES_TO_AVARAGE; i++)
            result += mTimes[i];

        return result;
    }

    private double getSumDistance(){
        double result = 0.0d;
        for(int i = 0; i < SAMPLES_TO_AVARAGE; i++)
            result += mDistances[i];

        return result;
    }

    public void setCurrentFragment(FragmentInfo fragment) {
        mFragment = fragment;
    }

    @Override
    public void lChangedLocation(double distance, Location location) {
        modifieArraysValues(distance);
        avgSpeedDirect = location.getSpeed();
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

    public void updateSpeedRequired(){ //seconds per km
        int secondsRemaining = mFragment.getTotalSeconds() - mFragment.getInTrainingSeconds();
        double distanceRemaining = mFragment.getDistance() - mFragment.getInTrainingDistance();

        // Remaining seconds over remaining distance: for example, 600 s left for 2.0 left gives
        // 300. A zero remaining distance makes the double quotient infinite or NaN, which the int
        // cast turns into an int extreme or 0.
        secondPerKmRequired = (int) (secondsRemaining / distanceRemaining);
    }

    public String getSpeedRequiredString() {
        return ((mFragment.getTotalSeconds() <= 0 || mFragment.getDistance() <= 0.0d)? FormatTool.secondsToTimeString(0) : FormatTool.secondsToTimeString(secondPerKmRequired));
    }

    public String getSpeedAvgString(){
        // A pace of 3600 s or more is shown as zero time.
        return (secondPerKmAvg < 3600 ? FormatTool.secondsToTimeString(secondPerKmAvg) : FormatTool.secondsToTimeString(0));
    }

    public void fillSpeedArrays(){ /* filled every second */
        // Adds a zero sample only when the previous sample is under about 3 s old. Since every
        // sample resets that time, ticks keep adding each second; after a gap of 3001 ms or more,
        // only a location update restarts them.
        if(System.currentTimeMillis() - lastTimeUpdate < 3001)
            modifieArraysValues(0.0);
    }

    private synchronized void modifieArraysValues(double distance){
        // Wraps before writing, so counter always points at the next slot to overwrite, oldest
        // first.
        if(counter == SAMPLES_TO_AVARAGE)
            counter = 0;

        mDistances[counter] = distance;
        mTimes[counter] = (int) (System.currentTimeMillis() - lastTimeUpdate);

        counter++;

        lastTimeUpdate = System.currentTimeMillis();

        if(getSumTime() > 0 && getSumDistance() > 0.0d)
            secondPerKmAvg = (int)((getSumTime() / getSumDistance()) / 1000.0);
        else
            secondPerKmAvg = 0;
    }

    public float getDirectSpeed() {
        return avgSpeedDirect;
    }


}

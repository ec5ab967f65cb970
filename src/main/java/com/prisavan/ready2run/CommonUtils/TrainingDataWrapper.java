/*
 * Mutable holder for one training's name, recorded points, fragment list, running totals and
 * checkpoint progress.
 */
package com.prisavan.ready2run.CommonUtils;

import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.IOCustomTools.LocationShort;

import java.util.ArrayList;

public class TrainingDataWrapper {

    public  String name = "someName";
    public ArrayList<LocationShort> mPoints = new ArrayList<>();
    /**
     * Null until JsonFromFileReader.loadTrainingData assigns a fresh list.
     */
    public ArrayList<FragmentInfo> mFragments;

    public int totalSeconds = 0;
    public double totalDistance = 0;

    public int currentCheckpoint = 0;
    public int totalCheckpoints;

}

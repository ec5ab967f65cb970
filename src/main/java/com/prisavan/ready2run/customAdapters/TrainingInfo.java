/*
 * Holds a training's summary figures; a new one starts with reward 'f' and records the current
 * time in data.
 */
package com.prisavan.ready2run.customAdapters;

public class TrainingInfo {
    public String name;
    public double totalDist;
    public String totalTime;
    public int totalCheckpoints;
    /**
     * A one-character code; the constructor sets 'f' by default.
     */
    public char reward;
    public SampleDataFormat data;
    public TrainingInfo(String name, double totalDist, String totalTime, int totalCheckpoints){
        this.name=name;
        this.totalDist=totalDist;
        this.totalTime=totalTime;
        this.totalCheckpoints=totalCheckpoints;
        this.reward='f';
        data=new SampleDataFormat();
    }
}

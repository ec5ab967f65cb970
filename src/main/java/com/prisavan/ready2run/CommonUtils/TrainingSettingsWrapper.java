/*
 * Mutable training options plus pause and GPS-fix flags, written directly by SettingsDialog and
 * the JSON loader.
 */
package com.prisavan.ready2run.CommonUtils;

public class TrainingSettingsWrapper {
    public String trainingName;
    public boolean voiceActive;
    public int voiceFeedbackInterval;
    public boolean autoPauseActive;
    public int trainingState;

    public boolean manualPaused = false;
    public boolean autoPaused = false;
    public boolean gpsFixed = false;

    /**
     * True only when neither pause flag is set and the state lies strictly between BEFOR_TRAINING
     * (0) and TRAINING_ENDED (10), so TRAINING_ACTIVE 1 and TRAINING_FINISHED 3 both give true.
     */
    public boolean getTrainingEnabled(){
        return ((manualPaused == true || autoPaused == true || trainingState <= CommonUtils.BEFOR_TRAINING || trainingState >= CommonUtils.TRAINING_ENDED)
                ? false
                : true);
    }

}

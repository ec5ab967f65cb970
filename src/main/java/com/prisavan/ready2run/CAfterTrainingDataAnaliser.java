/*
 * Reduces a finished training's fragment list to a TrainingInfo holding total distance, total time
 * as text, the checkpoint count and a one-letter reward grade chosen from how many fragments were
 * completed, failed or neutral.
 */
package com.prisavan.ready2run;

import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

public class CAfterTrainingDataAnaliser {

    public TrainingInfo getSummary(TrainingDataWrapper data, String name) {
        int cComplited = 0;
        int cFailed = 0;
        int cNeutral = 0;
        double totalDistance = 0;
        int totalSeconds = 0;

        // A fragment in any other state still adds to the distance and time totals but to none of
        // the three counters.
        for (FragmentInfo f: data.mFragments) {
            switch (f.getState()) {
                case CommonUtils.FS_COMPLITED : cComplited++; break;
                case CommonUtils.FS_INTERVAL : cNeutral++; break;
                case CommonUtils.FS_FAILED : cFailed++; break;
            }
            totalDistance += f.getInTrainingDistance();
            totalSeconds += f.getInTrainingSeconds();
        }
        TrainingInfo summary = new TrainingInfo(name, totalDistance, FormatTool.secondsToTimeString(totalSeconds), data.totalCheckpoints);
        int cTotal = cComplited + cFailed + cNeutral;
        // If fewer fragments reached a counted state than there are checkpoints, the grade is 'q'.
        // Example with 4 checkpoints, 2 completed and 2 failed: not 'q'; not 'g' since 2 is not
        // above 2; integer 2*4/3 is 2, not above 2; then 2 > 2/2 gives 'b'.
        if (cTotal < data.totalCheckpoints) {
            summary.reward = 'q';
        } else if (cComplited > 2 && cFailed == 0) {
            summary.reward = 'g';
        } else if ( cComplited * 4 / 3 > cFailed) {
            summary.reward = 's';
        } else if ( cComplited > cFailed / 2) {
            summary.reward = 'b';
        } else {
            summary.reward = 'n';
        }

        return summary;
    }

}

/*
 * Builds an end-of-training summary: it counts fragments by state and shows those totals. It also
 * picks a medal image from the summary's reward code and prints total time and distance. The
 * finish button only dismisses the dialog.
 */
package com.prisavan.ready2run.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.R;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.util.ArrayList;

public class SummaryDialog extends Dialog {

    public SummaryDialog(Context context, ArrayList<FragmentInfo> fragments, TrainingInfo summary) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.summary_box);

        TextView complited = (TextView) findViewById(R.id.summaryFragmentsComplited);
        TextView failed = (TextView) findViewById(R.id.summaryFragmentsFailed);
        TextView neutral = (TextView) findViewById(R.id.summaryFragmentsNeutral);
        TextView tDist = (TextView) findViewById(R.id.summaryDistance);
        TextView tTime = (TextView) findViewById(R.id.summaryTime);

        int cComplited = 0;
        int cFailed = 0;
        int cNeutral = 0;

        /*f - failed; s - started; q - quite; c - complited, i - inerval*/
        for (FragmentInfo f : fragments) {
            // Only completed, failed and interval states are counted; started, not-started and
            // infinity fragments are skipped. Because FS_OVER shares 'f' with FS_FAILED, fragments
            // in that state land in the failed count.
            switch (f.getState()) {
                case CommonUtils.FS_COMPLITED:
                    cComplited++;
                    break;
                case CommonUtils.FS_FAILED:
                    cFailed++;
                    break;
                case CommonUtils.FS_INTERVAL:
                    cNeutral++;
                    break;
            }
        }

        complited.setText(String.valueOf(cComplited));
        failed.setText(String.valueOf(cFailed));
        neutral.setText(String.valueOf(cNeutral));

        Button button = (Button) findViewById(R.id.summaryFinish);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView medal = (ImageView) findViewById(R.id.medal);
        // Maps each reward code to a medal drawable; any other code leaves the image the layout
        // sets. 'n', 'q' and 's' have the same values as CommonUtils.FS_NOT_STARTED, FS_INFINITY
        // and FS_STARTED.
        switch (summary.reward){
            case 'n':
                medal.setImageResource(R.drawable.medal);
                break;
            case 'q':
                medal.setImageResource(R.drawable.no_medal);
                break;
            case 's':
                medal.setImageResource(R.drawable.medal_silver);
                break;
            case 'g':
                medal.setImageResource(R.drawable.medal_gold);
                break;
            case 'b':
                medal.setImageResource(R.drawable.medal_brown);
                break;
        }


        // totalTime is shown exactly as stored with a fixed " mm:ss" suffix, so it must already be
        // formatted that way; distance goes through FormatTool and gets " km".
        tTime.setText( summary.totalTime + " mm:ss");
        tDist.setText(FormatTool.doubleToFormatedString(summary.totalDist) + " km");



    }
}

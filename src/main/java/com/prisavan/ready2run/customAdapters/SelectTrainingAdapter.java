/*
 * Lists training plans to start. It uses the summary list and context held by SelectToEditAdapter
 * and shows a name and a one-line total for each plan.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.ready2run.R;

import java.util.ArrayList;

public class SelectTrainingAdapter extends SelectToEditAdapter {

    public SelectTrainingAdapter(ArrayList<TrainingInfo> summaries, Context context){
        super(summaries,context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.select_training_item, null);
        }
        TextView tName = (TextView) view.findViewById(R.id.trainingName);
        TextView tData = (TextView) view.findViewById(R.id.trainingData);

        TrainingInfo sum = mSummaries.get(position);

        tName.setText(sum.name);

        // Example: 5.0 km, a time of "25:30" and 4 checkpoints give "5.00 km 25:30 mm:ss 4
        // checkpoints". %.2f follows the default locale, so the decimal mark may be a comma.
        tData.setText(String.format("%.2f km ",sum.totalDist)+sum.totalTime+" mm:ss "+String.valueOf(sum.totalCheckpoints)+" checkpoints");

        return view;
    }
}

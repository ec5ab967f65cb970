/*
 * Lists past trainings, one row per saved summary, with a button that opens a properties dialog
 * for the matching file. Rows reuse a ViewHolder, so views are looked up only when a row is first
 * inflated. Each bind then writes the name, short date, time, distance and reward medal.
 */
package com.prisavan.ready2run.customAdapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prisavan.ready2run.Dialogs.HistoryPropetiesBox;
import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.R;

import java.io.File;
import java.util.ArrayList;

public class SelectHistoryAdapter extends BaseAdapter implements ListAdapter{


    /**
     * The constructor replaces this initial list with the caller's list, which is read by the same
     * index as mFiles.
     */
    protected ArrayList<TrainingInfo> mSummaries=new ArrayList<TrainingInfo>();

    protected Context mContext;

    /**
     * Must line up with mSummaries, because the file at index i belongs to summary i and the
     * dialog opens mFiles.get(position).
     */
    private ArrayList<File> mFiles;

    public SelectHistoryAdapter(ArrayList<TrainingInfo> summaries, Context context, ArrayList<File> files){
        mContext=context;
        mSummaries= summaries;
        mFiles=files;
    }


    @Override
    public int getCount() {
        return mSummaries.size();
    }

    @Override
    public Object getItem(int pos) {
        return mSummaries.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TrainingInfo summary= mSummaries.get(position);

        ViewHolder holder = null;
        // The holder is stored as the row's tag, so a recycled row gets its views back without
        // calling findViewById again.
        if(convertView == null){
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.history_select_item, null);
            holder = new ViewHolder();
            holder.tName = (TextView) convertView.findViewById(R.id.history_name);
            holder.tDate = (TextView) convertView.findViewById(R.id.history_date);
            holder.tTime = (TextView) convertView.findViewById(R.id.history_time);
            holder.tDist = (TextView) convertView.findViewById(R.id.history_distance);
            holder.iReward = (ImageView) convertView.findViewById(R.id.history_reward);
            holder.iMoreDetails = (ImageView) convertView.findViewById(R.id.moreActionsButton);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tName.setText(summary.name);

        // Uses the month.day, hh:mm form of the stamp taken when the summary was built.
        holder.tDate.setText(summary.data.getDataShortString());

        holder.tTime.setText(summary.totalTime);

        holder.tDist.setText(FormatTool.doubleToFormatedString(summary.totalDist));

        // A new listener replaces the old one on each bind, so a recycled row opens the file for
        // its current position, not the one it first showed.
        holder.iMoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Dialog d = new HistoryPropetiesBox(mContext,mFiles.get(position));

                d.show();

            }
        });

        // Reward codes: 'n', 's', 'g', 'b' pick medals and 'q' picks none. Other codes, including
        // the 'f' that TrainingInfo defaults to, clear the image that a recycled row had.
        switch (summary.reward){
            case 'n':
                holder.iReward.setImageResource(R.drawable.medal_small);
                break;
            case 's':
                holder.iReward.setImageResource(R.drawable.medal_silver_small);
                break;
            case 'g':
                holder.iReward.setImageResource(R.drawable.medal_gold_small);
                break;
            case 'b':
                holder.iReward.setImageResource(R.drawable.medal_brown_small);
                break;
            case 'q':
                holder.iReward.setImageResource(R.drawable.no_medal);
                break;
            default:
                holder.iReward.setImageDrawable(null);
                break;
        }

        return convertView;
    }

    /**
     * Holds the views of one row; one holder is created for each inflated row and kept in that
     * row's tag.
     */
    private static class ViewHolder {

        int position;

        TextView tName;

        TextView tDate;

        TextView tTime;

        TextView tDist;

        ImageView iReward;

        ImageView iMoreDetails;
    }
}

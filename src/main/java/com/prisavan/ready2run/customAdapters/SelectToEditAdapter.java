/*
 * Feeds a list view from plan summaries. The list passed in is used directly, so the row count and
 * the row contents follow it. Each row is a recycled view or a newly inflated select_to_edit_item,
 * filled from one TrainingInfo.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.R;

import java.util.ArrayList;

/**
 * Saved plans, one row each with the plan's name and its totals.
 */
public class SelectToEditAdapter extends BaseAdapter implements ListAdapter {

    /**
     * This holds the caller's list itself, so rows change when the caller edits it and the view is
     * refreshed.
     */
    protected ArrayList<TrainingInfo> mSummaries;

    protected Context mContext;

    public SelectToEditAdapter(ArrayList<TrainingInfo> summaries, Context context) {
        mSummaries = summaries;
        mContext = context;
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
        // The position is used as the id, so an id follows the row slot and not the plan.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only a missing one is inflated, and it is inflated
        // without a parent.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.select_to_edit_item, null);
        }
        TrainingInfo sum = mSummaries.get(position);
        ((TextView) view.findViewById(R.id.trainingName)).setText(sum.name);
        ((TextView) view.findViewById(R.id.trainingData)).setText("Distance: " + FormatTool.doubleToFormatedString(sum.totalDist)
                + " km  Time: " + sum.totalTime + "  Checkpoints: " + sum.totalCheckpoints);
        return view;
    }
}

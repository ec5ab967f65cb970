/*
 * Binds the training fragments to list rows during a run, one row per fragment. getView reads the
 * fragment's state to pick the label, background and mark. It then picks which progress bars and
 * targets to show from whether the fragment has a time target, a distance target, both, or is
 * open-ended, and it shows a pace icon only for fragments with both targets. The adapter reads the
 * list it was given, so changes to that list appear the next time rows are drawn.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.R;

import java.util.ArrayList;

public class InTrainingAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Snapshot taken at construction; it does not follow later additions or removals in
     * mFragmentsInfo, which getCount and getView read.
     */
    protected FragmentInfo[] infos;

    protected Context mContext;

    /**
     * Shared with the caller and returned by getAllFragments; the constructor keeps the reference
     * and does not copy the list.
     */
    protected ArrayList<FragmentInfo> mFragmentsInfo;

    public InTrainingAdapter(ArrayList<FragmentInfo> fragmentsInfo, Context context) {
        mContext=context;
        mFragmentsInfo =fragmentsInfo;
        infos = fragmentsInfo.toArray(new FragmentInfo[fragmentsInfo.size()]);
    }

    @Override
    public int getCount() {
        return mFragmentsInfo.size();
    }

    @Override
    public Object getItem(int pos) {
        return mFragmentsInfo.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the texts, colors and visibilities of the fragment it showed
        // last, so the branches below set every view they control.
        View view = convertView;
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params on the XML root are dropped and the list
            // supplies its own.
            view = inflator.inflate(R.layout.training_item, null);
        }

        TextView targetTime = (TextView) view.findViewById(R.id.trainingTargetTime);

        TextView targetDistance = (TextView) view.findViewById(R.id.trainingTargetDistance);

        TextView myTime = (TextView) view.findViewById(R.id.trainingMyTime);

        TextView myDistance = (TextView) view.findViewById(R.id.trainingMyDistance);

        TextView fragmentNumb = (TextView) view.findViewById(R.id.trainingFragmentNumb);

        TextView fragmentState = (TextView) view.findViewById(R.id.trainingFragmentState);

        ProgressBar progressBarTime = (ProgressBar) view.findViewById(R.id.trainingProgressBarTime);

        ProgressBar progressBarDistance = (ProgressBar) view.findViewById(R.id.trainingProgressBarDistance);

        ProgressBar progressBarSpecial = (ProgressBar) view.findViewById(R.id.trainingProgressBarSpecial);

        ImageView trainingProgressRatio = (ImageView) view.findViewById(R.id.speedIcon);

        ImageView trainingFragmentMark = (ImageView) view.findViewById(R.id.trainingFragmentMark);

        FragmentInfo listItem = mFragmentsInfo.get(position);

        targetTime.setText(listItem.getTimeString());

        targetDistance.setText(listItem.getDistanceString());

        // Rows are numbered from 1 on screen, while position starts at 0.
        fragmentNumb.setText(Integer.toString(position+1));

        myTime.setText(listItem.getInTrainingTimeString());

        myDistance.setText(listItem.getInTraingDistanceString());

        // Hidden first so that a recycled row doesn't keep a pace icon; only the both-targets
        // branch shows it again.
        trainingProgressRatio.setVisibility(View.INVISIBLE);

        // States: 'c' completed, 'f' failed, 's' current, 'n' not started, 'i' interval done. 'q'
        // is the open-ended fragment, shown with no state.
        switch (listItem.getState()) {//Zmiana wyglądu poszczeqgólnych fragmentów.
            case CommonUtils.FS_COMPLITED:
                fragmentState.setText("Complited");
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_succeeded));
                trainingFragmentMark.setImageResource(R.drawable.check_mark);
                break;
            case CommonUtils.FS_FAILED:
                fragmentState.setText("Failed");
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_failed));
                trainingFragmentMark.setImageResource(R.drawable.cross_mark);
                break;
            case CommonUtils.FS_STARTED:
                fragmentState.setText("Current!");
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_active));
                trainingFragmentMark.setImageResource(R.drawable.arrow_mark);
                break;
            case CommonUtils.FS_NOT_STARTED:
                view.setBackgroundColor(0x00FFFFFF); // fully transparent white
                fragmentState.setText("Not yet");
                trainingFragmentMark.setImageResource(android.R.color.transparent);
                break;
            case CommonUtils.FS_INFINITY:
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_neutral));
                fragmentState.setText("");
                trainingFragmentMark.setImageResource(android.R.color.transparent);
                break;
            case CommonUtils.FS_INTERVAL:
                fragmentState.setText("Interval complited!");
                view.setBackgroundColor(mContext.getResources().getColor(R.color.fragment_neutral));
                trainingFragmentMark.setImageResource(R.drawable.check_mark_special);
                break;
        }

        // Open-ended fragments show no bars and no targets, only the times and distances run so
        // far.
        if(listItem.getState()==CommonUtils.FS_INFINITY){
            progressBarDistance.setVisibility(View.GONE);
            progressBarTime.setVisibility(View.GONE);
            progressBarSpecial.setVisibility(View.GONE);
            targetTime.setVisibility(View.GONE);
            targetDistance.setVisibility(View.GONE);
        }else if(listItem.getTotalSeconds()==0) {
            progressBarDistance.setVisibility(View.GONE);
            progressBarTime.setVisibility(View.GONE);
            progressBarSpecial.setVisibility(View.VISIBLE);
            progressBarSpecial.setProgress(listItem.getDistanceProgress());
            targetTime.setVisibility(View.GONE);
            targetDistance.setVisibility(View.VISIBLE);
        } else if(listItem.getDistance()==0) {
            progressBarDistance.setVisibility(View.GONE);
            progressBarTime.setVisibility(View.GONE);
            progressBarSpecial.setVisibility(View.VISIBLE);
            progressBarSpecial.setProgress(listItem.getTimeProgress());
            targetTime.setVisibility(View.VISIBLE);
            targetDistance.setVisibility(View.GONE);
        } else {
            progressBarDistance.setVisibility(View.VISIBLE);
            progressBarTime.setVisibility(View.VISIBLE);
            progressBarSpecial.setVisibility(View.GONE);
            progressBarTime.setProgress(listItem.getTimeProgress());
            progressBarDistance.setProgress(listItem.getDistanceProgress());
            targetTime.setVisibility(View.VISIBLE);
            targetDistance.setVisibility(View.VISIBLE);
            // A fragment that has not started has no pace to judge, so its icon stays hidden.
            if(listItem.getState()!=CommonUtils.FS_NOT_STARTED){
                switch (listItem.getProgressRatio()){
                    case CommonUtils.FS_SPEED_UP:
                        trainingProgressRatio.setImageResource(R.drawable.slow_speed);
                        break;
                    case CommonUtils.FS_OVER:
                        trainingProgressRatio.setImageResource(R.drawable.fast_speed);
                        break;
                    case CommonUtils.FS_SPEED_OK:
                        trainingProgressRatio.setImageResource(R.drawable.normal_speed);
                        break;

                }
                trainingProgressRatio.setVisibility(View.VISIBLE);
            }
        }
        return view;

    }

    /**
     * Returns the adapter's own list, so edits made through it change what the rows show.
     */
    public ArrayList<FragmentInfo> getAllFragments() {
        return mFragmentsInfo;
    }
}

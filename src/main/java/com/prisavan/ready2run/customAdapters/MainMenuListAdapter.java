/*
 * Shows the main menu as a list in which each row stands for an activity class. Rows alternate
 * between an image-on-the-right layout at even positions and an image-on-the-left layout at odd
 * ones. getView picks the icon and label by comparing the row's class with four known activities.
 */
package com.prisavan.ready2run.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.prisavan.ready2run.R;
import com.prisavan.ready2run.SelectHistoryActivity;
import com.prisavan.ready2run.SelectToEditActivity;
import com.prisavan.ready2run.SelectTrainingActivity;
import com.prisavan.ready2run.SettingsActivity;

import java.util.ArrayList;

public class MainMenuListAdapter extends BaseAdapter implements ListAdapter {

    /**
     * The index of each entry is its row, and getItem returns the Class itself, not a label.
     */
    private ArrayList<Class> mClasses;

    private Context mContext;

    public MainMenuListAdapter(Context context,ArrayList<Class> listOfClasses) {
        mClasses = listOfClasses;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public Object getItem(int pos) {
        return mClasses.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
        //just return 0 if your list items do not have an Id variable.
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values that getItemViewType returns, or the list could hand a row
        // built for the other side to a position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each side is its own type, so a recycled row keeps the side of its position.
        return position % 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated row picks its layout here; the view type keeps recycled rows on
        // the same side. Example: position 3 gives 3 % 2 = 1, so the row uses the image-left
        // layout.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(position%2==0)
                view = inflator.inflate(R.layout.main_menu_item_image_right, null);
            else
                view = inflator.inflate(R.layout.main_menu_item_image_left, null);
        }

        ImageView theImage = (ImageView) view.findViewById(R.id.itemIcon);

        TextView desc = (TextView) view.findViewById(R.id.itemText);

        Class listItem = mClasses.get(position);


        // Classes are compared by identity. A class outside these four gets the label Developer,
        // and no icon is set for it.
        if(listItem == SelectTrainingActivity.class){
            theImage.setImageResource(R.drawable.start_arrow);
            desc.setText("Let's run!");
        }else if(listItem == SelectToEditActivity.class){
            theImage.setImageResource(R.drawable.my_training_plans);
            desc.setText("Manage my training plans");
        }else if(listItem == SelectHistoryActivity.class){
            theImage.setImageResource(R.drawable.calendar_icon);
            desc.setText("My trainings history");
        } else if(listItem == SettingsActivity.class){
            theImage.setImageResource(R.drawable.settings);
            desc.setText("Settings");
        }else
            desc.setText("Developer");

        return view;
    }
}

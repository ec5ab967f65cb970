/*
 * Adapts a list of FragmentInfo entries to an expandable list in which each group row shows one
 * entry's distance and mm:ss time, and each group has exactly one child row with editable copies
 * of those values. The child row has reset buttons and arrow buttons that step the distance by
 * 0.01 or the time by one second, repeating while an arrow is held via a Handler. updateHeader
 * parses edited strings back into the entry and refreshes the list. mIdMap supplies each entry's
 * fragment id as its group id, and updateInfo with reCall limits how many child bindings rewrite
 * the child fields.
 */
package com.prisavan.ready2run.listviewdragginganimation;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prisavan.ready2run.FragmentInfo;
import com.prisavan.ready2run.IOCustomTools.FormatTool;
import com.prisavan.ready2run.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{
    /**
     * Replaced in the constructor by the caller's list object, so the caller, this adapter and
     * getListHeaders all share one list.
     */
    private ArrayList<FragmentInfo> listHeaders = new ArrayList<FragmentInfo>();
    /**
     * While true, getChildView rewrites the child fields and rewires the listeners; once false,
     * recycled child views keep whatever text the user has edited.
     */
    private boolean updateInfo = true;
    /**
     * Counts down once per refreshing child bind, so the first 2 binds refresh (3 after
     * updateChildInfo) before updateInfo turns off.
     */
    private int reCall = 2;
    final int INVALID_ID = -1;
    /**
     * Delay in milliseconds, as postDelayed takes it, between repeated steps while an arrow is
     * held.
     */
    private final int holdValueChangeTime = 1;

    String childTime = "", childDist = "";
    /**
     * Maps each entry object to its fragment id; getGroupId reads ids from here rather than from
     * the entry directly.
     */
    HashMap<FragmentInfo, Integer> mIdMap = new HashMap<>();

    private Context context;
    public ExpandableListAdapter(ArrayList<FragmentInfo> list,Context ctx)
    {
        listHeaders = list;
        context = ctx;
        // Seeds the id map so that every entry present at construction has a group id.
        for (int i = 0; i < listHeaders.size(); ++i)
        {
            mIdMap.put(listHeaders.get(i), listHeaders.get(i).getFragmentId());
        }
    }

    /**
     * Remove an item from listview
     *
     * @param position - position in listview
     */
    public void removeItem(int position)
    {
        // The key is removed before the list entry, because after listHeaders.remove the same
        // position would refer to the next entry.
        mIdMap.remove(listHeaders.get(position));
        listHeaders.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Add fragment to list
     *
     * @param fragment - fragmeent to Add
     */
    public void addItem(FragmentInfo fragment)
    {
        listHeaders.add(fragment);
        mIdMap.put(fragment, fragment.getFragmentId());
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount()
    {
        return listHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Every group has exactly one child, the editor row built in getChildView.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return listHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int position)
    {
        long id;
        // Range is checked against the map size, which equals the list size as long as every entry
        // is a distinct key; positions outside it get INVALID_ID.
        if (position >= 0 && position < mIdMap.size())
        {
            FragmentInfo item = listHeaders.get(position);
            id = mIdMap.get(item);
        }
        else
            id = INVALID_ID;

        return id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        // Stable ids are reported only on API levels below KITKAT_WATCH.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT_WATCH;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.basic_plan_list_element, null);
        }

        /* write distance of the fragment */
        TextView listItemText = (TextView) v.findViewById(R.id.distance_fragment);
        // Formats to two decimals and swaps a locale comma for a dot, e.g. 5.0 gives "5,00" then
        // "5.00".
        listItemText.setText( String.format("%.2f", listHeaders.get(position).getDistance()).replace(",","."));

        /* write time of the fragment as mm:ss */
        TextView timeTextView = (TextView) v.findViewById(R.id.time_fragment);
        String minutes = String.valueOf(listHeaders.get(position).getMinutes());
        String seconds = String.valueOf(listHeaders.get(position).getSeconds());
        // Pads single digits only, so 7 minutes shows "07" while 125 stays "125".
        if(minutes.length() < 2)
            minutes = "0" + minutes;
        if(seconds.length() < 2)
            seconds = "0" + seconds;
        timeTextView.setText(minutes + ":" + seconds);

        return v;
    }

    @Override
    public View getChildView(final int position, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.basic_plain_list_element_child, null);
        }
        // When false, the view is returned untouched, so a recycled child row keeps its current
        // text and listeners.
        if(updateInfo)
        {
            final TextView dist = (TextView) convertView.findViewById(R.id.child_fragment_distance);
            dist.setText( listHeaders.get(position).getDistanceString());
            final TextView time = (TextView) convertView.findViewById(R.id.child_fragment_time);
            time.setText(listHeaders.get(position).getTimeString());

            final Button zeroTime = (Button) convertView.findViewById(R.id.zeroTime);
            final Button zeroDist = (Button) convertView.findViewById(R.id.zeroDistance);
            zeroTime.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Only the displayed text is reset; the entry itself changes only through
                    // updateHeader.
                    time.setText(FormatTool.secondsToTimeString(0));
                }
            });

            zeroDist.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dist.setText(FormatTool.doubleToFormatedString(0));
                }
            });

            /* set up press-and-hold controls that keep changing the values */

            final Handler mHandler = new Handler();
            ImageButton rightDistanceArrow = (ImageButton) convertView.findViewById(R.id.right_arrow_distance_child);


            // Reposts itself every holdValueChangeTime ms until the touch listener removes it,
            // producing the auto-repeat while held.
            final Runnable distUpRun = new Runnable()
            {
                @Override
                public void run()
                {
                    changeDistValue(dist, '+');
                    mHandler.postDelayed(this, holdValueChangeTime);
                }
            };
            rightDistanceArrow.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            changeDistValue(dist, '+');
                            // A press steps once at once, then after 400 ms the repeating runnable
                            // starts, so a short tap changes the value by exactly one step.
                            mHandler.postDelayed(distUpRun, 400);
                            break;
                        case MotionEvent.ACTION_UP:
                            // Up, cancel and outside each stop the repeat; without this removal
                            // the value would keep changing after release.
                            mHandler.removeCallbacks(distUpRun);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeCallbacks(distUpRun);
                            break;
                        case MotionEvent.ACTION_OUTSIDE:
                            mHandler.removeCallbacks(distUpRun);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs as well.
                    return false;
                }

            });

            ImageButton leftDistArrow = (ImageButton) convertView.findViewById(R.id.left_arrow_distance_child);

            final Runnable distDownRun = new Runnable()
            {
                @Override
                public void run()
                {
                    changeDistValue(dist, '-');
                    mHandler.postDelayed(this, holdValueChangeTime);
                }
            };
            leftDistArrow.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        // Same pattern as the right arrow, but only up and cancel stop the repeat
                        // here.
                        case MotionEvent.ACTION_DOWN:
                            changeDistValue(dist, '-');
                            mHandler.postDelayed(distDownRun, 400);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeCallbacks(distDownRun);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeCallbacks(distDownRun);
                            break;
                    }
                    return false;
                }

            });

            ImageButton rightTimeArrow = (ImageButton) convertView.findViewById(R.id.right_arrow_time_child);

            final Runnable timeUpRun = new Runnable()
            {
                @Override
                public void run()
                {
                    changeTimeValue(time, '+');
                    mHandler.postDelayed(this, holdValueChangeTime);
                }
            };
            rightTimeArrow.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            // Steps the time once before the delayed repeat begins, mirroring the
                            // distance arrows.
                            changeTimeValue(time, '+');
                            mHandler.postDelayed(timeUpRun, 400);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeCallbacks(timeUpRun);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeCallbacks(timeUpRun);
                            break;
                    }
                    return false;
                }

            });

            ImageButton leftTimeArrow = (ImageButton) convertView.findViewById(R.id.left_arrow_time_child);

            final Runnable timeDownRun = new Runnable()
            {
                @Override
                public void run()
                {
                    changeTimeValue(time, '-');
                    mHandler.postDelayed(this, holdValueChangeTime);
                }
            };

            leftTimeArrow.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Decrements are clamped by changeTimeValue, so holding this at
                            // "00:00" keeps showing "00:00".
                            changeTimeValue(time, '-');
                            mHandler.postDelayed(timeDownRun, 400);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeCallbacks(timeDownRun);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeCallbacks(timeDownRun);
                            break;
                    }
                    return false;
                }

            });
            // Example: after updateChildInfo sets reCall to 3, three refreshing binds run, the
            // third brings it to 0, and updateInfo is cleared.
            --reCall;
            if(reCall == 0)
                updateInfo = false;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }

    public void updateHeader( String dist, String time, int expandedItemId)
    {
        // expandedItemId is used as a list index; dist must be a dot-decimal number or parseDouble
        // throws NumberFormatException.
        listHeaders.get(expandedItemId).setDistance(Double.parseDouble(dist));
        listHeaders.get(expandedItemId).setTime(time);
        notifyDataSetChanged();
    }

    public void updateChildInfo(int parentId)
    {
        childDist = String.valueOf(listHeaders.get(parentId).getDistance());
        childTime = String.valueOf(listHeaders.get(parentId).getMinutes()) + ":" + String.valueOf(listHeaders.get(parentId).getSeconds());
        // Re-enables child refresh and then requests a redraw, so the next binds show the entry's
        // stored values instead of stale edits.
        updateInfo = true;
        notifyDataSetChanged();
        // Reset to 3, one more than the initial count, so the next three child binds refresh.
        reCall = 3;
    }

    private void changeDistValue(TextView view, char sign)
    {
        // Parsing relies on the dot separator produced by the formatting below and by
        // getGroupView; a comma here would throw NumberFormatException.
        double vDist = Double.valueOf(String.valueOf(view.getText()));
        if(sign == '+')
        {
            // Adds one hundredth and rounds to two decimals, e.g. "1.25" becomes "1.26".
            vDist+=0.01;
            String text = String.format("%.2f", vDist).replaceFirst(",",".");
            view.setText(text);
        }
        else if(sign == '-')
        {
            vDist-=0.01;
            // Clamps at zero, so stepping down from "0.00" gives -0.01, reset to 0, and "0.00"
            // again.
            if(vDist < 0)
                vDist = 0;
            String text = String.format("%.2f", vDist).replaceFirst(",",".");
            view.setText(text);
        }
    }


    private void changeTimeValue(TextView view, char sign)
    {
        // Expects "mm:ss"; text without a colon makes parts[1] throw
        // ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] parts = view.getText().toString().split(":");
        int vMinutes = Integer.valueOf(parts[0]);
        int vSeconds = Integer.valueOf(parts[1]);

        if(sign == '+')
        {
            ++vSeconds;
            // Carries into minutes, e.g. "04:59" plus one becomes "05:00"; minutes have no upper
            // bound.
            if(vSeconds == 60)
            {
                vSeconds = 0;
                vMinutes++;
            }
        }
        else if(sign == '-')
        {
            --vSeconds;
            if(vSeconds < 0)
            {
                // Borrows a minute, e.g. "05:00" minus one becomes "04:59"; at "00:00" the value
                // stays at zero.
                if(vMinutes > 0){
                    vSeconds = 59;
                    vMinutes--;
                }
                else
                {
                    vSeconds = 0;
                    vMinutes = 0;
                }
            }
        }

        String sMinutes = String.valueOf(vMinutes);
        String sSeconds = String.valueOf(vSeconds);

        // Pads back to two digits so the next parse and the display keep the "mm:ss" shape.
        if(sMinutes.length() < 2)
            sMinutes = "0" + sMinutes;
        if(sSeconds.length() < 2)
            sSeconds = "0" + sSeconds;
        view.setText(sMinutes + ":" + sSeconds);
    }

    public ArrayList<FragmentInfo> getListHeaders()
    {
        // Returns the live list; changes made through it are not shown until notifyDataSetChanged
        // is called.
        return listHeaders;
    }
}

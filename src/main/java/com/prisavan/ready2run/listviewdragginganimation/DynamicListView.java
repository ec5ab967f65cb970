package com.prisavan.ready2run.listviewdragginganimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.prisavan.ready2run.FragmentInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * An expandable list whose fragment rows can be reordered: a long press picks a row up, dragging
 * it past a neighbour swaps the two in the list handed to setFragmentList, releasing drops it.
 */
public class DynamicListView extends ExpandableListView {

    private ArrayList<FragmentInfo> mFragmentList;
    private int mMobileGroup = -1;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                long packed = getExpandableListPosition(position);
                if (getPackedPositionType(packed) != PACKED_POSITION_TYPE_GROUP) return false;
                // An open editor would be dragged apart from its row, so all rows close first.
                for (int i = 0; i < mFragmentList.size(); i++) collapseGroup(i);
                mMobileGroup = getPackedPositionGroup(packed);
                return true;
            }
        });
    }

    public void setFragmentList(ArrayList<FragmentInfo> fragmentList) {
        mFragmentList = fragmentList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMobileGroup == -1) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int flat = pointToPosition((int) event.getX(), (int) event.getY());
                if (flat != INVALID_POSITION) {
                    long packed = getExpandableListPosition(flat);
                    int target = getPackedPositionGroup(packed);
                    // One step at a time, so each neighbour passed swaps with the dragged row.
                    while (target > mMobileGroup) swapWithNeighbour(1);
                    while (target >= 0 && target < mMobileGroup) swapWithNeighbour(-1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMobileGroup = -1;
                super.onTouchEvent(event);
                return true;
        }
        return true;
    }

    private void swapWithNeighbour(int direction) {
        Collections.swap(mFragmentList, mMobileGroup, mMobileGroup + direction);
        mMobileGroup += direction;
        ((BaseExpandableListAdapter) getExpandableListAdapter()).notifyDataSetChanged();
    }
}

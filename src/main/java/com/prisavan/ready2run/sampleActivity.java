/*
 * Demonstrates a draggable, expandable list filled with five hard-coded FragmentInfo entries. It
 * speaks a lap phrase each time customArrowClicked is triggered.
 */
package com.prisavan.ready2run;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.listviewdragginganimation.DynamicListView;
import com.prisavan.ready2run.listviewdragginganimation.ExpandableListAdapter;

import java.util.ArrayList;

public class sampleActivity extends AppCompatActivity {

    private TextReader reader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        final DynamicListView listView = (DynamicListView) findViewById(R.id.listview);

        ArrayList<FragmentInfo> fragmentList = new ArrayList<>();

        fragmentList.add(new FragmentInfo(0.91, "04:45"));
        fragmentList.add(new FragmentInfo(1.1, "04:55"));
        fragmentList.add(new FragmentInfo(1.05, "04:30"));
        fragmentList.add(new FragmentInfo(1.05, "04:30"));
        fragmentList.add(new FragmentInfo(1.05, "04:30"));

        ExpandableListAdapter adapter = new ExpandableListAdapter(fragmentList, this);


        // The list view and its adapter are given the same list instance.
        listView.setFragmentList(fragmentList);
        listView.setAdapter(adapter);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // The shared reader has to be created before getInstance can return it for
        // customArrowClicked.
        TextReader.createInstance(this);
        reader = TextReader.getInstance();



    }

    /**
     * The View parameter lets this serve as a click handler. It logs the click, then speaks
     * through the reader stored in onCreate.
     */
    public void customArrowClicked(View v) {
        Log.d("Tag", "click");
        reader.speak(getString(R.string.training_lap_complited));
    }

}

/*
 * Shows one saved training that arrives as a JSON string under the extra "json": its date and
 * title, a list of its fragments, and buttons for a summary dialog and a map. The summary and the
 * fragment list are both parsed from that same string in onCreate. The map screen gets the raw
 * string again, not the parsed objects.
 */
package com.prisavan.ready2run;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.ready2run.Dialogs.SummaryDialog;
import com.prisavan.ready2run.IOCustomTools.GDriveActivity;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.customAdapters.InTrainingAdapter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.util.ArrayList;

public class HistoryActivity extends GDriveActivity {

    private TextView date;
    private TextView title;
    private ListView listView;
    private TrainingInfo summary;
    private ArrayList<FragmentInfo> fragments;
    /**
     * Kept so that showOnMap can forward it unchanged under the same extra key.
     */
    private String json;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        json = getIntent().getStringExtra("json");

        listView = (ListView) findViewById(R.id.historyListview);
        summary = JsonFromFileReader.getSummaryFromString(json);
        fragments = JsonFromFileReader.getFragmentsFromString(json);

        InTrainingAdapter adapter = new InTrainingAdapter(fragments, this);
        listView.setAdapter(adapter);
        date = (TextView) findViewById(R.id.historyDate);
        title = (TextView) findViewById(R.id.historyTitle);
        date.setText(summary.data.getDataShortString());
        title.setText(summary.name);
    }

    public void showSummaryBox(View v) {
        // Reuses the fragments and summary already parsed in onCreate, so opening the dialog does
        // not parse the JSON again.
        Dialog d = new SummaryDialog(this, fragments, summary);
        d.show();
    }

    public void showOnMap(View v){
        Intent i = new Intent(this, MapsActivity.class);
        i.putExtra("json", json);
        startActivity(i);
    }
}

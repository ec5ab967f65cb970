/*
 * Lists the trainings saved in the app's private files directory, newest first, and starts the one
 * the user picks. Each file whose name lacks ".fin" is read into a TrainingInfo summary, and any
 * file that yields no summary is left out. A click finds the file whose name matches the summary
 * and reads its JSON into a pending intent for TrainingActivityRoot. It then opens
 * BeforeTrainingActivity for a result. On RESULT_OK, the returned options are added to the pending
 * intent and the training starts. The pending intent is kept in the saved state, so it survives
 * recreation while the other screen is open.
 */
package com.prisavan.ready2run;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.customAdapters.SelectTrainingAdapter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SelectTrainingActivity extends AppCompatActivity {

    private ListView mList;
    private static final String TAG = "Select training";
    private Intent startTrainingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_training);
        // A screen recreated while the before-training screen is open gets its training back.
        if (savedInstanceState != null)
            startTrainingIntent = savedInstanceState.getParcelable("startTrainingIntent");
        //collecting all jsons data

        final ArrayList<TrainingInfo> summaries = new ArrayList<>();

        /* get all files from directory  + sort*/
        File[] files = getFilesDir().listFiles();
        // Sorts by lastModified in descending order: a file stamped 2000 ms comes before one
        // stamped 1000 ms, because compare returns -1 for the larger stamp.
        Arrays.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {

                if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                    return -1;
                } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });

        /* create gson */
        Gson mGson = new Gson();

        /* Iterate thought files  and if it is json create summary */
        for (File f : files) {
            // Names containing ".fin" anywhere are kept out of the list but stay in files, so the
            // click lookup below still scans them.
            if (!f.getName().contains(".fin")) {
                Log.d(TAG, f.getName());
                // A null summary is skipped, so the list can be shorter than the number of files.
                TrainingInfo s = JsonFromFileReader.getSummaryFromFile(f);
                if (s != null) {
                    summaries.add(s);
                    Log.d(TAG, "Ammount " + summaries.size());
                }
            }
        }

        mList = findViewById(R.id.selectTrainingList);
        SelectTrainingAdapter adapter = new SelectTrainingAdapter(summaries, this);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d(TAG, "Item clicked " + i);
                // The cast relies on SelectTrainingAdapter returning TrainingInfo items in the
                // same order as summaries.
                TrainingInfo info = (TrainingInfo) mList.getItemAtPosition(i);

                for (File f : files) {
                    // A row maps back to its file only through an exact name match. If nothing
                    // matches, or reading throws, the click only prints a stack trace and stays on
                    // this screen.
                    if (f.getName().equals(info.name)) {
                        try {
                            goToTraining(JsonFromFileReader.getStringFromFile(f));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // With nothing to show, the whole content view is replaced by a placeholder, so the list
        // set up above is no longer displayed.
        if (summaries.size() == 0) {
            inflateLayout();
        }
    }

    /**
     * The training intent is only built here. It is launched later, in onActivityResult, after
     * BeforeTrainingActivity answers request code 1.
     */
    private void goToTraining(String json) {
        startTrainingIntent = new Intent(this, TrainingActivityRoot.class);
        startTrainingIntent.putExtra("json", json);
        Intent i = new Intent(this, BeforeTrainingActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null when no training has been picked yet. onCreate then restores null as
        // well.
        outState.putParcelable("startTrainingIntent", startTrainingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // A cancelled result leaves this screen open and the pending intent unsent. Missing
            // extras default to voice on, autopause off and interval 0.
            if(resultCode == RESULT_OK){
                startTrainingIntent.putExtra("VOICE", data.getBooleanExtra("VOICE", true));
                startTrainingIntent.putExtra("AUTOPAUSE", data.getBooleanExtra("AUTOPAUSE", false));
                startTrainingIntent.putExtra("INTERVAL", data.getIntExtra("INTERVAL", 0));
                startActivity(startTrainingIntent);
                finish();
            }
        }
    }

    public void goToSelectTraining(View view) {
        Intent i = new Intent(this, SelectToEditActivity.class);
        startActivity(i);
        // Closing this screen keeps it out of the back stack after switching to the edit
        // selection.
        finish();
    }


    /**
     * Swaps the whole content view for the empty-state layout. The inflate uses no parent view.
     */
    public void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(SelectTrainingActivity.this.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.training_select_no_elements_layout, null);
        setContentView(view);
    }
}

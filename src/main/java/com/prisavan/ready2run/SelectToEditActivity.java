/*
 * Lists saved training plans, newest first, and opens the chosen one in PlannerActivity for
 * editing, reloading the list when that screen returns. Plan files are those in the internal files
 * directory whose names lack ".fin". Each is read as JSON whose "summary" entry, stored as a
 * string, is parsed with Gson into a TrainingInfo for display.
 */
package com.prisavan.ready2run;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.customAdapters.SelectToEditAdapter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

public class SelectToEditActivity extends AppCompatActivity {

    private static final String TAG = "Edit training view";
    private ListView mList;
    /**
     * Request code for the edit launch, matched in onActivityResult.
     */
    private final int ACTIVITY_RESULT = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_to_edit);
        reloadTrainings();

    }
    public void reloadTrainings() {
        ArrayList<TrainingInfo> summaries = new ArrayList<>();
        final File[] files = getFilesDir().listFiles();

        // Newest-modified first: a later timestamp returns -1 and sorts ahead.
        Arrays.sort(files, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return (((File) o1).lastModified() > ((File) o2).lastModified() ? -1 : (((File) o1).lastModified() < ((File) o2).lastModified() ? 1 : 0));

            }
        });

        TrainingInfo i;
        JSONObject jObject;
        Gson serializator = new Gson();

        mList = (ListView) findViewById(R.id.listViewWithFilesToEdit);

        for (File f : files) {
            Log.d(TAG, f.getName());
            // Skips any file whose name contains ".fin" anywhere, so such files never appear here.
            if (!f.getName().contains(".fin")) {
                try {
                    String json = JsonFromFileReader.getStringFromFile(f);
                    Log.d(TAG, "FILE: " + json);
                    jObject = new JSONObject(json);
                    if (jObject != null) {
                        Log.d(TAG, "Json found");
                        // The summary must be stored as a string, so the cast fails for any other
                        // type. That, a read error or bad JSON is caught and the file is left out.
                        String joString = (String) jObject.get("summary");
                        i = serializator.fromJson(joString, TrainingInfo.class);
                        summaries.add(i);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "Ammount " + summaries.size());

                // The adapter and click listener are rebuilt after each plan file, so the last
                // build holds every summary; with no plan files neither is set.
                SelectToEditAdapter adapter = new SelectToEditAdapter(summaries, this);

                mList.setAdapter(adapter);

                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        Log.d(TAG, "Item clicked " + i);
                        TrainingInfo info = (TrainingInfo) mList.getItemAtPosition(i);
                        // Finds the plan by a file name exactly equal to the summary's name; if
                        // none matches or reading fails, nothing opens.
                        for (File f : files) {
                            if (f.getName().equals(info.name)) {
                                try {
                                    editTraining(JsonFromFileReader.getStringFromFile(f));
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
            }
        }

    }

    public void editTraining(String json) {
        Intent intent = new Intent(this, PlannerActivity.class);
        intent.putExtra("json", json);
        startActivityForResult(intent, ACTIVITY_RESULT);
    }

    /**
     * Starts a blank planner and closes this screen, so no reload follows.
     */
    public void addNewTraining(View v) {
        Intent intent = new Intent(this, PlannerActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code, so the list refreshes whether the planner saved or was left
        // without saving.
        if (requestCode == ACTIVITY_RESULT)
            reloadTrainings();
    }
}

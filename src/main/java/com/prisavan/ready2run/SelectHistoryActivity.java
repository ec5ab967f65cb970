/*
 * Shows finished trainings newest first, with counts of brown, silver and gold rewards, and lets
 * the user open one in HistoryActivity or delete it after confirmation. sortedFiles and summaries
 * are parallel lists indexed by list position. They are built together in onCreate and shrunk
 * together on delete, and the reward counters are kept in step with them. exportGPXToGDrive
 * converts a finished file to GPX and uploads it through GDriveActivity's uploadFile.
 */
package com.prisavan.ready2run;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.ready2run.IOCustomTools.GDriveActivity;
import com.prisavan.ready2run.IOCustomTools.GPXWriter;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.IOCustomTools.MemoryReader;
import com.prisavan.ready2run.customAdapters.SelectHistoryAdapter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class SelectHistoryActivity extends GDriveActivity {

    private MemoryReader reader;

    private ListView mListView;

    private ArrayList<File> sortedFiles;
    private TextView tBrown;
    private TextView tSilver;
    private TextView tGold;

    private int aBrown;
    private int aSilver;
    private int aGold;

    private SelectHistoryAdapter adapter;
    private ArrayList<TrainingInfo> summaries;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_history);

        mListView = (ListView) findViewById(R.id.history_select_listView);
        tBrown = (TextView) findViewById(R.id.history_brown_ammount);
        tSilver = (TextView) findViewById(R.id.history_silver_ammount);
        tGold = (TextView) findViewById(R.id.history_gold_ammount);
        aBrown = aGold = aSilver = 0;

        reader = new MemoryReader(this);
        ArrayList<File> files = reader.getFinishedTrainingFiles();

        final File[] filesArray = files.toArray(new File[files.size()]);

        // Orders by last-modified time, newest first: a later timestamp returns -1 and sorts
        // ahead.
        Arrays.sort(filesArray, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return (((File) o1).lastModified() > ((File) o2).lastModified() ? -1 : (((File) o1).lastModified() < ((File) o2).lastModified() ? 1 : 0));
            }
        });
        sortedFiles = new ArrayList<>(Arrays.asList(filesArray));

        summaries = new ArrayList<>();
        // Iterates the sorted array so summaries index i describes sortedFiles index i. Only
        // rewards 'b', 's' and 'g' are counted; a training with any other value is listed but not
        // counted.
        for (File f : filesArray) {
            TrainingInfo tInfo = JsonFromFileReader.getSummaryFromFile(f);
            summaries.add(tInfo);
            char reward = tInfo.reward;
            switch (reward) {
                case 'b':
                    aBrown++;
                    break;
                case 's':
                    aSilver++;
                    break;
                case 'g':
                    aGold++;
                    break;
            }

        }

        adapter = new SelectHistoryAdapter(summaries, this, sortedFiles);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The clicked position indexes sortedFiles directly, so rows must be shown in
                // sortedFiles order.
                goToHistoryActivity(sortedFiles.get(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A long press asks before deleting; returning true marks the long click as
                // handled, so it does not also count as a normal click.
                removeFile(sortedFiles.get(position));
                return true;
            }
        });

        tBrown.setText(Integer.toString(aBrown));
        tSilver.setText(Integer.toString(aSilver));
        tGold.setText(Integer.toString(aGold));
    }

    public void removeFile(final File f) {

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(this, R.style.DialogTheme);

        alertDialogBuilder.setMessage("Do you want to remove this training?")

                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Finds f's index by equals, deletes the file from storage and drops that
                        // index from both parallel lists so they stay aligned, then reloadInfo
                        // decrements the matching counter.
                        int i = 0;
                        while (i < sortedFiles.size() && !f.equals(sortedFiles.get(i))) i++;
                        char reward = summaries.get(i).reward;
                        sortedFiles.get(i).delete();
                        sortedFiles.remove(i);
                        summaries.remove(i);
                        reloadInfo(reward);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = alertDialogBuilder.create();

        alert.show();
    }

    /**
     * Takes one count off the removed training's reward tier, redraws the three totals and tells
     * the adapter its data changed.
     */
    public void reloadInfo(char reward) {
        switch (reward) {
            case 'b':
                aBrown--;
                break;
            case 'g':
                aGold--;
                break;
            case 's':
                aSilver--;
                break;
        }
        tBrown.setText(Integer.toString(aBrown));
        tSilver.setText(Integer.toString(aSilver));
        tGold.setText(Integer.toString(aGold));

        adapter.notifyDataSetChanged();
    }

    public void exportGPXToGDrive(File f) {

        // Strips ".fin" for the track name and swaps it for ".gpx" in the upload name, so
        // "run.fin" becomes track "run" and file "run.gpx".
        String GPXOutput = GPXWriter.getGPXfromLoctionList(f, f.getName().replace(".fin", ""));
        uploadFile(f.getName().replace(".fin", ".gpx"), GPXOutput);

    }

    /**
     * Passes the whole file text as the "json" extra; if reading fails, the trace is printed and
     * no activity starts.
     */
    public void goToHistoryActivity(File f) {
        Intent intent = new Intent(this, HistoryActivity.class);
        try {
            intent.putExtra("json", JsonFromFileReader.getStringFromFile(f));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows a three-row settings list built from parallel header and comment lists. Row 0 opens a
 * language dialog that shares this screen's TextReader. Row 2 opens the About screen, and row 1
 * has no click action. The reader created in onCreate is kept in a field so that onDestroy can
 * call end() on it.
 */
package com.prisavan.ready2run;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisavan.ready2run.Dialogs.ChoseLanguageDialog;
import com.prisavan.ready2run.IOCustomTools.TextReader;
import com.prisavan.ready2run.customAdapters.SettingsAdapter;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    private TextReader readerPointer;
    private SettingsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final TextReader reader = new TextReader(this);
        // Stored so onDestroy can reach the same reader that the click handler passes to the
        // dialog.
        this.readerPointer = reader;
        final ListView list = findViewById(R.id.settingsListView);
        // headers and comments are read by position: entry n of each list describes row n. The
        // switch below depends on this add order.
        final ArrayList<String> headers = new ArrayList<String>();
        final ArrayList<String> comments = new ArrayList<String>();
        headers.add("Text to speech");
        comments.add("Change voice language");

        headers.add("Thought of the day");
        comments.add("Show motivating think on start");

        headers.add("About");
        comments.add("Information about application");

        SettingsAdapter adapter = new SettingsAdapter(this, headers, comments);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1, the thought-of-the-day row, matches no case and does nothing on
                // click.
                switch (i){
                    case 0:
                        Dialog d = new ChoseLanguageDialog(SettingsActivity.this, reader);
                        d.show();
                        break;
                    case 2:
                        Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the reader after the activity's own teardown. The language dialog holds the same
        // instance.
        readerPointer.end();
    }
}

/*
 * Shows an action menu for one saved training file, titled with the file name minus ".fin".
 * Choosing an entry hands the file to the hosting SelectHistoryActivity, which either deletes it
 * or uploads it as GPX to Google Drive, and then the menu closes.
 */
package com.prisavan.ready2run.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.ready2run.R;
import com.prisavan.ready2run.SelectHistoryActivity;

import java.io.File;
import java.util.ArrayList;

public class HistoryPropetiesBox extends Dialog{

    private ArrayList<String> items;
    /**
     * The context passed in must be a SelectHistoryActivity, because click handling casts it to
     * that type.
     */
    private Context mContext;
    private ArrayAdapter<String> adapter;

    public HistoryPropetiesBox(Context context, final File f){
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_box);

        mContext = context;
        items = new ArrayList<>();

        ListView list = (ListView) findViewById(R.id.actionList);
        TextView title = (TextView) findViewById(R.id.title);
        // replace removes every ".fin" occurrence, not only a trailing one.
        title.setText(f.getName().replace(".fin",""));

        items.add("Delete");
        items.add("Upload GPX to Google Drive");

        adapter = new ArrayAdapter<String>(context,R.layout.simply_text,items);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order in which items were added: 0 is "Delete" and 1 is the
                // upload entry, so reordering items requires changing these cases too.
                switch(position){
                    case 0:{ // delete file
                        ((SelectHistoryActivity)mContext).removeFile(f);
                        dismiss();
                        break;
                    }
                    case 1:{ // upload GPX
                        ((SelectHistoryActivity)mContext).exportGPXToGDrive(f);
                        dismiss();
                        break;
                    }
                }
            }
        });
    }
}

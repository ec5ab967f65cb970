/*
 * Lets the user build or edit a running training plan as an ordered list of fragments, each a
 * distance and a time, and save it as JSON. Arrow buttons that repeat while held set the next
 * fragment's values in two top fields, and addFragment appends that fragment to the adapter.
 * Tapping a group opens only that group so its child row can be edited, confirmed or deleted.
 * After each list change refreshTotalStats recomputes the totals fields, and getTrainingData later
 * packs them with the fragment headers into the saved JSON.
 */
package com.prisavan.ready2run;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.IOCustomTools.ToJsonConverter;
import com.prisavan.ready2run.customAdapters.FileWriter;
import com.prisavan.ready2run.customAdapters.TrainingInfo;
import com.prisavan.ready2run.listviewdragginganimation.DynamicListView;
import com.prisavan.ready2run.listviewdragginganimation.ExpandableListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class PlannerActivity extends AppCompatActivity {

    private Context mContext;

    DynamicListView listView;

    private ExpandableListAdapter adapter;

    private Map<String, ArrayList<String>> children;

    private EditText timeTop;
    private EditText distanceTop;
    private EditText trainingName;
    /**
     * Totals written by refreshTotalStats and read by getTrainingData; they are only current if
     * refreshTotalStats ran after the last list change.
     */
    private double totalDist;
    private String totalTime;
    private int totalCheckpoints;

    private final String TAG = "Planner";

    /**
     * Milliseconds between repeated steps while an arrow is held, after the first 400 ms wait.
     */
    private final int holdValueChangeTime = 1;
    /**
     * Fragment list given to both the adapter and the DynamicListView; it is replaced by the
     * parsed fragments before either receives it when a plan is passed in.
     */
    private ArrayList<FragmentInfo> list = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        timeTop = (EditText) findViewById(R.id.top_edit_text_time);
        distanceTop = (EditText) findViewById(R.id.top_edit_text_dist);
        trainingName = (EditText) findViewById(R.id.planner_training_name);
        listView = (DynamicListView) findViewById(R.id.listViewInPlan);


        initTopControls();

        mContext = this;

        // A "json" extra means an existing plan is being edited; without it the planner starts
        // with an empty list and name.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String value = extras.getString("json");
            list = JsonFromFileReader.getFragmentsFromString(value);
            trainingName.setText(JsonFromFileReader.getSummaryFromString(value).name);
        }

        adapter = new ExpandableListAdapter(list, this);
        listView.setFragmentList(list);
        listView.setAdapter(adapter);
        // Every group is collapsed, then the clicked one is reopened only if it was closed, so at
        // most one group is open and a second tap on an open group just closes it. Returning true
        // stops the list's own expand toggle from undoing this.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            int previousGroup = -1;

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                int count = listView.getCount();

                boolean wasExpanded = listView.isGroupExpanded(i);

                for (int m = 0; m < count; m++)
                    listView.collapseGroup(m);

                if (!wasExpanded) {
                    listView.expandGroup(i);
                    listView.smoothScrollToPositionFromTop(i, 50);
                }

                adapter.updateChildInfo(i);

                return true;
            }
        });

        refreshTotalStats();
    }


    /**
     * The zero check compares exact text, so "0.00" with "00:00" is refused while "0" is not. A
     * non-numeric distance makes Double.valueOf throw, and any exception here shows the format
     * message with nothing added.
     */
    public void addFragment(View v) {
        try {
            if (distanceTop.getText().toString().equals("0.00") && timeTop.getText().toString().equals("00:00"))
                Toast.makeText(this, "Time or distance must be positive", Toast.LENGTH_LONG).show();
            else {
                adapter.addItem(new FragmentInfo(Double.valueOf(distanceTop.getText().toString()), timeTop.getText().toString()));
                collapseAllGroups();
                refreshTotalStats();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Invalid time or distance format!\nTime: 00:00, Distance 0.00", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The button's grandparent is the child row holding the edited distance and time fields. Their
     * values go into the header of the group found by getExpandedItemId, under the same zero-pair
     * rule as addFragment.
     */
    public void confirmChanges(View v) {
        TextView dist, time;

        View frame = (View) v.getParent().getParent();

        dist = (TextView) frame.findViewById(R.id.child_fragment_distance);
        time = (TextView) frame.findViewById(R.id.child_fragment_time);

        if (dist.getText().toString().equals("0.00") && time.getText().toString().equals("00:00"))
            Toast.makeText(this, "Time or distance must be positive", Toast.LENGTH_LONG).show();
        else {
            adapter.updateHeader(dist.getText().toString(), time.getText().toString(), getExpandedItemId());
            collapseAllGroups();
            refreshTotalStats();
        }
    }


    /**
     * Removes the first expanded group; with none open nothing is removed, but the totals are
     * still recomputed.
     */
    public void deleteFragment(View v) {

        int count = listView.getCount();

        for (int i = 0; i < count; i++) {
            if (listView.isGroupExpanded(i)) {
                adapter.removeItem(i);
                break;
            }
        }
        refreshTotalStats();
    }

    /**
     * Index of the first expanded group, or -1 when none is open.
     */
    public int getExpandedItemId() {
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            if (listView.isGroupExpanded(i)) {
                return i;
            }
        }
        return -1;
    }


    private void collapseAllGroups() {

        int count = listView.getCount();

        for (int i = 0; i < count; i++) {
            listView.collapseGroup(i);
        }
    }

    /**
     * Each arrow gets a runnable that steps its field once and schedules itself again after
     * holdValueChangeTime. All four share one Handler created on the UI thread.
     */
    private void initTopControls() {

        final EditText dist = (EditText) findViewById(R.id.top_edit_text_dist);
        final EditText time = (EditText) findViewById(R.id.top_edit_text_time);

        ImageButton lDbutton = (ImageButton) findViewById(R.id.left_arrow_distance_top);
        ImageButton rDbutton = (ImageButton) findViewById(R.id.right_arrow_distance_top);

        ImageButton lTbutton = (ImageButton) findViewById(R.id.left_arrow_time_top);
        ImageButton rTbutton = (ImageButton) findViewById(R.id.right_arrow_time_top);

        final Handler mHandler = new Handler();

        Runnable distUpRun = new Runnable() {
            @Override
            public void run() {
                changeDistValue(dist, '+');
                mHandler.postDelayed(this, holdValueChangeTime);
            }
        };
        Runnable distDownRun = new Runnable() {
            @Override
            public void run() {
                changeDistValue(dist, '-');
                mHandler.postDelayed(this, holdValueChangeTime);
            }
        };

        Runnable timeUpRun = new Runnable() {
            @Override
            public void run() {
                changeTimeValue(time, '+');
                mHandler.postDelayed(this, holdValueChangeTime);
            }
        };
        Runnable timeDownRun = new Runnable() {
            @Override
            public void run() {
                changeTimeValue(time, '-');
                mHandler.postDelayed(this, holdValueChangeTime);
            }
        };

        setCustomOnHoldAction(mHandler, lDbutton, dist, distDownRun);
        setCustomOnHoldAction(mHandler, rDbutton, dist, distUpRun);
        setCustomOnHoldAction(mHandler, lTbutton, time, timeDownRun);
        setCustomOnHoldAction(mHandler, rTbutton, time, timeUpRun);

    }

    /**
     * A press steps the field at once, then starts the repeating action after 400 ms. Release or
     * cancel removes that runnable's pending posts, which ends the loop because each run only
     * reposts itself. The button id picks direction and unit, so field must match the button. An
     * unparseable field throws and shows a toast. Returning false leaves the event unconsumed.
     */
    private void setCustomOnHoldAction(final Handler mHandler, final ImageButton button, final EditText field, final Runnable action) {

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            switch (button.getId()) {

                                case R.id.left_arrow_distance_top:
                                    changeDistValue(field, '-');
                                    break;
                                case R.id.right_arrow_distance_top:
                                    changeDistValue(field, '+');
                                    break;
                                case R.id.left_arrow_time_top:
                                    changeTimeValue(field, '-');
                                    break;
                                case R.id.right_arrow_time_top:
                                    changeTimeValue(field, '+');
                                    break;
                            }
                            mHandler.postDelayed(action, 400);
                            break;

                        case MotionEvent.ACTION_UP:
                            mHandler.removeCallbacks(action);
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            mHandler.removeCallbacks(action);
                            break;

                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "Invalid value in edit text!", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        });
    }

    /**
     * Steps by 0.01 and rewrites the value with two decimals; '-' clamps at 0, so "0.00" stays
     * "0.00". String.format uses the default locale, which may print a decimal comma, and swapping
     * it for a dot keeps the text parseable on the next step.
     */
    private void changeDistValue(EditText view, char sign) {
        String vDistString = view.getText().toString();
        double vDist = Double.valueOf(vDistString);

        if (sign == '+') {
            vDist += 0.01;
            vDistString = String.format("%.2f", vDist).replaceFirst(",", ".");
            view.setText(vDistString);
        } else if (sign == '-') {
            vDist -= 0.01;
            if (vDist < 0)
                vDist = 0;
            vDistString = String.format("%.2f", vDist).replaceFirst(",", ".");
            view.setText(vDistString);
        }
    }

    /**
     * Steps an MM:SS time by one second with carry: "01:59" plus one gives "02:00", "05:00" minus
     * one gives "04:59", and "00:00" minus one stays "00:00". Minutes have no upper limit and are
     * only padded to two digits. Text without a colon, or with non-digits, throws.
     */
    private void changeTimeValue(EditText view, char sign) {

        String[] vTime = view.getText().toString().split(":");

        int vMinutes = Integer.valueOf(vTime[0]);
        int vSeconds = Integer.valueOf(vTime[1]);

        if (sign == '+') {
            vSeconds += 1;
            if (vSeconds == 60) {
                vSeconds = 0;
                vMinutes++;
            }
        } else if (sign == '-') {

            vSeconds -= 1;

            if (vSeconds < 0) {
                if (vMinutes > 0) {
                    vSeconds = 59;
                    vMinutes--;
                } else {
                    vSeconds = 0;
                    vMinutes = 0;
                }
            }
        }

        String sMinutes = String.valueOf(vMinutes);
        String sSeconds = String.valueOf(vSeconds);

        if (sMinutes.length() < 2)
            sMinutes = "0" + sMinutes;
        if (sSeconds.length() < 2)
            sSeconds = "0" + sSeconds;

        view.setText(sMinutes + ":" + sSeconds);
    }

    /**
     * Sums every fragment's distance, minutes and seconds, then carries whole minutes out of the
     * seconds. For example 00:45 plus 01:30 gives 1 min 75 s, then 2 min 15 s, shown as "02:15".
     * The results are stored for getTrainingData as well as displayed.
     */
    private void refreshTotalStats() {

        TextView tDist = (TextView) findViewById(R.id.planner_total_distance);
        TextView tTime = (TextView) findViewById(R.id.planner_total_time);
        TextView tCheckpoints = (TextView) findViewById(R.id.planner_total_checkpoints);

        totalDist = 0;
        int timeMinutes = 0;
        int timeSeconds = 0;
        int count = adapter.getGroupCount();

        FragmentInfo f;

        for (int i = 0; i < count; i++) {

            f = (FragmentInfo) adapter.getGroup(i);
            totalDist += f.getDistance();
            timeMinutes += f.getMinutes();
            timeSeconds += f.getSeconds();
        }

        timeMinutes += timeSeconds / 60;
        timeSeconds = timeSeconds % 60;

        String minutes = String.valueOf(timeMinutes);
        String seconds = String.valueOf(timeSeconds);

        if (minutes.length() < 2)
            minutes = "0" + minutes;
        if (seconds.length() < 2)
            seconds = "0" + seconds;

        totalCheckpoints = count;
        totalTime = minutes + ":" + seconds;

        tDist.setText("Distance: " + String.format("%.2f", totalDist) + " km");
        tTime.setText("Time: " + minutes + ":" + seconds);
        tCheckpoints.setText("Checkpoints: " + String.valueOf(count));
    }

    /**
     * Saves track with all fragments defined when user click "save"
     */
    public void saveTraining(View v) {

        String NAME;
        EditText title;

        collapseAllGroups();

        // The checks run in order: the JSON must build, the name must be non-empty and at least
        // one fragment must exist. Only then is the file written, directly or after an overwrite
        // prompt when the name is already taken.
        JSONObject jTraining = getTrainingData();
        if (jTraining == null) Toast.makeText(this, "Incorrect data!", Toast.LENGTH_LONG).show();
        else {
            title = (EditText) findViewById(R.id.planner_training_name);
            NAME = title.getText().toString();

            // matches("") is true only for empty text, so a name made of spaces passes.
            if (NAME.matches("")) Toast.makeText(this, "Name is required to save training!", Toast.LENGTH_LONG).show();
            else if (listView.getCount() == 0) Toast.makeText(this, "There is no training fragments added!", Toast.LENGTH_LONG).show();
            else if (!fileAlreadyExist(NAME)) saveFile(NAME, jTraining);
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("File already exist!");
                builder.setMessage("Do you want to override training: " + NAME);

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Rebuilds the JSON and rereads the name when Yes is tapped instead of
                        // reusing the earlier snapshot.
                        saveFile(title.getText().toString(), getTrainingData());
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
    /**
     * Combines the name, the totals last computed by refreshTotalStats and the adapter's fragment
     * headers; saveTraining treats a null result as bad data.
     */
    public JSONObject getTrainingData() {
        String NAME;
        EditText title;

        title = (EditText) findViewById(R.id.planner_training_name);
        NAME = title.getText().toString();

        TrainingInfo summary = new TrainingInfo(NAME, totalDist, totalTime, totalCheckpoints);
        return ToJsonConverter.convertFragmentsToJson(adapter.getListHeaders(), summary);
    }



    /**
     * Compares against each file name in the app's internal files directory, ignoring case, so
     * "Run" and "run" count as the same training.
     */
    private boolean fileAlreadyExist(String NAME) {

        boolean exist = false;
        File[] files = getFilesDir().listFiles();

        for (File f : files) {
            if (f.getName().equalsIgnoreCase(NAME)) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    /**
     * Closes the planner only when the write reports success; on failure the user stays here with
     * the plan intact and only a debug log line is written.
     */
    private void saveFile(String name, JSONObject jTraining) {
        FileWriter writer = new FileWriter(this);
        if (writer.saveFile(name, jTraining)) finish();
        else Log.d(TAG, "File couldn't be saved");
    }
}

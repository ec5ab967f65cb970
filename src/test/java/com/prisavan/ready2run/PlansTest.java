/*
 * Tests planning as a user does it. Covered are the planner's totals, holding an arrow, editing,
 * deleting, dragging and saving fragments, its mistake toasts and overwrite question, the plans
 * list and the sample list. Each test builds activities with Robolectric, drives them through
 * Plans and the helpers here, and checks shown texts, toasts and spoken text. It also checks what
 * JsonFromFileReader reads back from the plan file in the app's files directory. Idling the main
 * looper after an action lets the work that action posted run before the asserts.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.listviewdragginganimation.DynamicListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlansTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The plan file is named by the plan's name inside the app's files directory, so this reads
     * exactly what saveTraining wrote.
     */
    private static ArrayList<FragmentInfo> saved(String name) {
        return JsonFromFileReader.getFragmentsFromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), name));
    }

    /**
     * Both event times are taken as now, and x is the view's horizontal centre, so each call is
     * one stand-alone event at height y in the view's own coordinates.
     */
    private static void touch(View v, int action, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0));
    }

    /**
     * The centre height of the i-th visible row, in the list's coordinates, used as a press or
     * drop point for dragging.
     */
    private static float middleOf(ListView list, int i) {
        View row = list.getChildAt(i);
        return (row.getTop() + row.getBottom()) / 2f;
    }

    @Test
    public void planFragmentsEditDeleteAndSave() {
        PlannerActivity planner = Plans.openNewPlanner();
        DynamicListView list = planner.findViewById(R.id.listViewInPlan);
        Plans.add(planner, "1.00", "05:00");
        Plans.add(planner, "0.50", "00:00");
        Plans.add(planner, "0.00", "03:00");
        // 1.00 + 0.50 + 0.00 = 1.50 km and 05:00 + 00:00 + 03:00 = 08:00; a fragment with zero
        // distance or zero time still counts as one of the 3 checkpoints.
        assertEquals("Distance: 1.50 km", text(planner, R.id.planner_total_distance));
        assertEquals("Time: 08:00", text(planner, R.id.planner_total_time));
        assertEquals("Checkpoints: 3", text(planner, R.id.planner_total_checkpoints));

        // Holding an arrow steps once at once, then keeps stepping until it is released.
        ((EditText) planner.findViewById(R.id.top_edit_text_time)).setText("00:00");
        View up = planner.findViewById(R.id.right_arrow_time_top);
        // The press alone steps the time once: 00:00 becomes 00:01 before any time passes.
        touch(up, MotionEvent.ACTION_DOWN, 1);
        assertEquals("00:01", text(planner, R.id.top_edit_text_time));
        // Holding for 450 ms lets repeated steps run, so after release the text sorts after 00:01,
        // e.g. 00:02 or more.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        touch(up, MotionEvent.ACTION_UP, 1);
        String held = text(planner, R.id.top_edit_text_time);
        assertTrue(held.compareTo("00:01") > 0);
        // A further second with the arrow released leaves the text unchanged, so the release
        // stopped the repeating.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(held, text(planner, R.id.top_edit_text_time));

        // Expand the second fragment, give it a time and confirm.
        Plans.tap(list, 1);
        // With the group at row 1 expanded, its child editor takes flat position 2.
        View editor = list.getChildAt(2);
        assertEquals("0.50", ((TextView) editor.findViewById(R.id.child_fragment_distance)).getText().toString());
        // zeroDistance clears 0.50 and one arrow press steps to 0.01, as the new total shows: 1.00
        // + 0.01 + 0.00 = 1.01 km.
        editor.findViewById(R.id.zeroDistance).performClick();
        touch(editor.findViewById(R.id.right_arrow_distance_child), MotionEvent.ACTION_DOWN, 1);
        touch(editor.findViewById(R.id.right_arrow_distance_child), MotionEvent.ACTION_UP, 1);
        ((TextView) editor.findViewById(R.id.child_fragment_time)).setText("02:00");
        planner.confirmChanges(Plans.withText(editor, "Confirm"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Distance: 1.01 km", text(planner, R.id.planner_total_distance));
        // 05:00 + 02:00 + 03:00 = 10:00; the totals change only after Confirm.
        assertEquals("Time: 10:00", text(planner, R.id.planner_total_time));

        // Expand the first fragment and delete it.
        Plans.tap(list, 0);
        // The tap on row 0 opened the 1.00 km fragment, and deleting removes that one, leaving
        // two.
        planner.deleteFragment(null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Checkpoints: 2", text(planner, R.id.planner_total_checkpoints));

        ((EditText) planner.findViewById(R.id.planner_training_name)).setText("Intervals");
        planner.saveTraining(null);
        assertTrue(planner.isFinishing());
        ArrayList<FragmentInfo> file = saved("Intervals");
        assertEquals(2, file.size());
        // The edited fragment is now first in the file: 0.01 km in 120 s, followed by the
        // time-only one of 180 s.
        assertEquals(0.01, file.get(0).getDistance(), 1e-9);
        assertEquals(120, file.get(0).getTotalSeconds());
        assertEquals(180, file.get(1).getTotalSeconds());
    }

    @Test
    public void deletingAnOpenFragmentKeepsTheTotalsOfTheRest() {
        // Fragment ids count from 0 in each run of the app, so a plan saved in an earlier run and
        // extended in a later one holds two fragments with the same id.
        ReflectionHelpers.setStaticField(FragmentInfo.class, "autoGeneratedId", 0);
        Plans.save("Twice", "1.00 00:00", "2.00 00:00");
        ReflectionHelpers.setStaticField(FragmentInfo.class, "autoGeneratedId", 0);
        SelectToEditActivity plans = Robolectric.buildActivity(SelectToEditActivity.class).setup().visible().get();
        shadowOf((ListView) plans.findViewById(R.id.listViewWithFilesToEdit)).performItemClick(0);
        Intent edit = shadowOf(plans).getNextStartedActivityForResult().intent;
        PlannerActivity planner = Robolectric.buildActivity(PlannerActivity.class, edit).setup().visible().get();
        Plans.add(planner, "3.00", "00:00");

        Plans.tap((DynamicListView) planner.findViewById(R.id.listViewInPlan), 0);
        planner.deleteFragment(null);
        // Only the opened 1.00 km fragment goes: 2.00 + 3.00 = 5.00 km with 2 checkpoints left.
        assertEquals("Distance: 5.00 km", text(planner, R.id.planner_total_distance));
        assertEquals("Checkpoints: 2", text(planner, R.id.planner_total_checkpoints));
    }

    @Test
    public void plannerMistakesGetToastsAndOverwriteIsAsked() {
        PlannerActivity planner = Plans.openNewPlanner();
        Plans.add(planner, "0.00", "00:00");
        // Both zero is refused by a toast, and no fragment is added.
        assertEquals("Time or distance must be positive", ShadowToast.getTextOfLatestToast());
        Plans.add(planner, "abc", "01:00");
        assertEquals("Invalid time or distance format!\nTime: 00:00, Distance 0.00", ShadowToast.getTextOfLatestToast());
        ((EditText) planner.findViewById(R.id.planner_training_name)).setText("Plan");
        planner.saveTraining(null);
        // Saving with a name but no fragments is refused, and so is saving fragments with an empty
        // name; the planner stays open in both cases.
        assertEquals("There is no training fragments added!", ShadowToast.getTextOfLatestToast());
        Plans.add(planner, "1.00", "00:00");
        ((EditText) planner.findViewById(R.id.planner_training_name)).setText("");
        planner.saveTraining(null);
        assertEquals("Name is required to save training!", ShadowToast.getTextOfLatestToast());
        assertFalse(planner.isFinishing());

        // Plans.save uses a planner of its own, so this first planner is still open and is then
        // renamed "plan".
        Plans.save("Plan", "2.00 10:00");
        ((EditText) planner.findViewById(R.id.planner_training_name)).setText("plan");
        planner.saveTraining(null);
        // A plan named "Plan" already exists, and saving as "plan" shows a question dialog instead
        // of finishing.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(planner.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(planner.isFinishing());
        // After confirming, the file "plan" holds this planner's single 1.00 km fragment.
        assertEquals(1.0, saved("plan").get(0).getDistance(), 1e-9);
    }

    @Test
    public void draggingAFragmentReordersThePlanAndItsFile() {
        PlannerActivity planner = Plans.openNewPlanner();
        DynamicListView list = planner.findViewById(R.id.listViewInPlan);
        Plans.add(planner, "1.00", "00:00");
        Plans.add(planner, "2.00", "00:00");
        Plans.add(planner, "3.00", "00:00");

        // Holding the press on row 0 for a second starts its drag; moving to the middle of row 2
        // and releasing there makes it the last row.
        touch(list, MotionEvent.ACTION_DOWN, middleOf(list, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_MOVE, middleOf(list, 2));
        touch(list, MotionEvent.ACTION_UP, middleOf(list, 2));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("2.00", ((TextView) list.getChildAt(0).findViewById(R.id.distance_fragment)).getText().toString());
        assertEquals("1.00", ((TextView) list.getChildAt(2).findViewById(R.id.distance_fragment)).getText().toString());
        // Reordering keeps the total at 1.00 + 2.00 + 3.00 = 6.00 km.
        assertEquals("Distance: 6.00 km", text(planner, R.id.planner_total_distance));

        ((EditText) planner.findViewById(R.id.planner_training_name)).setText("Dragged");
        planner.saveTraining(null);
        ArrayList<FragmentInfo> file = saved("Dragged");
        // The file follows the new order: 2.00, 3.00, 1.00.
        assertEquals(2.0, file.get(0).getDistance(), 1e-9);
        assertEquals(3.0, file.get(1).getDistance(), 1e-9);
        assertEquals(1.0, file.get(2).getDistance(), 1e-9);
    }

    @Test
    public void plansListNewestFirstOpensPlannerAndReloadsAfterIt() throws Exception {
        Plans.save("Easy", "1.00 06:00");
        // The pause makes the two saves happen at distinct times, so the newest-first order has
        // one answer: Intervals above Easy.
        Thread.sleep(20);
        Plans.save("Intervals", "1.00 05:00", "0.50 00:00", "0.00 03:00");
        SelectToEditActivity plans = Robolectric.buildActivity(SelectToEditActivity.class).setup().visible().get();
        ListView list = plans.findViewById(R.id.listViewWithFilesToEdit);
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("Intervals", ((TextView) first.findViewById(R.id.trainingName)).getText().toString());
        assertEquals("Distance: 1.50 km  Time: 08:00  Checkpoints: 3", ((TextView) first.findViewById(R.id.trainingData)).getText().toString());

        // Row 1 is the older plan, Easy, and the planner opens on it with its name filled in.
        shadowOf(list).performItemClick(1);
        Intent edit = shadowOf(plans).getNextStartedActivityForResult().intent;
        PlannerActivity planner = Robolectric.buildActivity(PlannerActivity.class, edit).setup().visible().get();
        assertEquals("Easy", text(planner, R.id.planner_training_name));
        Plans.add(planner, "0.50", "02:00");
        // The name Easy is unchanged, so saving asks to overwrite; confirming writes 1.00 + 0.50 =
        // 1.50 km in 06:00 + 02:00 = 08:00 with 2 checkpoints.
        planner.saveTraining(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(planner.isFinishing());

        // The list reloads when the planner's result arrives, even a canceled one, and Easy, now
        // the newest, is at row 0.
        shadowOf(plans).receiveResult(edit, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("Distance: 1.50 km  Time: 08:00  Checkpoints: 2",
                ((TextView) list.getChildAt(0).findViewById(R.id.trainingData)).getText().toString());
    }

    @Test
    public void sampleListShowsFiveFragmentsAndItsArrowSpeaks() {
        sampleActivity sample = Robolectric.buildActivity(sampleActivity.class).setup().visible().get();
        assertEquals(5, ((ListView) sample.findViewById(R.id.listview)).getCount());
        // The arrow speaks the lap-completed string through the text-to-speech engine.
        sample.customArrowClicked(null);
        assertEquals(sample.getString(R.string.training_lap_complited),
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}

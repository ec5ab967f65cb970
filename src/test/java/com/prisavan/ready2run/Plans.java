/*
 * Drives the plan screens as a user would, for tests. openNewPlanner starts the plans list,
 * presses its add-training action and builds the planner from the intent that action started. add
 * fills the top distance and time fields and presses add. save opens its own new planner, adds
 * each "distance time" fragment, names the plan and saves it, asserting that the planner then
 * finishes. tap clicks a row with the frame clock paused, and withText returns the first view
 * showing a text.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Test helper: plans made the way a user makes them, in the planner. */
class Plans {

    static PlannerActivity openNewPlanner() {
        SelectToEditActivity plans = Robolectric.buildActivity(SelectToEditActivity.class).setup().get();
        // The view argument is null, and the outcome is read back as the next started intent,
        // which must name PlannerActivity.
        plans.addNewTraining(null);
        Intent planner = shadowOf(plans).getNextStartedActivity();
        assertEquals(PlannerActivity.class.getName(), planner.getComponent().getClassName());
        return Robolectric.buildActivity(PlannerActivity.class, planner).setup().visible().get();
    }

    static void add(PlannerActivity planner, String distance, String time) {
        ((EditText) planner.findViewById(R.id.top_edit_text_dist)).setText(distance);
        ((EditText) planner.findViewById(R.id.top_edit_text_time)).setText(time);
        planner.addFragment(null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Saves a plan of fragments given as "distance time", e.g. "0.02 01:00". */
    static void save(String name, String... fragments) {
        PlannerActivity planner = openNewPlanner();
        // Each fragment string is split on its space: "0.02 01:00" gives distance 0.02 and time
        // 01:00. A string with no space throws ArrayIndexOutOfBoundsException.
        for (String f : fragments) add(planner, f.split(" ")[0], f.split(" ")[1]);
        ((EditText) planner.findViewById(R.id.planner_training_name)).setText(name);
        planner.saveTraining(null);
        assertEquals(true, planner.isFinishing());
    }

    /** Taps a fragment row; the planner's smooth scroll is ended at once, as a device ends it. */
    static void tap(ExpandableListView list, int flatPosition) {
        ShadowChoreographer.setPaused(true);
        list.performItemClick(list.getChildAt(flatPosition), flatPosition, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view under root shows the text.
        return found.get(0);
    }
}

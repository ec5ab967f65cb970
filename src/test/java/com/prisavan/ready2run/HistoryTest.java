/*
 * Robolectric tests of the history flow first produce two real finished trainings through the
 * Training helpers. They then open the history list and check its rows, the medal totals, both
 * ways to delete, the details screen, the route map and the GPX export. The setup runs before each
 * test and leaves the list activity and its ListView in fields, and tearDown calls Training.close
 * afterwards.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private SelectHistoryActivity history;
    private ListView list;

    /** Two trainings finished by the app: "Sprint" run to its end, then "Sprint" ended at once. */
    @Before
    public void saveTwoTrainings() throws Exception {
        // The first training is started from the plan strings and given a fix, then it runs as
        // button, six steps of Training.run, button again and bcEnd, after which its screen must
        // be finishing.
        TrainingActivityRoot run = Training.start(false, false, "Sprint", "0.02 01:00", "0.02 00:00").get();
        Training.getFix();
        Training.click(run, R.id.trainingButton);
        Training.run(6);
        Training.click(run, R.id.trainingButton);
        Training.click(run, R.id.bcEnd);
        assertTrue(run.isFinishing());

        // Real time passes before the second run, so its start time is later than the first one's.
        Thread.sleep(1100);
        // The second screen is built from the first one's intent, so it runs the same plan.
        TrainingActivityRoot stopped = Robolectric.buildActivity(TrainingActivityRoot.class, run.getIntent()).setup().visible().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Training.getFix();
        Training.click(stopped, R.id.trainingButton);
        Training.click(stopped, R.id.trainingButton);
        // Ending early raises a platform AlertDialog, and its Yes is pressed next; the short idle
        // lets the confirmation's work run before the last button press.
        Training.click(stopped, R.id.bcEnd);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        Training.click(stopped, R.id.trainingButton);
        // Here one more press on the training button after confirming is what finishes the screen.
        assertTrue(stopped.isFinishing());

        // The list is opened only after both trainings are saved, and the idle lets it load and
        // lay out its rows.
        history = Robolectric.buildActivity(SelectHistoryActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list = history.findViewById(R.id.history_select_listView);
    }

    @After
    public void tearDown() {
        Training.close();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Takes the intent that the given screen started last and checks that it targets the
        // expected class. It then builds that activity from the intent, as a real start would, and
        // idles so the new screen's posted work runs.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, next).setup().visible().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return opened;
    }

    @Test
    public void historyListsNewestFirstCountsMedalsAndDeletes() {
        assertEquals(2, list.getCount());
        // Row 0 is the newest, the training ended at once: it has no distance and no medal.
        View newest = list.getChildAt(0);
        assertEquals("Sprint", text(newest, R.id.history_name));
        assertEquals("0.00", text(newest, R.id.history_distance));
        assertEquals(R.drawable.no_medal, shadowOf(((ImageView) newest.findViewById(R.id.history_reward)).getDrawable()).getCreatedFromResId());
        // Row 1 is the completed run, 0.05 km in under ten seconds, and it shows the silver medal.
        assertEquals("0.05", text(list.getChildAt(1), R.id.history_distance));
        assertTrue(text(list.getChildAt(1), R.id.history_time).matches("00:0\\d"));
        assertEquals(R.drawable.medal_silver_small, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.history_reward)).getDrawable()).getCreatedFromResId());
        // The totals above the list count one silver medal and nothing else.
        assertEquals("0", text(history.getWindow().getDecorView(), R.id.history_brown_ammount));
        assertEquals("1", text(history.getWindow().getDecorView(), R.id.history_silver_ammount));
        assertEquals("0", text(history.getWindow().getDecorView(), R.id.history_gold_ammount));

        // A long press asks; No keeps the training, Yes removes it and its medal.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, both saved .fin files are still in the app's files folder.
        assertEquals(2, history.getFilesDir().list((d, n) -> n.endsWith(".fin")).length);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes removes the row, its .fin file and its silver medal from the totals; the idle lets
        // the list refresh first.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, list.getCount());
        assertEquals("0", text(history.getWindow().getDecorView(), R.id.history_silver_ammount));
        assertEquals(1, history.getFilesDir().list((d, n) -> n.endsWith(".fin")).length);

        // The row's menu deletes too.
        list.getChildAt(0).findViewById(R.id.moreActionsButton).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The first action in the row menu is delete, which is confirmed again by the dialog's
        // Yes.
        shadowOf((ListView) menu.findViewById(R.id.actionList)).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, list.getCount());
    }

    @Test
    public void trainingDetailsShowFragmentsAndSummary() {
        // Position 1 is the completed run, whose details are checked.
        shadowOf(list).performItemClick(1);
        HistoryActivity details = open(history, HistoryActivity.class);
        assertEquals("Sprint", text(details.getWindow().getDecorView(), R.id.historyTitle));
        // The date shows day.month and then hours:minutes, with no year.
        assertTrue(text(details.getWindow().getDecorView(), R.id.historyDate).matches("\\d{1,2}\\.\\d\\d, \\d\\d:\\d\\d"));
        ListView fragments = details.findViewById(R.id.historyListview);
        // Three fragment rows are listed, and the state texts of the first two are checked as the
        // app writes them.
        assertEquals(3, fragments.getCount());
        assertEquals("Complited", text(fragments.getChildAt(0), R.id.trainingFragmentState));
        assertEquals("Interval complited!", text(fragments.getChildAt(1), R.id.trainingFragmentState));

        // The summary is opened by calling its handler directly with a null view.
        details.showSummaryBox(null);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals("1", text(summary.getWindow().getDecorView(), R.id.summaryFragmentsComplited));
        // The summary counts one completed fragment and the same 0.05 km that the history row
        // shows.
        assertEquals("0.05 km", text(summary.getWindow().getDecorView(), R.id.summaryDistance));
    }

    @Test
    public void routeMapDrawsThePointsOrSaysThereAreNone() {
        shadowOf(list).performItemClick(1);
        HistoryActivity details = open(history, HistoryActivity.class);
        details.showOnMap(null);
        MapsActivity maps = open(details, MapsActivity.class);
        // The map is read from the activity's private field mMap.
        GoogleMap map = ReflectionHelpers.getField(maps, "mMap");
        assertEquals(1, map.getPolylines().size());
        Polyline line = map.getPolylines().get(0);
        // The plain route is one orange line of six points, and the start marker sits on its first
        // point.
        assertEquals(6, line.getPoints().size());
        assertEquals(ContextCompat.getColor(maps, R.color.holo_orange_dark), line.getColor());
        LatLng start = map.getMarkers().get(0).getPosition();
        assertEquals(line.getPoints().get(0).latitude, start.latitude, 1e-9);
        // The fitted bounds run from the start at the south-west to the last point at the
        // north-east, so the latitude rises along the route.
        assertEquals(line.getPoints().get(5).latitude, map.getFittedBounds().northeast.latitude, 1e-9);
        assertEquals(start.latitude, map.getFittedBounds().southwest.latitude, 1e-9);
        // With a route present, the no-points message stays hidden.
        assertEquals(View.GONE, maps.findViewById(R.id.mapsTextView).getVisibility());

        ((CheckBox) maps.findViewById(R.id.checkBoxColor)).setChecked(true);
        // Checking the colour box splits the route into three lines, coloured green and then blue
        // at the start, while a single marker remains.
        assertEquals(3, map.getPolylines().size());
        assertEquals(ContextCompat.getColor(maps, R.color.custom_green), map.getPolylines().get(0).getColor());
        assertEquals(ContextCompat.getColor(maps, R.color.custom_blue), map.getPolylines().get(1).getColor());
        assertEquals(1, map.getMarkers().size());
        ((CheckBox) maps.findViewById(R.id.checkBoxHybird)).setChecked(true);
        // The hybrid check box switches the map type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

        // Row 0, the training ended at once, has no points: its map shows the message and draws no
        // line.
        shadowOf(list).performItemClick(0);
        HistoryActivity empty = open(history, HistoryActivity.class);
        empty.showOnMap(null);
        MapsActivity nothing = open(empty, MapsActivity.class);
        assertEquals(View.VISIBLE, nothing.findViewById(R.id.mapsTextView).getVisibility());
        assertEquals(0, ((GoogleMap) ReflectionHelpers.getField(nothing, "mMap")).getPolylines().size());
    }

    @Test
    public void gpxExportStoresTheTrackOnTheDrive() throws Exception {
        list.getChildAt(1).findViewById(R.id.moreActionsButton).performClick();
        // The second action in the completed run's row menu exports it as GPX.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.actionList)).performItemClick(1);
        File drive = new File(history.getFilesDir().getParentFile(), "drive");
        File[] uploaded = drive.listFiles();
        // Exactly one upload is expected, and it is read back as UTF-8 text.
        assertEquals(1, uploaded.length);
        String gpx = new String(Files.readAllBytes(uploaded[0].toPath()), StandardCharsets.UTF_8);
        // The file name is 14 digits plus .gpx, and the same digits are used as the track name
        // inside the file.
        assertTrue(uploaded[0].getName().matches("\\d{14}\\.gpx"));
        assertTrue(gpx.contains("<trk><name>" + uploaded[0].getName().replace(".gpx", "") + "</name>"));
        // Splitting on the tag leaves one piece more than there are tags, hence the minus one: six
        // track points.
        assertEquals(6, gpx.split("<trkpt ").length - 1);
        // Coordinates are written with seven decimals and a dot, as GPXWriter formats them.
        assertTrue(gpx.contains("<trkpt lat=\"50.0000800\" lon=\"19.0000000\">"));
    }

    @Test
    public void driveTestScreenConnectsItsClient() {
        dev_test_activity test = Robolectric.buildActivity(dev_test_activity.class).setup().get();
        assertTrue(Plans.withText(test.getWindow().getDecorView(), "Drive connection test").isShown());
        // The dev_test_activity screen must show its title and have its Drive client connected
        // once setup has finished.
        assertTrue(((GoogleApiClient) ReflectionHelpers.getField(test, "mGoogleApiClient")).isConnected());
    }
}

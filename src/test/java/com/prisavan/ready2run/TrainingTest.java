/*
 * Tests a training from picking a plan to its summary and saved file. They also cover the
 * before-training checks, pausing and ending, auto-pause, recreating the training screen, row
 * reuse, the in-training settings dialog and the pace notification. Two units are tested directly:
 * GPSDataAnaliser and the reward of CAfterTrainingDataAnaliser. Most tests go through the Training
 * helper, which saves a plan, starts the training screen and sends locations. The training's
 * timers run in real time, so waits are real sleeps, and tearDown closes any training left open so
 * its timers reach no later test.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.prisavan.ready2run.CommonUtils.CommonUtils;
import com.prisavan.ready2run.CommonUtils.TrainingDataWrapper;
import com.prisavan.ready2run.IOCustomTools.GPSDataAnaliser;
import com.prisavan.ready2run.IOCustomTools.JsonFromFileReader;
import com.prisavan.ready2run.IOCustomTools.MemoryReader;
import com.prisavan.ready2run.Services.NotyficationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @After
    public void tearDown() {
        // Runs after every test, passed or failed, so a training still running cannot post into
        // the next test.
        Training.close();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static List<File> finished() {
        // The tests count these files to tell whether a training was saved, and saving happens
        // only at the last step of ending one.
        return new MemoryReader(app()).getFinishedTrainingFiles();
    }

    private static Notification notification() {
        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Null when nothing is posted; the training posts at most one here, so the first is the
        // one checked.
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void pickATrainingOrGoMakeOne() {
        SelectTrainingActivity empty = Robolectric.buildActivity(SelectTrainingActivity.class).setup().get();
        // With no saved plans the list view is absent, and the button leads to the plan list
        // instead.
        assertNull(empty.findViewById(R.id.selectTrainingList));
        empty.goToSelectTraining(null);
        assertEquals(SelectToEditActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        Plans.save("Old", "1.00 00:00");
        Plans.save("Short", "0.02 01:00");
        ActivityController<SelectTrainingActivity> controller = Robolectric.buildActivity(SelectTrainingActivity.class).setup().visible();
        SelectTrainingActivity select = controller.get();
        ListView list = select.findViewById(R.id.selectTrainingList);
        assertEquals(2, list.getCount());
        // Row 0 is the newer plan, Short, as the JSON name checked below confirms.
        shadowOf(list).performItemClick(0);
        Intent before = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(BeforeTrainingActivity.class.getName(), before.getComponent().getClassName());

        // The list is recreated, e.g. rotated, while the before-training screen is open.
        controller.recreate();
        // The recreated list activity, not the first one, receives the result and still starts the
        // training.
        BeforeTrainingActivity settings = Robolectric.buildActivity(BeforeTrainingActivity.class, before).setup().get();
        settings.confirmAdditionalData(null);
        shadowOf(controller.get()).receiveResult(before, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Intent training = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TrainingActivityRoot.class.getName(), training.getComponent().getClassName());
        assertEquals("Short", JsonFromFileReader.getSummaryFromString(training.getStringExtra("json")).name);
        // The interval field was left untouched, so the default 30 s is passed on.
        assertEquals(30, training.getIntExtra("INTERVAL", 0));
    }

    @Test
    public void beforeTrainingRefusesBadIntervalsAndReturnsTheSettings() {
        BeforeTrainingActivity before = Robolectric.buildActivity(BeforeTrainingActivity.class).setup().get();
        EditText interval = before.findViewById(R.id.editTextInterval);
        interval.setText("");
        before.confirmAdditionalData(null);
        // An empty interval and one below 20 s are each refused with a toast, and the screen stays
        // open.
        assertEquals("Interval time can not be empty", ShadowToast.getTextOfLatestToast());
        interval.setText("15");
        before.confirmAdditionalData(null);
        assertEquals("Interval time can not be less than 20 seconds", ShadowToast.getTextOfLatestToast());
        assertFalse(before.isFinishing());

        ((Switch) before.findViewById(R.id.switchTTS)).setChecked(false);
        // Turning voice off puts back 30 and disables the field, so the refused 15 is not kept.
        assertEquals("30", interval.getText().toString());
        assertFalse(interval.isEnabled());
        ((Switch) before.findViewById(R.id.autoPauseSwitch)).setChecked(true);
        before.confirmAdditionalData(null);
        assertEquals(Activity.RESULT_OK, shadowOf(before).getResultCode());
        Intent result = shadowOf(before).getResultIntent();
        // The three settings come back as extras under the activity's own keys.
        assertEquals(30, result.getIntExtra(BeforeTrainingActivity.INTERVAL, 0));
        assertFalse(result.getBooleanExtra(BeforeTrainingActivity.VOICE, true));
        assertTrue(result.getBooleanExtra(BeforeTrainingActivity.AUTOPAUSE, false));
    }

    @Test
    public void runATrainingToItsSummaryAndSaveIt() {
        // Voice and auto-pause on, interval 30 s, plan Short of three fragments.
        TrainingActivityRoot root = Training.start(true, true).get();
        assertTrue(root.getTrainingSettingsWrapper().voiceActive);
        assertTrue(root.getTrainingSettingsWrapper().autoPauseActive);
        assertEquals(30, root.getTrainingSettingsWrapper().voiceFeedbackInterval);
        assertEquals("0/3", Training.text(root, R.id.trainingCheckpoints));

        Training.click(root, R.id.trainingButton);
        // Before any location arrives START only warns, by toast and voice, and the button stays
        // START.
        assertEquals(root.getString(R.string.gps_no_fix), ShadowToast.getTextOfLatestToast());
        assertTrue(Training.spoken().contains(root.getString(R.string.gps_no_fix)));
        assertEquals("START", Training.text(root, R.id.trainingButton));

        Training.getFix();
        Training.click(root, R.id.trainingButton);
        // Starting marks the first fragment, 1/3, and announces its distance and time.
        assertEquals("1/3", Training.text(root, R.id.trainingCheckpoints));
        assertEquals("STOP", Training.text(root, R.id.trainingButton));
        assertTrue(Training.spoken().containsAll(Arrays.asList("First fragment: 0.02km", "in 1 minutes 0 seconds")));

        // Each step is about 9 m, so three steps pass 0.02 km; the first fragment completes and
        // the distance-only one starts.
        Training.run(3);
        assertEquals("2/3", Training.text(root, R.id.trainingCheckpoints));
        assertTrue(Training.spoken().contains(root.getString(R.string.training_lap_complited)));
        assertTrue(Training.spoken().containsAll(Arrays.asList("Next fragment: no time limit. ", "Distance to run: 0.02km")));
        Training.run(3);
        assertEquals("3/3", Training.text(root, R.id.trainingCheckpoints));
        // The third fragment is time-only, 5 seconds.
        assertTrue(Training.spoken().containsAll(Arrays.asList("Next fragment: no distance target. ", "Time to run: 0 minutes 5 seconds")));
        Training.waitSeconds(1.5);
        assertTrue(root.getTrainingDataWrapper().totalSeconds >= 1);
        // Six steps of about 9 m show as 0.05 km, and the first location plus six steps make 7
        // stored points.
        assertEquals("0.05", Training.text(root, R.id.distance));
        assertTrue(Training.text(root, R.id.time).matches("00:00:0[1-9]"));
        // The pace shows 00:xx or 01:xx and is not 00:00.
        assertTrue(Training.text(root, R.id.pace).matches("0[01]:\\d\\d") && !Training.text(root, R.id.pace).equals("00:00"));
        assertEquals(7, root.getTrainingDataWrapper().mPoints.size());

        // The 5-second third fragment has run out, so the summary dialog shows.
        Training.waitSeconds(5);
        Dialog summary = ShadowDialog.getLatestDialog();
        assertTrue(summary.isShowing());
        // One fragment completed and two neutral, 0.04 km counted, and the silver medal.
        assertEquals("1", ((android.widget.TextView) summary.findViewById(R.id.summaryFragmentsComplited)).getText().toString());
        assertEquals("2", ((android.widget.TextView) summary.findViewById(R.id.summaryFragmentsNeutral)).getText().toString());
        assertEquals("0.04 km", ((android.widget.TextView) summary.findViewById(R.id.summaryDistance)).getText().toString());
        assertEquals(R.drawable.medal_silver, shadowOf(((ImageView) summary.findViewById(R.id.medal)).getDrawable()).getCreatedFromResId());
        assertTrue(Training.spoken().contains(root.getString(R.string.training_finished)));

        // The run goes on in the open-ended fragment until STOP and END.
        Training.run(1);
        // STOP shows the row of resume and end buttons.
        Training.click(root, R.id.trainingButton);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rowContainer).getVisibility());
        Training.click(root, R.id.bcEnd);
        assertTrue(root.isFinishing());
        assertEquals(1, finished().size());
        // The saved file's name is 14 digits followed by .fin.
        assertTrue(finished().get(0).getName().matches("\\d{14}\\.fin"));
    }

    @Test
    public void pauseResumeEndEarlyAndBackBeforeStart() {
        TrainingActivityRoot early = Training.start(true, false).get();
        // Back before START closes the training and writes no file.
        early.onBackPressed();
        assertTrue(early.isFinishing());
        assertEquals(0, finished().size());

        // A new training screen built from the same intent starts the same plan afresh.
        TrainingActivityRoot root = Robolectric.buildActivity(TrainingActivityRoot.class, early.getIntent()).setup().visible().get();
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Training.getFix();
        Training.click(root, R.id.trainingButton);
        // The second click pauses: the main button hides, and resume hides the row again.
        Training.click(root, R.id.trainingButton);
        assertTrue(root.getTrainingSettingsWrapper().manualPaused);
        assertEquals(View.GONE, root.findViewById(R.id.trainingButton).getVisibility());
        Training.click(root, R.id.bcResume);
        assertFalse(root.getTrainingSettingsWrapper().manualPaused);
        assertEquals(View.GONE, root.findViewById(R.id.rowContainer).getVisibility());

        Training.click(root, R.id.trainingButton);
        Training.click(root, R.id.bcEnd);
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Declining the end question keeps the training going with trainingState still 1.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, root.getTrainingSettingsWrapper().trainingState);

        Training.click(root, R.id.bcEnd);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Confirming shows the summary dialog and turns the main button into CLOSE; the file is
        // written only on CLOSE.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.summaryFinish) != null);
        assertEquals("CLOSE", Training.text(root, R.id.trainingButton));
        assertEquals(0, finished().size());
        Training.click(root, R.id.trainingButton);
        assertTrue(root.isFinishing());
        assertEquals(1, finished().size());
    }

    @Test
    public void autoPauseAfterFiveSecondsWithoutLocationAndResumeOnFreshOnes() {
        TrainingActivityRoot root = Training.start(true, true).get();
        Training.getFix();
        Training.click(root, R.id.trainingButton);
        Training.run(1);
        Training.waitSeconds(3);
        // After 3 s without a location the training is still running, and after 7 s it has paused
        // itself and said so.
        assertFalse(root.getTrainingSettingsWrapper().autoPaused);
        Training.waitSeconds(4);
        assertTrue(root.getTrainingSettingsWrapper().autoPaused);
        assertTrue(Training.spoken().contains(root.getString(R.string.training_auto_paused)));
        int seconds = root.getTrainingDataWrapper().totalSeconds;
        Training.waitSeconds(1.5);
        // While auto-paused, the seconds counter does not move.
        assertEquals(seconds, root.getTrainingDataWrapper().totalSeconds);

        // The loop stops as soon as a fresh location resumes the training, after at most five
        // rounds of one step and one second.
        for (int i = 0; i < 5 && root.getTrainingSettingsWrapper().autoPaused; i++) {
            Training.run(1);
            Training.waitSeconds(1);
        }
        assertFalse(root.getTrainingSettingsWrapper().autoPaused);
        assertTrue(Training.spoken().contains(root.getString(R.string.training_auto_resumed)));
    }

    @Test
    public void recreatedTrainingScreenRunsOnItsNewPagesAndTheOldOneLetsGo() {
        ActivityController<TrainingActivityRoot> old = Training.start(true, false);
        // Kept so that its shutdown by the recreated screen can be checked.
        TextToSpeech oldVoice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Training.getFix();
        Training.click(old.get(), R.id.trainingButton);
        assertNotNull(notification());

        // The system destroys the screen, e.g. on a configuration change, and makes it anew from
        // its saved state; the user closed nothing.
        Bundle saved = new Bundle();
        // A full teardown with saved state, as the system does it, not a finish.
        old.pause().stop().saveInstanceState(saved).destroy();
        TrainingActivityRoot root = Robolectric.buildActivity(TrainingActivityRoot.class, old.get().getIntent()).setup(saved).visible().get();
        Training.sLast = root;
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After recreation no notification is shown, the old engine is shut down and exactly one
        // location listener is registered.
        assertNull(notification());
        assertTrue(shadowOf(oldVoice).isShutdown());
        assertEquals(1, GpsTestActivityTest.gps().getLocationUpdateListeners().size());

        // The new screen starts again at 0/3 and works: two steps of about 9 m show 0.02 km and
        // the first row reads Current!.
        assertEquals("0/3", Training.text(root, R.id.trainingCheckpoints));
        Training.getFix();
        Training.click(root, R.id.trainingButton);
        Training.run(2);
        Training.waitSeconds(1.2);
        assertEquals("0.02", Training.text(root, R.id.distance));
        assertEquals("Current!", ((android.widget.TextView) ((ListView) root.findViewById(R.id.listView)).getChildAt(0)
                .findViewById(R.id.trainingFragmentState)).getText().toString());
    }

    @Test
    public void openEndedRowShowsNoStateLeftFromARecycledRow() {
        // Ten distance-only fragments make the list longer than the screen, so scrolling to the
        // end reuses rows.
        String[] plan = new String[10];
        Arrays.fill(plan, "0.50 00:00");
        TrainingActivityRoot root = Training.start(false, false, "Long", plan).get();
        ListView list = root.findViewById(R.id.listView);
        while (list.getLastVisiblePosition() < list.getCount() - 1) list.scrollListBy(list.getHeight());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The last row is the open-ended one the training adds after the plan, and its state text
        // must be empty.
        View openEnded = list.getChildAt(list.getChildCount() - 1);
        assertEquals("", ((android.widget.TextView) openEnded.findViewById(R.id.trainingFragmentState)).getText().toString());
    }

    @Test
    public void gearOpensSettingsAppliedOnConfirm() {
        TrainingActivityRoot root = Training.start(true, false).get();
        Training.click(root, R.id.imageViewSettings);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((Switch) d.findViewById(R.id.switchTTS)).isChecked());
        ((Switch) d.findViewById(R.id.switchTTS)).setChecked(false);
        ((Switch) d.findViewById(R.id.autoPauseSwitch)).setChecked(true);
        // Switch changes in the dialog apply only when its button is pressed, which also closes
        // it.
        assertTrue(root.getTrainingSettingsWrapper().voiceActive);
        d.findViewById(R.id.trainingButton).performClick();
        assertFalse(root.getTrainingSettingsWrapper().voiceActive);
        assertTrue(root.getTrainingSettingsWrapper().autoPauseActive);
        assertFalse(d.isShowing());
    }

    @Test
    public void notificationFollowsThePaceAndOpensTheMenu() {
        TrainingActivityRoot root = Training.start(true, false).get();
        assertNull(notification());
        // A 1 s feedback interval makes pace feedback come within the short waits below.
        root.getTrainingSettingsWrapper().voiceFeedbackInterval = 1;
        Training.getFix();
        Training.click(root, R.id.trainingButton);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(NotyficationService.class.getName(), service.getComponent().getClassName());
        Notification n = notification();
        assertNotNull(n);
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Training.waitSeconds(2.5);
        // Standing still for 2.5 s gives the speed-up title and voice; one step then changes the
        // title to Amazing speed!.
        assertEquals("Speed up!", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(Training.spoken().contains(root.getString(R.string.training_get_much_faster)));
        Training.run(1);
        Training.waitSeconds(1.2);
        assertEquals("Amazing speed!", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Training.click(root, R.id.trainingButton);
        Training.click(root, R.id.bcEnd);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Ending shows Training finished!, and CLOSE removes the notification and stops the
        // service.
        assertEquals("Training finished!", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Training.click(root, R.id.trainingButton);
        assertNull(notification());
        assertEquals(NotyficationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void paceHelperGivesAverageAndRequiredPace() {
        GPSDataAnaliser analiser = new GPSDataAnaliser();
        // finalise runs before any fragment is set; 1.0 km in 05:00 needs 05:00 per km, and the
        // average is 00:00 before any sample.
        analiser.finalise();
        analiser.setCurrentFragment(new FragmentInfo(1.0, "05:00"));
        analiser.updateSpeedRequired();
        assertEquals("05:00", analiser.getSpeedRequiredString());
        assertEquals("00:00", analiser.getSpeedAvgString());

        android.location.Location l = new android.location.Location("gps");
        l.setSpeed(3.3f);
        // Six samples of 1 m, 300 ms apart: about 300 s per km.
        for (int i = 0; i < 6; i++) {
            Training.waitSeconds(0.3);
            analiser.lChangedLocation(0.001, l);
        }
        String[] pace = analiser.getSpeedAvgString().split(":");
        int seconds = Integer.parseInt(pace[0]) * 60 + Integer.parseInt(pace[1]);
        // 0.001 km every 0.3 s is 300 s per km; the upper bound allows for the real waits running
        // long.
        assertTrue(seconds >= 295 && seconds < 340);
        // getDirectSpeed returns the speed carried by the last location, 3.3.
        assertEquals(3.3f, analiser.getDirectSpeed(), 1e-6);

        analiser.setCurrentFragment(new FragmentInfo(0.0, "05:00"));
        // A fragment with no distance gives a required pace of 00:00.
        assertEquals("00:00", analiser.getSpeedRequiredString());
    }

    @Test
    public void rewardFollowsHowTheFragmentsEnded() {
        // All completed gives 'g', completed then intervals 's', completed then failed 'b', all
        // failed 'n', and a fragment still started gives 'q'.
        assertEquals('g', reward(completed(), completed(), completed()));
        assertEquals('s', reward(completed(), interval(), interval()));
        assertEquals('b', reward(completed(), failed()));
        assertEquals('n', reward(failed(), failed(), failed()));
        FragmentInfo running = new FragmentInfo(0.02, "01:00");
        running.changeState(CommonUtils.FS_STARTED);
        assertEquals('q', reward(completed(), completed(), running));
    }

    /** Ended past its distance, within its time. */
    private static FragmentInfo completed() {
        FragmentInfo f = new FragmentInfo(0.01, "01:00");
        // 0.02 km passes the 0.01 km target while the 01:00 time is still unused.
        f.inTrainingDistanceChange(0.02);
        return f;
    }

    /** A time-only fragment whose time ran out. */
    private static FragmentInfo interval() {
        FragmentInfo f = new FragmentInfo(0.0, "00:01");
        // A single tic is enough to end a time of 00:01.
        f.tic();
        return f;
    }

    /** Out of time before its distance. */
    private static FragmentInfo failed() {
        FragmentInfo f = new FragmentInfo(0.01, "00:01");
        f.tic();
        return f;
    }

    /** The plan's fragments and the open-ended one that the training adds after them. */
    private static char reward(FragmentInfo... fragments) {
        // The summary reads the given fragments as the checkpoints and the open-ended FS_INFINITY
        // fragment after them, which totalCheckpoints leaves out.
        TrainingDataWrapper data = new TrainingDataWrapper();
        data.mFragments = new ArrayList<>(Arrays.asList(fragments));
        data.totalCheckpoints = fragments.length;
        FragmentInfo openEnded = new FragmentInfo(0.0, "00:00");
        openEnded.changeState(CommonUtils.FS_INFINITY);
        data.mFragments.add(openEnded);
        // Only the reward letter is checked; "Hill" is any plan name.
        return new CAfterTrainingDataAnaliser().getSummary(data, "Hill").reward;
    }
}

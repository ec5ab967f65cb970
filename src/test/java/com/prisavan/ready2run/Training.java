package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Test helper: a training started the way a user starts one, and the host's clock. */
class Training {

    /**
     * Saves the plan "Short" (a distance in a time, a distance only, a time only), picks it in
     * "Let's run!" and confirms the before-training screen.
     */
    static ActivityController<TrainingActivityRoot> start(boolean voice, boolean autoPause) {
        return start(voice, autoPause, "Short", "0.02 01:00", "0.02 00:00", "0.00 00:05");
    }

    static ActivityController<TrainingActivityRoot> start(boolean voice, boolean autoPause, String name, String... fragments) {
        ShadowChoreographer.setPaused(true);
        GpsTestActivityTest.gps().setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        Plans.save(name, fragments);
        SelectTrainingActivity select = Robolectric.buildActivity(SelectTrainingActivity.class).setup().visible().get();
        shadowOf((ListView) select.findViewById(R.id.selectTrainingList)).performItemClick(0);
        Intent before = shadowOf(select).getNextStartedActivityForResult().intent;
        BeforeTrainingActivity settings = Robolectric.buildActivity(BeforeTrainingActivity.class, before).setup().get();
        ((Switch) settings.findViewById(R.id.switchTTS)).setChecked(voice);
        ((Switch) settings.findViewById(R.id.autoPauseSwitch)).setChecked(autoPause);
        ((EditText) settings.findViewById(R.id.editTextInterval)).setText("30");
        settings.confirmAdditionalData(null);
        shadowOf(select).receiveResult(before, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Intent training = shadowOf(select).getNextStartedActivity();
        assertEquals(TrainingActivityRoot.class.getName(), training.getComponent().getClassName());
        ActivityController<TrainingActivityRoot> root = Robolectric.buildActivity(TrainingActivityRoot.class, training).setup().visible();
        sLast = root.get();
        // The pager makes its two pages on the first layout, which the paused host draws in 100 ms.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return root;
    }

    static TrainingActivityRoot sLast;

    /** Stops the timers of a training that a test left running, so that they reach no later test. */
    static void close() {
        if (sLast != null && !sLast.isFinishing()) ReflectionHelpers.callInstanceMethod(sLast, "closeActivity");
        sLast = null;
    }

    /** Lets the training's own timers run for real time, handling what they post to the UI. */
    static void waitSeconds(double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static void getFix() {
        sLatitude = 50.0;
        GpsTestActivityTest.sendLocation(50.0, 19.0);
        GpsTestActivityTest.sendSatelliteStatus(3);
    }

    /** Runs north from the start, in steps of about 9 m. */
    static void run(int steps) {
        for (int i = 0; i < steps; i++) {
            sLatitude += 0.00008;
            GpsTestActivityTest.sendLocation(sLatitude, 19.0);
        }
    }

    static double sLatitude = 50.0;

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }
}

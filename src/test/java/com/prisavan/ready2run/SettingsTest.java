/*
 * Tests the settings list. They cover its text-to-speech language dialog, the thought-of-the-day
 * switch and how it shows on the next start, and the About row. They also check that rows reused
 * by a short list keep a switch only on the thought row. MainActivityTest.launch starts the main
 * screen, so that whether it shows a thought dialog can be checked.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void languageThoughtOfTheDayAndAbout() {
        // The shadow engine must report UK English as available before the UK voice can be chosen.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        MainActivityTest.launch();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        ListView list = settings.findViewById(R.id.settingsListView);
        assertEquals("Text to speech", ((TextView) list.getChildAt(0).findViewById(R.id.settingsItemHeader)).getText().toString());
        assertEquals("About", ((TextView) list.getChildAt(2).findViewById(R.id.settingsItemHeader)).getText().toString());

        shadowOf(list).performItemClick(0);
        Dialog languages = ShadowDialog.getLatestDialog();
        // With no choice made yet, the US voice is checked.
        assertTrue(((RadioButton) languages.findViewById(R.id.voiceUS)).isChecked());
        ((RadioButton) languages.findViewById(R.id.voiceUK)).performClick();
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Choosing UK sets the engine's language and speaks the test message at once.
        assertEquals(Locale.UK, voice.getCurrentLanguage());
        assertEquals(settings.getString(R.string.test_voice_message), voice.getLastSpokenText());
        languages.findViewById(R.id.confirmButton).performClick();
        assertFalse(languages.isShowing());
        shadowOf(list).performItemClick(0);
        // Reopening the dialog shows UK checked, so the choice outlived the confirmed dialog.
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.voiceUK)).isChecked());

        // Switching the thought of the day off is saved, and the next start shows none.
        Switch thought = list.getChildAt(1).findViewById(R.id.item_switch);
        assertTrue(thought.isChecked());
        thought.performClick();
        // Clearing the shadow's dialogs makes a null latest dialog mean that the next launch
        // showed none.
        ShadowDialog.reset();
        MainActivityTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
        thought.performClick();
        MainActivityTest.launch();
        // Turning the switch back on brings the thought dialog back on the next launch.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(list).performItemClick(2);
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(Plans.withText(screen.getWindow().getDecorView(), "Ready 2 Run helps you train intervals").isShown());
    }

    @Test
    @Config(qualifiers = "w400dp-h110dp")
    public void onlyTheThoughtRowHasASwitchWhenTheListScrolls() {
        // A window short enough for one row, so rows come back from the list's recycled views.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
        ListView list = settings.findViewById(R.id.settingsListView);
        // Selecting 2, then 1, then 0 in a window of one row makes each position take a row view
        // last used for another position.
        for (int position : new int[]{2, 1, 0}) {
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                Switch thought = list.getChildAt(i).findViewById(R.id.item_switch);
                // A row holds the switch exactly when its adapter position is 1, the thought row;
                // e.g. first visible 2 with i 0 must have none.
                assertEquals(list.getFirstVisiblePosition() + i == 1, thought != null);
            }
        }
    }
}

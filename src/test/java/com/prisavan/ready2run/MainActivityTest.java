/*
 * Robolectric tests check the main menu: its four rows and the screens they open, and the opening
 * message and thought dialogs with their preference switch. They also check that recreation leaves
 * a single ad timer thread, and the location permission request behind the first row. The static
 * helpers are shared: AppStart also uses launch, and dialogMessage reads the text of the latest
 * dialog.
 */
package com.prisavan.ready2run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the activity that the launcher intent resolves to, as Android does. */
    static MainActivity launch() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        // The launcher intent is resolved through the package manager, so the test fails if the
        // manifest's launcher entry is not MainActivity.
        ResolveInfo info = ctx.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        // The resolved class is set on the intent before the activity is built from it.
        launcher.setClassName(ctx, info.activityInfo.name);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    static TextView dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The result is null when no dialog has been shown; the message is read from the standard
        // android.R.id.message view.
        return d == null ? null : (TextView) d.findViewById(android.R.id.message);
    }

    @Test
    public void menuShowsFourRowsWithIconsAndOpensTheirScreens() {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.mainMenuList);
        String[] texts = {"Let's run!", "Manage my training plans", "My trainings history", "Settings"};
        Class[] screens = {SelectTrainingActivity.class, SelectToEditActivity.class, SelectHistoryActivity.class, SettingsActivity.class};
        assertEquals(4, list.getChildCount());
        // Permission is granted before the clicks, so the first row opens its screen instead of
        // asking for location.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        for (int i = 0; i < 4; i++) {
            assertEquals(texts[i], ((TextView) list.getChildAt(i).findViewById(R.id.itemText)).getText().toString());
            assertTrue(((ImageView) list.getChildAt(i).findViewById(R.id.itemIcon)).getDrawable() != null);
            shadowOf(list).performItemClick(i);
            // Each click must start the matching screen, in the same order as the texts.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals("Ad placeholder", ((AdView) main.findViewById(R.id.mainAdViewBanner)).getText().toString());
    }

    @Test
    public void openingMessageOnceThenThoughtsUnlessSwitchedOff() {
        launch();
        // The first launch shows the opening message; the second one shows one of the thoughts.
        assertEquals(GoldThoughts.getOpeningMessage(), dialogMessage().getText().toString());
        launch();
        assertTrue(Arrays.asList(GoldThoughts.thoughts).contains(dialogMessage().getText().toString()));

        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences(ctx.getString(R.string.preferences_name), Context.MODE_PRIVATE)
                .edit().putBoolean("gold_thought", false).commit();
        // With gold_thought set to false in the app's preferences, no dialog may appear; the reset
        // keeps a dialog left over from an earlier launch from passing the check.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreatedMenuLeavesNoAdTimerOfTheOldOneRunning() throws Exception {
        // Threads that exist before the test are left out, so only timers started by the two
        // activity instances are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        Thread.sleep(500);
        // java.util.Timer names its threads Timer-, and after recreate only one new one may still
        // be alive.
        int timers = 0;
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Timer-")) timers++;
        assertEquals(1, timers);
    }

    @Test
    public void letsRunAsksForLocationThenOpensTrainingsOrToasts() {
        MainActivity main = launch();
        ListView list = main.findViewById(R.id.mainMenuList);
        shadowOf(list).performItemClick(0);
        // Without the permission, the first row asks for fine location instead of opening a
        // screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;

        // The request code is passed back, as it is when the user answers the request.
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("GPS permission is required to start training", ShadowToast.getTextOfLatestToast());
        // When access is denied, a toast explains why and no screen starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // When access is granted, the trainings list opens and the menu stays open behind it.
        assertEquals(SelectTrainingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.isFinishing());
    }
}

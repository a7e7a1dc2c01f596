/*
 * Robolectric tests for the installed-apps screen. Before each test a fake app with a launcher
 * activity and a small APK is installed. start() then builds the screen, runs the app scan to
 * completion on the main looper and lays out the list rows, so rows can be found by package name
 * and their views clicked. The tests cover the row text and size label, rescanning after an
 * uninstall, tapping a row, the row's dialog and clear-cache button, the header icons, the options
 * menu and Back. Each result is read from the next intent the activity started.
 */
package com.jaldenia.batterydoctor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installed-apps screen: the list of launchable apps, a row's tap, dialog and clear-cache button,
 * the header icons, the menu and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppKillActivityTest {

    /**
     * Package name of the fake app, used to find its row and to check where the intents point.
     */
    private static final String NOTES = "com.example.notes";

    /**
     * Shadowed package manager of the test application; installs and deletions made through it are
     * what the screen's scan sees.
     */
    private final PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
    private AppKillActivity activity;

    /** Installs a "Notes" app with a launcher activity and a 1,536-byte APK. */
    @Before
    public void installNotes() throws IOException {
        // A 1,536-byte file serves as the APK. The row is expected to show its size as 1.5 KB,
        // since 1536 / 1024 = 1.5.
        File apk = File.createTempFile("notes", ".apk");
        // deleteOnExit removes the file only when the JVM ends, so the path stays valid for every
        // read during the test.
        apk.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[1536]);
        }
        installPackage(NOTES, "2.4", apk.getPath());
        // Registers a main activity and gives it a MAIN/LAUNCHER filter, which is what makes
        // getLaunchIntentForPackage return an intent for this package.
        ComponentName main = new ComponentName(NOTES, NOTES + ".MainActivity");
        shadowOf(packageManager).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(packageManager).addIntentFilterForActivity(main, launcher);
        // LoadApplications runs its background step in place, so the list is ready once the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Installs a package labelled Notes with the given version name and source path. It adds no
     * activities, so on its own it yields an app without a launch intent.
     */
    private void installPackage(String packageName, String versionName, String apkPath) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.versionName = versionName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = "Notes";
        packageInfo.applicationInfo.publicSourceDir = apkPath;
        shadowOf(packageManager).installPackage(packageInfo);
    }

    /**
     * Builds the screen and idles the main looper so the scan posts its result. populateItems then
     * creates a child view for each list item, which getChildAt in notesRow needs.
     */
    private void start() {
        activity = Robolectric.buildActivity(AppKillActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getListView()).populateItems();
    }

    /**
     * Linear search of the adapter items for the package. Failing with a message when the package
     * is absent stops later lookups from working on a missing row.
     */
    private int position(String packageName) {
        ListView list = activity.getListView();
        for (int position = 0; position < list.getCount(); position++) {
            if (packageName.equals(((ApplicationInfo) list.getItemAtPosition(position)).packageName)) {
                return position;
            }
        }
        throw new AssertionError(packageName + " is not listed");
    }

    private View notesRow() {
        // Relies on populateItems having created every row, so a child's index matches its adapter
        // position.
        return activity.getListView().getChildAt(position(NOTES));
    }

    private Dialog openNotesDialog() {
        // The dialog opens from the row's inner layout. A plain item click launches the app
        // instead.
        notesRow().findViewById(R.id.linearLayout2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsLaunchableAppsWithLabelPackageIconSizeAndVersion() {
        // This package has no launcher filter, so the loop below shows it is left out, like any
        // app that cannot be launched.
        installPackage("com.example.sync", "1.0", "/nonexistent.apk"); // no launcher activity

        start();

        // The latest dialog is the scan's progress dialog. It must carry the loading message and
        // be dismissed once the list is filled.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading apps…", shadowOf(progress).getMessage().toString());
        assertFalse(progress.isShowing());
        for (int position = 0; position < activity.getListView().getCount(); position++) {
            ApplicationInfo listed = (ApplicationInfo) activity.getListView().getItemAtPosition(position);
            assertNotNull(packageManager.getLaunchIntentForPackage(listed.packageName));
        }
        View row = notesRow();
        assertEquals("Notes", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        assertEquals(NOTES, ((TextView) row.findViewById(R.id.app_paackage)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.app_icon)).getDrawable());
        // The size label joins the APK size and the version name with " | ".
        assertEquals("1.5 KB | 2.4", ((TextView) row.findViewById(R.id.app_size)).getText().toString());
        // The app's own package is listed too. Only its version suffix is checked, because the
        // test does not fix its APK size.
        View own = activity.getListView().getChildAt(position(activity.getPackageName()));
        assertTrue(((TextView) own.findViewById(R.id.app_size)).getText().toString().endsWith(" | 1.25.50"));
    }

    @Test
    public void returningAfterAnUninstallScansAgainAndOnlyThen() {
        // Keeps the controller so the same activity can be taken through pause, stop and restart.
        ActivityController<AppKillActivity> controller = Robolectric.buildActivity(AppKillActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // setup() runs create, start and resume, so a count of one shows that the first resume
        // adds no scan of its own.
        assertEquals(1, ShadowDialog.getShownDialogs().size()); // one scan, one "Loading apps…"
        // Fails the test if the first scan did not list the app.
        position(NOTES);

        // The package is deleted before the screen returns, so only a fresh scan can drop its row.
        shadowOf(packageManager).deletePackage(NOTES);
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The restart brings exactly one more scan, and the deleted app is gone from its result.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        for (int position = 0; position < activity.getListView().getCount(); position++) {
            assertFalse(NOTES.equals(((ApplicationInfo) activity.getListView().getItemAtPosition(position)).packageName));
        }
    }

    @Test
    public void tappingARowStartsThatApp() {
        start();

        // performItemClick goes through the list's item-click listener, which should launch the
        // app's main activity.
        shadowOf(activity.getListView()).performItemClick(position(NOTES));

        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), nextStarted().getComponent());
    }

    @Test
    public void rowDialogOpensTheAppItsDetailsStoreOrUninstallAndCloses() {
        start();

        // Each button is checked on a freshly opened dialog, since every one of them dismisses it.
        Dialog dialog = openNotesDialog();
        assertEquals("Notes", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
        dialog.findViewById(R.id.btnOpen).performClick();
        assertEquals(new ComponentName(NOTES, NOTES + ".MainActivity"), nextStarted().getComponent());
        assertFalse(dialog.isShowing());

        dialog = openNotesDialog();
        dialog.findViewById(R.id.btnDetails).performClick();
        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Details and Uninstall both address the app with a package: URI.
        assertEquals(Uri.parse("package:" + NOTES), details.getData());
        assertFalse(dialog.isShowing());

        dialog = openNotesDialog();
        dialog.findViewById(R.id.btnPlayStore).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by a market URI with the package as its id.
        assertEquals(Uri.parse("market://details?id=" + NOTES), store.getData());
        assertFalse(dialog.isShowing());

        dialog = openNotesDialog();
        dialog.findViewById(R.id.btnUninstall).performClick();
        Intent uninstall = nextStarted();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals(Uri.parse("package:" + NOTES), uninstall.getData());
        assertFalse(dialog.isShowing());

        dialog = openNotesDialog();
        dialog.findViewById(R.id.btnExit).performClick();
        // Exit only closes the dialog; no start is recorded.
        assertNull(nextStarted());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheOpensTheAppsDetailsPage() {
        start();

        // The row's clear-cache button starts the same details-settings intent as the dialog's
        // Details button.
        notesRow().findViewById(R.id.btnClearCache).performClick();

        Intent details = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals(Uri.parse("package:" + NOTES), details.getData());
    }

    @Test
    public void headerIconsRateShareOpenSettingsAndGoBack() {
        start();

        // Rating opens the store page for this app's own package.
        activity.findViewById(R.id.like_icon).performClick();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), nextStarted().getData());
        activity.findViewById(R.id.whatsapp_icon).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share intent is pinned to one messaging app through its package name.
        assertEquals("com.whatsapp", share.getPackage());
        // Settings starts OptionActivity and finishes this screen, so start() builds a new one
        // before the last check.
        activity.findViewById(R.id.settings_icon).performClick();
        assertEquals(OptionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        start();
        activity.findViewById(R.id.app_icon).performClick();
        assertEquals(FirstActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensItsScreens() {
        start();

        // RoboMenu is a menu Robolectric can fill without a window; onCreateOptionsMenu inflates
        // the screen's items into it.
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem report = menu.findItem(R.id.menu_report);
        assertEquals("Device report", report.getTitle().toString());
        assertNotNull(menu.findItem(R.id.action_report).getIcon());

        // Choosing Device report starts ReportActivity and finishes the screen.
        assertTrue(activity.onOptionsItemSelected(report));
        assertEquals(ReportActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsToFirstActivity() {
        start();

        // Back explicitly starts FirstActivity and finishes this screen.
        activity.onBackPressed();

        assertEquals(FirstActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

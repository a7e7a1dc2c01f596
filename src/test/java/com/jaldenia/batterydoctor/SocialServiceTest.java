/*
 * Drives the report screen's menu items for rating, upgrading, a social page and sharing, and
 * checks which intent each click starts under different sets of installed apps. The helpers build
 * the report with its permissions granted, register handler activities in the shadow package
 * manager, and read the data URI of a recorded start. Tests that turn on checkActivities make a
 * start fail when no registered activity matches, so the handlers present before a click decide
 * its outcome. Handlers added during a test stay for its later clicks, so the order of installs
 * and clicks matters.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SocialService as the device report's menu uses it. */
@RunWith(RobolectricTestRunner.class)
public class SocialServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the package manager that every helper writes to; handlers and packages added
     * through it are seen by all later clicks in the same test.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    private ReportActivity startReport() {
        // Granted before setup() runs the create-to-resume lifecycle, so any permission check made
        // while the report starts already passes.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    /** Installs an app whose activity views links of the scheme, or takes shares when action is SEND. */
    private void installHandler(String pkg, String action, String scheme) {
        // The activity name is derived from the package, so "com.example.browser" gives
        // "com.example.browser.Main".
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        // The IfNotPresent form lets a package be installed again in the same test without adding
        // a second activity.
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts carry the DEFAULT category, so without it the filter would
        // never match a click's intent.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A scheme gives a link viewer, so "market" matches only market: URIs; null gives a share
        // target for text/plain instead.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        } else {
            try {
                filter.addDataType("text/plain");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                // The checked exception cannot come from this fixed type; wrapping it keeps the
                // helper free of a throws clause.
                throw new AssertionError(e);
            }
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    private static String nextLink(ReportActivity report) {
        // Each call consumes the oldest recorded start, so consecutive calls read successive
        // clicks; with nothing recorded the result is null and this line throws.
        return shadowOf(report).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateAndProOpenTheStoreElseTheWebPage() {
        shadowOf(app).checkActivities(true);
        // Only an http viewer exists at first, so a market link has no handler and each click
        // falls back to the web page.
        installHandler("com.example.browser", Intent.ACTION_VIEW, "http");
        ReportActivity report = startReport();

        ReportActivityTest.clickMenuItem(report, R.id.action_rateapp);
        assertEquals("http://play.google.com/store/apps/details?id=" + app.getPackageName(), nextLink(report));
        ReportActivityTest.clickMenuItem(report, R.id.menu_pro);
        assertEquals("http://play.google.com/store/apps/details?id=com.jaldenia.batterymagicpro", nextLink(report));

        // With a market handler added, the same two clicks now resolve to market links, showing
        // that the store is preferred whenever it can open them.
        installHandler("com.android.vending", Intent.ACTION_VIEW, "market");
        ReportActivityTest.clickMenuItem(report, R.id.action_rateapp);
        assertEquals("market://details?id=" + app.getPackageName(), nextLink(report));
        ReportActivityTest.clickMenuItem(report, R.id.menu_pro);
        assertEquals("market://details?id=com.jaldenia.batterymagicpro", nextLink(report));
    }

    @Test
    public void withNoStoreAndNoBrowserRateAndProStartNothingAndTheReportStaysOpen() {
        shadowOf(app).checkActivities(true);
        ReportActivity report = startReport();

        ReportActivityTest.clickMenuItem(report, R.id.action_rateapp);
        ReportActivityTest.clickMenuItem(report, R.id.menu_pro);

        // Null means neither failed start was recorded; not finishing shows the failures were
        // handled without closing the report.
        assertNull(shadowOf(report).getNextStartedActivity());
        assertFalse(report.isFinishing());
    }

    @Test
    public void facebookOpensTheAppWhenInstalledElseTheWebPage() {
        // Without checkActivities every start is recorded whatever is installed, so only the
        // installed-package check chooses the link.
        ReportActivity report = startReport();
        ReportActivityTest.clickMenuItem(report, R.id.action_fb);
        assertEquals("https://www.facebook.com/examplepage", nextLink(report));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        facebook.versionCode = 3002850;
        // The package entry is given its application info before install, so it is registered as
        // an installed app.
        facebook.applicationInfo = new ApplicationInfo();
        facebook.applicationInfo.packageName = facebook.packageName;
        packages.installPackage(facebook);
        ReportActivityTest.clickMenuItem(report, R.id.action_fb);
        // Once the package is installed, the same page address is wrapped in the app's own scheme.
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/examplepage", nextLink(report));
    }

    @Test
    public void whatsAppSharesTheTextOrExplainsWhenItIsMissing() {
        shadowOf(app).checkActivities(true);
        ReportActivity report = startReport();
        ReportActivityTest.clickMenuItem(report, R.id.action_whatsapp);
        // With no share handler registered, the click shows an explaining dialog instead of
        // starting anything.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(report.getString(R.string.whatsapp_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(report).getNextStartedActivity());

        // A null scheme registers a text/plain SEND filter, which lets the share intent resolve.
        installHandler("com.whatsapp", Intent.ACTION_SEND, null);
        ReportActivityTest.clickMenuItem(report, R.id.action_whatsapp);
        Intent share = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share is aimed at that one package rather than offered through a chooser.
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.jaldenia.batterydoctor"));
    }
}

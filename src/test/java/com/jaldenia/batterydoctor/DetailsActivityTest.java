/*
 * Drives DetailsActivity under Robolectric. Each test sets up shadowed platform services (build
 * fields, clock, connectivity, Wi-Fi, telephony, memory, file-system stats and installed
 * packages), builds a fresh activity, then reads its text views, progress bars, dialogs and
 * started intents. The shared activityManager shadow supplies the RAM figures and also records the
 * package that Optimize asks to end. The screen counts its values up on background threads, so
 * tests that read animated figures advance the main looper and then call awaitCountUps, which also
 * runs after every test.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * System details screen: its sections, the phone details behind the READ_PHONE_STATE dialog,
 * Optimize, its menu and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * The application context, shared by every test, from which all the shadowed system services
     * are fetched.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shared by setMemory and the Optimize test: its shadow supplies the memory figures and
     * records which package Optimize ended.
     */
    private final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    /**
     * Reassigned by each test, sometimes more than once, so text() reads whichever screen was
     * built last.
     */
    private DetailsActivity activity;

    /** The screen animates its bars and counters on unnamed worker threads; let them end first. */
    @After
    public void awaitCountUps() throws InterruptedException {
        // Matches the default names Java gives unnamed threads; each one gets up to 10 s, and
        // joining a thread that has already ended returns at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+")) {
                thread.join(10000);
            }
        }
        // Runs the UI updates that the worker threads posted to the main looper, so later reads
        // see the final values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sizes are given in MB and stored in bytes: 1000 MB becomes 1000 × 1048576 = 1048576000
     * bytes, which the screen shows back as 1000 MB.
     */
    private void setMemory(long totalMb, long availMb) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = totalMb * 1048576L;
        memoryInfo.availMem = availMb * 1048576L;
        shadowOf(activityManager).setMemoryInfo(memoryInfo);
    }

    /**
     * Reads the text of a view on the current activity; the cast fails if the id does not belong
     * to a TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDeviceCpuBatteryUptimeAndScreen() {
        // Build fields must be set before the activity is built. The manufacturer comes back
        // upper-cased on screen, so Acme is shown as ACME.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("A1");
        ShadowBuild.setBoard("msm");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(93784)); // 1 day, 2 h, 3 min, 4 s

        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();

        // The core count depends on the host, so only the form is checked: a positive number with
        // no leading zero.
        assertTrue(text(R.id.textCPUCore).matches("CPU cores: [1-9][0-9]*"));
        // 1000 mAh is the capacity given by the platform's default power profile, and the screen
        // repeats it in a toast.
        assertEquals("1000 mAh", text(R.id.textBatteryTotalValue));
        assertEquals("Battery capacity 1000 mAh", ShadowToast.getTextOfLatestToast());
        assertEquals("ACME, A1", text(R.id.textMobileMakeValue));
        assertEquals("UnKnown, ver " + Build.VERSION.RELEASE, text(R.id.textAndroidOsValue));
        // Either bitness is accepted, because it depends on the host; the second line is the ABI
        // string.
        assertTrue(text(R.id.textHardwareValue).matches("msm \\[(32|64)-bit\\]\n" + Build.CPU_ABI));
        assertEquals("1 days, 2 hours, 3 minutes, 4 seconds", text(R.id.textUpTimeValue));
        // Robolectric's default display is 320 × 470 at 160 dpi, which is 2 × 2.94 inches; the
        // diagonal √(4 + 8.63) ≈ 3.55 rounds to 3.6.
        assertEquals("3.6 inch,\n320 x 470 pixels\nDensity: 160 dpi,\nRefresh rate: 60.0 Hz",
                text(R.id.textDataScreenSize));
        assertEquals("System Details", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void showsWifiNetworkAddressesAndRoaming() {
        // Wi-Fi is made the active network, so the Wi-Fi rows (BSSID, MAC and link speed) are
        // filled in and shown.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf(wifiInfo).setBSSID("02:11:22:33:44:55");
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);

        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();

        // The expected text is built from getSSID itself, so it keeps exactly the form that
        // getSSID returns.
        assertEquals("WiFi (" + wifiInfo.getSSID() + ")", text(R.id.textNetworkTypeValue));
        assertEquals("BSSID", text(R.id.textWifiBssidNm));
        assertEquals("02:11:22:33:44:55", text(R.id.textWifiBssidVal));
        assertEquals("MAC address", text(R.id.textWifiMacNm));
        // The expected MAC comes from the same helper, because the host's network interfaces
        // decide its value.
        assertEquals(Utils.getMACAddress("wlan0"), text(R.id.textWifiMacVal));
        assertEquals("Link speed", text(R.id.textWifiLinkNm));
        assertEquals("72 Mbps", text(R.id.textWifiLinkVal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.v16).getVisibility());
        // The addresses vary by host, so one IPv4 line and one IPv6 line are matched by form only.
        assertTrue(text(R.id.textSIMIpaddress).matches("\\S+ \\(IPv4\\)\n\\S+ \\(IPv6\\)"));
        assertEquals("Roaming", text(R.id.textRoamingValue));

        // A fresh screen with a mobile (NR) connection shows the plain mobile label instead of the
        // Wi-Fi name.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        assertEquals("Mobile Network", text(R.id.textNetworkTypeValue));
    }

    @Test
    public void showsRamEverySecondAndStorageWithBars() throws InterruptedException {
        setMemory(1000, 800);
        // 4096-byte blocks: 4 GB in all, 3 GB free, so 25 % used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 786432, 786432);

        // The controller is kept so that the screen can be destroyed later in this test.
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class).setup();
        activity = controller.get();
        // One second of main-looper time lets the periodic RAM refresh run; awaitCountUps then
        // lets the bars and counters finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCountUps();

        // With 800 MB free out of 1000, 200 MB is used, and 200 / 1000 = 20 %.
        assertEquals("Total: 1000 MB\nFree: 800 MB", text(R.id.textRamValue));
        assertEquals("200 MB", text(R.id.textUsedRam));
        assertEquals("20%", text(R.id.textPercentRam));
        assertEquals(20, ((ProgressBar) activity.findViewById(R.id.ramBar)).getProgress());
        assertEquals("Total: 4.0 GB\nFree: 3.0 GB", text(R.id.textInternalValue));
        assertEquals("1.0 GB", text(R.id.textUsedInt));
        assertEquals("25%", text(R.id.textPercentInt));
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.intBar)).getProgress());
        // Only the data directory's stats are registered, so the SD card row shows its not-found
        // text and its bar is hidden.
        assertEquals("SD card not found", text(R.id.textExternalValue));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.extBar).getVisibility());

        // Free RAM drops to 600 MB, so the next tick shows 400 MB used, which is 40 %.
        setMemory(1000, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCountUps();

        assertEquals("Total: 1000 MB\nFree: 600 MB", text(R.id.textRamValue));
        assertEquals("40%", text(R.id.textPercentRam));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.ramBar)).getProgress());

        // After the screen is destroyed, one more tick with 400 MB free must not reach the screen.
        controller.pause().stop().destroy();
        setMemory(1000, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitCountUps();
        assertEquals("Total: 1000 MB\nFree: 600 MB", text(R.id.textRamValue)); // the refresh ended with the screen
    }

    @Test
    public void phoneDetailsShowOnceReadPhoneStateIsGrantedThroughItsDialog() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Phone values are set before the screen opens, but they appear only after
        // READ_PHONE_STATE is granted.
        shadowOf(telephony).setLine1Number("+15550100");
        shadowOf(telephony).setNetworkOperatorName("Acme Tel");
        shadowOf(telephony).setDeviceId(0, "356938035643809");
        shadowOf(telephony).setDeviceId(1, "356938035643817");
        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();

        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed", shadowOf(explanation).getTitle().toString());
        // Until the permission is granted, the IMEI row stays empty.
        assertEquals("", text(R.id.textImeiValue));
        // The positive button of the explanation dialog starts the runtime permission request,
        // which the shadow records.
        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        // Granting in the shadow application and then passing the result by hand stands in for the
        // system permission dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The signal strength is set after the grant and read without rebuilding the screen. GSM
        // asu is (dBm + 113) / 2, so (−73 + 113) / 2 = 20.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build())).build());

        assertEquals("+15550100", text(R.id.textDataNetworkValue));
        // The operator name is shown upper-cased.
        assertEquals("ACME TEL", text(R.id.textMobileOperatorValue));
        // The IMEIs of both slots are listed one per line, slot 0 first.
        assertEquals("356938035643809\n356938035643817", text(R.id.textImeiValue));
        assertEquals("-73 dBm  20 asu", text(R.id.textSignalStrengthValue));

        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().build()); // asu 99: not known
        assertEquals("Unknown", text(R.id.textSignalStrengthValue));
    }

    @Test
    public void optimizeEndsOtherAppsThenShowsNoGainAlertOrBoostedRam() throws InterruptedException {
        // A second installed package gives Optimize an app other than this one to end.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.game";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        setMemory(1000, 800);
        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Dismissing this dialog means the next latest alert can only be the one that Optimize
        // raises.
        ShadowAlertDialog.getLatestAlertDialog().dismiss(); // the READ_PHONE_STATE explanation

        // Free RAM is still 800 MB, so Optimize ends the other package, finds no gain and shows
        // the alert.
        activity.findViewById(R.id.btnOptimize).performClick();

        // The shadow records the package most recently passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        AlertDialog noGain = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(noGain.isShowing());
        assertEquals("Alert", shadowOf(noGain).getTitle().toString());
        assertEquals("Your RAM is already optimized.", shadowOf(noGain).getMessage().toString());
        noGain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(noGain.isShowing());

        // Free RAM is raised by 12 MB before the second tap: 812 − 800 = 12 is the boosted figure.
        setMemory(1000, 812);
        activity.findViewById(R.id.btnOptimize).performClick();
        awaitCountUps();

        Dialog boosted = ShadowDialog.getLatestDialog();
        assertTrue(boosted.isShowing());
        assertEquals("12", ((TextView) boosted.findViewById(R.id.textBoostedRam)).getText().toString());
        // For each pop-up button, its unconstrained measured width must not exceed the width it
        // was given in the layout.
        for (int id : new int[] {R.id.btnrate5, R.id.btnlater, R.id.btnnoads}) {
            View button = boosted.findViewById(id);
            int shownWidth = button.getWidth();
            button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(shownWidth >= button.getMeasuredWidth()); // the word fits on one line
        }
        boosted.findViewById(R.id.btnlater).performClick();
        assertFalse(boosted.isShowing());
    }

    @Test
    public void menuOpensItsScreensAndUpOrBackReturnToFirstActivity() {
        // Each path below finishes the screen it uses, so each case builds a new one.
        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();

        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem about = menu.findItem(R.id.menu_about);
        assertEquals("About", about.getTitle().toString());
        assertNotNull(menu.findItem(R.id.menu_settings).getIcon());
        assertTrue(activity.onOptionsItemSelected(about));
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        // android.R.id.home is the action bar's up button.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(DetailsActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(FirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

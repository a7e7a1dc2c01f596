/*
 * Exercises the device report screen under Robolectric. Each test seeds shadowed system services
 * (memory, storage, telephony, battery broadcasts, cameras), starts the screen and compares the
 * text it writes into each section. Most tests grant the three permissions before start through
 * startGranted. The SIM test instead starts without them and walks through the screen's own dialog
 * and permission request. Other tests cover taps on the temperature field, the share and rate
 * buttons, up and back navigation, and the options menu, whose items clickMenuItem reaches through
 * the support toolbar.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * The shadowed services and the granted permissions hang off this one application, so whatever
     * is seeded on it before start is what the screen sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Order matters: the SIM test compares this array, as a list, with the permissions the screen
     * requested.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the text shown by a view id; the cast fails if the id is not a TextView.
     */
    private static String text(ReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps an item of the screen's action bar menu, as inflated by its onCreateOptionsMenu. */
    static void clickMenuItem(AppCompatActivity activity, int id) {
        // Idling the main looper runs pending work so the toolbar's menu is filled before the
        // lookup. performIdentifierAction returns false, failing the assertion, when no item with
        // that id handled the tap.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(bar.getMenu().performIdentifierAction(id, 0));
    }

    private ReportActivity startGranted() {
        // Permissions are granted before setup because the SIM test shows its section stays empty
        // when they are missing at start.
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    @Test
    public void fillsDeviceDisplayCpuOsMemoryAndStorageSections() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 × 1048576 bytes is 4096 MB total and 1024 × 1048576 bytes is 1024 MB free, which
        // are the figures expected in the RAM text.
        memory.totalMem = 4096L * 1048576L;
        memory.availMem = 1024L * 1048576L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The data directory reports 1048576 total and 262144 available blocks. At the shadow's
        // 4096-byte block size that is 4 GiB and 1 GiB, shown as 4.0 GB and 1.0 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);

        ReportActivity report = startGranted();

        assertEquals(Build.MANUFACTURER.toUpperCase(), text(report, R.id.textManufacturer));
        assertEquals(Build.MODEL + " (" + Build.PRODUCT + ")", text(report, R.id.textModel));
        int width = report.getResources().getDisplayMetrics().widthPixels;
        int height = report.getResources().getDisplayMetrics().heightPixels;
        assertEquals(width + " x " + height + " pixels", text(report, R.id.textDisplayResolution));
        assertEquals(report.getResources().getDisplayMetrics().densityDpi + " dpi", text(report, R.id.textDisplayDensity));
        assertEquals(String.valueOf(ReportActivity.getNumCores()), text(report, R.id.textCpuCore));
        // Only the prefix is fixed; the bracketed part after the board name is not asserted.
        assertTrue(text(report, R.id.textCpuBoard).startsWith(Build.BOARD + " ["));
        assertEquals(Build.VERSION.RELEASE, text(report, R.id.textOSVersion));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), text(report, R.id.textOSSdk));
        assertEquals("Total: 4096 MB\nFree: 1024 MB", text(report, R.id.textRamValue));
        assertEquals("Total: 4.0 GB\nFree: 1.0 GB", text(report, R.id.textInternalValue));
    }

    @Test
    public void simSectionFillsOncePermissionsAreGrantedThroughItsDialog() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("Acme Mobile");
        shadowOf(telephony).setSimSerialNumber("8901260");
        shadowOf(telephony).setSimCountryIso("us");
        shadowOf(telephony).setLine1Number("5551234");
        // The same IMEI is set in slots 0 and 1, so the expected text holds whichever slot the
        // screen reads.
        shadowOf(telephony).setDeviceId(0, "356938035643809");
        shadowOf(telephony).setDeviceId(1, "356938035643809");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // Without permissions at start, the SIM fields stay empty and the screen shows a dialog
        // instead.
        assertEquals("", text(report, R.id.textSIMOperator));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button leads to the runtime request. Idling lets that request be recorded
        // before it is read back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(report).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // The shadow does not grant on request, so the test grants by hand and delivers the result
        // itself with request code 1.
        shadowOf(app).grantPermissions(PERMISSIONS);
        report.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The operator name is shown upper-cased. Roaming reads "Not roaming" because the shadow
        // was never set to roaming.
        assertEquals("ACME MOBILE", text(report, R.id.textSIMOperator));
        assertEquals("8901260", text(report, R.id.textSIMSerial));
        assertEquals("us", text(report, R.id.textSIMCountry));
        assertEquals("5551234", text(report, R.id.textSIMPhoneNumber));
        assertEquals("Not roaming", text(report, R.id.textSIMRoaming));
        assertEquals("356938035643809", text(report, R.id.textImei));
    }

    @Test
    public void batteryTemperatureTapSwitchesUnitAndTheChoiceHoldsForTheNextBroadcast() {
        // A sticky broadcast reaches the receiver as soon as it registers. Temperature 312 is in
        // tenths of a degree, giving 31.2 °C, and voltage 4123 mV is shown as 4.12 V.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        ReportActivity report = startGranted();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57%", text(report, R.id.textLevel));
        assertEquals("Good", text(report, R.id.textHealth));
        assertEquals("Discharging\nRemaining time:\n6h 39m", text(report, R.id.textStatus));
        assertEquals("4.12 V", text(report, R.id.textVoltage));
        assertEquals("Li-ion", text(report, R.id.textTechnology));
        TextView temperature = report.findViewById(R.id.textTemperature);
        assertEquals("31.2 °C", temperature.getText().toString());

        temperature.performClick();
        // Tapping converts the same reading: 31.2 × 9 / 5 + 32 = 88.16, shown as 88.2 °F.
        assertEquals("88.2 °F", temperature.getText().toString());
        // This second broadcast carries only level and temperature. The value 320 is 32.0 °C, or
        // 89.6 °F, which proves the Fahrenheit choice survives a new reading.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 56).putExtra(BatteryManager.EXTRA_TEMPERATURE, 320));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("89.6 °F", temperature.getText().toString());
        // A second tap switches the field back to Celsius.
        temperature.performClick();
        assertEquals("32.0 °C", temperature.getText().toString());
    }

    /**
     * Registers a camera id with its facing and sets parameters on it, then releases the camera
     * before the screen opens it.
     */
    private static void addCamera(int id, int facing, String pictureSizes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        // Only picture sizes and zoom data are set here; the flash, focus and video-size values
        // asserted below are not set by this helper.
        camera.getParameters().set("picture-size-values", pictureSizes);
        camera.getParameters().set("zoom-supported", "true");
        // Zoom ratios are in hundredths, so the largest ratio, 400, is shown as 4.0x.
        camera.getParameters().set("zoom-ratios", "100,200,400");
        camera.getParameters().set("focal-length", "4.2");
        camera.release();
    }

    @Test
    public void camerasSectionListsBackAndFrontCamerasOnceEachVisit() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "320x240,800x600");
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "640x480");
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Pausing, stopping and restarting before reading checks that returning to the screen does
        // not append the camera lists a second time.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        ReportActivity report = controller.get();

        // Megapixels come from the largest picture size. The back camera's 800 × 600 = 480000
        // pixels gives 0.5 MP, and the front camera's 640 × 480 = 307200 gives 0.3 MP.
        assertEquals("0.5 MP", text(report, R.id.textCamResolution));
        assertEquals("320x240\n800x600\n", text(report, R.id.textCamImgFormat));
        assertEquals("320x240\n640x480\n", text(report, R.id.textCamVidFormat));
        assertEquals("[auto, on, off]", text(report, R.id.textCamFlashModes));
        assertEquals("[auto]", text(report, R.id.textCamFocusModes));
        assertEquals("Yes", text(report, R.id.textCamZoom));
        assertEquals("4.0x", text(report, R.id.textCamZoomVal));
        assertEquals("4.2 mm", text(report, R.id.textCamFocalLength));
        assertEquals("0.3 MP", text(report, R.id.textCamFrontResolution));
        assertEquals("640x480\n", text(report, R.id.textCamFrontImgFormat));
        assertEquals("320x240\n640x480\n", text(report, R.id.textCamFrontVidFormat));
        assertEquals("auto", text(report, R.id.textCamFrontFlash));
        assertEquals("[auto, on, off]", text(report, R.id.textCamFrontFlashModes));
    }

    @Test
    public void textButtonAsksThenCancelPlaysVideoWhoseRewardSavesAndSharesTheReport() throws Exception {
        ReportActivity report = startGranted();
        report.findViewById(R.id.linearLayoutText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(report.getString(R.string.thanksReward),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing is launched until the dialog is answered.
        assertNull(shadowOf(report).getNextStartedActivity());

        // The negative button leads to the reward path. It writes reportText to Mobileinfo.txt in
        // external storage, then opens a share chooser.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(Environment.getExternalStorageDirectory(), "Mobileinfo.txt");
        // The file bytes are decoded with the default charset, so the comparison assumes the file
        // was written in it.
        assertEquals(report.reportText, new String(Files.readAllBytes(saved.toPath()), Charset.defaultCharset()));
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(report.reportText, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateButtonOpensTheStoreAndUpAndBackReturnToFirstActivity() {
        ReportActivity report = startGranted();
        // This tap opens the store page for the app's own package.
        report.findViewById(R.id.linearLayoutPdf).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(report).getNextStartedActivity().getDataString());

        // This is the shadow activity's clickMenuItem, not the helper above; android.R.id.home is
        // the up arrow.
        shadowOf(report).clickMenuItem(android.R.id.home);
        assertEquals(FirstActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        assertTrue(report.isFinishing());

        ReportActivity again = startGranted();
        // Back is handled like up: it starts the first screen and finishes this one.
        again.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void menuExitAsksThenFinishesAndOtherItemsOpenTheirScreens() {
        ReportActivity report = startGranted();
        clickMenuItem(report, R.id.menu_exit);
        // Exit asks first, and only the positive answer finishes the screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(report.getString(R.string.exitSure),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(report.isFinishing());

        // The two arrays are paired by index, so each menu item must open the screen at the same
        // position.
        int[] items = {R.id.menu_settings, R.id.menu_language, R.id.menu_more_app, R.id.menu_about};
        Class<?>[] screens = {OptionActivity.class, LocaleActivity.class, MoreActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            clickMenuItem(report, items[i]);
            // getNextStartedActivity consumes each intent it returns, so every pass reads only its
            // own item's launch.
            assertEquals(screens[i].getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

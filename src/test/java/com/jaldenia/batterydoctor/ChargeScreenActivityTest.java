/*
 * Robolectric tests for ChargeScreenActivity. deliver sends a sticky battery broadcast, joins the
 * screen's count-up threads and then advances the main looper. The live panel can then be checked:
 * level, status, capacity, time estimates, charger picture, and the fast, full and trickle stages.
 * Other tests call the receiver directly, click each stage image, run the memory boost with a
 * chosen amount of available memory, walk through the options menu, and check Back and Up. Results
 * are read through the screen's getters, the latest dialog or toast, and the next started intent.
 */
package com.jaldenia.batterydoctor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ChargeScreenActivity: the live charge panel, the stage dialogs, the memory boost, menu and navigation. */
@RunWith(RobolectricTestRunner.class)
public class ChargeScreenActivityTest {

    /**
     * One mebibyte, 1024 × 1024 bytes, so memory sizes can be written in MB.
     */
    private static final long MB = 1048576L;

    private static ChargeScreenActivity start() {
        return Robolectric.buildActivity(ChargeScreenActivity.class).setup().get();
    }

    /**
     * Builds a battery broadcast with a level out of 100; the argument order is level, status,
     * plugged.
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
    }

    /** Sends a battery broadcast, waits for the level count-up, then lets the battery picture fill. */
    private static void deliver(Intent battery) throws InterruptedException {
        // The first idle runs the receiver, which starts the count-up. The later idleFor advances
        // two seconds of looper time for the delayed posts that fill the battery picture.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        awaitCountUp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screen's count-up threads sleep in real time and post each value to the main looper. */
    private static void awaitCountUp() throws InterruptedException {
        // Joins every live thread whose name has Java's default "Thread-" prefix, each for at most
        // ten seconds, then idles so their last posts reach the views. Any other thread with that
        // prefix is waited on as well.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int image(ImageView view) {
        // The shadow records which resource id a drawable was loaded from, so the picture can be
        // compared with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static boolean animating(ImageView view) {
        // Counts as animating only when the view is visible and its background animation is
        // running; the cast requires an AnimationDrawable background.
        return view.getVisibility() == View.VISIBLE && ((AnimationDrawable) view.getBackground()).isRunning();
    }

    private static void setAvailableMemory(long bytes) {
        // Sets the available memory that the activity manager reports from this point on.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.availMem = bytes;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(memoryInfo);
    }

    @Test
    public void livePanelFollowsBatteryBroadcastsThroughTheThreeStages() throws Exception {
        ChargeScreenActivity screen = start();

        // 57% of 1000 mAh gives 570/1000 mAh. USB shows its own picture and hides the battery
        // picture, and the level is drawn with the b60 step.
        deliver(battery(57, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("57%", text(screen.getBatteryLevel()));
        assertEquals("Charging", text(screen.getBatteryStatus()));
        assertEquals("570/1000 mAh", text(screen.getBatteryCapacityVal()));
        // Tapping the capacity explains it in a toast.
        screen.getBatteryCapacityVal().performClick();
        assertEquals(screen.getString(R.string.currTotal), ShadowToast.getTextOfLatestToast());
        // While charging, the label is remaining1 and the times are the estimates to full, on
        // standby and during a call.
        assertEquals(screen.getString(R.string.remaining1), text(screen.getChargingStatus()));
        assertEquals("3h 55m", text(screen.getTimeFull()));
        assertEquals("11h 38m", text(screen.getTextStandby()));
        assertEquals("1h 59m", text(screen.getTextPhoneCall()));
        assertEquals(View.VISIBLE, screen.getImageUsbCharge().getVisibility());
        assertEquals(View.INVISIBLE, screen.getImageBattery().getVisibility());
        assertEquals(R.drawable.b60, image(ChargeScreenActivity.getImageBatteryState()));
        assertEquals("Fast Charge Ongoing", text(screen.getTextFast()));
        assertTrue(animating(screen.getImageChargeFast()));

        // At 85% on AC the fast stage is done, its image swaps to the green mark, and the full
        // stage animates.
        deliver(battery(85, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals("85%", text(screen.getBatteryLevel()));
        assertEquals("0h 57m", text(screen.getTimeFull()));
        assertEquals(View.VISIBLE, screen.getImageAcCharge().getVisibility());
        assertEquals(View.INVISIBLE, screen.getImageUsbCharge().getVisibility());
        assertEquals(R.drawable.b90, image(ChargeScreenActivity.getImageBatteryState()));
        assertEquals("Fast Charge Completed", text(screen.getTextFast()));
        assertEquals(R.drawable.round_green3_70, image(screen.getImageChargeFast1()));
        assertEquals("Full Charge Ongoing", text(screen.getTextFull()));
        assertTrue(animating(screen.getImageChargeFull()));

        // At 100% while still charging, the full stage completes and trickle starts, with the
        // wireless picture shown.
        deliver(battery(100, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        assertEquals("100%", text(screen.getBatteryLevel()));
        assertEquals("0h 24m", text(screen.getTimeFull()));
        assertEquals(View.VISIBLE, screen.getImageWirelessCharge().getVisibility());
        assertEquals(R.drawable.b100, image(ChargeScreenActivity.getImageBatteryState()));
        assertEquals("Full Charge Completed", text(screen.getTextFull()));
        assertEquals("Trickle Charge Ongoing", text(screen.getTextTrickle()));
        assertTrue(animating(screen.getImageChargeTrickle()));

        // Unplugged at 100%, the label returns to remaining, the battery picture comes back and
        // trickle waits.
        deliver(battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertEquals("Discharging", text(screen.getBatteryStatus()));
        assertEquals(screen.getString(R.string.remaining), text(screen.getChargingStatus()));
        assertEquals("11h 40m", text(screen.getTimeFull()));
        assertEquals(View.VISIBLE, screen.getImageBattery().getVisibility());
        assertEquals(View.INVISIBLE, screen.getImageWirelessCharge().getVisibility());
        assertEquals("Trickle Charge Waiting", text(screen.getTextTrickle()));

        // Lower levels pick lower steps: 99 shows b95 and 79 shows b80.
        deliver(battery(99, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertEquals(R.drawable.b95, image(ChargeScreenActivity.getImageBatteryState()));
        deliver(battery(79, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        assertEquals(R.drawable.b80, image(ChargeScreenActivity.getImageBatteryState()));
    }

    @Test
    public void fullBatteryAsksOnceForEachChargerToUnplugIt() throws Exception {
        ChargeScreenActivity screen = start();

        // A full battery on USB raises an alert titled Battery 100% that names the maker in upper
        // case, and it marks trickle as completed.
        deliver(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB));
        AlertDialog usbDialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(usbDialog.isShowing());
        assertEquals("Battery 100%", shadowOf(usbDialog).getTitle().toString());
        assertTrue(shadowOf(usbDialog).getMessage().toString().contains(Build.MANUFACTURER.toUpperCase()));
        assertEquals("Trickle Charge Completed", text(screen.getTextTrickle()));
        assertEquals(R.drawable.round_green_trickle_70, image(screen.getImageChargeTrickle1()));
        // Idling after the click lets the dismissal run before it is checked.
        usbDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(usbDialog.isShowing());

        // The same charger again leaves the latest alert unchanged, so no new alert was built.
        deliver(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB));
        assertSame(usbDialog, ShadowAlertDialog.getLatestAlertDialog());

        // A different charger kind raises a fresh alert.
        deliver(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
        assertNotSame(usbDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void usageEstimatesCoverBatteriesFrom3800To3999mAh() {
        ChargeScreenActivity screen = start();
        // Finds the screen's battery receiver among those registered with the application. It then
        // calls batteryLeft directly with 3900 mAh and level 50, without sending a broadcast.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof BatteryBroadcastChargeReciever) {
                ((BatteryBroadcastChargeReciever) registered.getBroadcastReceiver()).batteryLeft(3900, 50);
            }
        }
        // The call alone sets the discharging label and the full and standby estimates for that
        // capacity band.
        assertEquals(screen.getString(R.string.remaining), text(screen.getChargingStatus()));
        assertEquals("34h 10m", text(screen.getTimeFull()));
        assertEquals("59h 47m", text(screen.getTextStandby()));
    }

    @Test
    public void eachStageImageOpensItsDialogAndItsButtonClosesIt() {
        ChargeScreenActivity screen = start();
        // Three stages with two images each, one current and one completed; both images of a stage
        // open a dialog with the same title.
        int[] images = {R.id.imageViewChargeFast, R.id.imageViewChargeFast1, R.id.imageViewChargeFull,
                R.id.imageViewChargeFull1, R.id.imageViewChargeTrickle, R.id.imageViewChargeTrickle1};
        String[] titles = {"Fast Charge", "Fast Charge", "Full Charge", "Full Charge", "Trickle Charge", "Trickle Charge"};
        for (int i = 0; i < images.length; i++) {
            screen.findViewById(images[i]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            View button = dialog.findViewById(R.id.btnlater);
            // The title is read as the first child of the layout that holds the close button.
            assertEquals(titles[i], text((TextView) ((ViewGroup) button.getParent()).getChildAt(0)));
            button.performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void boostWithoutGainShowsTheAlreadyOptimizedAlert() {
        // A package is installed so that the boost has a background package to act on; the shadow
        // records it below.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // Available memory is 800 MB both when the screen opens and when boost is pressed, so
        // there is no gain.
        setAvailableMemory(800 * MB);
        ChargeScreenActivity screen = start();

        screen.findViewById(R.id.btnEnhance).performClick();

        ActivityManager activityManager = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps the package last passed to killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(activityManager).getBackgroundPackage());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(screen.getString(R.string.alert), shadowOf(alert).getTitle().toString());
        assertEquals(screen.getString(R.string.msg_boost), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void boostWithGainCountsTheFreedMemoryAndItsButtonsDoWhatTheySay() throws Exception {
        // Memory is 800 MB when the screen opens and 805 MB when boost is pressed, so the freed
        // amount counts up to 5.
        setAvailableMemory(800 * MB);
        ChargeScreenActivity screen = start();
        setAvailableMemory(805 * MB);

        screen.findViewById(R.id.btnEnhance).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for the count-up in the dialog to reach its final value.
        awaitCountUp();
        assertEquals("5", text((TextView) dialog.findViewById(R.id.textBoostedRam)));
        for (int id : new int[] {R.id.btnrate5, R.id.btnlater, R.id.btnnoads}) {
            View button = dialog.findViewById(id);
            int shownWidth = button.getWidth();
            // Measuring with UNSPECIFIED gives the width the label needs on one line, and the
            // laid-out width must be at least that.
            button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(shownWidth >= button.getMeasuredWidth()); // the word fits on one line
        }
        // Rate closes the dialog and opens this app's store page.
        dialog.findViewById(R.id.btnrate5).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.jaldenia.batterydoctor",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // A new boost dialog is opened for each button, since every button dismisses it. Later
        // starts nothing.
        screen.findViewById(R.id.btnEnhance).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnlater).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.btnEnhance).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // No ads opens the pro app's store page and thanks the user in a toast.
        dialog.findViewById(R.id.btnnoads).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("market://details?id=com.jaldenia.batterymagicpro",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(screen.getString(R.string.thanksPro), ShadowToast.getTextOfLatestToast());
        // Joins the count-up from the last boost so that it does not keep running into the next
        // test.
        awaitCountUp();
    }

    @Test
    public void optionsMenuOpensTheScreensAndActionsItNames() {
        ChargeScreenActivity screen = start();
        // Items are chosen one after another on this one screen; only at the end is the screen
        // checked to be finishing.
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        Object[][] items = {
                {R.id.action_report, "Report", ReportActivity.class.getName()},
                {R.id.action_rateapp, "Rate app", "market://details?id=com.jaldenia.batterydoctor"},
                {R.id.action_fb, "Facebook", "https://www.facebook.com/examplepage"},
                {R.id.action_whatsapp, "Share on WhatsApp", "com.whatsapp"},
                {R.id.menu_settings, "Settings", OptionActivity.class.getName()},
                {R.id.menu_language, "Language", LocaleActivity.class.getName()},
                {R.id.menu_report, "Device report", ReportActivity.class.getName()},
                {R.id.menu_pro, "Go Pro", "market://details?id=com.jaldenia.batterymagicpro"},
                {R.id.menu_about, "About", AboutActivity.class.getName()},
                {R.id.menu_more_app, "More apps", MoreActivity.class.getName()}};
        for (Object[] item : items) {
            assertEquals(item[1], menu.findItem((Integer) item[0]).getTitle().toString());
            assertTrue(screen.onOptionsItemSelected(menu.findItem((Integer) item[0])));
            Intent started = shadowOf(screen).getNextStartedActivity();
            // Identifies what was opened: the component class when set, otherwise the data URI,
            // otherwise the target package of the share intent.
            String opened = started.getComponent() != null ? started.getComponent().getClassName()
                    : started.getData() != null ? started.getDataString() : started.getPackage();
            assertEquals(item[2], opened);
        }
        assertTrue(screen.isFinishing());

        // Exit is tried on a fresh screen; its confirm button thanks the user in a toast and
        // finishes the screen.
        ChargeScreenActivity exiting = start();
        assertTrue(exiting.onOptionsItemSelected(menu.findItem(R.id.menu_exit)));
        // The confirm dialog is the support-library kind, so it is cast to that type to reach its
        // button.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(exiting.getString(R.string.thanksExit), ShadowToast.getTextOfLatestToast());
        assertTrue(exiting.isFinishing());
    }

    @Test
    public void backAndUpReturnToFirstActivity() {
        ChargeScreenActivity screen = start();
        screen.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        ChargeScreenActivity other = start();
        // The action bar shows the Charging title with Up enabled. Up, like Back, starts
        // FirstActivity and finishes the screen.
        ActionBar actionBar = other.getSupportActionBar();
        assertEquals("Charging", actionBar.getTitle().toString());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(other).clickMenuItem(android.R.id.home);
        assertEquals(FirstActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }
}

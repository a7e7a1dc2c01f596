/*
 * Exercises FirstActivity under Robolectric the way a user would. Battery state arrives as sticky
 * ACTION_BATTERY_CHANGED intents built by battery(), which the activity's registered receiver
 * picks up at start and on each later send. Each test builds a fresh screen with start(), which
 * also drains the main looper, and then clicks views, answers dialogs or fires menu items. It
 * checks texts, shown drawables, shadowed system state and started intents. idle() advances the
 * main looper's clock, so posted delays such as the two-second optimize wait run without any real
 * waiting. assertOpens and opened() turn every tile, drawer entry and toolbar item into one
 * table-driven check.
 */
package com.jaldenia.batterydoctor;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's jobs, run as a user runs them: battery broadcasts to its registered receiver,
 * taps on its views, its drawer and options menu, and Back. Robolectric's shadows stand in for
 * Wi-Fi, Bluetooth, audio, settings and the activity manager.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

    /**
     * Sticky broadcasts and the list of registered receivers both go through this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The scale is 100, so the level reads directly as a percent. The fixed extras show as 32.5 °C
     * for 325, 4.12 V for 4123, good health and Li-ion.
     */
    private static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * Advances the main looper's clock by the given time and runs every task due by then; 0 runs
     * only the tasks that are already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() takes the activity through create, start and resume, and the zero idle then runs the
     * tasks that those steps posted.
     */
    private static FirstActivity start() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(0);
        return first;
    }

    private static String text(FirstActivity first, int id) {
        return ((TextView) first.findViewById(id)).getText().toString();
    }

    /**
     * Identifies a shown drawable by the resource id that Robolectric recorded when the drawable
     * was created.
     */
    private static int shownImage(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Works for any dialog that uses the platform's message view, as AlertDialog does.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void dashboardShowsTheBatteryBroadcast() throws Exception {
        app.sendStickyBroadcast(battery(23, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        // Threads that were alive before the screen started are excluded, so only the screen's own
        // count-up threads are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        FirstActivity first = start();
        // The level counts up on an unnamed thread of its own, one percent per 25 ms of real time.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10000);
        }
        // A further second of looper time delivers what those threads posted.
        idle(1000);

        assertEquals("23% - ", text(first, R.id.textViewLevel));
        assertEquals(first.getString(R.string.disCharging), text(first, R.id.textBatteryStatus));
        assertEquals(first.getString(R.string.good), text(first, R.id.textViewHealthStatusValue));
        // 4123 mV is shown in volts to two decimals: 4.12 V.
        assertEquals("4.12 V", text(first, R.id.textViewBatteryVoltValue));
        assertEquals("32.5 °C", text(first, R.id.textViewBatteryTempValue));
        assertEquals("Li-ion", text(first, R.id.textViewBatteryTechValue));
        // The platform's default power profile gives 1000 mAh: the band under 1500 mAh, 7 min per percent.
        assertEquals("230/1000 mAh", text(first, R.id.textViewBatteryCapacityVal));
        // At 23 %, 23 × 7 min = 161 min, which is 2 h 41 m.
        assertEquals(first.getString(R.string.remaining) + " 2h 41m ", text(first, R.id.textViewTimeFull));
        assertEquals("4h 41m", text(first, R.id.textStandby));
        assertEquals("0h 48m", text(first, R.id.textPhoneCall));
        assertEquals("0h 40m", text(first, R.id.textMobileData));
        assertEquals("0h 56m", text(first, R.id.textWifi));
        assertEquals("0h 51m", text(first, R.id.textMovies));
        assertEquals("1h 43m", text(first, R.id.textMusic));
        assertEquals("0h 32m", text(first, R.id.textInternet));
        assertEquals(R.drawable.battery_30, shownImage((ImageView) first.findViewById(R.id.imageViewBatteryState)));
        // While unplugged, the plain battery image is shown and the charge animation stays hidden.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewChargeBatteryG).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imageViewChargeSymbol).getVisibility());

        // Each tap toggles the unit: 32.5 × 9 / 5 + 32 = 90.5 °F, and a second tap returns to
        // Celsius.
        first.findViewById(R.id.textViewBatteryTempValue).performClick();
        assertEquals("90.5 °F", text(first, R.id.textViewBatteryTempValue));
        first.findViewById(R.id.textViewBatteryTempValue).performClick();
        assertEquals("32.5 °C", text(first, R.id.textViewBatteryTempValue));
        first.findViewById(R.id.textViewBatteryCapacityVal).performClick();
        assertEquals(first.getString(R.string.currTotal), ShadowToast.getTextOfLatestToast());

        // A lower level shows its picture too.
        app.sendStickyBroadcast(battery(17, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        idle(1000);
        assertEquals(R.drawable.battery_20, shownImage((ImageView) first.findViewById(R.id.imageViewBatteryState)));
        // The 4200-4399 mAh band: 44 min per percent.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.getBroadcastReceiver() instanceof BatteryBroadcastReciever) {
                ((BatteryBroadcastReciever) registered.getBroadcastReceiver()).batteryLeft(4300, 50);
            }
        }
        // 4300 mAh at 50 % gives 50 × 44 = 2200 min, which is 36 h 40 m.
        assertEquals(first.getString(R.string.remaining) + " 36h 40m ", text(first, R.id.textViewTimeFull));
    }

    @Test
    public void chargerShowsItsImageTheAnimationAndTimeToFull() {
        // The screen starts unplugged at 40 %, so each plug event below is a change from the
        // unplugged state.
        app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        FirstActivity first = start();
        // Plug value, its image, time to full at 40%: 64 percent-steps of 5 min (USB, wireless) or 3 min (AC).
        Object[][] chargers = {
                {BatteryManager.BATTERY_PLUGGED_USB, R.id.imageViewChargeUsbG, "5h 20m"},
                {BatteryManager.BATTERY_PLUGGED_AC, R.id.imageViewChargeAcG, "3h 12m"},
                {BatteryManager.BATTERY_PLUGGED_WIRELESS, R.id.imageViewChargeWirelessG, "5h 20m"}};
        // All three chargers share the same animated charge symbol.
        ImageView animation = (ImageView) first.findViewById(R.id.imageViewChargeSymbol);
        for (Object[] charger : chargers) {
            // Every row plugs in at the same 40 %, so only the charger type changes the time: 64 ×
            // 5 = 320 min (5 h 20 m) and 64 × 3 = 192 min (3 h 12 m).
            app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_CHARGING, (Integer) charger[0]));
            idle(0);
            assertEquals(View.VISIBLE, first.findViewById((Integer) charger[1]).getVisibility());
            assertEquals(View.INVISIBLE, first.findViewById(R.id.imageViewChargeBatteryG).getVisibility());
            assertEquals(View.VISIBLE, animation.getVisibility());
            assertTrue(((AnimationDrawable) animation.getBackground()).isRunning());
            assertEquals(first.getString(R.string.charging), text(first, R.id.textBatteryStatus));
            assertEquals(first.getString(R.string.remaining1) + " " + charger[2], text(first, R.id.textViewTimeFull));

            // Unplugging between rows checks that the charger image is hidden again, so no row's
            // state carries into the next.
            app.sendStickyBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
            idle(0);
            assertEquals(View.INVISIBLE, first.findViewById((Integer) charger[1]).getVisibility());
            assertEquals(View.VISIBLE, first.findViewById(R.id.imageViewChargeBatteryG).getVisibility());
            assertEquals(View.INVISIBLE, animation.getVisibility());
        }
    }

    @Test
    public void fullBatteryAsksToUnplugOncePerCharger() {
        // A full battery on AC when the screen opens raises the unplug dialog.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
        FirstActivity first = start();
        AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(full.isShowing());
        assertEquals(first.getString(R.string.battery100), shadowOf(full).getTitle().toString());
        assertTrue(message(full).startsWith(first.getString(R.string.unplug)));
        assertEquals(first.getString(R.string.batteryFull), text(first, R.id.textBatteryStatus));
        full.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(full.isShowing());

        // Repeating the same full AC state raises no new dialog: the latest dialog is still the
        // one that was dismissed.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC));
        idle(0);
        assertSame(full, ShadowAlertDialog.getLatestAlertDialog());

        // Switching to USB while full counts as a different charger and raises a fresh dialog.
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB));
        idle(0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != full && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void wifiAndBluetoothIconsSwitchTheRadioAndTheIcon() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on and Bluetooth off, so each icon pair begins in a known state.
        wifi.setWifiEnabled(true);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(false);
        FirstActivity first = start();
        View wifiOn = first.findViewById(R.id.imageWiFiOn), wifiOff = first.findViewById(R.id.imageWiFiOff);
        View bluetoothOn = first.findViewById(R.id.imageBluetoothOn), bluetoothOff = first.findViewById(R.id.imageBluetoothOff);
        assertEquals(View.VISIBLE, wifiOn.getVisibility());
        assertEquals(View.VISIBLE, bluetoothOff.getVisibility());

        // Tapping the visible icon flips the radio and swaps which icon of the pair is visible.
        wifiOn.performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(View.INVISIBLE, wifiOn.getVisibility());
        assertEquals(View.VISIBLE, wifiOff.getVisibility());
        wifiOff.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertEquals(View.VISIBLE, wifiOn.getVisibility());
        assertEquals(View.INVISIBLE, wifiOff.getVisibility());

        bluetoothOff.performClick();
        assertTrue(bluetooth.isEnabled());
        assertEquals(View.VISIBLE, bluetoothOn.getVisibility());
        assertEquals(View.INVISIBLE, bluetoothOff.getVisibility());
        bluetoothOn.performClick();
        assertFalse(bluetooth.isEnabled());
        assertEquals(View.INVISIBLE, bluetoothOn.getVisibility());
        assertEquals(View.VISIBLE, bluetoothOff.getVisibility());
    }

    @Test
    public void ringerIconCyclesNormalVibrateSilent() {
        // Notification policy access is granted up front, because the platform requires it for
        // switching into silent mode.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        FirstActivity first = start();
        int[] icons = {R.id.imageSound, R.id.imageVibrate, R.id.imageMute};
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
        // Step n taps the icon currently shown (icons[n − 1]) and expects modes[n % 3], so the
        // cycle runs normal → vibrate → silent → normal with only that mode's icon visible.
        for (int step = 1; step <= 3; step++) {
            first.findViewById(icons[step - 1]).performClick();
            assertEquals(modes[step % 3], audio.getRingerMode());
            for (int icon = 0; icon < 3; icon++) {
                assertEquals(icon == step % 3 ? View.VISIBLE : View.INVISIBLE, first.findViewById(icons[icon]).getVisibility());
            }
        }
    }

    @Test
    public void brightnessDialogWritesTheSystemBrightnessWhenAllowed() {
        // The dialog's SeekBar starts at this stored value.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        FirstActivity first = start();
        first.findViewById(R.id.imageBrightness).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString(R.string.brightness), shadowOf(dialog).getTitle().toString());
        SeekBar seek = (SeekBar) shadowOf(dialog).getView();
        assertEquals(100, seek.getProgress());

        seek.setProgress(128);
        // setProgress fires no touch callbacks here, so the stop-tracking callback is called by
        // hand; the setting is checked only after that callback.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        // The window brightness is the stored value as a fraction of 255: 128 / 255 ≈ 0.502.
        assertEquals(128 / 255f, first.getWindow().getAttributes().screenBrightness, 0.001f);
        // Positions of 20 and below are stored as 20.
        seek.setProgress(5);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(20, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void brightnessExplainsAndOpensTheSettingsPageWhenNotAllowed() {
        // Denying write-settings through app ops makes the tap show an explanation instead of the
        // slider.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        FirstActivity first = start();
        first.findViewById(R.id.imageBrightness).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed", shadowOf(dialog).getTitle().toString());
        // The explanation dialog has no custom view, so no SeekBar is offered.
        assertNull(shadowOf(dialog).getView());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Set<String> opened = new HashSet<>();
        // Every started intent is drained, so the check does not depend on the order in which they
        // were started.
        for (Intent started; (started = shadowOf(first).getNextStartedActivity()) != null; ) {
            opened.add(started.getAction() + " " + started.getDataString());
        }
        assertTrue(opened.contains(Settings.ACTION_MANAGE_WRITE_SETTINGS + " package:" + app.getPackageName()));
    }

    @Test
    public void screenTimeoutIconCyclesAndWritesTheSetting() {
        FirstActivity first = start();
        int[] icons = {R.id.sec15, R.id.sec30, R.id.min1, R.id.min2, R.id.min10, R.id.min30};
        int[] timeouts = {15000, 30000, 60000, 120000, 600000, 1800000};
        // A time-out that is none of the six steps is set to 15 s when the screen opens.
        for (int step = 0; step <= 6; step++) {
            // Step 0 only checks the value set at start; step n taps icons[n − 1] and expects
            // timeouts[n % 6], so the tap on 30 min wraps back to 15 s.
            if (step > 0) first.findViewById(icons[step - 1]).performClick();
            assertEquals(timeouts[step % 6], Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
            for (int icon = 0; icon < 6; icon++) {
                assertEquals(icon == step % 6 ? View.VISIBLE : View.INVISIBLE, first.findViewById(icons[icon]).getVisibility());
            }
        }
    }

    @Test
    public void optimizeEndsBackgroundAppsShowsWaitThenPopUpAndWarnsWithinAMinute() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // Installing a package other than this app gives Optimize something to end, and the shadow
        // records it as the background package.
        shadowOf(app.getPackageManager()).installPackage(other);
        FirstActivity first = start();

        first.findViewById(R.id.btnOptimize).performClick();
        assertEquals(other.packageName, shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        assertEquals(first.getString(R.string.waitOptomize), shadowOf((ProgressDialog) wait).getMessage().toString());

        // Two seconds of looper time close the wait dialog, and the result pop-up takes its place.
        idle(2000);
        assertFalse(wait.isShowing());
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertTrue(popUp.isShowing());
        assertEquals(View.VISIBLE, popUp.findViewById(R.id.btnok).getVisibility());
        assertEquals(View.VISIBLE, popUp.findViewById(R.id.btnrate5).getVisibility());
        popUp.findViewById(R.id.btncancel).performClick();
        assertFalse(popUp.isShowing());

        // A second tap right after the first shows a plain alert instead of the wait dialog.
        first.findViewById(R.id.btnOptimize).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(warning instanceof ProgressDialog);
        assertEquals(first.getString(R.string.alert), shadowOf(warning).getTitle().toString());
        assertEquals(first.getString(R.string.alertOptimize), message(warning));
    }

    @Test
    public void optimizePopUpProAndRateOpenTheStore() {
        // Each button gets a fresh screen, because only the first Optimize tap on a screen leads
        // to the pop-up; a quick second tap leads to the warning instead.
        int[] buttons = {R.id.btnok, R.id.btnrate5};
        // Pro opens the pro app's store page, and rate opens this app's own page.
        String[] pages = {"market://details?id=com.jaldenia.batterymagicpro", "market://details?id=" + app.getPackageName()};
        for (int i = 0; i < buttons.length; i++) {
            FirstActivity first = start();
            first.findViewById(R.id.btnOptimize).performClick();
            idle(2000);
            Dialog popUp = ShadowDialog.getLatestDialog();
            popUp.findViewById(buttons[i]).performClick();
            assertFalse(popUp.isShowing());
            assertEquals(pages[i], shadowOf(first).getNextStartedActivity().getDataString());
        }
    }

    /** What a started intent opens: this app's screen, an app's package, a page, or a system action. */
    private static String opened(Intent intent) {
        // Order of precedence: an explicit component wins over a package, a package over data, and
        // the action is the fallback.
        if (intent == null) return null;
        if (intent.getComponent() != null) return intent.getComponent().getShortClassName();
        if (intent.getPackage() != null) return intent.getPackage();
        return intent.getData() != null ? intent.getDataString() : intent.getAction();
    }

    /** Follows one tile, drawer item or menu item on a fresh screen; "exit?" is the exit question. */
    private static void assertOpens(int menuOrTile, int id, String expected) {
        FirstActivity first = start();
        // Captured before the action, so an exit question can be shown to be a new dialog.
        Dialog dialogBefore = ShadowDialog.getLatestDialog();
        // 0 clicks a view, 1 fires a drawer item and 2 fires a toolbar menu item.
        if (menuOrTile == 0) {
            first.findViewById(id).performClick();
        } else {
            Menu menu = menuOrTile == 1 ? ((NavigationView) first.findViewById(R.id.nav_view)).getMenu()
                    : ((Toolbar) first.findViewById(R.id.toolbar)).getMenu();
            // performIdentifierAction is true only when an item with this id was found and
            // performed.
            assertTrue(menu.performIdentifierAction(id, 0));
        }
        Intent next = shadowOf(first).getNextStartedActivity();
        if ("exit?".equals(expected)) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != dialogBefore && dialog.isShowing());
            assertEquals(first.getString(R.string.exitSure), message(dialog));
            // The exit question leaves the screen running and starts nothing.
            assertNull(next);
        } else {
            // A null expectation, as for the Home drawer item, means no activity was started.
            assertEquals(expected, opened(next));
            // Only this app's own screens replace the main screen.
            assertEquals(next != null && next.getComponent() != null, first.isFinishing());
        }
    }

    @Test
    public void tilesDrawerItemsAndMenuItemsOpenWhatTheyName() {
        String pro = "market://details?id=com.jaldenia.batterymagicpro";
        String rate = "market://details?id=" + app.getPackageName();
        // Each row is {how to follow, id, expected opened()}, checked in turn by assertOpens.
        Object[][] targets = {
                {0, R.id.linearLayout3, ".ModesActivity"}, {0, R.id.linearLayoutCharge, ".ChargeScreenActivity"},
                {0, R.id.linearLayout4, ".AppKillActivity"}, {0, R.id.linearLayout5, ".DetailsActivity"},
                {0, R.id.linearLayout6, Intent.ACTION_POWER_USAGE_SUMMARY},
                {1, R.id.nav_home, null}, {1, R.id.nav_modes, ".ModesActivity"}, {1, R.id.nav_apps, ".AppKillActivity"},
                {1, R.id.nav_settings, ".OptionActivity"}, {1, R.id.nav_system, ".DetailsActivity"},
                {1, R.id.nav_battery, Intent.ACTION_POWER_USAGE_SUMMARY}, {1, R.id.nav_language, ".LocaleActivity"},
                {1, R.id.nav_report, ".ReportActivity"}, {1, R.id.nav_pro, pro}, {1, R.id.nav_about, ".AboutActivity"},
                {1, R.id.nav_share, "com.whatsapp"}, {1, R.id.nav_like, rate}, {1, R.id.nav_more, ".MoreActivity"},
                {1, R.id.nav_exit, "exit?"},
                {2, R.id.action_report, ".ReportActivity"}, {2, R.id.action_rateapp, rate},
                {2, R.id.action_fb, "https://www.facebook.com/examplepage"}, {2, R.id.action_whatsapp, "com.whatsapp"},
                {2, R.id.menu_settings, ".OptionActivity"}, {2, R.id.menu_language, ".LocaleActivity"},
                {2, R.id.menu_report, ".ReportActivity"}, {2, R.id.menu_pro, pro}, {2, R.id.menu_about, ".AboutActivity"},
                {2, R.id.menu_more_app, ".MoreActivity"}, {2, R.id.menu_exit, "exit?"}};
        for (Object[] target : targets) {
            assertOpens((Integer) target[0], (Integer) target[1], (String) target[2]);
        }
    }

    /** Draws frames so the drawer's slide runs to its end; Robolectric draws nothing by itself. */
    private static void drawFrames(View root) {
        // The canvas is the size of the laid-out window, and drawing each frame lets the drawer
        // advance its slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about one second of looper time for the slide to finish.
        for (int frame = 0; frame < 60; frame++) {
            root.draw(canvas);
            idle(16);
        }
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeLeaving() {
        FirstActivity first = start();
        DrawerLayout drawer = (DrawerLayout) first.findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) first.findViewById(R.id.toolbar);
        View root = first.getWindow().getDecorView();
        // Clicking the toolbar's image button, the drawer toggle, opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        drawFrames(root);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // With the drawer open, Back only closes it, and no dialog has appeared since the screen
        // started.
        first.onBackPressed();
        drawFrames(root);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());

        // With the drawer shut, Back asks before leaving; the negative answer keeps the screen
        // open.
        first.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(first.getString(R.string.exitSure), message(exit));
        ((AlertDialog) exit).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(exit.isShowing());
        assertFalse(first.isFinishing());

        // This time the positive answer finishes the screen and shows the thanks toast.
        first.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(first.isFinishing());
        assertEquals(first.getString(R.string.thanksExit), ShadowToast.getTextOfLatestToast());
    }
}

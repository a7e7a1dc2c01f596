/*
 * Robolectric tests for BatteryService and the boot receiver that starts it. The battery helper
 * sends a sticky ACTION_BATTERY_CHANGED with a level out of 100 and fixed health, technology,
 * temperature and voltage, then idles the main looper so the service's receiver runs. appInFront
 * sets the single running process that ForegroundCheckTask inspects. The tests read the title and
 * text of notification 9999 and which activity, if any, the service started. This checks how
 * chargers are named, that the charge screen opens once per plug-in, and that the unplug prompt
 * appears once per charger kind.
 */
package com.jaldenia.batterydoctor;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;

import com.jaldenia.batterydoctor.service.BatteryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battery service as FirstActivity starts it: its receiver follows battery broadcasts, posts
 * notification 9999 and opens ChargeActivity or FirstActivity when the app is not in front.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Shadow of the notification manager, used to fetch posted notifications by id.
     */
    private final ShadowNotificationManager notifications = shadowOf(notificationManager);

    /**
     * Temperature 312 is in tenths of a degree and voltage 4123 is in millivolts, which the
     * notification shows as 31.2 °C and 4.12 V.
     */
    private void battery(int level, int plugged, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        // Delivers the broadcast to the registered receivers before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What ForegroundCheckTask reads: this app's process, in front or in the background. */
    private void appInFront(boolean inFront) {
        // The process name equals the package name, and importance is either foreground or
        // background. These are exactly the two fields ForegroundCheckTask compares, and the
        // one-entry list replaces any list set earlier.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private String title() {
        return notifications.getNotification(9999).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Pops the next started activity and returns its class name, or null when nothing was started
     * since the last pop.
     */
    private String nextStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void onBatteryNotificationShowsLevelStatusAndDetailsAndOpensFirstActivity() throws Exception {
        // Setting up FirstActivity starts the service; the test takes that exact intent and builds
        // the service from it.
        Robolectric.buildActivity(FirstActivity.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BatteryService.class.getName(), start.getComponent().getClassName());
        // create and then startCommand run the service with the captured intent, using flags 0 and
        // start id 1.
        Robolectric.buildService(BatteryService.class, start).create().startCommand(0, 1);

        // Level 45 of scale 100 while unplugged gives the title's 45% and Discharging.
        battery(45, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // The notification must be posted on channel-01, and that channel must exist in the
        // notification manager.
        assertNotNull(notificationManager.getNotificationChannel("channel-01"));
        Notification notification = notifications.getNotification(9999);
        assertEquals("channel-01", notification.getChannelId());
        assertEquals("Battery: 45% - Discharging", title());
        assertEquals("Good | 31.2 °C | 4.12V | Li-ion",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("[Status: 45% - Discharging, Health: Good, Temperature: 31.2 °C, Voltage: 4.12 V, Technology: Li-ion]",
                Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

        // Clears activities that FirstActivity's setup may have queued, so the next one seen comes
        // from the notification's content intent.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        assertEquals(FirstActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void pluggedInNamesChargerAndOpensChargeScreenOncePerPlugInWhenAppNotInFront() {
        Robolectric.buildService(BatteryService.class).create();
        // With the app in the background, the service is expected to open screens itself.
        appInFront(false);

        battery(57, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Battery: 57% - Charging (USB)", title());
        assertEquals(ChargeActivity.class.getName(), nextStartedActivity());
        // A second charging broadcast within the same plug-in opens nothing.
        battery(58, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(nextStartedActivity());

        // Unplugging in between resets the once-per-plug-in rule, so the wireless plug-in opens
        // the charge screen again.
        battery(58, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(58, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Battery: 58% - Charging (Wireless)", title());
        assertEquals(ChargeActivity.class.getName(), nextStartedActivity());

        battery(58, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // With the app in front, the title still updates but no screen opens.
        appInFront(true);
        battery(58, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("Battery: 58% - Charging (AC)", title());
        assertNull(nextStartedActivity());
    }

    @Test
    public void fullAt100AsksToUnplugAndOpensFirstActivityOncePerChargerKind() {
        Robolectric.buildService(BatteryService.class).create();
        appInFront(false);

        // At 100% and full, the text asks to unplug and names the device maker in upper case.
        battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Battery: 100% (Battery Full)", title());
        assertEquals("Please Unplug your " + Build.MANUFACTURER.toUpperCase() + " device!",
                notifications.getNotification(9999).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FirstActivity.class.getName(), nextStartedActivity());
        // Repeating the same charger kind opens nothing. A different kind opens FirstActivity
        // again, with no unplug needed between.
        battery(100, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_FULL);
        assertNull(nextStartedActivity());

        battery(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(FirstActivity.class.getName(), nextStartedActivity());
        battery(100, BatteryManager.BATTERY_PLUGGED_WIRELESS, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(FirstActivity.class.getName(), nextStartedActivity());
    }

    @Test
    public void bootCompletedStartsBatteryService() {
        // The boot broadcast reaches the app's boot receiver, which starts the service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BatteryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}

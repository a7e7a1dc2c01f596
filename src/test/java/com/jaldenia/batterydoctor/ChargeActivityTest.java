/*
 * Robolectric test for ChargeActivity. It installs two packages and sends a sticky USB charging
 * broadcast at 5%, then waits for the screen's count-up threads to reach each value. It checks the
 * capacity, time estimate, charger picture, level and app counts, how they switch when the charger
 * is removed, a drop to 3%, and that both Done and Back close the screen.
 */
package com.jaldenia.batterydoctor;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charge screen that BatteryService opens when a charger is plugged in. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Installs a package with one signature. The android package gets the process name system and
     * any other package its own name, which matches the expected split of one system app.
     */
    private void install(String packageName, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[] {new Signature(signature)};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.processName = "android".equals(packageName) ? "system" : packageName; // as on a device
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Sends a sticky battery broadcast with a level out of 100. Unlike the other helpers it does
     * not idle the looper; assertShows does that.
     */
    private void battery(int level, int plugged, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** The screen's counters count up on their own threads; runs their posts until the text shows. */
    private void assertShows(String expected, View view) {
        TextView text = (TextView) view;
        // Polls for at most ten seconds of wall-clock time, idling the main looper on each pass so
        // posts from the count-up threads reach the view. The final assertEquals reports the last
        // text if it never matched.
        long end = System.currentTimeMillis() + 10000;
        while (!text.getText().toString().equals(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text.getText().toString());
    }

    @Test
    public void showsCapacityTimeChargerLevelAndAppCountsAndDoneCloses() throws InterruptedException {
        install("android", "0a0b");
        install("com.example.user", "0c0d");
        battery(5, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING);
        // Records the threads already alive, so the count-up threads this screen starts can be
        // told apart later.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();

        // 5% of a 1000 mAh capacity gives the 50 mAh shown.
        assertShows("50 mAh", activity.findViewById(R.id.textCurrentPower));
        assertShows("1000 mAh", activity.findViewById(R.id.textMaxPower));
        assertShows("Remaining time:", activity.findViewById(R.id.txtRemaining));
        assertShows("8h 15m", activity.findViewById(R.id.txtRemainingVal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
        assertShows("5%", activity.findViewById(R.id.txtProgress));
        // Three apps in all, which are the two installed here and the app's own package; only the
        // android package counts as a system app.
        assertShows("Total apps: 3", activity.findViewById(R.id.txtAllAppRunning));
        assertShows("System apps: 1", activity.findViewById(R.id.txtSystemApp));
        assertShows("User apps: 2", activity.findViewById(R.id.txtUserApp));

        // Unplugging switches the label and the estimate and swaps the charger picture for the
        // battery picture.
        battery(5, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertShows("Time remaining:", activity.findViewById(R.id.txtRemaining));
        assertShows("0h 35m", activity.findViewById(R.id.txtRemainingVal));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgBattery).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imgUsbCharge).getVisibility());
        // Waits for every count-up started since the screen opened, so none of them can post an
        // older value after the 3% broadcast.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10000); // the count-ups
        }
        battery(3, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertShows("3%", activity.findViewById(R.id.txtProgress));
        // The progress bar takes the raw level, 3.
        assertEquals(3, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());

        // Done and Back each finish the screen; a second instance is used because the first is
        // already finishing.
        activity.findViewById(R.id.btnDone).performClick();
        assertTrue(activity.isFinishing());
        ChargeActivity again = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}

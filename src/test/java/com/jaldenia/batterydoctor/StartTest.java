/*
 * Runs the launch path end to end, checking the splash screen's views, letting its time-out fire,
 * then building the activity it started from the recorded intent and checking its action bar,
 * drawer and battery text. A sticky battery broadcast is sent first, so any battery receiver
 * registered during either setup gets a level at once.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity, then the screen it
 * opens after its time-out. `mvn test -Dtest=StartTest` is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensFirstActivity() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Sticky, so a receiver registered later still receives this intent immediately from
        // registerReceiver.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertNotNull(launch);
        // The class comes from the resolved launch intent, so the test follows whatever the
        // manifest marks as launcher; asSubclass throws if that class is not an Activity.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        assertTrue(splash instanceof SplashScreenActivity);
        assertNotNull(((ImageView) splash.findViewById(R.id.imgLogo)).getDrawable());
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        assertTrue(((TextView) splash.findViewById(R.id.app_tag)).getText().length() > 0);
        assertEquals(50, ((ProgressBar) splash.findViewById(R.id.progress_bar)).getProgress());

        // idleFor runs main-looper tasks due within one second, so the checks below pass only if
        // the splash's delay is at most that.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the recorded intent, so any extras the splash added reach FirstActivity.
        AppCompatActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        assertNotNull(first.getSupportActionBar());
        assertEquals(first.getString(R.string.app_name), first.getSupportActionBar().getTitle().toString());
        DrawerLayout drawer = (DrawerLayout) first.findViewById(R.id.drawer_layout);
        NavigationView nav = (NavigationView) first.findViewById(R.id.nav_view);
        // The count pins the drawer menu; adding or removing an entry breaks this check.
        assertEquals(14, nav.getMenu().size());
        // Passing false skips the animation, so the drawer reports open straight away.
        drawer.openDrawer(nav, false);
        assertTrue(drawer.isDrawerOpen(nav));
        assertTrue(((TextView) first.findViewById(R.id.textViewLevel)).getText().toString().endsWith("% - "));
    }
}

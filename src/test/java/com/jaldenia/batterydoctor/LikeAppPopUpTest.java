/*
 * Tests the two prompt screens that offer rating and the pro app. Each check taps one button on a
 * fresh screen, then compares the store link that was launched. The shared tap helper builds the
 * screen, clicks, asserts that the screen finishes, and returns the data of the next started
 * intent. It returns null when nothing was launched, so the later and cancel cases show the screen
 * closes without opening anything.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LikeAppPopUpTest {

    /** Taps the button on a fresh screen and returns the link it opened, or null; the screen must close. */
    private static String tap(Class<? extends Activity> screen, int button) {
        // A new screen for each tap keeps one click's launched intent from being read by the next
        // tap.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    @Test
    public void likeAppRatesGoesProOrClosesForLater() {
        assertEquals("market://details?id=com.jaldenia.batterydoctor", tap(LikeApp.class, R.id.btnrate5));
        assertEquals("market://details?id=com.jaldenia.batterymagicpro", tap(LikeApp.class, R.id.btnnever));
        assertNull(tap(LikeApp.class, R.id.btnlater));
    }

    @Test
    public void popUpAssociationGoesProRatesOrCloses() {
        assertEquals("market://details?id=com.jaldenia.batterymagicpro", tap(PopUpAssociation.class, R.id.btnok));
        assertEquals("market://details?id=com.jaldenia.batterydoctor", tap(PopUpAssociation.class, R.id.btnrate5));
        assertNull(tap(PopUpAssociation.class, R.id.btncancel));
    }
}

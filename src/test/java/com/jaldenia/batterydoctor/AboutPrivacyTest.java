/*
 * Robolectric tests for the About and Privacy screens. The About logo opens a dialog titled with
 * the app name, and the screen's privacy link and header icon start the next screens. The dialog's
 * positive button must cope with there being no app for web links. The Privacy text carries a
 * single mail link, and Back and Up on Privacy lead to About. Each test builds its own activities
 * through setup() and reads starts with nextScreen.
 */
package com.jaldenia.batterydoctor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutPrivacyTest {

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see the starts in
     * the order they happened. When nothing was started, getComponent on the null result throws
     * instead of failing an assertion.
     */
    private static String nextScreen(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aboutIconReturnsToFirstActivityLogoShowsAboutDialogAndPrivacyLinkOpensPrivacy() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.imgLogo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());

        about.findViewById(R.id.privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextScreen(about));

        about.findViewById(R.id.app_icon).performClick();
        assertEquals(FirstActivity.class.getName(), nextScreen(about));
        assertTrue(about.isFinishing());
    }

    @Test
    public void knowMoreWithNoAppForWebLinksLeavesTheAboutScreenOpen() {
        // With checkActivities on, starting an intent that no installed activity resolves throws.
        // The test therefore passes only if the About screen handles that failure itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.imgLogo).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dismissal and click work queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(about).getNextStartedActivity());
        assertFalse(about.isFinishing());
    }

    @Test
    public void privacyAddressIsALinkThatOpensAMailToIt() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.textPrivacy);
        Spanned spanned = (Spanned) text.getText();
        // The link must be the only clickable span in the text; its start and end mark the mail
        // address inside the text.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("support@example.com", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // Clicking the span should start a chooser that wraps a send intent, and that intent
        // carries the address as its single recipient.
        links[0].onClick(text);
        Intent chooser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void privacyBackAndUpReturnToAbout() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.onBackPressed();
        assertEquals(AboutActivity.class.getName(), nextScreen(privacy));
        assertTrue(privacy.isFinishing());

        // A fresh instance is built here, since the first one is already finishing after Back.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertEquals(AboutActivity.class.getName(), nextScreen(again));
        assertTrue(again.isFinishing());
    }
}

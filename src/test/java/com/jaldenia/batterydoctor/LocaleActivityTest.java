/*
 * Drives the language picker end to end. A tap on French must save the choice, switch both the
 * default locale and the screen's configuration, then relaunch the same screen and finish the old
 * one. The relaunched screen must read the saved choice back and check its button.
 */
package com.jaldenia.batterydoctor;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocaleActivityTest {

    @Test
    public void choosingLanguageSavesAppliesAndReopensTheScreenWithItChecked() {
        LocaleActivity screen = Robolectric.buildActivity(LocaleActivity.class).setup().get();
        // A value of -1 means no button is checked before any choice has been saved.
        assertEquals(-1, ((RadioGroup) screen.findViewById(R.id.radGroup)).getCheckedRadioButtonId());

        screen.findViewById(R.id.radFr).performClick();

        assertEquals("fr", RuntimeEnvironment.getApplication()
                .getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).getString("Language", null));
        // Both the JVM default locale and the resources' configuration are checked, since the
        // screen is expected to set each of them.
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertEquals("fr", screen.getResources().getConfiguration().locale.getLanguage());
        Intent reopen = shadowOf(screen).getNextStartedActivity();
        assertEquals(LocaleActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // Starting from the relaunch intent proves the saved value is read on create. The false
        // isFinishing shows that the new screen does not relaunch itself again.
        LocaleActivity reopened = Robolectric.buildActivity(LocaleActivity.class, reopen).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radFr)).isChecked());
        assertFalse(reopened.isFinishing());
    }
}

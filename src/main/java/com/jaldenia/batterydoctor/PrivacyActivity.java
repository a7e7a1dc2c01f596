/*
 * Shows the privacy text and turns the support address inside it into a link that opens a mail
 * chooser prefilled with a feedback report. onCreate sets up the action bar, then in its finally
 * block builds the report from device data and hands a ClickableSpan to makeLinks, which attaches
 * it over the matching text. Back and the action-bar Up button both start AboutActivity and close
 * this screen, with the slide-out transition from finish.
 */
package com.jaldenia.batterydoctor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Starts the given activity and closes this one, so the new screen replaces this one instead
     * of stacking on top of it.
     */
    private void startMainActivity(Class myclass) {
        Intent intent = new Intent();
        intent.setClass(PrivacyActivity.this, myclass);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Set before super.finish so the slide transition applies on every close path, including
        // startMainActivity.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    private TextView textPrivacy;

    /**
     * urls[i] is paired with clickableSpans[i] by index, and only the first occurrence of each url
     * gets a span. Example: text "Write to us" with url "us" gives a start of 9, so the span
     * covers 9 to 11.
     */
    public void makeLinks(TextView textView, String[] urls, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());

        for (int i = 0; i < urls.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String url = urls[i];

            int startIndexOfLink = textView.getText().toString().indexOf(url);
            spannableString.setSpan(clickableSpan, startIndexOfLink, startIndexOfLink + url.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans were added to a copy of the text, so the copy must be set back for them to
        // show and react to taps.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    // Back returns to the About screen
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling does not run;
        // AboutActivity is started explicitly instead.
        startMainActivity(AboutActivity.class);
        super.finish();
    }

    /**
     * Filled in onCreate and read later by the link's onClick, so the report's timestamp is when
     * the screen was created, not when the link is tapped.
     */
    String feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the action-bar setup is guarded; if getSupportActionBar returns null, the exception
        // is logged and onCreate continues in finally.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_privacy);

            final ActionBar ab = getSupportActionBar();

            ab.setLogo(R.drawable.back_w);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_privacy));

        } catch (NullPointerException | IllegalStateException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e+"");
            e.printStackTrace();
        } finally {

            // Runs even when the setup above throws, so the feedback link is still prepared; the
            // date uses the default locale's date-time style.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            final String reportDate = dateFormat.format(Calendar.getInstance().getTime());


            textPrivacy = (TextView) findViewById(R.id.textPrivacy);

            // Each localized label is followed by a device value: upper-cased manufacturer, model
            // with product in parentheses, OS release, kernel version from os.version, build
            // fingerprint and the default locale with its display language.
            feedbackText = "Please provide your valuable feedback for " + "\"" + getString(R.string.app_name) + "\" below:\n\n"
                    + "\n====================\n"
                    + getString(R.string.displayg_version) + ": " + "1.25.50\n"
                    + getString(R.string.dev_manufaturer) + ": " + Build.MANUFACTURER.toUpperCase() + "\n"
                    + getString(R.string.dev_model) + ": " + Build.MODEL + " (" + Build.PRODUCT + ")" + "\n"
                    + getString(R.string.os_version) + ": " + Build.VERSION.RELEASE + "\n"
                    + getString(R.string.os_kernel_version) + ": " + System.getProperty("os.version") + "\n"
                    + getString(R.string.dev_finger) + ": " + Build.FINGERPRINT + "\n"
                    + getString(R.string.sim_country) + ": " + Locale.getDefault().toString()
                    + " (" + Locale.getDefault().getDisplayLanguage() + ")" + "\n\n"

                    + getString(R.string.report_created) + "\n" +
                    reportDate + "\n" +
                    "www.devstudio.example" + "\n" + getString(R.string.copyRight)
                    + "\n\nhttps://play.google.com/store/apps/details?id=com.jaldenia.batterydoctor"
                    + "\n====================";

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // The toast shows as soon as the chooser is requested, whether or not anything
                    // is sent.
                    shareText(getString(R.string.app_name) + " Feedback", feedbackText);
                    Toast.makeText(getApplicationContext(), "Thank you for sharing your feedback", Toast.LENGTH_SHORT).show();
                }
            };

            makeLinks(textPrivacy, new String[]{"support@example.com"}, new ClickableSpan[]{
                    clickableSpan
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_privacy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                startMainActivity(AboutActivity.class);
                super.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The plain-text ACTION_SEND goes through a chooser, so any app that accepts text can be
     * picked; a failure to start is logged and ignored.
     */
    public void shareText(String subject, String bodyText) {

        try {

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyText);

            startActivity(Intent.createChooser(sharingIntent, "Send Mail"));
        } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }
}

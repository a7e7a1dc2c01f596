/*
 * Lets the user pick the app's display language from a radio group. The choice is saved under the
 * "Language" key of the "CommonPrefs" preferences and applied to the base context's resources. On
 * creation the saved code is read back, applied and shown by checking its button, and only then is
 * the change listener attached. A later selection saves and applies the new code, then restarts
 * this activity so its views reload in that language. The locale field keeps the applied locale so
 * configuration changes can reapply it, and menu items open other screens with slide animations,
 * some after starting an interstitial ad.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class LocaleActivity extends AppCompatActivity {

    /**
     * Only one button in this group can be checked at a time, so the change listener finds exactly
     * one checked button after a user selection.
     */
    RadioGroup languageGroup;
    RadioButton englishButton;
    RadioButton frenchButton;
    RadioButton germanButton;
    RadioButton hindiButton;
    RadioButton hungarianButton;
    RadioButton indonesianButton;
    RadioButton polishButton;
    RadioButton portugueseButton;
    RadioButton russianButton;
    RadioButton slovakButton;
    RadioButton spanishButton;
    RadioButton thaiButton;
    RadioButton vietnameseButton;

    /**
     * Stays null until changeLang runs with a non-empty code; onConfigurationChanged reapplies it
     * only when it is set.
     */
    Locale locale = null;

    /**
     * Replaced by a new instance on each createInterstitial_* call, so showInterstitial always
     * works on the most recently created ad.
     */
    InterstitialAd interstitialAd;

    /**
     * Starts the given activity with a plain intent, then finishes this one through the overridden
     * finish, so the slide-right exit transition is used.
     */
    private void startMainActivity(Class activity) {
        Intent mIntent = new Intent();
        mIntent.setClass(this, activity);
        startActivity(mIntent);
        finish();
    }

    /**
     * Applies a language code in three steps: it saves the code, makes its locale the JVM default,
     * and pushes a configuration carrying that locale into the base context's resources. Strings
     * loaded after this call, such as those of the restarted activity, resolve in that language.
     */
    public void changeLang(String lang) {

        // An empty code means no language was ever saved (loadLocale's default), so the current
        // locale is left untouched and nothing is written.
        if (lang.equalsIgnoreCase(""))
            return;

        // Assigned before the resources update so onConfigurationChanged can reapply the same
        // locale later.
        locale = new Locale(lang);

        saveLocale(lang);
        Locale.setDefault(locale);
        // A fresh Configuration is built rather than copying the current one, so only its locale
        // field is set before updateConfiguration.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


    }

    /**
     * Builds and loads an interstitial for the "more apps" ad unit. The caller navigates away
     * right after this returns, so the ad is shown later by the listener, not here.
     */
    public void createInterstitial_more() {

        try {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));
            AdRequest ar = new AdRequest.Builder().build();
            interstitialAd.loadAd(ar);
            // The listener shows the ad as soon as loading completes, with no separate call needed
            // from the caller.
            interstitialAd.setAdListener(new AdListener() {
                                             @Override
                                             public void onAdLoaded() {
                                                 showInterstitial();
                                             }
                                         }
            );

        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (IllegalArgumentException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

    }

    /**
     * Same as createInterstitial_more but uses the options ad unit; it is called before opening
     * OptionActivity.
     */
    public void createInterstitial_option() {

        try {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
            AdRequest ar = new AdRequest.Builder().build();
            interstitialAd.loadAd(ar);
            interstitialAd.setAdListener(new AdListener() {
                                             @Override
                                             public void onAdLoaded() {
                                                 showInterstitial();
                                             }
                                         }
            );

        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (IllegalArgumentException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

    }

    /**
     * Sets the slide-right transition for every path that calls finish() on this class. Paths that
     * call super.finish() skip it.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Reads the saved code, applies it through changeLang (which also writes it back), and checks
     * the matching radio button. With no saved value, or a code not listed here, no button is
     * checked.
     */
    public void loadLocale() {

        try {
            SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
            // Defaults to an empty string, which changeLang ignores, so a first run keeps the
            // device language.
            String language = prefs.getString("Language", "");
            changeLang(language);

            // Indonesian is matched as "in", the legacy form that Locale uses for that language,
            // and the same code is saved by the listener below.
            if (language.equals("hi"))
                hindiButton.setChecked(true);
            else if (language.equals("in"))
                indonesianButton.setChecked(true);
            else if (language.equals("en"))
                englishButton.setChecked(true);
            else if (language.equals("fr"))
                frenchButton.setChecked(true);
            else if (language.equals("de"))
                germanButton.setChecked(true);
            else if (language.equals("pl"))
                polishButton.setChecked(true);
            else if (language.equals("pt"))
                portugueseButton.setChecked(true);
            else if (language.equals("ru"))
                russianButton.setChecked(true);
            else if (language.equals("es"))
                spanishButton.setChecked(true);
            else if (language.equals("th"))
                thaiButton.setChecked(true);
            else if (language.equals("vi"))
                vietnameseButton.setChecked(true);
            else if (language.equals("hu"))
                hungarianButton.setChecked(true);
            else if (language.equals("sk"))
                slovakButton.setChecked(true);

        } catch (Exception e) {
        }

    }

    /**
     * Goes back to FirstActivity instead of the previous back-stack entry.
     */
    @Override
    public void onBackPressed() {
        startMainActivity(FirstActivity.class);
        super.finish();
    }

    /**
     * Called when the system delivers a configuration change to this activity. The chosen locale
     * is written back into the incoming config and resources so that change does not switch the UI
     * back to the system language.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (locale != null) {
            config.locale = locale;
            Locale.setDefault(locale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    /**
     * Sets up the action bar and banner ad inside a try whose catches only log. View binding and
     * listener setup happen after it, so they still run if the ad or action bar setup throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_locale);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.drawable.back_w);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_locale));
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);

        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (IllegalArgumentException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

        // These buttons must be bound before loadLocale, which calls setChecked on them.
        englishButton = (RadioButton) findViewById(R.id.radEn);
        frenchButton = (RadioButton) findViewById(R.id.radFr);
        germanButton = (RadioButton) findViewById(R.id.radDe);
        hindiButton = (RadioButton) findViewById(R.id.radHi);
        hungarianButton = (RadioButton) findViewById(R.id.radHu);
        indonesianButton = (RadioButton) findViewById(R.id.radIn);
        polishButton = (RadioButton) findViewById(R.id.radPl);
        portugueseButton = (RadioButton) findViewById(R.id.radPt);
        russianButton = (RadioButton) findViewById(R.id.radRu);
        slovakButton = (RadioButton) findViewById(R.id.radSk);
        spanishButton = (RadioButton) findViewById(R.id.radEs);
        thaiButton = (RadioButton) findViewById(R.id.radTh);
        vietnameseButton = (RadioButton) findViewById(R.id.radVi);

        languageGroup = (RadioGroup) findViewById(R.id.radGroup);

        // Must run before the listener is attached. Otherwise setChecked here would fire
        // onCheckedChanged, which restarts the activity, whose onCreate would check a button again
        // and loop.
        loadLocale();

        // Runs on every checked change made after setup, including the user's taps.
        languageGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        try {

                            // Each button is tested in turn; since only one is checked, exactly
                            // one changeLang call happens. For example, tapping the Polish button
                            // saves "pl" and sets the Polish locale before the restart.
                            if (englishButton.isChecked())
                                changeLang("en");
                            if (frenchButton.isChecked())
                                changeLang("fr");
                            if (germanButton.isChecked())
                                changeLang("de");
                            if (hindiButton.isChecked())
                                changeLang("hi");
                            if (hungarianButton.isChecked())
                                changeLang("hu");
                            if (indonesianButton.isChecked())
                                changeLang("in");
                            if (polishButton.isChecked())
                                changeLang("pl");
                            if (portugueseButton.isChecked())
                                changeLang("pt");
                            if (russianButton.isChecked())
                                changeLang("ru");
                            if (slovakButton.isChecked())
                                changeLang("sk");
                            if (spanishButton.isChecked())
                                changeLang("es");
                            if (thaiButton.isChecked())
                                changeLang("th");
                            if (vietnameseButton.isChecked())
                                changeLang("vi");

                        } catch (Exception e) {
                        }

                        // Restart the activity so the new locale is applied
                        Intent intent = new Intent(LocaleActivity.this, LocaleActivity.class);
                        // Restarting recreates every view so layout strings are reloaded from the
                        // updated resources; finish then removes the old instance with the
                        // slide-right transition.
                        startActivity(intent);
                        finish();

                    }

                });
    }

    /**
     * Sets icons on the inflated items in code, and returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_locale, menu);
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    /**
     * Each matched item id returns true after handling; an unmatched id falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.menu_pro) {
            SocialService.goPro(this);
            return true;
        }

        if (id == R.id.action_rateapp) {
            SocialService.rateMe(this);
            return true;
        }

        if (id == R.id.menu_more_app) {
            try {

                createInterstitial_more();
                // ActivityOptions.makeCustomAnimation needs API 16, so older devices start the
                // activity without the slide-left animation.
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        startActivity(new Intent(this, MoreActivity.class), ActivityOptions.makeCustomAnimation(
                                this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        // super.finish bypasses the overridden finish, so its slide-right
                        // transition does not replace the slide-left animation set by the options.
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, MoreActivity.class));
                    super.finish();
                }

            } catch (SecurityException e) {
                Log.e("exception", e + "");
            } catch (IllegalArgumentException e) {
                Log.e("exception", e + "");
            } catch (NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            } catch (Throwable e) {
                Log.e("exception", e + "");
                e.printStackTrace();
            }

            return true;
        }

        if (id == R.id.action_fb) {
            SocialService.openFacebookPage(this);
            return true;
        }

        if (id == R.id.action_whatsapp) {
            SocialService.shareOnWhatsApp(this);
            return true;
        }

        if (id == R.id.action_report) {
            if (Build.VERSION.SDK_INT > 15) {
                try {
                    startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(
                            this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                    super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                startActivity(new Intent(this, ReportActivity.class));
                super.finish();
            }
            return true;
        }

        if (id == R.id.menu_report) {
            if (Build.VERSION.SDK_INT > 15) {
                try {
                    startActivity(new Intent(this, ReportActivity.class), ActivityOptions.makeCustomAnimation(
                            this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                    super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                startActivity(new Intent(this, ReportActivity.class));
                super.finish();
            }
            return true;
        }

        if (id == R.id.menu_settings) {

            try {

                createInterstitial_option();
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        startActivity(new Intent(this, OptionActivity.class), ActivityOptions.makeCustomAnimation(
                                this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, OptionActivity.class));
                    super.finish();
                }

            } catch (SecurityException e) {
                Log.e("exception", e + "");
            } catch (IllegalArgumentException e) {
                Log.e("exception", e + "");
            } catch (NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            } catch (Throwable e) {
                Log.e("exception", e + "");
                e.printStackTrace();
            }

            return true;
        }

        if (id == R.id.menu_about) {
            if (Build.VERSION.SDK_INT > 15) {
                try {
                    startActivity(new Intent(this, AboutActivity.class), ActivityOptions.makeCustomAnimation(
                            this, R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
                    super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                startActivity(new Intent(this, AboutActivity.class));
                super.finish();
            }
            return true;
        }

        // The action bar's up button returns to FirstActivity, like the back key.
        if (id == android.R.id.home) {
            startMainActivity(FirstActivity.class);
            super.finish();
            return true;
        }

        // Both dialog buttons share exitDialogListener, which tells them apart by the which
        // argument.
        if (id == R.id.menu_exit) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.exitSure))
                    .setPositiveButton(getString(R.string.btnOk), exitDialogListener)
                    .setNegativeButton(getString(R.string.btnCancel), exitDialogListener)
                    .show();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The positive button shows a goodbye toast and finishes this activity; the negative button
     * dismisses the dialog.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(LocaleActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                default:
                    break;
            }
        }
    };

    /**
     * Stores the code under the same key and file that loadLocale reads. commit writes
     * synchronously, so the value is stored before the listener restarts the activity.
     */
    public void saveLocale(String lang) {

        String langPref = "Language";
        SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(langPref, lang);
        editor.commit();

    }

    /**
     * Shows the ad only once it has loaded. If no interstitial was created, the null field raises
     * a NullPointerException that is caught and logged.
     */
    public void showInterstitial() {

        try {

            if (interstitialAd.isLoaded())
                interstitialAd.show();

        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (IllegalArgumentException e) {
            Log.e("exception", e + "");
        } catch (NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }

    }

}

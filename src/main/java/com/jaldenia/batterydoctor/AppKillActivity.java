/*
 * Lists the installed apps that have a launcher entry, lets the user open one by tapping it, and
 * offers an options menu that leads to other screens, social links, an exit prompt and
 * interstitial ads. The app scan runs in an AsyncTask: a progress dialog goes up on the main
 * thread, the package list is filtered and wrapped in an adapter in the background, then the
 * adapter is attached and the dialog dismissed. The scan starts in onCreate and runs again in
 * onRestart. Navigation to another screen usually starts it and then finishes this one, with a
 * slide animation on newer platforms.
 */
package com.jaldenia.batterydoctor;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AppKillActivity extends ListActivity {

    private ImageView imgBack,imgLike,imgWhatsapp,imgSettings;
    private ListView mListView;

    /**
     * Stays null until onCreate assigns it; LoadApplications reads it in the background, so the
     * assignment must come before the task is executed.
     */
    private PackageManager packageManager = null;
    /**
     * Replaced as a whole by each scan; list rows map to it by index because the adapter is built
     * from this same list.
     */
    private List<ApplicationInfo> applist = null;
    private ApplicationAdapter listadaptor = null;

    /**
     * Holds the interstitial created last, since each createInterstitial_ method replaces it;
     * showInterstitial acts on whichever one is here.
     */
    InterstitialAd interstitialAd;

    /**
     * Returns a new list with only the packages for which getLaunchIntentForPackage returns an
     * intent; for three packages of which two have a launcher activity, two come back, and an
     * empty input gives an empty list.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        ArrayList<ApplicationInfo> applist = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    applist.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return applist;
    }

    // create and load the interstitial ad
    public void createInterstitial_locale() {
        // Builds a fresh interstitial with the locale ad unit and starts loading it; the other two
        // creators do the same with a different ad unit string.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_1));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        // The ad is shown from onAdLoaded, so it appears whenever loading completes rather than at
        // the moment the menu item is chosen.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Used by the more-apps menu item.
     */
    public void createInterstitial_more() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Used by the settings menu item.
     */
    public void createInterstitial_option() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }


    public void showInterstitial() {
        // Shows the ad only when loading has finished; otherwise nothing happens.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Starts the given activity, then closes this one through the overriding finish() and its
     * slide transition.
     */
    private void startMainActivity(Class theclass) {
        Intent intent = new Intent();
        intent.setClass(AppKillActivity.this, theclass);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Calls from the menu handlers are written as super.finish() and go straight to the base
        // class, so they skip this transition.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back always returns to FirstActivity rather than to whatever screen came before.
        startMainActivity(FirstActivity.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_app_kill);

            // The banner loads on its own; a failure in the views here is caught by the handlers
            // at the end of onCreate.
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            imgBack = (ImageView) findViewById(R.id.app_icon);
            imgLike = (ImageView) findViewById(R.id.like_icon);
            imgSettings = (ImageView) findViewById(R.id.settings_icon);
            imgWhatsapp = (ImageView) findViewById(R.id.whatsapp_icon);

            //Back button to FirstActivity
            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startMainActivity(FirstActivity.class);
                    AppKillActivity.super.finish();
                }
            });

            imgLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SocialService.rateMe(AppKillActivity.this);
                }
            });

            imgSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMainActivity(OptionActivity.class);
                    AppKillActivity.super.finish();
                }
            });

            imgWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SocialService.shareOnWhatsApp(AppKillActivity.this);
                }
            });

            // Must be set before the task below starts, because doInBackground reads this field.
            packageManager = getPackageManager();

            // Runs the scan off the main thread; the list stays empty until onPostExecute attaches
            // the adapter.
            new LoadApplications().execute();
        } catch (NullPointerException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // Back on this screen after another one, such as an uninstall, the apps are scanned again.
    @Override
    protected void onRestart() {
        super.onRestart();
        new LoadApplications().execute();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // The row position indexes applist directly, which holds because listadaptor was built
        // from this list in the same scan.
        ApplicationInfo app = applist.get(position);
        try {
            Intent intent = packageManager.getLaunchIntentForPackage(app.packageName);

            // The intent is null when the package has no launchable activity, and then the tap
            // does nothing.
            if (null != intent) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(AppKillActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        } catch (NullPointerException | SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Toast.makeText(AppKillActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called when a menu item is selected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled id returns true to consume the event; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {

            case R.id.action_rateapp:
                try {
                    SocialService.rateMe(AppKillActivity.this);
                } catch (NullPointerException | SecurityException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            // Does the same as menu_report below.
            case R.id.action_report:
                // ActivityOptions.makeCustomAnimation needs API 16, so older devices start the
                // screen without the custom slide.
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, ReportActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        // Inside this method super.finish() is the base class finish, so only the
                        // slide given in the options bundle plays.
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(AppKillActivity.this, ReportActivity.class);
                    startActivity(intent);
                    super.finish();
                }
                return true;

            case R.id.action_fb:
                try {
                    SocialService.openFacebookPage(AppKillActivity.this);
                } catch (NullPointerException | SecurityException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.action_whatsapp:
                try {
                    SocialService.shareOnWhatsApp(AppKillActivity.this);
                } catch (NullPointerException | SecurityException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.menu_settings:
                // The ad starts loading before this screen starts OptionActivity and finishes, and
                // shows from its listener once loaded.
                createInterstitial_option();
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, OptionActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, OptionActivity.class);
                        startActivity(intent);
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }

                return true;

            case R.id.menu_report:

                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, ReportActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    Intent intent = new Intent(AppKillActivity.this, ReportActivity.class);
                    startActivity(intent);
                    super.finish();
                }

                return true;

            case R.id.menu_pro:
                try {
                    SocialService.goPro(AppKillActivity.this);
                } catch (NullPointerException | SecurityException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.menu_about:
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, AboutActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, AboutActivity.class);
                        startActivity(intent);
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;

            case R.id.menu_language:
                // Starts the locale interstitial loading before moving to LocaleActivity.
                createInterstitial_locale();
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, LocaleActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, LocaleActivity.class);
                        startActivity(intent);
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;

            case R.id.menu_more_app:
                // Starts the more-apps interstitial loading before moving to MoreActivity.
                createInterstitial_more();
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, MoreActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(AppKillActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent intent = new Intent(AppKillActivity.this, MoreActivity.class);
                        startActivity(intent);
                        super.finish();
                    } catch (NullPointerException | SecurityException e) {
                        Log.e("exception", e + "");
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;

            case R.id.menu_exit:
                try {
                    // Asks for confirmation; both buttons share exitDialogListener, which tells
                    // them apart by the button code.
                    new AlertDialog.Builder(this)
                            .setMessage(getString(R.string.exitSure))
                            .setPositiveButton(
                                    getString(R.string.btnOk),
                                    exitDialogListener)
                            .setNegativeButton(
                                    getString(R.string.btnCancel),
                                    exitDialogListener)
                            .show();
                } catch (NullPointerException | SecurityException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Exit Dialog Listeners
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        // OK shows a thank-you toast and closes this activity through the overriding finish();
        // Cancel only dismisses the dialog, and any other button code is ignored.
        public void onClick(DialogInterface dialog, int button) {
            switch (button) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(AppKillActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    AppKillActivity.this.finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Called when a menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first, menu);

        // Replaces the icons that menu_first gives these five items after inflation.
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);

        return true;
    }

    /**
     * Loads the launchable apps in the background; onPreExecute and onPostExecute run on the main
     * thread before and after doInBackground.
     */
    private class LoadApplications extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null when onPreExecute fails to show the dialog.
         */
        private ProgressDialog progress = null;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Replaces both fields on each run; the filter keeps only apps with a launch
                // intent.
                applist = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
                listadaptor = new ApplicationAdapter(AppKillActivity.this, R.layout.snippet_list_row, applist);

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // A null adapter leaves the list empty.
                setListAdapter(listadaptor);
                // If the dialog was never shown, progress is null and the NullPointerException is
                // logged below.
                progress.dismiss();
                super.onPostExecute(result);
            } catch (NullPointerException | SecurityException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            try {

                // Shown on the main thread before the scan begins; it has no title and cannot be
                // cancelled by the user.
                progress = ProgressDialog.show(AppKillActivity.this, null, getString(R.string.loadingApps));

                super.onPreExecute();
            } catch (IllegalArgumentException ill) {

            } catch (NullPointerException | SecurityException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }
    }
}

/*
 * Main screen of a battery utility: it shows battery readings, offers one-tap toggles for Wi-Fi,
 * Bluetooth, ringer mode, screen timeout and brightness, runs a memory "optimize" pass, and routes
 * to the other screens through layouts, the navigation drawer and the options menu. onCreate must
 * run first, because it binds every view field that the toggles, the listeners and the public
 * getters rely on. It then registers a battery broadcast receiver that is built with this
 * activity, and onDestroy unregisters it. The optimize button keeps its state across clicks in
 * firstOptimize, alertPending, oldDate and lastOptimizeDate. Interstitial ads share one field that
 * each createInterstitial variant replaces, and each ad shows itself once it has loaded. Writes to
 * system settings go through requestPermission or requestPermission1, which check write access on
 * API 23 and later before calling the setters.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldenia.batterydoctor.service.BatteryService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity also handles navigation drawer selections through onNavigationItemSelected. All of
 * its UI work runs on the main thread, including the delayed runnables the optimize button posts,
 * because their Handler is created inside a click callback on that thread.
 */
@SuppressWarnings("ALL")
public class FirstActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Delay in milliseconds (2000 ms = 2 s) between showing the optimize progress dialog and
     * swapping it for the popup. Both optimize branches pass it to postDelayed, so changing it
     * changes both waits.
     */
    private static int splashTimeOut = 2000;
    /**
     * Clicking these layouts navigates away: modesLayout, appKillLayout and detailsLayout open
     * their screens and finish this activity, while batteryUsageLayout opens the system power
     * usage screen and keeps this one.
     */
    LinearLayout modesLayout, appKillLayout, detailsLayout, batteryUsageLayout;
    /**
     * Reference time for the repeat-optimize check. The first click sets it, and a later click
     * copies oldDate into it only while alertPending is true, so after a warning it stays at the
     * last accepted run.
     */
    Date lastOptimizeDate;
    /**
     * The popup buttons are looked up again inside every new popup dialog, so these fields always
     * hold the buttons of the most recently built popup.
     */
    Button popupOkButton, popupCancelButton, popupRateButton;
    LinearLayout chargeLayout;
    Button optimizeButton;
    /**
     * The most recently created interstitial. Each createInterstitial variant replaces it, and
     * showInterstitial reads it. A listener left over from an earlier ad therefore checks and
     * shows whatever ad the field holds when that listener fires.
     */
    InterstitialAd interstitialAd;
    /**
     * Created in onCreate and handed to the battery receiver together with this activity.
     */
    private ImageLoader imageLoader;
    private TextView batteryLevel, timeFull;
    private TextView textMobileData, textWifi, textMovies, textMusic, textStandby, textInternet, textPhoneCall;
    private TextView batteryTechValue;
    private TextView batteryStatus;
    private TextView batteryCapacityVal;
    private TextView healthValue;
    private TextView batteryVoltValue;
    private TextView batteryTempValue;
    private TextView batteryTempValueF;
    private ImageView imageBatteryCharge, imageBatteryChargingBy;
    private ImageView imageBatteryChargeBatteryG;
    private ImageView imageBatteryChargeAcG;
    private ImageView imageBatteryChargeUsbG;
    private ImageView imageBatteryChargeWirelessG, imageBatteryState;
    private ImageView imagemin1, imagemin2, imagesec15, imagesec30, imagemin10, imagemin30, imageBluetootOn, imageBluetootOff, imageWiFiOn, imageWiFiOff,
            imageVibrate, imageSound, imageMute, imageBrightness;
    /**
     * Registered at the end of onCreate for ACTION_BATTERY_CHANGED and unregistered in onDestroy.
     * The two calls must stay paired, or the unregister fails.
     */
    private BatteryBroadcastReciever batteryBroadcastReciever;
    /**
     * window, cResolver and brightness are filled in by brightnessDialog and read later by its
     * seek bar callbacks, so they have to be set before the user starts dragging.
     */
    private Window window;
    private Toast toast;
    private long lastBackPressTime = 0;

    private ContentResolver cResolver;
    /**
     * Brightness on the 0 to 255 system scale. It holds the value read from system settings when
     * the dialog opens, and after a drag it holds at least 20.
     */
    private int brightness;
    /**
     * Screen-off timeout in milliseconds, read in onCreate with a default of 300000 when the
     * setting is missing. The switch below picks the matching icon from it.
     */
    int screenTimeout = 0;

    /**
     * Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static final int DELAY = 5 * 60 * 1000;
    /**
     * True until the first optimize click. That first click skips the elapsed-time check and
     * always runs the progress-and-popup sequence.
     */
    boolean firstOptimize = true;
    /**
     * True while the next repeat click should measure from the previous click. It goes false after
     * a "too soon" alert, which keeps the reference at the last accepted run, and goes true again
     * once a run is accepted.
     */
    boolean alertPending = true;
    /**
     * Time of the previous optimize click. It starts as the construction time, is overwritten on
     * the first click, and is updated on every later click.
     */
    private Date oldDate = new Date();

    /**
     * Android creates activities through a no-argument constructor, so all setup happens in
     * onCreate rather than here.
     */
    public FirstActivity() {
    }

    /**
     * Calls a NotificationManager method that exists only from API 23. Callers must check the SDK
     * level first, and the only caller here checks for API 24 (N) or later.
     */
    @TargetApi(23)
    private boolean isNotificationPolicyAccessGranted() {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        return notificationManager.isNotificationPolicyAccessGranted();
    }

    /**
     * On API 24 or later, when Do Not Disturb access is missing, shows a hint and opens the system
     * access screen. It returns at once and does not wait for the user, so the caller goes on with
     * its ringer change immediately.
     */
    private void requestNotificationPolicyAccess() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isNotificationPolicyAccessGranted()) {
                    Toast.makeText(FirstActivity.this,
                            "Please enable \"Do Not Disturb access\" for this app",
                            Toast.LENGTH_SHORT).show();
                    // startActivity only launches the settings screen. Access is granted, if at
                    // all, after the calling ringer method has already tried its change.
                    startActivity(new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                }
            }
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Starts the given activity class and finishes this one so it does not stay on the back stack.
     * Callers that also call super.finish() afterwards end the same activity.
     */
    private void startMainActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);
        finish();
    }

    /**
     * Goes through every installed application and asks ActivityManager to kill the background
     * processes of each non-system package except this app's own. Because the try wraps the whole
     * loop, the first exception stops the loop and is logged, and the remaining packages are
     * skipped.
     */
    public void boostMemory() {
        try {
            PackageManager pm = getPackageManager();
            // Passing flag 0 asks for basic ApplicationInfo only, which is enough here because
            // only flags and packageName are read.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);

            ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            String myPackage = getApplicationContext().getPackageName();
            for (ApplicationInfo packageInfo : packages) {
                // ApplicationInfo.FLAG_SYSTEM is bit 0, whose value is 1. The masked result is
                // therefore 1 exactly for system apps, and those are skipped.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                    continue;
                }
                // Skipping this app's own package keeps the running app from being targeted by its
                // own kill request.
                if (packageInfo.packageName.equals(myPackage)) {
                    continue;
                }

                // killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
                // Without it the call throws a SecurityException, which the catch below logs.
                mActivityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Brightness is never changed directly from here. The request goes through requestPermission,
     * which opens the dialog only when system settings can be written.
     */
    public void brightness() {
        requestPermission();
    }


    /**
     * Builds an AlertDialog around a SeekBar that starts at the current system brightness. When a
     * drag ends, the chosen value is written both to the system setting and to this window's
     * brightness attribute.
     */
    public void brightnessDialog() {
        try {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            final SeekBar seek = new SeekBar(this);
            // A maximum of 255 matches the 0 to 255 range of Settings.System.SCREEN_BRIGHTNESS, so
            // seek bar progress can be written without scaling.
            seek.setMax(255);
            seek.setKeyProgressIncrement(1);
            window = getWindow();
            cResolver = getContentResolver();
            dialogBuilder.setIcon(R.drawable.brightness_logo_1);
            dialogBuilder.setTitle(getString(R.string.brightness));
            dialogBuilder.setView(seek);
            try {
                // If the setting is missing, the error is logged and brightness keeps its earlier
                // value, which is 0 the first time the dialog opens, so the bar starts there.
                brightness = Settings.System.getInt(
                        cResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                Log.e("Error", "Cannot access system brightness");
                e.printStackTrace();
            }
            // The progress is set before the listener is attached, so this initial position does
            // not trigger onProgressChanged or change the brightness field.
            seek.setProgress(brightness);
            seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Values of 20 or less are raised to 20, so the value that gets written never
                    // drops below that. For example, progress 5 stores 20 while progress 21 stores
                    // 21.
                    if (progress <= 20) {
                        dialogBuilder.setIcon(R.drawable.flag_rupe4);
                        brightness = 20;
                    } else {
                        brightness = progress;
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Writing only when the drag ends gives one settings write per gesture instead
                    // of one per step.
                    try {
                        // The system write comes first. If it throws a SecurityException because
                        // write access is missing, the window attribute below is not changed
                        // either.
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        // The float cast matters here: integer division would give 0 for every
                        // value under 255. As a float, 128 maps to about 0.502.
                        layoutParams.screenBrightness = brightness / (float) 255;
                        window.setAttributes(layoutParams);
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
            });

            dialogBuilder.setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialogBuilder.create();
            dialogBuilder.show();

        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Creates a new interstitial for the ad unit named by the string resource, starts loading it,
     * and attaches a listener that shows the ad as soon as it loads. Every failure, down to
     * Throwable, is logged and goes no further.
     */
    public void createInterstitial() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_first));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            // Because onAdLoaded calls showInterstitial, the ad appears whenever loading finishes,
            // even if the user has already moved on. By then it may show an ad that a later create
            // call put into the field.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    FirstActivity.this.showInterstitial();
                }
            });
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable tr) {
            Log.e("exception", tr + "");
            tr.printStackTrace();
        }
    }


    /**
     * Same sequence as createInterstitial, but for the unit used when opening the modes screen. It
     * has no try block, so any exception goes to the caller.
     */
    public void createInterstitial_locale() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_1));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                FirstActivity.this.showInterstitial();
            }
        });
    }

    /**
     * Same sequence for the unit loaded before every exit confirmation. Exceptions go to the
     * caller, and each of its callers wraps the call in a try.
     */
    public void createInterstitial_more() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                FirstActivity.this.showInterstitial();
            }
        });
    }

    /**
     * Same sequence for the unit loaded before the options screen opens, with SecurityException,
     * NullPointerException and other exceptions logged here.
     */
    public void createInterstitial_option() {
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    FirstActivity.this.showInterstitial();
                }
            });
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * These getters return view fields that onCreate binds, and each one is null until onCreate
     * has run. The battery receiver is constructed with this activity in onCreate.
     */
    public TextView getBatteryCapacityVal() {
        return this.batteryCapacityVal;
    }

    public TextView getBatteryLevel() {
        return this.batteryLevel;
    }

    public TextView getBatteryStatus() {
        return this.batteryStatus;
    }

    public TextView getBatteryTechValue() {
        return this.batteryTechValue;
    }

    public TextView getBatteryTempValue() {
        return this.batteryTempValue;
    }

    public TextView getBatteryTempValueF() {
        return this.batteryTempValueF;
    }

    public TextView getBatteryVoltValue() {
        return this.batteryVoltValue;
    }

    public TextView getHealthValue() {
        return this.healthValue;
    }

    public ImageView getImageBatteryCharge() {
        return this.imageBatteryCharge;
    }

    public ImageView getImageBatteryChargeAcG() {
        return this.imageBatteryChargeAcG;
    }

    public ImageView getImageBatteryChargeBatteryG() {
        return this.imageBatteryChargeBatteryG;
    }

    public ImageView getImageBatteryChargeUsbG() {
        return this.imageBatteryChargeUsbG;
    }

    public ImageView getImageBatteryChargeWirelessG() {
        return this.imageBatteryChargeWirelessG;
    }

    public ImageView getImageBatteryChargingBy() {
        return this.imageBatteryChargingBy;
    }

    public ImageView getImageBatteryState() {
        return this.imageBatteryState;
    }

    public long getLastBackPressTime() {
        return this.lastBackPressTime;
    }

    public TextView getTextInternet() {
        return this.textInternet;
    }

    public TextView getTextMobileData() {
        return this.textMobileData;
    }

    public TextView getTextMovies() {
        return this.textMovies;
    }

    public TextView getTextMusic() {
        return this.textMusic;
    }

    public TextView getTextPhoneCall() {
        return this.textPhoneCall;
    }

    public TextView getTextStandby() {
        return this.textStandby;
    }

    public TextView getTextWifi() {
        return this.textWifi;
    }

    public TextView getTimeFull() {
        return this.timeFull;
    }

    public Toast getToast() {
        return this.toast;
    }

    /**
     * If the navigation drawer is open, Back only closes it. Otherwise Back loads the exit
     * interstitial and asks for confirmation instead of finishing straight away.
     */
    @Override
    public void onBackPressed() {
        try {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The START gravity matches the side the drawer opens from, so the check and the close
            // act on the same drawer.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                try {
                    // The ad starts loading before the dialog is shown and displays itself when
                    // ready, which can be while the confirmation is still open.
                    createInterstitial_more();
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
                    alert.setMessage(getString(R.string.exitSure))
                            .setPositiveButton(getString(R.string.btnOk), exitDialogListener)
                            .setNegativeButton(getString(R.string.btnCancel), exitDialogListener).show();
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Shared by every exit confirmation: Back, the drawer exit item and the menu exit item. The
     * which argument tells the positive button from the negative one.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE:
                        Toast.makeText(FirstActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                        // Only this activity is finished. Any other activity of the app that is
                        // still on the back stack is not affected.
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        // Cancel closes the dialog and leaves the activity running.
                        dialog.cancel();
                        break;
                }
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }
    };

    /**
     * The setup order matters. The content view is set first, then the ads are started, the views
     * are bound, the toolbar and drawer are configured, click listeners are attached, the current
     * device states are read into the icons, and finally the battery receiver is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_first);
            // With a theme that has no window action bar this returns null. The
            // NullPointerException is logged, and the toolbar set later becomes the action bar.
            ActionBar ab = getSupportActionBar();
            ab.setLogo(R.drawable.flag_rupee);
            ab.setDisplayUseLogoEnabled(true);

        } catch (UnsupportedOperationException | SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable tr) {
            Log.e("exception", tr + "");
            tr.printStackTrace();
        }
        try {
            // The banner loads on its own. If it fails, the failure is logged and the rest of
            // onCreate continues without an ad.
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (Exception ex) {
            Log.e("exception", ex + "");
        }

        // The receiver is built here but gets no events until it is registered at the end of
        // onCreate, and by then every view it could be handed has been bound.
        this.imageLoader = new ImageLoader(this);
        this.batteryBroadcastReciever = new BatteryBroadcastReciever(this, this.imageLoader);
        // All later code in onCreate and every toggle method dereference these fields. Binding
        // must therefore come before any listener or state read, and a missing view id causes a
        // NullPointerException further on.
        this.batteryLevel = (TextView) findViewById(R.id.textViewLevel);
        this.batteryStatus = (TextView) findViewById(R.id.textBatteryStatus);
        this.healthValue = (TextView) findViewById(R.id.textViewHealthStatusValue);
        this.batteryVoltValue = (TextView) findViewById(R.id.textViewBatteryVoltValue);
        this.batteryTempValue = (TextView) findViewById(R.id.textViewBatteryTempValue);
        this.batteryTempValueF = (TextView) findViewById(R.id.textViewBatteryTempValueF);
        this.batteryTechValue = (TextView) findViewById(R.id.textViewBatteryTechValue);
        this.batteryCapacityVal = (TextView) findViewById(R.id.textViewBatteryCapacityVal);
        this.imageBatteryCharge = (ImageView) findViewById(R.id.imageViewChargeSymbol);
        this.imageBatteryChargingBy = (ImageView) findViewById(R.id.imageViewBatteryCharging);
        this.textStandby = (TextView) findViewById(R.id.textStandby);
        this.textPhoneCall = (TextView) findViewById(R.id.textPhoneCall);
        this.textMobileData = (TextView) findViewById(R.id.textMobileData);
        this.textWifi = (TextView) findViewById(R.id.textWifi);
        this.textMovies = (TextView) findViewById(R.id.textMovies);
        this.textMusic = (TextView) findViewById(R.id.textMusic);
        this.textInternet = (TextView) findViewById(R.id.textInternet);
        this.timeFull = (TextView) findViewById(R.id.textViewTimeFull);
        this.imageBatteryChargeBatteryG = (ImageView) findViewById(R.id.imageViewChargeBatteryG);
        this.imageBatteryChargeAcG = (ImageView) findViewById(R.id.imageViewChargeAcG);
        this.imageBatteryChargeUsbG = (ImageView) findViewById(R.id.imageViewChargeUsbG);
        this.imageBatteryChargeWirelessG = (ImageView) findViewById(R.id.imageViewChargeWirelessG);
        this.imageBatteryState = (ImageView) findViewById(R.id.imageViewBatteryState);
        this.imageBrightness = (ImageView) findViewById(R.id.imageBrightness);
        this.imageBluetootOn = (ImageView) findViewById(R.id.imageBluetoothOn);
        this.imageBluetootOff = (ImageView) findViewById(R.id.imageBluetoothOff);
        this.imageWiFiOn = (ImageView) findViewById(R.id.imageWiFiOn);
        this.imageWiFiOff = (ImageView) findViewById(R.id.imageWiFiOff);
        this.imageSound = (ImageView) findViewById(R.id.imageSound);
        this.imageMute = (ImageView) findViewById(R.id.imageMute);
        this.imageVibrate = (ImageView) findViewById(R.id.imageVibrate);
        this.imagesec15 = (ImageView) findViewById(R.id.sec15);
        this.imagesec30 = (ImageView) findViewById(R.id.sec30);
        this.imagemin1 = (ImageView) findViewById(R.id.min1);
        this.imagemin2 = (ImageView) findViewById(R.id.min2);
        this.imagemin10 = (ImageView) findViewById(R.id.min10);
        this.imagemin30 = (ImageView) findViewById(R.id.min30);
        this.modesLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        this.chargeLayout = (LinearLayout) findViewById(R.id.linearLayoutCharge);
        this.appKillLayout = (LinearLayout) findViewById(R.id.linearLayout4);
        this.detailsLayout = (LinearLayout) findViewById(R.id.linearLayout5);
        this.batteryUsageLayout = (LinearLayout) findViewById(R.id.linearLayout6);
        this.optimizeButton = (Button) findViewById(R.id.btnOptimize);

        Calendar.getInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // If the layout has no toolbar, the reflection block below gets a NullPointerException on
        // toolbar.getClass(), which its catch logs. The drawer toggle then receives a null
        // toolbar.
        if (toolbar != null) {
            try {
                toolbar.setTitle(getString(R.string.app_name));
                toolbar.setBackgroundColor(Color.parseColor("#000000"));
                setSupportActionBar(toolbar);
            } catch (UnsupportedOperationException | SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }

        try {
            // Make the toolbar title scroll as a marquee
            Field titleField = toolbar.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView tv = (TextView) titleField.get(toolbar);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            // A marquee only scrolls in a single-line TextView that is selected and focusable. A
            // repeat limit of -1 makes it scroll without end.
            tv.requestFocus();
            tv.setSingleLine(true);
            tv.setSelected(true);
            tv.setMarqueeRepeatLimit(-1);
            tv.setText(getString(R.string.app_name));
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // The toggle links the drawer to the toolbar's navigation button. syncState makes the
            // button's icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            // Drawer item taps arrive in onNavigationItemSelected, because the activity implements
            // that listener.
            navigationView.setNavigationItemSelectedListener(this);

            modesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts loading the modes interstitial before navigating. The ad shows itself
                    // through the listener once it loads, after this activity has started to
                    // finish.
                    FirstActivity.this.createInterstitial_locale();
                    // ActivityOptions.makeCustomAnimation exists only from API 16, so on API 15
                    // and below the screen opens without the slide animation.
                    if (Build.VERSION.SDK_INT <= 15) {
                        startMainActivity(ModesActivity.class);
                        FirstActivity.super.finish();
                    } else {
                        try {
                            Intent i = new Intent(FirstActivity.this, ModesActivity.class);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                            FirstActivity.this.startActivity(i, options.toBundle());
                            FirstActivity.super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                }
            });

            // Opens the system battery usage screen and does not finish this activity, so Back
            // returns here.
            batteryUsageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT <= 15) {
                        Intent batteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                        startActivity(batteryUsage);
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                            FirstActivity.this.startActivity(i, options.toBundle());

                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                }
            });

            chargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT <= 15) {
                        startMainActivity(ChargeScreenActivity.class);
                        FirstActivity.super.finish();
                    } else {
                        try {
                            Intent i = new Intent(FirstActivity.this, ChargeScreenActivity.class);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                            FirstActivity.this.startActivity(i, options.toBundle());
                            FirstActivity.super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                }
            });

            appKillLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT <= 15) {
                        startMainActivity(AppKillActivity.class);
                        FirstActivity.super.finish();
                    } else {
                        try {
                            Intent i = new Intent(FirstActivity.this, AppKillActivity.class);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                            FirstActivity.this.startActivity(i, options.toBundle());
                            FirstActivity.super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                }
            });
            // Each click runs boostMemory, then either shows the progress dialog followed by a
            // popup, or shows a "too soon" alert when fewer than 60 whole seconds have passed
            // since the last accepted run.
            optimizeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The memory pass runs on every click, including clicks that only get the
                        // "too soon" alert.
                        boostMemory();

                        // First click: the current time becomes both the reference and the
                        // previous-click time, and the sequence runs without any elapsed-time
                        // check.
                        if (firstOptimize) {
                            lastOptimizeDate = new Date(System.currentTimeMillis());
                            oldDate = new Date(System.currentTimeMillis());

                            Date currentDate = new Date(System.currentTimeMillis());

                            long diff = currentDate.getTime() - lastOptimizeDate.getTime(); //result in millis
                            long difference = diff / 1000 % 60;
                            long diffMinutes = diff / (60 * 1000) % 60;
                            long diffHours = diff / (60 * 60 * 1000);
                            // An indeterminate progress dialog with no title. The runnable posted
                            // below dismisses it after splashTimeOut milliseconds.
                            final ProgressDialog progressDialog = ProgressDialog.show(FirstActivity.this, "", getString(R.string.waitOptomize), true);
                            try {
                                // The Handler is created on the main thread inside this click
                                // callback, so the runnable also runs there and can touch dialogs
                                // and views directly.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // Dismissing the progress dialog first means the popup
                                            // never sits on top of it. A transparent window
                                            // background lets the popupassociation layout draw its
                                            // own shape.
                                            progressDialog.dismiss();

                                            final Dialog dialog = new Dialog(FirstActivity.this);
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.popupassociation);
                                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


                                            // The buttons are looked up in the dialog's view tree,
                                            // not the activity's, because they belong to the popup
                                            // layout.
                                            popupOkButton = (Button) dialog.findViewById(R.id.btnok);
                                            popupRateButton = (Button) dialog.findViewById(R.id.btnrate5);
                                            popupCancelButton = (Button) dialog.findViewById(R.id.btncancel);

                                            popupOkButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The pro action runs before the dismiss, so the
                                                    // popup is still showing while it starts.
                                                    SocialService.goPro(FirstActivity.this);
                                                    dialog.dismiss();
                                                }
                                            });

                                            popupRateButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SocialService.rateMe(FirstActivity.this);
                                                    dialog.dismiss();
                                                }
                                            });

                                            popupCancelButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        // Cancel loads a full-screen interstitial and closes
                                                        // the popup. The ad then appears once it has loaded.
                                                        FirstActivity.this.createInterstitial();
                                                        dialog.dismiss();
                                                    } catch (NullPointerException | IllegalStateException | SecurityException e) {
                                                        Log.e("exception", e + "");
                                                    } catch (Exception e) {
                                                        Log.e("exception", e + "");
                                                    } catch (Throwable tr) {
                                                        Log.e("exception", tr + "");
                                                        tr.printStackTrace();
                                                    }
                                                }
                                            });
                                            dialog.show();
                                        } catch (IllegalArgumentException | NullPointerException e) {
                                            Log.e("exception", e + "");
                                        } catch (Exception e) {
                                            Log.e("exception", e + "");
                                        } catch (Throwable tr) {
                                            Log.e("exception", tr + "");
                                            tr.printStackTrace();
                                        }
                                    }
                                }, splashTimeOut);
                            } catch (IllegalArgumentException | NullPointerException e) {
                                Log.e("exception", e + "");
                            } catch (Exception e) {
                                Log.e("exception", e + "");
                            } catch (Throwable tr) {
                                Log.e("exception", tr + "");
                                tr.printStackTrace();
                            }
                            // This is set after the post attempt and its catches, so even a failed
                            // post moves later clicks onto the elapsed-time path.
                            firstOptimize = false;

                        } else {

                            // Trace with clicks at 0, 30, 50 and 70 s. At 30 s the reference
                            // becomes 0, and 30 s is too soon, so alertPending goes false. At 50 s
                            // the reference stays 0, and 50 s is too soon. At 70 s, 70 s is
                            // enough, so the run is accepted and alertPending goes true. A click
                            // at 80 s then measures from 70 s.
                            if (alertPending)
                                lastOptimizeDate = oldDate;
                            oldDate = new Date(System.currentTimeMillis());
                            Date currentDate = new Date(System.currentTimeMillis());
                            long diff = currentDate.getTime() - lastOptimizeDate.getTime(); //result in millis
                            // Whole seconds by integer division. 59999 ms gives 59 and shows the
                            // alert, while 60000 ms gives 60 and runs the sequence.
                            long difference = diff / 1000;
                            Log.i("Difference: ", diff + " " + lastOptimizeDate + " " + currentDate + " " + difference);

                            // Optimizing again within a minute only shows a warning
                            if (difference <= 59) {

                              // Only an OK button is offered. Clearing alertPending afterwards
                              // means later quick clicks keep measuring from the last accepted run
                              // and not from this warned click.
                              new AlertDialog.Builder(FirstActivity.this).setIcon(R.drawable.exclamation_4)
                                        .setTitle(getString(R.string.alert))
                                        .setMessage(getString(R.string.alertOptimize))
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                    }
                                                }).show();
                                alertPending = false;
                            } else {
                                // An accepted repeat run uses the same progress-then-popup
                                // sequence and the same 2000 ms delay as the first click.
                                final ProgressDialog progressDialog = ProgressDialog.show(FirstActivity.this, "", getString(R.string.waitOptomize), true);
                                try {
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                progressDialog.dismiss();
                                                final Dialog dialog = new Dialog(FirstActivity.this);
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.popupassociation);
                                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                                                popupOkButton = (Button) dialog.findViewById(R.id.btnok);
                                                popupRateButton = (Button) dialog.findViewById(R.id.btnrate5);
                                                popupCancelButton = (Button) dialog.findViewById(R.id.btncancel);

                                                popupOkButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        SocialService.goPro(FirstActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                });

                                                popupRateButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        SocialService.rateMe(FirstActivity.this);
                                                        dialog.dismiss();
                                                    }
                                                });

                                                popupCancelButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            FirstActivity.this.createInterstitial();
                                                            dialog.dismiss();
                                                        } catch (NullPointerException | IllegalStateException | SecurityException e) {
                                                            Log.e("exception", e + "");
                                                        } catch (Exception e) {
                                                            Log.e("exception", e + "");
                                                        } catch (Throwable tr) {
                                                            Log.e("exception", tr + "");
                                                            tr.printStackTrace();
                                                        }
                                                    }
                                                });
                                                dialog.show();
                                            } catch (IllegalArgumentException | NullPointerException e) {
                                                Log.e("exception", e + "");
                                            } catch (Exception e) {
                                                Log.e("exception", e + "");
                                            } catch (Throwable tr) {
                                                Log.e("exception", tr + "");
                                                tr.printStackTrace();
                                            }
                                        }
                                    }, splashTimeOut);
                                } catch (IllegalArgumentException | NullPointerException e) {
                                    Log.e("exception", e + "");
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                } catch (Throwable tr) {
                                    Log.e("exception", tr + "");
                                    tr.printStackTrace();
                                }
                                // Setting this to true makes the next click copy this click's time
                                // into the reference, so the next interval starts here.
                                alertPending = true;
                            }
                        }
                    } catch (IllegalArgumentException | SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
            });

            // Opens the details screen and finishes this one, using the slide animation on API 16
            // and later.
            detailsLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT <= 15) {
                        startMainActivity(DetailsActivity.class);
                        FirstActivity.super.finish();
                    } else {
                        try {
                            Intent i = new Intent(FirstActivity.this, DetailsActivity.class);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                            FirstActivity.this.startActivity(i, options.toBundle());
                            FirstActivity.super.finish();
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                }
            });

        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        try {
            // getDefaultAdapter returns null on a device without Bluetooth. isEnabled then throws
            // a NullPointerException, which is logged, and both Bluetooth icons stay as the layout
            // declares them.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
            if (!bluetoothEnabled) {
                // Exactly one of the two Bluetooth icons is visible. setBluetooth relies on this,
                // because either icon calls it and it reads the real adapter state.
                imageBluetootOn.setVisibility(View.INVISIBLE);
                imageBluetootOff.setVisibility(View.VISIBLE);
                imageBluetootOff.setImageResource(R.drawable.blutooth_off_first);
            } else if (bluetoothEnabled) {
                imageBluetootOff.setVisibility(View.INVISIBLE);
                imageBluetootOn.setVisibility(View.VISIBLE);
                imageBluetootOn.setImageResource(R.drawable.blutooth_on_first);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        try {
            // The WifiManager comes from the application context, as it also does in setWiFi. The
            // icon shown follows the real Wi-Fi state at startup.
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean wifiEnabled = wifiManager.isWifiEnabled();
            if (!wifiEnabled) {
                imageWiFiOn.setVisibility(View.INVISIBLE);
                imageWiFiOff.setVisibility(View.VISIBLE);
                imageWiFiOff.setImageResource(R.drawable.wifi_off_first);
            } else if (wifiEnabled) {
                imageWiFiOff.setVisibility(View.INVISIBLE);
                imageWiFiOn.setVisibility(View.VISIBLE);
                imageWiFiOn.setImageResource(R.drawable.wifi_on_first);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        try {

            // Only the icon for the current ringer mode is made visible. If the mode matches none
            // of the three cases, all three icons keep their layout visibility.
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {

                case AudioManager.RINGER_MODE_SILENT:
                    imageSound.setVisibility(View.INVISIBLE);
                    imageVibrate.setVisibility(View.INVISIBLE);
                    imageMute.setVisibility(View.VISIBLE);
                    imageMute.setImageResource(R.drawable.sound_mute1_first);
                    break;

                case AudioManager.RINGER_MODE_VIBRATE:
                    imageSound.setVisibility(View.INVISIBLE);
                    imageMute.setVisibility(View.INVISIBLE);
                    imageVibrate.setVisibility(View.VISIBLE);
                    imageVibrate.setImageResource(R.drawable.sound_vibrate1_first);

                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    imageVibrate.setVisibility(View.INVISIBLE);
                    imageMute.setVisibility(View.INVISIBLE);
                    imageSound.setVisibility(View.VISIBLE);
                    imageSound.setImageResource(R.drawable.sound_on2_first);
                    break;
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        try {
            // The default of 300000 ms applies only when the setting is absent. 300000 matches no
            // case below, so it ends in the default branch.
            screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);

            // The switch matches exact millisecond values: 15 s, 30 s, 1, 2, 10 and 30 min. Any
            // other stored timeout, for example 300000 or 45000, goes to the default branch.
            switch (screenTimeout) {

                case 60000:
                    imagesec15.setVisibility(View.INVISIBLE);
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.VISIBLE);
                    imagemin1.setImageResource(R.drawable.mm1_first);
                    break;

                case 120000:
                    imagesec15.setVisibility(View.INVISIBLE);
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.VISIBLE);
                    imagemin2.setImageResource(R.drawable.mm2_first);
                    break;
                case 30000:
                    imagesec15.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagesec30.setVisibility(View.VISIBLE);
                    imagesec30.setImageResource(R.drawable.ss30_first);
                    break;
                case 15000:
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagesec15.setVisibility(View.VISIBLE);
                    imagesec15.setImageResource(R.drawable.ss15_first);
                    break;

                case 600000:
                    imagesec15.setVisibility(View.INVISIBLE);
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.VISIBLE);
                    imagemin10.setImageResource(R.drawable.mm10_first);
                    break;
                case 1800000:
                    imagesec15.setVisibility(View.INVISIBLE);
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.VISIBLE);
                    imagemin30.setImageResource(R.drawable.mm30_first);
                    break;

                default:
                    imagesec30.setVisibility(View.INVISIBLE);
                    imagemin1.setVisibility(View.INVISIBLE);
                    imagemin2.setVisibility(View.INVISIBLE);
                    imagemin10.setVisibility(View.INVISIBLE);
                    imagemin30.setVisibility(View.INVISIBLE);
                    imagesec15.setVisibility(View.VISIBLE);
                    imagesec15.setImageResource(R.drawable.ss15_first);
                    // The default branch writes 15000 so the stored timeout agrees with the 15 s
                    // icon it shows. The icon is updated before the write, so if the write throws
                    // a SecurityException the icon still reads 15 s.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
                    break;
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        // Both Wi-Fi icons call the same toggle, which decides the direction from the real Wi-Fi
        // state and not from which icon was tapped.
        imageWiFiOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirstActivity.this.setWiFi(v);
            }
        });
        imageWiFiOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setWiFi(v);
            }
        });
        imageBluetootOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setBluetooth(v);
            }
        });
        imageBluetootOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setBluetooth(v);
            }
        });
        imageBrightness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.brightness();
            }
        });
        // Each timeout icon passes its own step in seconds, and the setter it leads to writes the
        // next step. The 30 min icon passes 18000, which requestPermission1 matches to
        // setScreenTime30m, and that setter wraps round to 15 s.
        imagesec15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(15);
            }
        });
        imagesec30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(30);
            }
        });
        imagemin1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(60);
            }
        });
        imagemin2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(120);
            }
        });
        imagemin10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(600);
            }
        });
        imagemin30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setScreenTime(18000);
            }
        });

        // The sound icon calls setSoundOn, which switches to vibrate. The vibrate icon calls
        // setSoundVibrate, which switches to silent. The mute icon calls setSoundMute, which
        // switches back to normal.
        imageSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setSoundOn(v);
            }
        });

        imageVibrate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setSoundVibrate(v);
            }
        });

        imageMute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FirstActivity.this.setSoundMute(v);
            }
        });

        // Registered last, so every view is bound before the first event arrives.
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state right after registering.
        registerReceiver(batteryBroadcastReciever, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * The icons are set in code after inflating the menu. Returning true makes the menu show even
     * if one of the lookups failed and was logged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_first, menu);
            menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
            menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
            menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
            menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
            menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes before super.onDestroy and matches the registration in onCreate, so
        // the receiver does not outlive the activity.
        unregisterReceiver(this.batteryBroadcastReciever);
        super.onDestroy();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Home is already the current screen, so nothing happens apart from closing the drawer at
        // the end.
        if (id == R.id.nav_home) {

        } else if (id == R.id.nav_modes) {
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startMainActivity(ModesActivity.class);
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(this, ModesActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_apps) {
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startMainActivity(AppKillActivity.class);
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(this, AppKillActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_settings) {
            // The options interstitial starts loading before navigation and shows itself once
            // loaded, even though this activity is finishing.
            try {
                createInterstitial_option();
                if (Build.VERSION.SDK_INT <= 15) {
                    try {
                        startMainActivity(OptionActivity.class);
                        FirstActivity.super.finish();
                    } catch (SecurityException e) {
                        Log.e("exception", "" + e);
                    } catch (NullPointerException e) {
                        Log.e("exception", "" + e);
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                } else {
                    try {
                        Intent i = new Intent(this, OptionActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (SecurityException e) {
                        Log.e("exception", "" + e);
                    } catch (NullPointerException e) {
                        Log.e("exception", "" + e);
                    } catch (RuntimeException e) {
                        Log.e("exception", "" + e);
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        } else if (id == R.id.nav_system) {
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startMainActivity(DetailsActivity.class);
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(this, DetailsActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_battery) {
            // As with the battery usage layout, this activity is not finished, so Back from the
            // system screen returns here.
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    Intent batteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    startActivity(batteryUsage);
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());

                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
        } else if (id == R.id.nav_language) {
            // This branch returns true early, so unlike the other items it skips the
            // drawer-closing code at the end of the method.
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startActivity(new Intent(FirstActivity.this, LocaleActivity.class));
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(FirstActivity.this, LocaleActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
            return true;
        } else if (id == R.id.nav_report) {
            if (Build.VERSION.SDK_INT <= 15) {
                Intent i = new Intent(this, ReportActivity.class);
                this.startActivity(i);
                FirstActivity.super.finish();
            } else {
                try {
                    Intent i = new Intent(this, ReportActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_pro) {
            // Pro, share and like run their SocialService actions without leaving this screen, and
            // the drawer then closes.
            try {
                SocialService.goPro(FirstActivity.this);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        } else if (id == R.id.nav_about) {
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startMainActivity(AboutActivity.class);
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(this, AboutActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_share) {
            try {
                SocialService.shareOnWhatsApp(FirstActivity.this);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }

        } else if (id == R.id.nav_like) {
            try {
                SocialService.rateMe(this);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        } else if (id == R.id.nav_more) {
            if (Build.VERSION.SDK_INT <= 15) {
                try {
                    startMainActivity(MoreActivity.class);
                    FirstActivity.super.finish();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            } else {
                try {
                    Intent i = new Intent(this, MoreActivity.class);
                    ActivityOptions options = ActivityOptions
                            .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                    this.startActivity(i, options.toBundle());
                    FirstActivity.super.finish();
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }
        } else if (id == R.id.nav_exit) {
            // Same exit flow as Back: load the exit interstitial, then confirm through the shared
            // exitDialogListener.
            try {
                createInterstitial_more();
                android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
                alert.setMessage(getString(R.string.exitSure))
                        .setPositiveButton(getString(R.string.btnOk), exitDialogListener)
                        .setNegativeButton(getString(R.string.btnCancel), exitDialogListener).show();
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }

        // Runs for every item except language, including the items that have already finished this
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // action_report and menu_report open the report screen in the same way. On API 15 and
            // below there is no try, so an exception there goes to the caller.
            case R.id.action_report:
                if (Build.VERSION.SDK_INT <= 15) {
                    Intent i = new Intent(this, ReportActivity.class);
                    this.startActivity(i);
                    FirstActivity.super.finish();
                } else {
                    try {
                        Intent i = new Intent(this, ReportActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;

            case R.id.menu_settings:

                try {
                    createInterstitial_option();
                    if (Build.VERSION.SDK_INT <= 15) {
                        try {
                            startActivity(new Intent(this, OptionActivity.class));
                            FirstActivity.super.finish();
                        } catch (SecurityException e) {
                            Log.e("exception", "" + e);
                        } catch (NullPointerException e) {
                            Log.e("exception", "" + e);
                        } catch (RuntimeException e) {
                            Log.e("exception", "" + e);
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    } else {
                        try {
                            Intent i = new Intent(this, OptionActivity.class);
                            ActivityOptions options = ActivityOptions
                                    .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                            this.startActivity(i, options.toBundle());
                            FirstActivity.super.finish();
                        } catch (SecurityException e) {
                            Log.e("exception", "" + e);
                        } catch (NullPointerException e) {
                            Log.e("exception", "" + e);
                        } catch (RuntimeException e) {
                            Log.e("exception", "" + e);
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    }
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.menu_language:
                if (Build.VERSION.SDK_INT <= 15) {
                    try {
                        startActivity(new Intent(FirstActivity.this, LocaleActivity.class));
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent i = new Intent(FirstActivity.this, LocaleActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        FirstActivity.this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;
            case R.id.menu_exit:
                try {
                    createInterstitial_more();
                    // This path uses the support AlertDialog instead of the framework one that the
                    // other exit paths use. The buttons and the listener are the same.
                    android.support.v7.app.AlertDialog.Builder alert = new
                            android.support.v7.app.AlertDialog.Builder(this);
                    alert.setMessage(getString(R.string.exitSure))
                            .setPositiveButton(getString(R.string.btnOk), exitDialogListener)
                            .setNegativeButton(getString(R.string.btnCancel), exitDialogListener).show();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.menu_more_app:
                if (Build.VERSION.SDK_INT <= 15) {
                    try {
                        startActivity(new Intent(FirstActivity.this, MoreActivity.class));
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent i = new Intent(FirstActivity.this, MoreActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        FirstActivity.this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;
            case R.id.menu_about:
                if (Build.VERSION.SDK_INT <= 15) {
                    try {
                        startActivity(new Intent(FirstActivity.this, AboutActivity.class));
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    try {
                        Intent i = new Intent(FirstActivity.this, AboutActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(FirstActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        FirstActivity.this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (SecurityException | NullPointerException e) {
                        Log.e("exception", e + "");
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                }
                return true;

            case R.id.action_rateapp:
                try {
                    SocialService.rateMe(FirstActivity.this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.menu_report:
                if (Build.VERSION.SDK_INT <= 15) {
                    Intent i = new Intent(this, ReportActivity.class);
                    this.startActivity(i);
                    FirstActivity.super.finish();
                } else {
                    try {
                        Intent i = new Intent(this, ReportActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_left);
                        this.startActivity(i, options.toBundle());
                        FirstActivity.super.finish();
                    } catch (Exception e) {
                        Log.e("exception", "" + e);
                    }
                }
                return true;

            case R.id.menu_pro:
                try {
                    SocialService.goPro(FirstActivity.this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.action_fb:
                try {
                    SocialService.openFacebookPage(this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

            case R.id.action_whatsapp:
                try {
                    SocialService.shareOnWhatsApp(FirstActivity.this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
                return true;

        }
        // Ids not handled above go to the superclass, which handles the standard items such as
        // home.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 1 comes from requestPermission and requestPermission1. This callback only
     * prints each outcome and does not retry the brightness or timeout action, so the user has to
     * tap again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        try {
            switch (requestCode) {
                case 1: {
                    for (int i = 0; i < permissions.length; i++) {
                        // permissions and grantResults are parallel arrays of equal length. If the
                        // request was interrupted they arrive empty and nothing is printed.
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                        }
                    }
                }
                break;
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            // Runs every time the activity becomes visible. Starting a service that is already
            // running just delivers another start request to it.
            startService(new Intent(this, BatteryService.class));
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * From API 23, writing system settings needs the user's special grant. Without it, an
     * explanation dialog leads to the grant screen. With it, the brightness dialog opens. Below
     * API 23 the dialog opens directly.
     */
    public void requestPermission() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean settingsCanWrite = Settings.System.canWrite(this);
                if (!Settings.System.canWrite(this)) {
                    String RationaleHead = "Permission Needed";
                    String RationaleBody = "Please click on ALLOW on Write System Settings to view the details.";
                    // After the user grants access in the settings screen, the brightness dialog
                    // does not open by itself. The next tap on the brightness icon opens it.
                    showExplanation(RationaleHead, RationaleBody, Manifest.permission.WRITE_SETTINGS, 1, getPackageName());
                } else {
                    if (settingsCanWrite) {
                        brightnessDialog();
                    }
                }
                // Runs in both branches and also asks for WRITE_SETTINGS through the runtime
                // permission request with code 1. The outcome is reported to
                // onRequestPermissionsResult.
                int hasWriteSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
                List<String> permissions = new ArrayList<>();
                if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                }
                if (!permissions.isEmpty()) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                }
            } else {
                brightnessDialog();
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * n is the step in seconds of the icon that was tapped, and it picks the setter that advances
     * to the next step. Example: 60 calls setScreenTime1m, which writes 120000. Values outside the
     * six cases only print a message.
     */
    public void requestPermission1(int n) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                boolean settingsCanWrite = Settings.System.canWrite(this);
                if (!Settings.System.canWrite(this)) {
                    String RationaleHead = "Permission Needed";
                    String RationaleBody = "Please click on ALLOW on Write System Settings to view the details.";
                    // As with brightness, returning from the grant screen does not complete the
                    // change. The timeout icon has to be tapped again.
                    showExplanation(RationaleHead, RationaleBody, Manifest.permission.WRITE_SETTINGS, 1, getPackageName());
                } else {
                    if (settingsCanWrite) {
                        switch (n) {

                            case 15:
                                setScreenTime15s();
                                break;

                            case 30:
                                setScreenTime30s();
                                break;

                            case 60:
                                setScreenTime1m();
                                break;

                            case 120:
                                setScreenTime2m();
                                break;

                            case 600:
                                setScreenTime10m();
                                break;

                            case 18000:
                                setScreenTime30m();
                                break;

                            default:
                                System.out.println(
                                        "Not in 10, 20 or 30");
                        }
                    }
                }
                int hasWriteSettingsPermission = checkSelfPermission(Manifest.permission.WRITE_SETTINGS);
                List<String> permissions = new ArrayList<>();
                if (hasWriteSettingsPermission != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_SETTINGS);
                }
                if (!permissions.isEmpty()) {
                    requestPermissions(permissions.toArray(new String[permissions.size()]),
                            1);
                }
            } else {
                // Below API 23, write access is settled when the app is installed, so the setter
                // is called without a check.
                switch (n) {

                    case 15:
                        setScreenTime15s();
                        break;

                    case 30:
                        setScreenTime30s();
                        break;

                    case 60:
                        setScreenTime1m();
                        break;

                    case 120:
                        setScreenTime2m();
                        break;

                    case 600:
                        setScreenTime10m();
                        break;

                    case 18000:
                        setScreenTime30m();
                        break;

                    default:
                        System.out.println(
                                "Not in 10, 20 or 30");
                }
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Turns Bluetooth on or off depending on its real state. The toast and the icon swap happen
     * straight away, because enable and disable only start an asynchronous change of the adapter
     * state.
     */
    public void setBluetooth(View v) {
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
            if (!bluetoothEnabled) {
                Toast.makeText(this, "Bluetooth is ON now", Toast.LENGTH_SHORT).show();
                mBluetoothAdapter.enable();
                imageBluetootOff.setVisibility(View.INVISIBLE);
                imageBluetootOn.setVisibility(View.VISIBLE);
                imageBluetootOn.setImageResource(R.drawable.blutooth_on_first);
            } else if (bluetoothEnabled) {
                Toast.makeText(this, "Bluetooth is OFF now", Toast.LENGTH_SHORT).show();
                mBluetoothAdapter.disable();
                imageBluetootOn.setVisibility(View.INVISIBLE);
                imageBluetootOff.setVisibility(View.VISIBLE);
                imageBluetootOff.setImageResource(R.drawable.blutooth_off_first);
            }

        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Clamps the value to 0 to 255 before writing it, so 300 is stored as 255 and -5 as 0. It
     * changes only the system setting and not this window's brightness attribute.
     */
    public void setBrightness(int brightness) {
        try {
            if (brightness < 0)
                brightness = 0;
            else if (brightness > 255)
                brightness = 255;
            android.provider.Settings.System.putInt(
                    getApplicationContext().getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

    }

    // Tapping the visible timeout icon advances the screen timeout to the next step
    public void setScreenTime(int value) {
        // Sending every timeout change through requestPermission1 keeps the write-access check in
        // one place before any setter writes the setting.
        requestPermission1(value);
    }

    /**
     * Called when the 10 min icon is tapped. It writes 1800000 ms (30 min) and shows the 30 min
     * icon. The write comes first, so if it throws, the empty catch leaves the toast and the icons
     * unchanged.
     */
    public void setScreenTime10m() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 1800000);

            Toast.makeText(this, "Screen Timeout: 30 min", Toast.LENGTH_SHORT).show();
            imagesec15.setVisibility(View.INVISIBLE);
            imagesec30.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.VISIBLE);
            imagemin30.setImageResource(R.drawable.mm30_first);
        } catch (Exception e) {
        }
    }

    /**
     * Called from the 15 s icon. It writes 30000 ms and shows the 30 s icon as the next step.
     */
    public void setScreenTime15s() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
            Toast.makeText(this, "Screen Timeout: 30 sec", Toast.LENGTH_SHORT).show();
            imagesec15.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.INVISIBLE);
            imagesec30.setVisibility(View.VISIBLE);
            imagesec30.setImageResource(R.drawable.ss30_first);

        } catch (Exception e) {
        }
    }

    /**
     * Called from the 1 min icon. It writes 120000 ms (2 min) and shows the 2 min icon.
     */
    public void setScreenTime1m() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 120000);
            Toast.makeText(this, "Screen Timeout: 2 min", Toast.LENGTH_SHORT).show();
            imagesec15.setVisibility(View.INVISIBLE);
            imagesec30.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.VISIBLE);
            imagemin2.setImageResource(R.drawable.mm2_first);
        } catch (Exception e) {
        }
    }

    /**
     * Called from the 2 min icon. It writes 600000 ms (10 min) and shows the 10 min icon.
     */
    public void setScreenTime2m() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
            Toast.makeText(this, "Screen Timeout: 10 min", Toast.LENGTH_SHORT).show();
            imagesec15.setVisibility(View.INVISIBLE);
            imagesec30.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.VISIBLE);
            imagemin10.setImageResource(R.drawable.mm10_first);
        } catch (Exception e) {
        }
    }

    /**
     * Called from the 30 min icon, through the value 18000. It wraps round by writing 15000 ms and
     * showing the 15 s icon.
     */
    public void setScreenTime30m() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 15000);
            Toast.makeText(this, "Screen Timeout: 15 sec", Toast.LENGTH_SHORT).show();
            imagesec30.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.INVISIBLE);
            imagesec15.setVisibility(View.VISIBLE);
            imagesec15.setImageResource(R.drawable.ss15_first);
        } catch (Exception e) {
        }
    }

    /**
     * Called from the 30 s icon. It writes 60000 ms (1 min) and shows the 1 min icon.
     */
    public void setScreenTime30s() {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
            Toast.makeText(this, "Screen Timeout: 1 min", Toast.LENGTH_SHORT).show();
            imagesec15.setVisibility(View.INVISIBLE);
            imagesec30.setVisibility(View.INVISIBLE);
            imagemin2.setVisibility(View.INVISIBLE);
            imagemin10.setVisibility(View.INVISIBLE);
            imagemin30.setVisibility(View.INVISIBLE);
            imagemin1.setVisibility(View.VISIBLE);
            imagemin1.setImageResource(R.drawable.mm1_first);
        } catch (Exception e) {
        }
    }

    // Tapping the visible ringer icon advances to the next mode: mute -> sound -> vibrate -> mute
    public void setSoundMute(View v) {
        // Leaving silent mode can involve Do Not Disturb on API 24 and later, so access is
        // requested first. The request only opens a screen, and the mode change runs immediately
        // afterwards.
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                requestNotificationPolicyAccess();
            }
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // If setRingerMode throws, the empty catch skips the icon and toast updates, and the
            // old icon stays visible.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            imageVibrate.setVisibility(View.INVISIBLE);
            imageMute.setVisibility(View.INVISIBLE);
            imageSound.setVisibility(View.VISIBLE);
            imageSound.setImageResource(R.drawable.sound_on2_first);
            Toast.makeText(this, "Sound: On", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Switching from normal to vibrate, with no Do Not Disturb check before the call.
     */
    public void setSoundOn(View v) {
        try {
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            imageSound.setVisibility(View.INVISIBLE);
            imageMute.setVisibility(View.INVISIBLE);
            imageVibrate.setVisibility(View.VISIBLE);
            imageVibrate.setImageResource(R.drawable.sound_vibrate1_first);
            Toast.makeText(this, "Sound: Vibrate", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    public void setSoundVibrate(View v) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                requestNotificationPolicyAccess();
            }
            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // Setting silent mode on API 24 and later throws a SecurityException without Do Not
            // Disturb access. The empty catch then leaves the icons as they were.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            imageSound.setVisibility(View.INVISIBLE);
            imageVibrate.setVisibility(View.INVISIBLE);
            imageMute.setVisibility(View.VISIBLE);
            imageMute.setImageResource(R.drawable.sound_mute1_first);
            Toast.makeText(this, "Sound: Mute", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Toggles Wi-Fi according to its real state. The connection info is read before Wi-Fi is
     * turned off, so the toast can still name the network it was on.
     */
    public void setWiFi(View v) {
        try {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            boolean wifiEnabled = wifiManager.isWifiEnabled();
            if (!wifiEnabled) {
                Toast.makeText(this, "WiFi is ON now", Toast.LENGTH_SHORT).show();
                wifiManager.setWifiEnabled(true);
                imageWiFiOff.setVisibility(View.INVISIBLE);
                imageWiFiOn.setVisibility(View.VISIBLE);
                imageWiFiOn.setImageResource(R.drawable.wifi_on_first);
            } else if (wifiEnabled) {
                Toast.makeText(this, "WiFi is OFF now, Network: " + wifiInfo.getSSID(), Toast.LENGTH_SHORT).show();
                wifiManager.setWifiEnabled(false);
                imageWiFiOn.setVisibility(View.INVISIBLE);
                imageWiFiOff.setVisibility(View.VISIBLE);
                imageWiFiOff.setImageResource(R.drawable.wifi_off_first);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Shows a title and message. OK opens the system screen for managing write-settings access,
     * scoped to packageName. Cancel only closes the dialog.
     */
    public void showExplanation(String title, String message, String permission, final int permissionRequestCode, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.M)
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" scheme URI points the settings screen at this app's own
                        // entry instead of the full list of apps.
                        myIntent.setData(Uri.parse("package:" + packageName));
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Shows whatever ad the field currently holds, but only if it has finished loading. If no ad
     * has been created yet, the field is null and the resulting NullPointerException is logged.
     */
    public void showInterstitial() {
        try {
            // Show Interstitial Ads
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }
}

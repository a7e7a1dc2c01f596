/*
 * Runs a full-screen charging screen that can appear over the lock screen and shows the battery
 * percentage, charger type, stored and total charge in mAh and an estimated charging or usage
 * time, plus counting animations for installed-app totals and a staged scan label. onCreate
 * registers batteryLevelReceiver for ACTION_BATTERY_CHANGED and calls batteryBoost. Each battery
 * broadcast is handled on the main thread: it reads the capacity through the internal PowerProfile
 * class by reflection, then hands off to batteryLeft and to background counting threads. Those
 * threads sleep between steps and post view updates through the single handler field, because only
 * the main thread may change views. The counters they advance are fields that are never reset, so
 * threads started by later broadcasts resume from the stored value instead of starting at zero.
 */
package com.jaldenia.batterydoctor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.List;

public class ChargeActivity extends Activity
{
    /**
     * Views are looked up once in onCreate and written by the receiver and the posted runnables,
     * so a lookup that returned null shows up later as a NullPointerException that those methods
     * catch and log.
     */
    private TextView txtProgress, txtRemaining, txtRemainingVal, txtScanningVal, txtAllAppRunning, txtSystemAppVal,
                     txtUserAppVal, txtCurrentPower, txtMaxPower;
    private ImageView imgBattery, imgUsbCharge, imgAcCharge, imgWirelessCharge, imgDone;
    private ProgressBar progressBar, progressBarThin;
    /**
     * Started once in onCreate on API levels above 10; each scales its view from its current scale
     * to the given factor over 4000 ms and is not restarted afterwards.
     */
    ObjectAnimator remainingScaleXAnimator, remainingScaleYAnimator, doneScaleXAnimator, doneScaleYAnimator;
    Button doneButton;
    /**
     * pStatus, pStatus2, pStatus3, pStatus4, pStatus5 and cnt are step counters read and advanced
     * by background threads; none is reset, so a loop started later picks up from the stored
     * value. usbTimeOffset and acTimeOffset are the extra minutes added at 100% while still
     * charging, and each shrinks by one per such broadcast down to its floor.
     */
    private int pStatus = 0, usbTimeOffset = 20, acTimeOffset = 10, pStatus2 = 0, pStatus3 = 0, pStatus4 = 0, pStatus5 = 0,
                cnt = 0;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted to it
     * runs on the main looper, where views may be changed.
     */
    private Handler handler = new Handler();

    /**
     * Back closes the activity through finish, the same way the done button does.
     */
    @Override
    public void onBackPressed(){
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        /** Sets up the layout, looks up the views, registers the battery receiver and starts the animations. */
        try{
            super.onCreate(savedInstanceState);

            /** Show over the lock screen, turn the screen on and keep it on */
            if(Build.VERSION.SDK_INT<16){
                // Below API 16 the full-screen window flag hides the status bar; from 16 on, the
                // same effect comes from SYSTEM_UI_FLAG_FULLSCREEN on the decor view.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            }
            else{
                // addFlags ORs into the existing window flags, so these four calls have the same
                // result as the single combined call in the branch above.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            // The content view must be set before the findViewById calls below, which would
            // otherwise return null.
            setContentView(R.layout.activity_charge);

            txtProgress = (TextView)findViewById(R.id.txtProgress);
            txtRemaining = (TextView)findViewById(R.id.txtRemaining);
            txtRemainingVal = (TextView)findViewById(R.id.txtRemainingVal);
            txtScanningVal = (TextView)findViewById(R.id.txtScanningVal);
            txtAllAppRunning = (TextView)findViewById(R.id.txtAllAppRunning);
            txtSystemAppVal = (TextView)findViewById(R.id.txtSystemApp);
            txtUserAppVal = (TextView)findViewById(R.id.txtUserApp);
            txtCurrentPower = (TextView)findViewById(R.id.textCurrentPower);
            txtMaxPower = (TextView)findViewById(R.id.textMaxPower);
            imgBattery = (ImageView)findViewById(R.id.imgBattery);
            imgUsbCharge = (ImageView)findViewById(R.id.imgUsbCharge);
            imgAcCharge = (ImageView)findViewById(R.id.imgAcCharge);
            imgWirelessCharge = (ImageView)findViewById(R.id.imgWirelessCharge);
            imgDone = (ImageView)findViewById(R.id.imageDone);
            doneButton = (Button)findViewById(R.id.btnDone);
            progressBar = (ProgressBar)findViewById(R.id.progressBar);
            progressBarThin = (ProgressBar)findViewById(R.id.progressBarThin);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the last
            // battery state to onReceive right away, on the main thread after onCreate returns;
            // the first screen update therefore does not wait for the battery to change. The
            // receiver field is initialised when the activity is constructed, so it is set by this
            // point.
            this.registerReceiver(batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // Done closes the activity; onDestroy then unregisters the receiver.
            doneButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view) {
                    ChargeActivity.super.finish();
                }
            });

            // ObjectAnimator exists from API 11 on, so older devices get a fixed 25 sp text size
            // instead of the growing animation.
            if(Build.VERSION.SDK_INT > 10){
            /** Object Animator Scales the object */
                remainingScaleXAnimator = ObjectAnimator.ofFloat(txtRemainingVal, "scaleX", 2);
                // With a single target value, each animator runs from the view's current scale to
                // 2; the X and Y animators have equal durations and start back to back, so the
                // text grows evenly.
                remainingScaleYAnimator = ObjectAnimator.ofFloat(txtRemainingVal, "scaleY", 2);
                remainingScaleXAnimator.setDuration(4000);
                remainingScaleYAnimator.setDuration(4000);
                remainingScaleXAnimator.start();
                remainingScaleYAnimator.start();
            }
            else{
                txtRemainingVal.setTextSize(25);
            }

            if(Build.VERSION.SDK_INT > 10){
                // The done image gets the same single-target scaling, to 1.5 times over 4000 ms;
                // below API 11 it keeps its layout size.
                doneScaleXAnimator = ObjectAnimator.ofFloat(imgDone, "scaleX", 1.5f);
                doneScaleYAnimator = ObjectAnimator.ofFloat(imgDone, "scaleY", 1.5f);
                doneScaleXAnimator.setDuration(4000);
                doneScaleYAnimator.setDuration(4000);
                doneScaleXAnimator.start();
                doneScaleYAnimator.start();
            }
/** Count the installed system and user apps. */
        batteryBoost();
        }
        catch(InflateException | SecurityException | NullPointerException e){
            // Any failure here, including an inflate error from setContentView, is only logged;
            // views assigned before the failure stay set, and the rest of the setup is skipped
            // while the activity keeps running.
            Log.e("exception", e + "");
        }
        catch(RuntimeException e){
            Log.e("exception", e + "");
        }
        catch (Exception e){
            Log.e("exception", e + "");
        }
    }

    @Override
    protected void onDestroy() {
        // After this, no new counting threads are started by onReceive; threads already running
        // keep posting to the handler until their loops end.
        this.unregisterReceiver(this.batteryLevelReceiver); //Unregistering the Broadcastreceiver
        super.onDestroy();  //to call the function from super class(Activity)
    }

    /**
     * Starts up to four background loops: one that only advances cnt, and three that count up to
     * the total, system and user app counts and post each step to their text views. Package
     * counting runs on the calling thread, the main thread when called from onCreate. If it
     * throws, the error is logged and no app-count thread is started.
     */
    public void batteryBoost(){
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Advances cnt from its current value through 255 at 20 ms per step, about 5.1
                // seconds from 0; each step posts a runnable with an empty body.
                while (cnt <= 255)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        }
                    });
                    try
                    {
                        Thread.sleep(20);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    cnt++;
                }
            }
        }).start();

        try{
            /** This method returns a list of application packages that are installed on the device.
             *  Flags indicating additional data to be returned.*/
            List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            // Each package goes to exactly one of the system or user counts, so totalApps equals
            // systemApps + userApps.
            int totalApps = 0;
            int systemApps = 0;
            int userApps = 0;
            for(ApplicationInfo applicationInfo :packages){
                // isSystemApp makes two getPackageInfo calls per package, so this loop's cost
                // grows with the number of installed apps and all of it runs before any count is
                // shown. An exception other than NameNotFoundException from it ends the loop and
                // is logged below.
                if(isSystemApp(applicationInfo.packageName)){
                    ApplicationInfo app = new ApplicationInfo();
                    systemApps += 1;
                }
                else{
                    userApps += 1;
                }
                totalApps += 1;
            }
            // Copied into a final local because the anonymous Runnable may capture only final or
            // effectively final variables.
            final int totalApp = totalApps;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Counts from the field's current value up to totalApp inclusive at 10 ms per
                    // step; for example, 200 apps take about 2 seconds.
                    while (pStatus3 <= totalApp)
                    {
                        // The step is captured per post, so each queued update shows its own step
                        // even if the field has moved on by the time the update runs.
                        final int shownCount = pStatus3;
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                txtAllAppRunning.setText(getString(R.string.totalApps)+ shownCount);
                            }
                        });
                        try
                        {
                            Thread.sleep(10);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pStatus3++;
                    }
                }
            }).start();

/** Separate Thread for System App to access system app in seperate values */
            final int systemAppCount = systemApps;
            // System and user counts step every 20 ms, half the speed of the total count; for
            // example, 100 system apps take about 2 seconds, while a total of 100 takes about 1.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    while (pStatus4 <= systemAppCount)
                    {
                        final int shownCount = pStatus4;
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                txtSystemAppVal.setText(getString(R.string.systemApps) + shownCount);

                            }
                        });
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pStatus4++;
                    }
                }
            }).start();

/** Separate Thread for User App to access user app in seperate values */
            final int userAppCount = userApps;
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The count is inclusive, so when the field starts at 0, userAppCount + 1
                    // updates are posted, from 0 up to the count.
                    while (pStatus5 <= userAppCount)
                    {
                        final int shownCount = pStatus5;
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                txtUserAppVal.setText(getString(R.string.userApps) + shownCount);
                            }
                        });
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pStatus5++;
                    }
                }
            }).start();
        }
        catch(SecurityException | NullPointerException e){
            Log.e("exception", e + "");
        }
        catch(RuntimeException e){
            Log.e("exception", e + "");
        }
        catch (Exception e){
            Log.e("exception", e + "");
        }
    }

    /**
     * Treats a package as a system app when the first signing certificate it reports equals the
     * first certificate of the platform package "android". An app on the system image that is
     * signed with a different key counts as a user app. Only NameNotFoundException is handled
     * here; any other exception reaches the caller's catch blocks.
     */
    public boolean isSystemApp(String packageName){
        boolean sysApp = false;
        try{
            /** Get the PackageManager and the PackageInfo with signatures */
            final PackageManager pm = getPackageManager();
            // GET_SIGNATURES is needed to fill the signatures field; without it the null check
            // below would class every package as a user app.
            final PackageInfo packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // The platform package is looked up again on every call, which means once per
            // installed app in batteryBoost's loop.
            final PackageInfo androidPackInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);

            /** Now, let's compare to see if they're actually the same signatures, if they are, return true */
            if(packInfo != null && packInfo.signatures != null && androidPackInfo.signatures[0]
                    .equals(packInfo.signatures[0]))
                sysApp = true;
        }
        catch(PackageManager.NameNotFoundException e){
        /**  Package not found: treated as not a system app */
        }
        // Stays false when the package is not found, when its signatures are absent, or when the
        // first signatures differ.
        return sysApp;
    }

    /**
     * Picks a minutes-per-percent factor from the capacity band, from 7 below 1500 mAh up to 45
     * above 3999 mAh, multiplies it by the level and shows the result in hours and minutes under
     * the remaining label. For example, capacity 3000 falls in the 2999-3200 band with factor 31,
     * so level 50 gives 1550 minutes, shown as 25h 50m.
     */
    public void batteryLeft(double capacity, int level){
        /** Estimates the remaining battery time from the battery capacity and the current level. */
        try{
                // Bands are tested in order and their bounds overlap by one mAh, so any number
                // passes at least one test and the first match wins; exactly 1500 fails this test
                // and takes factor 10. A NaN capacity fails every comparison and leaves both texts
                // unchanged.
                if(capacity < 1500.0) {
                    // A level of -1, the receiver's default when the extra is missing, gives
                    // timeLeft -7; Java division and remainder keep the sign, so the text reads 0h
                    // -7m.
                    int timeLeft = 7 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 1499.0 && capacity < 1800.0) {
                    int timeLeft = 10 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 1799.0 && capacity < 2000.0) {
                    int timeLeft = 12 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 1999.0 && capacity < 2200.0) {
                    int timeLeft = 15 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 2199.0 && capacity < 2400.0) {
                    int timeLeft = 18 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 2399.0 && capacity < 2600.0) {
                    int timeLeft = 21 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 2599.0 && capacity < 2800.0) {
                    int timeLeft = 25 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 2799.0 && capacity < 3000.0) {
                    int timeLeft = 28 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 2999.0 && capacity < 3200.0) {
                    int timeLeft = 31 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 3199.0 && capacity < 3400.0) {
                    int timeLeft = 35 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 3399.0 && capacity < 3600.0) {
                    int timeLeft = 38 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 3599.0 && capacity < 4000.0) {
                    int timeLeft = 41 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
                else if(capacity > 3999.0) {
                    // Capacities above 3999 all share one factor, however large; 5000 mAh at level
                    // 100 gives 4500 minutes, shown as 75h 0m.
                    int timeLeft = 45 * level;
                    int hours    = timeLeft / 60; //since both are ints, you get an int
                    int minutes  = timeLeft % 60;
                    txtRemaining.setText(getString(R.string.remaining));
                    txtRemainingVal.setText(hours + "h " + minutes +"m");
                }
        }
        catch(SecurityException | NullPointerException e){
            // Errors such as a null text view are logged, and the previous texts stay as they
            // were.
            Log.e("exception", e + "");
        }
        catch(RuntimeException e){
            Log.e("exception", e + "");
        }
        catch (Exception e){
            Log.e("exception", e + "");
        }
    }

    /**Create a BroadcastReceiver to handle ACTION_BATTERY_CHANGED changes */
    public BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {

        // Runs on the main thread for each battery broadcast, the first one arriving at
        // registration. It reads the level, plug source and status, updates the capacity texts,
        // the time estimate and the charger icon, and starts two counting threads.
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // level and bLevelFinal read the same extra and both default to -1 when it is
                // absent; level bounds the percentage counter and bLevelFinal feeds the estimates.
                // The value is used directly as a percentage, and the scale extra is not read.
                int level       = intent.getIntExtra("level", -1);
                int bLevelFinal = intent.getIntExtra("level", -1);
                // plugged is 0 on battery power, and -1 here when the extra is missing; both fall
                // to the battery-icon branch below, because that branch tests pluggedAt > 0.
                int pluggedAt   = intent.getIntExtra("plugged", -1);
                boolean isUsb   = pluggedAt == BatteryManager.BATTERY_PLUGGED_USB;
                boolean isAc    = pluggedAt == BatteryManager.BATTERY_PLUGGED_AC;
                boolean isWireless = pluggedAt == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                int status      = intent.getIntExtra("status", -1);
                /** Estimated charging time: 3 minutes per missing percent on AC, 5 minutes on USB or wireless */
                int timeLeft = (100 + 4) - bLevelFinal;
                // timeLeft is 104 minus the level, so even a full battery leaves 4 steps. At level
                // 80, timeLeft is 24: AC gives 72 minutes, shown as 1h 12m, and USB or wireless
                // gives 120 minutes, shown as 2h 0m. At level 100 they give 0h 12m and 0h 20m.
                int acRemainingHrs = (timeLeft * 3) / 60;
                int acRemainingMins = (timeLeft * 3) % 60;
                int usbRemainingHrs = (timeLeft * 5) / 60;
                int usbRemainingMins= (timeLeft * 5) % 60;

                // If the class is missing or its constructor fails, powerProfile stays null and
                // the getAveragePower call below throws. The catch at the end of that block then
                // logs it and skips every view update for this broadcast.
                Object powerProfile = null;
                try {
                    // PowerProfile is an internal platform class reached only by name through
                    // reflection; its constructor that takes a Context is looked up and called
                    // with the receiver's context.
                    Class mPowerProfile = Class.forName(
                            "com.android.internal.os.PowerProfile");
                    Constructor constructor = mPowerProfile.getConstructor(Context.class);
                    powerProfile = constructor.newInstance(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Class mPowerProfile = Class.forName(
                            "com.android.internal.os.PowerProfile");
                    // The value under "battery.capacity" is used from here on as the capacity in
                    // mAh.
                    double batteryCapacity = (Double) mPowerProfile.getMethod(
                            "getAveragePower", java.lang.String.class)
                            .invoke(powerProfile, "battery.capacity");
                    // For example, level 60 on a 3000 mAh capacity gives 1800.0 mAh of stored
                    // charge.
                    double currentCharge = (double)bLevelFinal * batteryCapacity / 100;
                    // Capacities under 100 are shown as the batteryPower string in both fields
                    // instead of numbers; batteryLeft is still called with them and takes the
                    // lowest band, factor 7.
                    if( batteryCapacity < 100.0){
                        txtCurrentPower.setText(getString(R.string.batteryPower));
                        txtMaxPower.setText(getString(R.string.batteryPower));
                    }else{
                        /** Format the capacities as mAh */
                        String currentChargeText = String.format("%.0f",currentCharge);
                        // %.0f rounds to a whole number of mAh in the default locale, so 1800.0
                        // prints as 1800.
                        String capacityText = String.format("%.0f",batteryCapacity);
                        txtCurrentPower.setText(currentChargeText + " mAh");
                        txtMaxPower.setText(capacityText + " mAh");
                    }
                    /** Get the Battery Life according to the Battery Capacity. */
                    batteryLeft(batteryCapacity, bLevelFinal);
                    // Each plugged branch replaces the usage estimate that batteryLeft just wrote
                    // with a charging estimate. So the usage estimate stays visible only on
                    // battery, or at 100% with status full, where batteryLeft is called again. A
                    // plugged value other than USB, AC or wireless matches no branch, which leaves
                    // the icons as they were and the usage estimate shown.
                    if(pluggedAt > 0){
                        // Each charger branch shows its own icon and hides the other two charger
                        // icons and the battery icon, so only one charger icon is visible.
                        if(isUsb){
                            /** Showing the device plugged and current charge condition to the user*/
                            imgUsbCharge.setVisibility(View.VISIBLE);
                            imgUsbCharge.setImageResource(R.drawable.usb_green3);
                            imgAcCharge.setVisibility(View.INVISIBLE);
                            imgWirelessCharge.setVisibility(View.INVISIBLE);
                            imgBattery.setVisibility(View.INVISIBLE);
                            txtRemaining.setText(getString(R.string.remaining1));
                            // USB uses 5 minutes per step of timeLeft, as in the example where
                            // timeLeft is computed.
                            txtRemainingVal.setText(usbRemainingHrs + "h " + usbRemainingMins + "m");
                            // At 100% the status decides the text: full shows the usage estimate
                            // again, charging shows the count-down below, and any other status
                            // keeps the USB estimate just set, 0h 20m.
                            if(bLevelFinal == 100){
                                if(status == BatteryManager.BATTERY_STATUS_FULL) {
                                    /** Battery full: show the remaining usage time. */
                                    batteryLeft(batteryCapacity, bLevelFinal);
                                }
                                if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                    /** At 100% but still charging: count the offset down on each update */
                                    int timeLeft1 = timeLeft + usbTimeOffset;
                                    // Here the offset is added to timeLeft as plain minutes,
                                    // without the factor of 5. The first such broadcast shows 4 +
                                    // 20 = 24, that is 0h 24m; after that the offset drops by one
                                    // each time to a floor of 3, so the text settles at 0h 7m.
                                    int remainingHrs = timeLeft1 / 60;
                                    int remainingMins = timeLeft1 % 60;
                                    txtRemaining.setText(getString(R.string.remaining1));
                                    txtRemainingVal.setText(remainingHrs + "h " + remainingMins + "m");
                                    usbTimeOffset = usbTimeOffset - 1;
                                    if (usbTimeOffset < 3) {
                                        usbTimeOffset = 3;
                                    }
                                }
                            }
                        }
                        else if(isAc){
                            imgAcCharge.setVisibility(View.VISIBLE);
                            imgAcCharge.setImageResource(R.drawable.ac_green3);
                            imgWirelessCharge.setVisibility(View.INVISIBLE);
                            imgUsbCharge.setVisibility(View.INVISIBLE);
                            imgBattery.setVisibility(View.INVISIBLE);
                            txtRemaining.setText(getString(R.string.remaining1));
                            // AC uses 3 minutes per step of timeLeft, so for any level from 0 to
                            // 100 it reads shorter than USB.
                            txtRemainingVal.setText(acRemainingHrs + "h " + acRemainingMins + "m");
                            if(bLevelFinal == 100){
                                if(status == BatteryManager.BATTERY_STATUS_FULL) {
                                    /** Battery full: show the remaining usage time. */
                                    batteryLeft(batteryCapacity, bLevelFinal);
                                }
                                if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                    /** At 100% but still charging: count the offset down on each update */
                                    int timeLeft1 = timeLeft + acTimeOffset;
                                    // Same count-down as USB, with a smaller start and floor: 4 +
                                    // 10 = 14 shows 0h 14m first, then one minute less per
                                    // broadcast, down to 0h 6m once the offset is held at 2.
                                    int remainingHrs = timeLeft1 / 60;
                                    int remainingMins = timeLeft1 % 60;
                                    txtRemaining.setText(getString(R.string.remaining1));
                                    txtRemainingVal.setText(remainingHrs + "h " + remainingMins + "m");
                                    acTimeOffset = acTimeOffset - 1;
                                    if (acTimeOffset < 2) {
                                        acTimeOffset = 2;
                                    }
                                }
                            }
                        }
                        else if(isWireless){
                            // Wireless reuses the USB estimate and shares usbTimeOffset with the
                            // USB branch, so a count-down that began on one continues on the
                            // other.
                            imgWirelessCharge.setVisibility(View.VISIBLE);
                            imgWirelessCharge.setImageResource(R.drawable.wireless_green3);
                            imgUsbCharge.setVisibility(View.INVISIBLE);
                            imgAcCharge.setVisibility(View.INVISIBLE);
                            imgBattery.setVisibility(View.INVISIBLE);
                            txtRemaining.setText(getString(R.string.remaining1));
                            txtRemainingVal.setText(usbRemainingHrs + "h " + usbRemainingMins + "m");
                            if(bLevelFinal == 100){
                                if(status == BatteryManager.BATTERY_STATUS_FULL) {
                                    /** Battery full: show the remaining usage time. */
                                    batteryLeft(batteryCapacity, bLevelFinal);
                                }
                                if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
                                    /** At 100% but still charging: count the offset down on each update */
                                    int timeLeft1 = timeLeft + usbTimeOffset;
                                    int remainingHrs = timeLeft1 / 60;
                                    int remainingMins = timeLeft1 % 60;
                                    txtRemaining.setText(getString(R.string.remaining1));
                                    txtRemainingVal.setText(remainingHrs + "h " + remainingMins + "m");
                                    usbTimeOffset = usbTimeOffset - 1;
                                    if (usbTimeOffset < 3) {
                                        usbTimeOffset = 3;
                                    }
                                }
                            }
                        }
                    }
                    else {
                        // On battery, or with the plugged extra missing, only the battery icon
                        // shows, and the remaining text keeps the usage estimate from batteryLeft.
                        imgBattery.setVisibility(View.VISIBLE);
                        imgBattery.setImageResource(R.drawable.battery_green3);
                        imgUsbCharge.setVisibility(View.INVISIBLE);
                        imgAcCharge.setVisibility(View.INVISIBLE);
                        imgWirelessCharge.setVisibility(View.INVISIBLE);
                    }

                    // Scan label animation: pStatus2 runs from its current value through 100 at 50
                    // ms per step, about 5 seconds from 0. Threads started by later broadcasts
                    // after it has passed 100 exit at once.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run() {
                            try {
                                while (pStatus2 <= 100) {
                                    // The posted runnable reads pStatus2 when it runs, not when it
                                    // is posted, so it shows the latest value, which can be 101
                                    // after the loop ends. At 100 or above no branch matches, and
                                    // the label keeps its last text.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBarThin.setProgress(pStatus2);
                                            // The first band covers 0-29; after that each label
                                            // covers ten steps, and 90-99 shows the complete
                                            // string.
                                            if(pStatus2 < 30) {
                                                txtScanningVal.setText("Running Apps");
                                            }
                                            else if(pStatus2 < 40){
                                                txtScanningVal.setText("Bluetooth");
                                            }
                                            else if(pStatus2 < 50){
                                                txtScanningVal.setText("Sensors");
                                            }
                                            else if(pStatus2 < 60){
                                                txtScanningVal.setText("WLan");
                                            }
                                            else if(pStatus2 < 70){
                                                txtScanningVal.setText("Malicious Apps");
                                            }
                                            else if(pStatus2 < 80){
                                                txtScanningVal.setText("Sreen");
                                            }
                                            else if(pStatus2 < 90){
                                                txtScanningVal.setText("Savings Options");
                                            }
                                            else if(pStatus2 < 100){
                                                txtScanningVal.setText(getString(R.string.complete));
                                            }
                                        }
                                    });
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    pStatus2++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
/** Separate thread for Percentage to change for every particular time */
                    new Thread(new Runnable()
                    {
                        /** This new Thread is for displaying the number values (i.e 1...2....3....4.....5... ant to 100%). */
                        public void run() {
                            // Counts the percentage text and ring from pStatus up to this
                            // broadcast's level at 30 ms per step, so level 80 takes about 2.4
                            // seconds from 0. If a later broadcast reports a higher level, its
                            // thread continues from where the field stopped; if pStatus is already
                            // past the level, the loop does not run.
                            while (pStatus <= level)
                            {
                                // Captured per step, unlike pStatus2 above, so each post shows its
                                // own step.
                                final int shownLevel = pStatus;
                                handler.post(new Runnable() {
                                    public void run() {
                                        progressBar.setProgress(shownLevel);
                                        txtProgress.setText(shownLevel + "%");
                                    }
                                });
                                try
                                {
                                    Thread.sleep(30);
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                pStatus++;
                            }
                        }
                    }).start();

                    // Shown at once, in the text and the ring; the counting thread's posts
                    // replace both while that thread runs.
                    txtProgress.setText(level + "%");
                    progressBar.setProgress(level);
                } catch (Exception e) {
                    // A failure anywhere in this block, including the reflection steps, skips the
                    // rest of it, so the icons, estimates, counters and level text are not updated
                    // for this broadcast.
                    Log.e("exception", e + "");
                }
            }
            catch(SecurityException | NullPointerException e){
                Log.e("exception", e + "");
            }
            catch(RuntimeException e){
                Log.e("exception", e + "");
            }
            catch (Exception e){
                Log.e("exception", e + "");
            }
        }
    };
}

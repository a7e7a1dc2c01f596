/*
 * Turns each battery broadcast into updates on a charging screen. It reads level, status and plug
 * type from the intent, fetches the battery capacity value through the platform PowerProfile
 * class, and writes discharge-time estimates for several uses. It then draws a three-step fast,
 * full and trickle display whose look depends on plug type and level band. batteryLeft writes its
 * estimates, status line and headline time first; the plugged paths of onReceive then overwrite
 * that headline with a charge-time estimate, except at a full battery, where batteryLeft runs
 * again. State carried between broadcasts covers one-shot full-battery alert flags per charger
 * type, two trickle countdowns, and the counter behind the animated level readout, which a worker
 * thread steps and posts back through a Handler.
 */
package com.jaldenia.batterydoctor;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

/**
 * Keeps all its memory in instance fields that live as long as this receiver object. A freshly
 * constructed receiver therefore starts with all three full-battery alerts armed, both trickle
 * countdowns at their starting values and the level counter at zero, whatever an earlier instance
 * had reached.
 */
public class BatteryBroadcastChargeReciever extends BroadcastReceiver {

    /**
     * One-shot guard for the full-battery dialog on USB power. It starts true, and the USB
     * level-100 FULL path shows the dialog and then clears it, so later full broadcasts on USB
     * only refresh the display. The wireless and AC flags below work the same way for their own
     * plug types, so moving to another charger type can raise the dialog again. Each flag is only
     * ever set to false in this class.
     */
    boolean usbFullAlerted = true;
    boolean acFullAlerted = true;
    boolean wirelessFullAlerted = true;
    /**
     * Every screen update goes through getters on this activity, and batteryFull also uses it to
     * host the dialog.
     */
    private ChargeScreenActivity activity;
    /**
     * Receives the current level as the last step of each broadcast whose capacity lookup
     * succeeded; an exception thrown before that point skips the call.
     */
    private ImageLoaderCharge imageLoaderCharge;
    /**
     * One more than the value the counting thread last showed; it starts at 0 and only grows.
     * After a first broadcast at level 60 the thread has counted 0 to 60 and left it at 61, so a
     * later broadcast at 62 steps only 61 and 62, and one at a lower level skips the count
     * entirely.
     */
    private int pStatus = 0;
    /**
     * Extra minutes added to levelMin in the USB and wireless trickle paths, shared by both plug
     * types. It drops by one on each such broadcast and is held at 3, so the shown time starts at
     * 4 + 20 = 24 minutes and settles at 4 + 3 = 7 minutes.
     */
    private int trickleMinutes = 20;
    /**
     * AC counterpart of trickleMinutes with its own start of 10 and floor of 2, so the shown AC
     * trickle time runs from 4 + 10 = 14 minutes down to 4 + 2 = 6 minutes.
     */
    private int acTrickleMinutes = 10;

    /**
     * Stores both collaborators without checking them. A null activity makes the first view update
     * in onReceive throw NullPointerException, which the handlers there log instead of rethrowing,
     * so nothing on screen changes.
     */
    public BatteryBroadcastChargeReciever(ChargeScreenActivity activity, ImageLoaderCharge imageLoaderCharge) {
        this.activity = activity;
        this.imageLoaderCharge = imageLoaderCharge;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this receiver, and
     * that is where the counting thread's posted label updates run. Constructing the receiver on a
     * thread with no Looper throws at this field initializer.
     */
    final Handler handler=new Handler();

    /**
     * Shows a modal alert whose title is the battery100 string and whose message joins the unplug
     * string, the device manufacturer and the charger string. Callers guard it with a
     * per-plug-type flag, so it appears once per charger type for this receiver. Any exception
     * while building or showing the dialog is logged and swallowed, so onReceive carries on with
     * its display updates.
     */
    private void batteryFull(Context context){
        try {
            // Upper-cased so the maker name reads the same whatever case the build reports; it is
            // spliced between the two resource strings with no separator added by the code.
            String manufacturer=Build.MANUFACTURER.toUpperCase();
            // The builder takes the activity rather than the broadcast Context because a dialog
            // needs an activity window to attach to, while the strings still come from the passed
            // context.
            new AlertDialog.Builder(activity)
                .setIcon(R.drawable.exclamation_4)
                .setTitle(context.getString(R.string.battery100))
                .setMessage(context.getString(R.string.unplug) +manufacturer+ context.getString(R.string.charger)).setPositiveButton(context.getString(R.string.btnOk), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling only dismisses the dialog; pressing OK changes no state.
                            // show() returns at once, so the caller has already cleared its alert
                            // flag by the time OK can be pressed.
                            dialog.cancel();
                        }}).show();

        }catch (SecurityException | NullPointerException e){
            // The three handlers log alike. The multi-catch must come before RuntimeException, and
            // that before Exception, because Java rejects a handler for a type already caught
            // above. Errors reach only the log, so a failed dialog leaves nothing on screen.
            Log.e("exception", e + "");}catch (RuntimeException e){Log.e("exception", e + "");
        }catch (Exception e){Log.e("exception", e + "");}
    }

    /**
     * Fills the usage estimates from a capacity band and a per-band factor f. At both call sites,
     * power is the PowerProfile capacity and level is the battery level in percent. The headline
     * time is level*f minutes, and the other fields scale it: standby 7/4, phone call 3/10, mobile
     * data 1/4, Wi-Fi 7/20, movies 8/25, music 16/25, internet 4/20. Multiplication comes before
     * division, so integer division truncates only once, at the end.
     */
    public void batteryLeft(double power, int level) {
        // min first holds the headline total in minutes and is then cut to the remainder after
        // hour takes the whole hours; every estimate below uses the same split.
        int min;
        int hour;
        // Bands test the capacity with strict bounds one below each edge, so together they cover
        // every finite value: 1499.5 still lands here and 1799.5 in the next band. A NaN capacity
        // matches none of them and leaves every field as it was. In this lowest band, factor 7,
        // level 100 gives a headline of 700 minutes, shown as 11h 40m.
        if(power < 1500){
            // A level of -1, the intent default, gives negative minutes, and Java's % keeps the
            // sign, so factor 7 shows 0h -7m.
            min = level * 7;
            hour = min / 60;
            min = min % 60;
            // Evaluates left to right as (level*7*7)/4; at level 100 that is 4900/4 = 1225
            // minutes, shown as 20h 25m.
            int standbyMin = level * 7*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 7*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            // Mobile data has no extra multiplier, only the divide by 4: level 30 gives 210/4 = 52
            // minutes after truncation.
            int mobileDataMin = level * 7/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 7*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 7*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 7*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 7*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            // Sets the status line and headline time. When the device is plugged in, onReceive
            // overwrites both afterwards with charging figures, except on the full paths that call
            // this method again.
            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>1499 && power<1800){
            min = level * 10;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 10*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 10*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 10/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 10*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 10*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 10*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 10*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>1799 && power<2000){
            min = level * 12;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 12*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 12*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 12/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 12*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 12*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 12*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 12*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>1999 && power<2200){
            min = level * 15;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 15*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 15*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 15/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 15*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 15*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 15*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 15*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>2199 && power<2400){
            min = level * 18;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 18*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 18*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 18/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 18*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 18*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 18*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 18*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>2399 && power<2600){
            min = level * 21;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 21*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 21*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 21/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 21*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 21*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 21*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 21*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>2599 && power<2800){
            min = level * 25;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 25*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 25*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 25/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 25*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 25*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 25*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 25*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>2799 && power<3000){
            min = level * 28;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 28*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 28*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 28/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 28*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 28*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 28*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 28*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>2999 && power<3200){
            min = level * 31;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 31*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 31*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 31/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 31*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 31*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 31*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 31*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>3199 && power<3400){
            min = level * 35;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 35*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 35*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 35/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 35*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 35*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 35*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 35*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>3399 && power<3600){
            min = level * 38;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 38*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 38*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 38/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 38*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 38*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 38*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 38*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>3599 && power<4000){
            min = level * 41;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 41*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 41*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 41/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 41*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 41*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 41*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 41*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>3999 && power<4200){
            min = level * 43;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 43*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 43*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 43/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 43*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 43*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 43*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 43*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>4199 && power<4400){
            min = level * 44;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 44*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 44*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 44/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 44*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 44*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 44*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 44*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>4399 && power<4600){
            min = level * 45;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 45*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 45*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 45/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 45*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 45*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 45*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 45*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        } else if(power>4599){
            min = level * 46;
            hour = min / 60;
            min = min % 60;
            int standbyMin = level * 46*7/4;
            int standbyHour = standbyMin / 60;
            standbyMin = standbyMin % 60;
            activity.getTextStandby().setText(standbyHour+"h "+standbyMin+"m");

            int phoneCallMin = level * 46*3/10;
            int phoneCallHour = phoneCallMin / 60;
            phoneCallMin = phoneCallMin % 60;
            activity.getTextPhoneCall().setText(phoneCallHour+"h "+phoneCallMin+"m");

            int mobileDataMin = level * 46/4;
            int mobileDataHour = mobileDataMin / 60;
            mobileDataMin = mobileDataMin % 60;
            activity.getTextMobileData().setText(mobileDataHour+"h "+mobileDataMin+"m");

            int wifiMin = level * 46*7/20;
            int wifiHour = wifiMin / 60;
            wifiMin = wifiMin % 60;
            activity.getTextWifi().setText(wifiHour+"h "+wifiMin+"m");

            int moviesMin = level * 46*8/25;
            int moviesHour = moviesMin / 60;
            moviesMin = moviesMin % 60;
            activity.getTextMovies().setText(moviesHour+"h "+moviesMin+"m");

            int musicMin = level * 46*16/25;
            int musicHour = musicMin / 60;
            musicMin = musicMin % 60;
            activity.getTextMusic().setText(musicHour+"h "+musicMin+"m");

            int internetMin = level * 46*4/20;
            int internetHour = internetMin / 60;
            internetMin = internetMin % 60;
            activity.getTextInternet().setText(internetHour+"h "+internetMin+"m");

            activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
            activity.getTimeFull().setText((hour) + "h " + (min) + "m");
        }
    }

    /**
     * Handles one broadcast in a fixed order. It derives the status text and charge-time figures,
     * reads the capacity, writes the discharge estimates, overwrites them with the charging or
     * unplugged stage display, and then starts the level count and hands the level to the image
     * loader. Each broadcast runs the whole sequence again, so views are refreshed in place; a
     * view the chosen branch does not touch keeps what an earlier broadcast put there.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Each extra defaults to -1 when absent. A level of -1 falls into every level < 80 branch,
        // and a plugged value of -1 takes the unplugged path.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Stays empty if status matches none of the five constants, and the empty text is then
        // written to the status view.
        String batteryStatus = "";
        if (status == BatteryManager.BATTERY_STATUS_CHARGING)
            batteryStatus = context.getString(R.string.charging);
        if (status == BatteryManager.BATTERY_STATUS_DISCHARGING)
            batteryStatus = context.getString(R.string.disCharging);
        if (status == BatteryManager.BATTERY_STATUS_FULL)
            batteryStatus = context.getString(R.string.batteryFull);
        if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            batteryStatus = context.getString(R.string.notCharging);
        if (status == BatteryManager.BATTERY_STATUS_UNKNOWN)
            batteryStatus = context.getString(R.string.statusUnknown);

        // levelMin works out to 104 - level and is the base for the charge estimates: level 60
        // gives 44, level 100 gives 4 and level 0 gives 104. The offset leaves a small non-zero
        // time even at 100 percent.
        int levelMin = 105-level;
        levelMin = levelMin - 1;
        // Exact equality, so a combined or other positive plugged value matches none of these, and
        // the plugged branch below then changes no stage views.
        final boolean isAC = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        final boolean isUSB = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        final boolean isWIRELESS = plugged==BatteryManager.BATTERY_PLUGGED_WIRELESS;

        // AC estimate at 3 minutes per point of levelMin: level 60 gives 132 minutes, split into
        // 2h 12m.
        int minutesTotAc = levelMin * 3;
        int hoursTotAc = minutesTotAc / 60;
        minutesTotAc = minutesTotAc % 60;

        // USB and wireless estimate at 5 minutes per point: level 60 gives 220 minutes, split into
        // 3h 40m.
        int minutesTot = levelMin * 5;
        int hoursTot = minutesTot / 60;
        minutesTot = minutesTot % 60;

        // PowerProfile is a hidden platform class, so it is reached through reflection
        Object mPowerProfile = null;
        // If construction fails, the error is printed and mPowerProfile stays null. Invoking the
        // instance method on null below then throws NullPointerException, and the outer handler
        // skips every screen update for this broadcast.
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
        }catch (Exception e) {e.printStackTrace();}
        try {
            Class powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            // Reflection returns the double result boxed, so it is cast to Double and unboxed into
            // batteryCapacity; any lookup or invocation failure jumps to the outer handler.
            double batteryCapacity = (Double) powerProfileClass.getMethod("getAveragePower", new Class[]{String.class}).invoke(mPowerProfile, "battery.capacity");
            // Charge in the same unit as the capacity. level is promoted to double, so nothing
            // truncates: 4000 * 60 / 100 = 2400, shown as 2400/4000 mAh.
            double currentCharge = batteryCapacity * level / 100;

            // A capacity below 100 is not shown as a fraction; a fixed string replaces it. The
            // value still goes on to batteryLeft, where it falls in the lowest band.
            if(batteryCapacity < 100){
                activity.getBatteryCapacityVal().setText(activity.getString(R.string.batteryPower));
            }else {
                // %.0f rounds to whole numbers with half-up rounding in the default locale, so a
                // charge of 2399.6 prints as 2400.
                activity.getBatteryCapacityVal().setText(String.format("%.0f",currentCharge)+'/'+String.format("%.0f",batteryCapacity)+" mAh");
            }
            // A new listener replaces the previous one on each broadcast; tapping the capacity
            // text shows a long toast with the currTotal string.
            activity.getBatteryCapacityVal().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, activity.getString(R.string.currTotal), Toast.LENGTH_LONG).show();
                }
            });

            // Runs before the plug checks so the discharge estimates are written on every
            // broadcast that gets this far, and so the plugged branches can then overwrite its
            // status line and headline time. Calling it after them would leave the discharge time
            // on screen while charging.
            batteryLeft(batteryCapacity,level);

            // Any positive plugged value counts as connected; the exact matches inside pick the
            // charger icon, the estimate and the stage display.
            if (plugged > 0) {
                // This inner handler logs failures in the plugged branch and lets onReceive go on
                // to the level count, the status text and the image loader.
                try {
                if (status == BatteryManager.BATTERY_STATUS_FULL)
                    batteryStatus = context.getString(R.string.batteryFull);
                // USB is tested first; the three checks cannot overlap because each compares
                // plugged with a different constant. Each stage step has an animated view, a view
                // whose name ends in 1 that takes a static image, and grey and green connecting
                // lines, and every level band sets which of each pair is visible.
                if (isUSB) {
                        activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
                        activity.getTimeFull().setText(hoursTot + "h " + minutesTot + "m");
                        activity.getImageUsbCharge().setVisibility(View.VISIBLE);
                        activity.getImageUsbCharge().setImageResource(R.drawable.usb_green3s);
                        // Hides the other charger icons and the battery image so that only the USB
                        // icon shows as the power source.
                        activity.getImageAcCharge().setVisibility(View.INVISIBLE);
                        activity.getImageWirelessCharge().setVisibility(View.INVISIBLE);
                        activity.getImageBattery().setVisibility(View.INVISIBLE);

                        // Below 80 only the fast step animates; full and trickle sit grey and
                        // their labels read waiting.
                        if (level < 80) {
                            activity.getImageChargeFast1().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast().setBackgroundResource(R.drawable.new_arrivals_animation_fast);
                            // The cast holds only when the background resource is a frame
                            // animation; otherwise the ClassCastException goes to the inner
                            // handler, and the rest of this branch is skipped.
                            AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFast().getBackground();
                            frameAnimation.start();
                            activity.getImageChargeFastLineGrey().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                            activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull1().setImageResource(R.drawable.round_grey_full_70);
                            activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                            activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                            // Stage labels are literal English text, unlike the status strings
                            // taken from resources.
                            activity.getTextFast().setText("Fast Charge Ongoing");
                            activity.getTextFull().setText("Full Charge Waiting");
                            activity.getTextTrickle().setText("Trickle Charge Waiting");
                        } else if (level > 79 && level < 100) {
                            activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                            activity.getTextFast().setText("Fast Charge Completed");
                            activity.getTextFull().setText("Full Charge Ongoing");
                            activity.getTextTrickle().setText("Trickle Charge Waiting");
                            activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeFull1().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFull().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull().setBackgroundResource(R.drawable.new_arrivals_animation_full);
                            AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFull().getBackground();
                            frameAnimation.start();
                            activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                            activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                        } else if (level == 100) {
                            if(status==BatteryManager.BATTERY_STATUS_FULL){
                                // Runs batteryLeft a second time, which resets the status line and
                                // headline time to the discharge estimate and so replaces the USB
                                // charge time written above.
                                batteryLeft(batteryCapacity,level);
                                activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                                activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                                activity.getTextFast().setText("Fast Charge Completed");
                                activity.getTextFull().setText("Full Charge Completed");
                                activity.getTextTrickle().setText("Trickle Charge Completed");
                                activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                                activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                                activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                                activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                                activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                                activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                                activity.getImageChargeTrickle().setVisibility(View.INVISIBLE);
                                activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                                activity.getImageChargeTrickle1().setImageResource(R.drawable.round_green_trickle_70);
                                // Shows the full dialog only on the first USB full broadcast for
                                // this receiver; with the flag cleared, repeated full broadcasts
                                // just refresh the stage display.
                                if (usbFullAlerted) {
                                    batteryFull(context);
                                    usbFullAlerted=false;
                                }
                            }
                            // Still charging at 100 is shown as the trickle step: its animation
                            // runs, and the headline becomes levelMin plus the shared trickle
                            // countdown.
                            if(status==BatteryManager.BATTERY_STATUS_CHARGING) {
                                activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                                activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                                activity.getTextFast().setText("Fast Charge Completed");
                                activity.getTextFull().setText("Full Charge Completed");
                                activity.getTextTrickle().setText("Trickle Charge Ongoing");
                                activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                                activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                                activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                                activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                                activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                                activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                                activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                                activity.getImageChargeTrickle1().setVisibility(View.INVISIBLE);
                                activity.getImageChargeTrickle().setVisibility(View.VISIBLE);
                                activity.getImageChargeTrickle().setBackgroundResource(R.drawable.new_arrivals_animation_trickle);
                                AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeTrickle().getBackground();
                                frameAnimation.start();
                                // At level 100 levelMin is 4, so the first such broadcast shows 4
                                // + 20 = 24 minutes, 0h 24m, and each later one shows a minute
                                // less until the floor.
                                int trickleTotal = levelMin + trickleMinutes;
                                activity.getTimeFull().setText((trickleTotal / 60) + "h " + (trickleTotal % 60) + "m");
                                // Decrements after the value is shown and clamps afterwards. At 4
                                // it shows 8 and drops to 3; at 3 it shows 7, drops to 2 and is
                                // reset to 3, so every later broadcast shows 7 minutes.
                                trickleMinutes-=1;
                                if (trickleMinutes < 3) {
                                    trickleMinutes = 3;
                                }
                            }
                        }
                } else if (isWIRELESS) {
                    // Wireless repeats the USB sequence with the wireless icon and its own alert
                    // flag, using the same 5-minutes-per-point estimate.
                    activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
                    activity.getTimeFull().setText(hoursTot + "h " + minutesTot + "m");
                    activity.getImageWirelessCharge().setVisibility(View.VISIBLE);
                    activity.getImageWirelessCharge().setImageResource(R.drawable.wireless_green3s);
                    activity.getImageAcCharge().setVisibility(View.INVISIBLE);
                    activity.getImageUsbCharge().setVisibility(View.INVISIBLE);
                    activity.getImageBattery().setVisibility(View.INVISIBLE);

                    // Same band thresholds as USB: below 80 only the fast step animates.
                    if (level < 80) {
                        activity.getImageChargeFast1().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast().setBackgroundResource(R.drawable.new_arrivals_animation_fast);
                        AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFast().getBackground();
                        frameAnimation.start();
                        activity.getImageChargeFastLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull1().setImageResource(R.drawable.round_grey_full_70);
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                        activity.getTextFast().setText("Fast Charge Ongoing");
                        activity.getTextFull().setText("Full Charge Waiting");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                    } else if (level > 79 && level < 100) {
                        activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                        activity.getTextFast().setText("Fast Charge Completed");
                        activity.getTextFull().setText("Full Charge Ongoing");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                        activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                        activity.getImageChargeFull1().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFull().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull().setBackgroundResource(R.drawable.new_arrivals_animation_full);
                        AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFull().getBackground();
                        frameAnimation.start();
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                    } else if (level == 100) {
                        // Full at 100 on wireless: batteryLeft runs again and replaces the charge
                        // time, as on USB.
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            batteryLeft(batteryCapacity,level);
                            activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                            activity.getTextFast().setText("Fast Charge Completed");
                            activity.getTextFull().setText("Full Charge Completed");
                            activity.getTextTrickle().setText("Trickle Charge Completed");
                            activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                            activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeTrickle().setVisibility(View.INVISIBLE);
                            activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle1().setImageResource(R.drawable.round_green_trickle_70);
                            // Guarded by wirelessFullAlerted, separate from the USB flag, so a
                            // device already alerted on USB is alerted again the first time it is
                            // full on wireless.
                            if (wirelessFullAlerted) {
                                batteryFull(context);
                                wirelessFullAlerted = false;
                            }
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                            activity.getTextFast().setText("Fast Charge Completed");
                            activity.getTextFull().setText("Full Charge Completed");
                            activity.getTextTrickle().setText("Trickle Charge Ongoing");
                            activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                            activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeTrickle1().setVisibility(View.INVISIBLE);
                            activity.getImageChargeTrickle().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle().setBackgroundResource(R.drawable.new_arrivals_animation_trickle);
                            AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeTrickle().getBackground();
                            frameAnimation.start();
                            // Shares trickleMinutes with USB, so a countdown started on one
                            // continues on the other: if USB had brought it to 10, wireless starts
                            // at 4 + 10 = 14 minutes.
                            int trickleTotal = levelMin + trickleMinutes;
                            activity.getTimeFull().setText((trickleTotal / 60) + "h " + (trickleTotal % 60) + "m");
                            trickleMinutes -=1;
                            if (trickleMinutes < 3) {
                                trickleMinutes = 3;
                            }
                        }
                    }
                } else if (isAC) {
                    // AC differs from USB and wireless in its estimate (3 minutes per point
                    // instead of 5), its icon, its alert flag and its own trickle countdown; the
                    // stage bands are the same.
                    activity.getChargingStatus().setText(activity.getString(R.string.remaining1));
                    activity.getTimeFull().setText(hoursTotAc + "h " + minutesTotAc + "m");
                    activity.getImageAcCharge().setVisibility(View.VISIBLE);
                    activity.getImageAcCharge().setImageResource(R.drawable.ac_green3s);
                    activity.getImageUsbCharge().setVisibility(View.INVISIBLE);
                    activity.getImageWirelessCharge().setVisibility(View.INVISIBLE);
                    activity.getImageBattery().setVisibility(View.INVISIBLE);
                    // Below 80 only the fast step animates, as for the other chargers.
                    if (level < 80) {
                        activity.getImageChargeFast1().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast().setBackgroundResource(R.drawable.new_arrivals_animation_fast);
                        AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFast().getBackground();
                        frameAnimation.start();
                        activity.getImageChargeFastLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull1().setImageResource(R.drawable.round_grey_full_70);
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                        activity.getTextFast().setText("Fast Charge Ongoing");
                        activity.getTextFull().setText("Full Charge Waiting");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                    } else if (level > 79 && level < 100) {
                        activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                        activity.getTextFast().setText("Fast Charge Completed");
                        activity.getTextFull().setText("Full Charge Ongoing");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                        activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                        activity.getImageChargeFull1().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFull().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull().setBackgroundResource(R.drawable.new_arrivals_animation_full);
                        AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeFull().getBackground();
                        frameAnimation.start();
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                    } else if (level == 100) {
                        // Full at 100 on AC: batteryLeft runs again, so the discharge time
                        // replaces the AC charge time shown above.
                        if (status == BatteryManager.BATTERY_STATUS_FULL) {
                            batteryLeft(batteryCapacity,level);
                            activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                            activity.getTextFast().setText("Fast Charge Completed");
                            activity.getTextFull().setText("Full Charge Completed");
                            activity.getTextTrickle().setText("Trickle Charge Completed");
                            activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                            activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeTrickle().setVisibility(View.INVISIBLE);
                            activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle1().setImageResource(R.drawable.round_green_trickle_70);
                            // The AC alert has its own flag, so it can show once even after the
                            // USB and wireless alerts have been used.
                            if (acFullAlerted) {
                                batteryFull(context);
                                acFullAlerted = false;
                            }
                        }
                        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                            activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                            activity.getTextFast().setText("Fast Charge Completed");
                            activity.getTextFull().setText("Full Charge Completed");
                            activity.getTextTrickle().setText("Trickle Charge Ongoing");
                            activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                            activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                            activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                            activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                            activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                            activity.getImageChargeTrickle1().setVisibility(View.INVISIBLE);
                            activity.getImageChargeTrickle().setVisibility(View.VISIBLE);
                            activity.getImageChargeTrickle().setBackgroundResource(R.drawable.new_arrivals_animation_trickle);
                            AnimationDrawable frameAnimation = (AnimationDrawable) activity.getImageChargeTrickle().getBackground();
                            frameAnimation.start();
                            // Base is levelMin plus the AC countdown: 4 + 10 = 14 minutes at the
                            // first AC trickle broadcast.
                            int trickleTotal = levelMin + acTrickleMinutes;
                            activity.getTimeFull().setText((trickleTotal / 60) + "h " + (trickleTotal % 60) + "m");
                            // Clamps after the decrement as in the USB path, but with a floor of
                            // 2: at 3 it shows 7 and drops to 2; at 2 it shows 6, drops to 1 and
                            // is reset to 2, after which 6 minutes repeats.
                            acTrickleMinutes = acTrickleMinutes - 1;
                            if (acTrickleMinutes <2) {
                                acTrickleMinutes = 2;
                            }
                        }
                    }
                }
            }catch (SecurityException | NullPointerException e){Log.e("exception", e + "");}catch (RuntimeException e){Log.e("exception", e + "");
            }catch (Exception e){Log.e("exception", e + "");
            }
            } else {
                // Unplugged path: no charge-time overwrite happens here, so the status line and
                // headline time keep batteryLeft's discharge estimate, and the stage display is
                // set by level alone, with no animation started. Its own handler logs failures so
                // the level count and image loader still run.
                try {
                    // Status text is written here and again near the end of onReceive with the
                    // same value.
                    activity.getBatteryStatus().setText(batteryStatus);
                    activity.getImageBattery().setVisibility(View.VISIBLE);
                    activity.getImageBattery().setImageResource(R.drawable.battery_green3s);
                    activity.getImageUsbCharge().setVisibility(View.INVISIBLE);
                    activity.getImageWirelessCharge().setVisibility(View.INVISIBLE);
                    activity.getImageAcCharge().setVisibility(View.INVISIBLE);

                    // Below 80 every step is grey and every label reads waiting. Views this band
                    // does not touch, such as the full and trickle animated views and the green
                    // lines, keep their previous visibility.
                    if (level < 80) {
                        activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast1().setImageResource(R.drawable.round_grey_fast_70);
                        activity.getImageChargeFastLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull1().setImageResource(R.drawable.round_grey_full_70);
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                        activity.getTextFast().setText("Fast Charge Waiting");
                        activity.getTextFull().setText("Full Charge Waiting");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                    } else if (level > 79 && level < 100) {
                        activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                        activity.getTextFast().setText("Fast Charge Completed");
                        activity.getTextFull().setText("Full Charge Waiting");
                        activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                        activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull1().setImageResource(R.drawable.round_grey_full_70);
                        activity.getImageChargeFullLineGrey().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGrey().setImageResource(R.drawable.charge_line_grey_100);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                    } else if (level == 100) {
                        activity.getImageChargeFast().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFast1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFast1().setImageResource(R.drawable.round_green3_70);
                        activity.getTextFast().setText("Fast Charge Completed");
                        activity.getTextFull().setText("Full Charge Completed");
                        activity.getTextTrickle().setText("Trickle Charge Waiting");
                        activity.getImageChargeFastLineGrey().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFastLineGreen().setVisibility(View.VISIBLE);
                        activity.getImageChargeFastLineGreen().setImageResource(R.drawable.charge_line_100);
                        activity.getImageChargeFull().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFull1().setVisibility(View.VISIBLE);
                        activity.getImageChargeFull1().setImageResource(R.drawable.round_green_full_70);
                        activity.getImageChargeFullLineGrey().setVisibility(View.INVISIBLE);
                        activity.getImageChargeFullLineGreen().setVisibility(View.VISIBLE);
                        activity.getImageChargeFullLineGreen().setImageResource(R.drawable.charge_line_100);
                        activity.getImageChargeTrickle().setVisibility(View.INVISIBLE);
                        activity.getImageChargeTrickle1().setVisibility(View.VISIBLE);
                        activity.getImageChargeTrickle1().setImageResource(R.drawable.round_grey_trickle1_70);
                    }
                }catch (SecurityException | NullPointerException e){Log.e("exception", e + "");}catch (RuntimeException e){Log.e("exception", e + "");
                }catch (Exception e){Log.e("exception", e + "");}

            }
            // Counts the displayed level up to the current one
            new Thread(new Runnable() {
                // A fresh worker thread is started on each broadcast that reaches this point; it
                // changes views only by posting to the handler.
                public void run() {
                    // Counts from the stored pStatus up to and including level: from 0 to 60 that
                    // is 61 updates about 25 ms apart, roughly 1.5 seconds, and pStatus ends at
                    // 61.
                    while (pStatus <= level) {
                        // Copied into a final local because the posted Runnable runs later, after
                        // pStatus has moved on, and must show the value of this step.
                        final int shownStatus = pStatus;
                        // Posting moves the view update onto the handler's thread, since Android
                        // views must be changed only on the thread that owns them.
                        handler.post(new Runnable() {
                            public void run() {
                                activity.getBatteryLevel().setText(shownStatus+"%");
                            }
                        });
                        try {
                            // The 25 ms pause sets the counting speed; an interrupt is printed,
                            // and the loop carries on with the next value.
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pStatus++;
                    }
                }
            }).start();
            // Written at once on this thread, so the level is correct before the count starts; the
            // posted updates then replace it with the counting values and end on the same level.
            activity.getBatteryLevel().setText(level+"%");
            // Status text from the mapping at the top, written for plugged and unplugged alike.
            activity.getBatteryStatus().setText(batteryStatus);
            // Passes the current level to imageLoaderCharge as the last update of the broadcast;
            // an exception in the reflection step or above skips this call.
            imageLoaderCharge.loadImage(level);
        }catch (SecurityException | NullPointerException e){Log.e("exception", e + "");}catch (RuntimeException e){Log.e("exception", e + "");
        }catch (Exception e){Log.e("exception", e + "");}

    }
}

/*
 * Runs a bindable service that watches battery broadcasts and shows battery state. onCreate
 * creates the notification channel on API 26 and above and registers a
 * BatteryFullBroadCaseReceiver, given this service, for ACTION_BATTERY_CHANGED; onDestroy
 * unregisters it. The public methods can be reached through LocalBinder or a direct reference. Two
 * build the ongoing battery notification for the unplugged and plugged states, and two open an
 * activity when ForegroundCheckTask yields false. Both notification methods post on the same
 * channel with the same id, so whichever runs last replaces the other's notification.
 */
package com.jaldenia.batterydoctor.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.jaldenia.batterydoctor.BatteryFullBroadCaseReceiver;
import com.jaldenia.batterydoctor.ChargeActivity;
import com.jaldenia.batterydoctor.FirstActivity;
import com.jaldenia.batterydoctor.R;
import com.jaldenia.batterydoctor.util.ForegroundCheckTask;

import java.util.concurrent.ExecutionException;

public class BatteryService extends Service {

    // stays true until the charge screen has been started
    boolean chargeScreenPending = true;

    /**
     * Created in onCreate and nulled in onDestroy, so it holds a registered receiver only between
     * those two callbacks.
     */
    private BatteryFullBroadCaseReceiver batteryBroadCastReceiver;
    /**
     * Made once with the service, so every client that binds gets the same binder object back.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Cached in onCreate and used only to decode the large notification icon.
     */
    private Resources mResources;


    /**
     * Every bind intent gets the shared LocalBinder, and the intent is ignored, so all clients
     * reach this same instance through getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The channel must exist before posting on API 26 and above, because both notification
     * builders name "channel-01". ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver
     * also gets the last battery state right after registering, not only on later changes.
     */
    @Override
    public void onCreate() {

        // the notifications below are posted on this channel
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("channel-01", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // listen for battery state changes
        batteryBroadCastReceiver = new BatteryFullBroadCaseReceiver(this);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryBroadCastReceiver, batteryFilter);
        mResources = this.getResources();
    }

    /**
     * Unregisters the receiver from onCreate so no battery broadcast reaches a destroyed service,
     * then drops the reference before the framework teardown in super.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(batteryBroadCastReceiver);
        batteryBroadCastReceiver = null;
        super.onDestroy();
    }

    /**
     * Opens ChargeActivity only when ForegroundCheckTask yields false, waiting on get() for that
     * result, and returns whether the screen is still pending. For example, the first call while
     * the app is in the background starts the activity and returns false, while a first call with
     * the app in front starts nothing and returns true. Nothing in this class sets
     * chargeScreenPending back to true, so after the first start every call returns false, even
     * one that starts the activity again.
     */
    public boolean showChargeScreen(){

        try {
            boolean isForeground = new ForegroundCheckTask().execute(this.getApplicationContext()).get();
            if (!isForeground){
                Intent intent = new Intent(getApplicationContext(), ChargeActivity.class);
                // NEW_TASK is needed because the activity is started from a service context, which
                // has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                chargeScreenPending = false;
            }
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted or failed check is only logged, and chargeScreenPending is returned
            // unchanged.
            Log.d("Service",e.getMessage());
        }
        return chargeScreenPending;
    }

    /**
     * Uses the same check as showChargeScreen but opens FirstActivity and keeps no state, so every
     * call made while the check yields false starts it again.
     */
    public void showFirstScreen(){
        try {
            boolean isForeground = new ForegroundCheckTask().execute(this.getApplicationContext()).get();
            if (!isForeground) {
                Intent intent = new Intent(getApplicationContext(), FirstActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (InterruptedException | ExecutionException e) {
            Log.d("Service",e.getMessage());
        }
    }

    /**
     * Builds and posts the ongoing notification for the unplugged state from the values the caller
     * passes in. The title always shows the level with the discharging label, and the content text
     * always joins health, temperature, voltage and technology. Only the ticker and sub text
     * depend on the level. Level 100 gets the full message, 10 to 29 the low-battery plea naming
     * the manufacturer, and anything below 10 the critical plea. Every other value, such as 30 to
     * 99 or above 100, gets the nice-day text. For example, level 45 fails every test down to the
     * final else.
     */
    public void showNotificationNotPlugged(int level, String technology, float temp, String voltage, String health) {

        try {
            // Upper-cased once here and inserted into the low and critical sub texts.
            String manufacturer = Build.MANUFACTURER.toUpperCase();

            Bitmap largeIcon = BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this,"channel-01")
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            mBuilder.setSmallIcon(R.drawable.heart);

            mBuilder.setLargeIcon(largeIcon);

            mBuilder.setColor(0xFF0000);

            if(level==100){
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(getString(R.string.batteryFull)+" - 100%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }else if (level == 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            }else if(level > 19 && level < 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            }else if(level == 19){
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            } else if (level > 9 && level < 19) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            }else if(level > 4 && level < 10){
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            }else if (level < 5) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical) + " | " + getString(R.string.plesaeCharge) + " " + manufacturer + " " + getString(R.string.device));
            }else{
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.disCharging));
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }

            // The expanded view lists status, health, temperature, voltage and technology under
            // the app name as its heading.
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = new String[5];
            events[0] = new String(getString(R.string.status) + level + "% - " + getString(R.string.disCharging));
            events[1] = new String(getString(R.string.health) + ": " + health);
            events[2] = new String(getString(R.string.temperature) + ": "+temp + " \u00b0C");
            events[3] = new String(getString(R.string.voltage) + ": "+voltage + " V");
            events[4] = new String(getString(R.string.technology) + ": "+technology);


            inboxStyle.setBigContentTitle(getString(R.string.app_name));
            for (int i=0; i < events.length; i++) {
                inboxStyle.addLine(events[i]);
            }

            mBuilder.setStyle(inboxStyle);

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, FirstActivity.class);
            // With NEW_TASK plus CLEAR_TASK, a tap opens FirstActivity as the root of a fresh
            // task, replacing the activities that task held.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this target
            // across updates. The plugged method builds the same one.
            PendingIntent resultPendingIntent =PendingIntent.getActivity(this, 0, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(resultPendingIntent);
            // Ongoing means the user cannot swipe the notification away; it stays until it is
            // replaced or cancelled.
            mBuilder.setOngoing(true);
            // 9999 identifies the battery notification, so each update replaces it
            NotificationManagerCompat.from(this).notify(9999, mBuilder.build());
        }catch (RuntimeException ex){
            // Both catches only log, so a failure while building or posting leaves any earlier
            // notification under id 9999 in place.
            Log.e("exception",""+ex+"");
        }catch (Exception e){
            Log.e("exception",""+e+"");
        }
    }

    /**
     * Builds and posts the ongoing notification for the plugged state. Beyond the unplugged inputs
     * it takes status, compared as an exact string at level 100, and Power, shown in parentheses
     * after the charging label. The icon, tap intent, channel and id are the same as in
     * showNotificationNotPlugged, so each call replaces that notification.
     */
    public void showNotificationPlugged(int level, String technology, float temp, String voltage, String health, String status, String Power) {

        try {
            String manufacturer = Build.MANUFACTURER.toUpperCase();
            Bitmap largeIcon = BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher);
            Intent resultIntent = new Intent(this, FirstActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent resultPendingIntent =PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this,"channel-01")
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

            mBuilder.setSmallIcon(R.drawable.heart);
            mBuilder.setLargeIcon(largeIcon);
            mBuilder.setColor(0xFF0000);

            // At level 100, only an exact "Battery Full" status asks the user to unplug.
            // "Charging" and any other status get the same trickle-charge title and no ticker. A
            // null status throws from equals and lands in the RuntimeException catch, so nothing
            // is posted.
            if (level==100){
                if (status.equals("Battery Full")) {
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                             " ("+getString(R.string.batteryFull)+")");
                    mBuilder.setContentText("Please Unplug your "+ manufacturer+ " device!");
                    mBuilder.setTicker(getString(R.string.batteryFull)+" - 100%");
                    mBuilder.setSubText(getString(R.string.niceDay));

                }else if(status.equals("Charging")){
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%"+" (Trickle Charge Ongoing)");
                    mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                    mBuilder.setSubText(getString(R.string.niceDay));

                }else{
                    mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%"+" (Trickle Charge Ongoing)");
                    mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                    mBuilder.setSubText(getString(R.string.niceDay));
                }

            } else if(level == 29) {
                // Levels 20 to 29, across this branch and the next, share the low-battery sub text
                // marked below 30 percent.
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                         " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 30%");
            }else if(level > 19 && level < 29) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                         " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 30%");
            }else if(level == 19){
                // Levels 10 to 19, across this branch and the next, mark the low-battery sub text
                // below 20 percent instead.
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                        " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 20%");
            } else if(level > 9  && level < 19) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                        " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryLow) + " < 20%");
            } else if((level > 4) && (level < 10)) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                         " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical));
            } else if(level >= 5) {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                        " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.niceDay));
            }else {
                mBuilder.setContentTitle(getString(R.string.battery) + ": " + level + "%" +
                                         " - "+getString(R.string.charging)+" ("+Power+")");
                mBuilder.setContentText(health + " | " + temp + " \u00b0C" + " | " + voltage + "V" + " | " + technology);
                mBuilder.setTicker(level + "%");
                mBuilder.setSubText(getString(R.string.batteryCritical));
            }


            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // The first five slots mirror the unplugged layout with a plugged status line. The
            // sixth holds the unplug reminder, which is set only for level 100 with status
            // "Battery Full", stays null otherwise, and is still passed to addLine.
            String[] events = new String[6];

            // The status line repeats the level-100 split on status used for the title. Below 100
            // it shows the charging label with Power.
            if(level==100){
                if (status.equals("Battery Full")){
                    events[0] = new String(getString(R.string.status)+level + "% - (" +getString(R.string.batteryFull)+")");
                    events[5] = new String("Please Unplug your "+manufacturer+" device!");
                }else if(status.equals("Charging")){
                    events[0] = new String(getString(R.string.status)+level + "% (Trickle Charge Ongoing)");
                }else{
                    events[0] = new String(getString(R.string.status)+level + "% (Trickle Charge Ongoing)");
                }
            }else{
                events[0] = new String(getString(R.string.status)+level + "% - " +getString(R.string.charging)+" ("+Power+")");
            }

            events[1] = new String(getString(R.string.health) + ": " + health);
            events[2] = new String(getString(R.string.temperature) + ": "+temp + " \u00b0C");
            events[3] = new String(getString(R.string.voltage) + ": "+voltage + " V");
            events[4] = new String(getString(R.string.technology) + ": "+technology);

            inboxStyle.setBigContentTitle(getString(R.string.app_name));
            for (int i=0; i < events.length; i++) {
                inboxStyle.addLine(events[i]);
            }

            mBuilder.setStyle(inboxStyle);
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            mBuilder.setContentIntent(resultPendingIntent);
            mBuilder.setOngoing(true);

            // 9999 identifies the battery notification, so each update replaces it
            NotificationManagerCompat.from(this).notify(9999, mBuilder.build());
        }catch (RuntimeException ex){
            Log.e("exception",""+ex+"");
        }catch (Exception e) {
            Log.e("exception", "" + e + "");
        }
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public BatteryService getService() {
            // Return this instance of BatteryService so clients can call public methods
            return BatteryService.this;
        }
    }
}

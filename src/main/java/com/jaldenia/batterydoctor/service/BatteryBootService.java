/*
 * Starts BatteryService after the device finishes booting: on ACTION_BOOT_COMPLETED it builds an
 * explicit component from this app's package and the service class, calls startService, and logs
 * an error if that returns null. Other actions are only logged, and any exception is caught and
 * logged so onReceive never throws.
 */
package com.jaldenia.batterydoctor.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BatteryBootService extends BroadcastReceiver {

    public static final String TAG = "BatteryBootService";

    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            String action = intent.getAction();

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                ComponentName service = new ComponentName(context.getPackageName(), BatteryService.class.getName());
                ComponentName comp = context.startService(new Intent().setComponent(service));
                if (comp != null)
                    return;
                Log.e(TAG, "Could not service: " + service.toString());
                return;
            }
            Log.e(TAG, "Received unexpected intent: " + intent.toString());
        } catch (Exception e) {
            Log.e("exception",  ""+e);
        }
    }

}

/*
 * Turns battery broadcasts into calls on BatteryService. While the device charges from USB, AC or
 * wireless, it refreshes the plugged notification; otherwise it refreshes the unplugged one. At
 * exactly level 100, each power source triggers showFirstScreen once per receiver instance,
 * through three flags. Below 100, the charge screen is shown once per charging session. This is
 * gated by the "active" flag in the OURINFO preferences, which being unplugged sets back to true.
 */
package com.jaldenia.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;

import com.jaldenia.batterydoctor.service.BatteryService;

public class BatteryFullBroadCaseReceiver extends BroadcastReceiver{
	
	private final BatteryService batteryService;
	/**
	 * All three start true and nothing in this class sets them back, so each source's full-battery
	 * screen appears at most once for the life of this receiver object.
	 */
	boolean usbFullShown = true, acFullShown = true, wirelessFullShown = true;

	public BatteryFullBroadCaseReceiver(BatteryService batteryService) {
		this.batteryService = batteryService;
	}
	@Override 
	public void onReceive(Context context, Intent intent) {
	
		try{
		int pluggedInt = (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1));
		boolean usbPlugged = (pluggedInt==BatteryManager.BATTERY_PLUGGED_USB);
		boolean acPlugged = (pluggedInt==BatteryManager.BATTERY_PLUGGED_AC);
		boolean wirelessPlugged=(pluggedInt==BatteryManager.BATTERY_PLUGGED_WIRELESS);
		int levelInt = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,-1);
		String technology= intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
		// Temperature arrives in tenths of a degree and voltage in millivolts. For example, 315
		// becomes 31.5, and 4123 becomes 4.123, which is formatted as "4.12" in the default
		// locale.
		float temperature=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,0)/10f ;
		float volts=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,0)/1000f ;
		String voltage= String.format("%.2f",volts);
		SharedPreferences sp= context.getSharedPreferences("OURINFO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.commit();
		int healthInt= intent.getIntExtra(BatteryManager.EXTRA_HEALTH,-1);
    	int status= intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    	// A health or status code that matches none of the checks below leaves its string empty.
    	// Status gets a name only when charging or full.
    	String health = "";
    	String statusstring="";
    	
    	if(healthInt==BatteryManager.BATTERY_HEALTH_COLD) health=context.getString(R.string.cold);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_DEAD) health=context.getString(R.string.dead);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_GOOD) health=context.getString(R.string.good);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) health=context.getString(R.string.overVoltage);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_OVERHEAT) health=context.getString(R.string.overHeated);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_UNKNOWN) health=context.getString(R.string.healthUnknown);
    	if(healthInt==BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) health=context.getString(R.string.healthNotKnown);

    	
        if(status==BatteryManager.BATTERY_STATUS_CHARGING) statusstring=context.getString(R.string.charging);
    	if(status==BatteryManager.BATTERY_STATUS_FULL) { statusstring =context.getString(R.string.batteryFull); }
    	
    // Zero means running on battery. A positive value other than the three sources below neither
    // notifies nor changes "active".
    if(pluggedInt>0){
		if (usbPlugged) {
			batteryService.showNotificationPlugged(levelInt, technology,temperature, voltage,
					health, statusstring, "USB");

			if (levelInt == 100) {
				if (usbFullShown) { batteryService.showFirstScreen(); usbFullShown = false;  }
			} else {
				
				// Once the charge screen has been shown, "active" is false and the method returns
				// here, skipping the commit below. The AC and wireless branches do the same.
				if(!sp.getBoolean("active", true)) return;
				batteryService.showChargeScreen();
				editor.putBoolean("active", false);
			}
		}	else if (acPlugged) {
						batteryService.showNotificationPlugged(levelInt,
								technology, temperature, voltage, health,
								statusstring, "AC");
						if (levelInt == 100) {
							if (acFullShown) {
								batteryService.showFirstScreen();
								acFullShown = false;
							}
						} else {
							if(!sp.getBoolean("active", true)) return;
							batteryService.showChargeScreen();
							editor.putBoolean("active", false);
						}
					} else if(wirelessPlugged) {
						batteryService.showNotificationPlugged(levelInt,
								technology, temperature, voltage, health,
								statusstring, "Wireless");

						if (levelInt == 100) {
							if (wirelessFullShown) {
								batteryService.showFirstScreen();
								wirelessFullShown = false;
							}
						} else {
							if(!sp.getBoolean("active", true)) return;
							batteryService.showChargeScreen();
							editor.putBoolean("active", false);
						}
					}
				} else {
					batteryService.showNotificationNotPlugged(levelInt,
							technology, temperature, voltage, health);
					// Being unplugged re-arms the charge screen for the next charging session.
					editor.putBoolean("active", true);
				}
				// Saves the "active" change so later broadcasts see it; without this commit, the
				// putBoolean calls would have no effect.
				editor.commit();
		}
		catch (SecurityException e) {Log.e("exception", e+"");}
		catch (NullPointerException e) {Log.e("exception", e+"");}
		catch (RuntimeException e) {Log.e("exception", e+"");}
		catch (Exception e) {Log.e("exception", e+"");
		}
	}

	
}

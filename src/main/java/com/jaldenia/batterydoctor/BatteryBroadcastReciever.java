/*
 * Listens for battery broadcasts and writes the readings into the views of the FirstActivity given
 * to the constructor. onReceive decodes the level, health, status, plug type, temperature, voltage
 * and technology extras, reads the design capacity by reflection on an internal Android class, and
 * calls batteryLeft to fill the runtime estimates. While plugged in, it swaps charger images,
 * starts a frame animation and shows a charging countdown; at a full battery it can show
 * batteryFull's dialog once per charger type. A worker thread counts the level text up through the
 * shared handler.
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

import java.util.Calendar;

/**
 * State that outlives one broadcast lives on the instance: the one-shot dialog flags, the
 * countdown offsets, the count-up position and the unit toggle. Registering a fresh instance
 * starts all of them over.
 */
public class BatteryBroadcastReciever extends BroadcastReceiver {
	
	// HOLDER
	private FirstActivity ACTIVITY;
	/**
	 * Gets the current level through loadImage on each broadcast; assigned only in the
	 * constructor.
	 */
	private ImageLoader imageLoader = null;
	/**
	 * Reassigned with the current time on every batteryFull call and read there only for the hour.
	 */
	Calendar calendar;
	
	/**
	 * Toggle used by the temperature click listener: true means the next tap shows °F and flips it
	 * to false. New broadcasts do not reset it.
	 */
	boolean useFahrenheit = true;
	/**
	 * Each of these three flags lets batteryFull's dialog appear at most once per charger type for
	 * this instance; the code here sets them to false and never back to true.
	 */
	boolean usbFullShown =  true;
	boolean acFullShown =  true;
	boolean wirelessFullShown =  true;
	/**
	 * Position of the level count-up. The worker thread leaves it one past the level it counted
	 * to, so a later broadcast starts from there: after counting to 80 it holds 81, and a new
	 * level of 80 or lower posts nothing.
	 */
	private int pStatus = 0;
	/**
	 * Minutes added to the USB and wireless countdown while the level reads 100 but the status is
	 * still charging. Each such broadcast lowers it by one, with a floor of 3.
	 */
	private int usbTimeLeftOffset = 20;
	/**
	 * AC counterpart of the offset above: it starts at 10 and has a floor of 2.
	 */
	private int acTimeLeftOffset = 10;

	/**
	 * A Handler built with no arguments binds to the Looper of the thread constructing the
	 * receiver, so the runnables the count-up thread posts run there and not on the worker.
	 */
	final Handler handler = new Handler();
	
	/** Constructor with holder activity*/
	
    public BatteryBroadcastReciever(FirstActivity act, ImageLoader imageLoader){
        // Kept for the receiver's lifetime; every text, image and dialog update in this class goes
        // through it.
        ACTIVITY = act;
        this.imageLoader = imageLoader;
    }    
    
    /**
     * Shows the dialog asking the user to unplug, with the upper-cased manufacturer name placed
     * between two string resources. onReceive calls it only at level 100 with status full, and
     * only while that charger's flag is still set. Any exception is logged and swallowed, so a
     * failed dialog does not stop onReceive.
     */
    private void batteryFull(Context context) {
    	
    	try
    	{
    		calendar = Calendar.getInstance();		
    		// HOUR_OF_DAY runs from 0 to 23, so the first branch covers 22:00 to 06:59 and the
    		// second covers 07:00 to 21:59.
    		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
    		// Build.MANUFACTURER is the device maker string; upper-casing it is the only change
    		// made before it goes into the message.
    		String device_name = Build.MANUFACTURER;
    			device_name = device_name.toUpperCase();
    		
    			// Both branches build the same icon, title, message and OK button. The night
    			// branch calls show() on the builder, while the other creates the dialog first and
    			// then shows it.
    			if(current_hour > 21 || current_hour < 7) {
    				
    				// Tells the user to unplug the charger
    		        AlertDialog bBox = new AlertDialog.Builder(ACTIVITY)
    		                .setIcon(R.drawable.exclamation_4)
   		                 	 .setTitle(context.getString(R.string.battery100))
   		                 	 .setMessage(context.getString(R.string.unplug) + device_name + context.getString(R.string.charger))
   		                     .setPositiveButton(context.getString(R.string.btnOk), new DialogInterface.OnClickListener() {
   		                        // OK only dismisses the dialog and changes no state; the flags in
   		                        // onReceive are what keep it from reopening.
   		                        @Override
   		                        public void onClick(DialogInterface dialog, int arg1)
   		                        {
   		                            dialog.cancel();
   		                        }
   		                     }).show();
    		        
       		     } else {			       
       		    	
       		     // Like the night branch, this builder uses ACTIVITY and not the broadcast
       		     // context, because a dialog needs an activity window to attach to.
       		     AlertDialog.Builder aBox = new AlertDialog.Builder(ACTIVITY)
       		          	 .setIcon(R.drawable.exclamation_4)
       		          	 .setTitle(context.getString(R.string.battery100))
       		          	 .setMessage(context.getString(R.string.unplug) + device_name + context.getString(R.string.charger))
       		             .setPositiveButton(context.getString(R.string.btnOk), new DialogInterface.OnClickListener() {
       		                 @Override
       		                 public void onClick(DialogInterface dialog, int arg1)
       		                 {
       		                     dialog.cancel();
       		                 }
       		             });
       		          AlertDialog dialog = aBox.create();
       		          dialog.show();
       		     }						  
    	         				       		     
    	} catch (IllegalArgumentException e) {
			// Catches run from narrow to broad because Java rejects a subclass catch placed after
			// its superclass; each one only logs the exception's string.
			Log.e("exception", e+"");
		} catch (SecurityException e) {
			Log.e("exception", e+"");
		}catch (NullPointerException e) {
			Log.e("exception", e+"");
		}catch (RuntimeException e) {
			Log.e("exception", e+"");
		}catch (Exception e) {
			Log.e("exception", e+"");
		}
    
	}
    
	/**
	 * Estimates runtime from the design capacity and the current level, writing eight values to
	 * the activity: the total plus standby, phone call, mobile data, Wi‑Fi, movies, music and
	 * internet. The capacity band picks a number of minutes per percent, and timeLeft is the level
	 * times that number. Each activity scales timeLeft by a fixed fraction, and every figure is
	 * split into hours and minutes with integer / and %. The branches differ only in the
	 * multiplier.
	 */
	public void batteryLeft(double capacity, int level) {
        
		// All of these locals hold whole minutes or their hour and minute parts.
		int timeLeft;
		int hours;
		int minutes;
		int phoneCallHours;
        int phoneCallMinutes;
        int standbyHours;
        int mobileDataHours;
        int standbyMinutes;
        int mobileDataMinutes;
        int wifiHours;
        int wifiMinutes;
        int moviesHours;
        int moviesMinutes;
        int musicHours;
        int musicMinutes;
        int internetHours;
        int internetMinutes;
       
        
        // Bands are tested in order on a double. Everything below 1500 lands here, including
        // values under 100 that onReceive shows as text and not as mAh. Each later band starts
        // where the previous one ends, so no capacity of 1500 or more falls through.
        if(capacity < 1500){  // under 1500 mAh
        	
        	// 7 minutes per percent: level 50 gives 350 minutes, shown as 5h 50m.
        	timeLeft = level * 7;
        	// Java / and % truncate toward zero, so a level of -1 (onReceive's default when the
        	// extra is missing) gives -7 minutes, shown as 0h -7m.
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	// Standby is 7/4 of timeLeft. Multiplying before dividing keeps the truncation to a
        	// single step: 350 × 7 = 2450, / 4 = 612, shown as 10h 12m.
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	// Phone call is 3/10 of timeLeft: 350 gives 105, shown as 1h 45m.
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	// Mobile data is a quarter of timeLeft: 350 gives 87, shown as 1h 27m.
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	// Wi‑Fi is 7/20 of timeLeft: 2450 / 20 = 122, shown as 2h 2m.
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	// Movies are 8/25 of timeLeft: 2800 / 25 = 112, shown as 1h 52m.
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	// Music is 16/25, twice the movies fraction before truncation: 5600 / 25 = 224, shown
        	// as 3h 44m.
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	// Internet is 4/20, one fifth: 1400 / 20 = 70, shown as 1h 10m.
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			// The total goes into the same view that onReceive's charging branches later overwrite
			// with a charge countdown.
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
        }else if(capacity > 1499 && capacity < 1800){ // 1500 to 1800 mAh
        	
        	// 10 minutes per percent; every band below uses the same seven fractions. Level 50
        	// gives 500 minutes, shown as 8h 20m.
        	timeLeft = level * 10;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	        	
        } else if(capacity > 1799 && capacity < 2000){  // 1800 to 2000 mAh
        	
        	// 12 minutes per percent: level 50 gives 600 minutes, exactly 10h 0m.
        	timeLeft = level * 12;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	         	
        }else if(capacity>1999 && capacity<2200){ // 2000 to 2200 mAh
        
        	// 15 minutes per percent. Level 50 gives 750 minutes (12h 30m), standby 1312 (21h
        	// 52m), phone call 225 (3h 45m) and movies 240 (4h 0m).
        	timeLeft = level * 15;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	
    	}else if(capacity>2199 && capacity<2400){ // 2200 to 2400 mAh
        	
        	// 18 minutes per percent: level 50 gives 900 minutes, 15h 0m.
        	timeLeft = level * 18;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>2399 && capacity<2600){ // 2400 to 2600 mAh
        	
        	// 21 minutes per percent: level 100 gives 2100 minutes, 35h 0m.
        	timeLeft = level * 21;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>2599 && capacity<2800){ // 2600 to 2800 mAh
        	
        	// 25 minutes per percent: level 40 gives 1000 minutes, 16h 40m.
        	timeLeft = level * 25;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>2799 && capacity<3000){ // 2800 to 3000 mAh
        	
        	// 28 minutes per percent: level 75 gives 2100 minutes, 35h 0m.
        	timeLeft = level * 28;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>2999 && capacity<3200){ // 3000 to 3200 mAh
        	
        	// 31 minutes per percent: level 60 gives 1860 minutes, 31h 0m.
        	timeLeft = level * 31;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>3199 && capacity<3400){ // 3200 to 3400 mAh
        	
        	// 35 minutes per percent: level 12 gives 420 minutes, 7h 0m.
        	timeLeft = level * 35;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>3399 && capacity<3600){ // 3400 to 3600 mAh
        	
        	// 38 minutes per percent: level 30 gives 1140 minutes, 19h 0m.
        	timeLeft = level * 38;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	        	
			wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
			ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>3599 && capacity<3800){ // 3600 to 3800 mAh
        	
        	// 41 minutes per percent: level 20 gives 820 minutes, 13h 40m.
        	timeLeft = level * 41;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>3799 && capacity<4000){ // 3800 to 4000 mAh
        	
        	// From here each band adds only one minute per percent. At 42, level 10 gives 420
        	// minutes, 7h 0m.
        	timeLeft = level * 42;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>3999 && capacity<4200){ // 4000 to 4200 mAh
        	
        	// 43 minutes per percent: level 100 gives 4300 minutes, 71h 40m.
        	timeLeft = level * 43;
        	hours = timeLeft / 60; minutes = timeLeft % 60;
        	
        	standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        
    	}else if(capacity>4199 && capacity<4400){ // 4200 to 4400 mAh
    		
    		// 44 minutes per percent: level 15 gives 660 minutes, 11h 0m.
    		timeLeft = level * 44;
    		hours = timeLeft / 60; minutes = timeLeft % 60;
    		
    		standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	
    	}else if(capacity>4399 && capacity<4600){ // 4400 to 4600 mAh
    		
    		// 45 minutes per percent: level 4 gives 180 minutes, 3h 0m.
    		timeLeft = level * 45;
    		hours = timeLeft / 60; minutes = timeLeft % 60;
    		
    		standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	
    	}else if(capacity>4599){ // 4600 mAh and more
    		
    		// No upper bound here: any capacity of 4600 or more uses 46 minutes per percent. Level
    		// 100 gives 4600 minutes, and the largest product, 4600 × 16 = 73600, stays far within
    		// int range.
    		timeLeft = level * 46;
    		hours = timeLeft / 60; minutes = timeLeft % 60;
    		
    		standbyHours = ((timeLeft * 7) / 4) / 60; standbyMinutes = ((timeLeft * 7) / 4) % 60; 
        	ACTIVITY.getTextStandby().setText( standbyHours + "h "+ standbyMinutes + "m" );
        	
        	phoneCallHours = ((timeLeft * 3) / 10) / 60; phoneCallMinutes = ((timeLeft * 3) /10) % 60;
        	ACTIVITY.getTextPhoneCall().setText(phoneCallHours + "h "+ phoneCallMinutes + "m" );
        	
        	mobileDataHours = ((timeLeft) / 4) / 60; mobileDataMinutes = ((timeLeft) /4) % 60;
        	ACTIVITY.getTextMobileData().setText(mobileDataHours + "h "+ mobileDataMinutes + "m" );
        	
        	wifiHours = ((timeLeft * 7) / 20) / 60; wifiMinutes = ((timeLeft * 7) / 20) % 60;
        	ACTIVITY.getTextWifi().setText(wifiHours + "h "+ wifiMinutes + "m" );
        	
        	moviesHours = ((timeLeft * 8) / 25) / 60; moviesMinutes = ((timeLeft * 8) / 25) % 60;
        	ACTIVITY.getTextMovies().setText(moviesHours + "h "+ moviesMinutes + "m" );
        	
        	musicHours = ((timeLeft * 16) / 25) / 60; musicMinutes = ((timeLeft * 16) / 25) % 60;
        	ACTIVITY.getTextMusic().setText(musicHours + "h "+ musicMinutes + "m" );
        	
        	internetHours = ((timeLeft * 4) / 20) / 60; internetMinutes = ((timeLeft * 4) / 20) % 60;
        	ACTIVITY.getTextInternet().setText(internetHours + "h "+ internetMinutes + "m" );
			
			ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining) + " " + hours + "h " + minutes + "m " );
        	
    	}       
                                  	
	} // End of batteryLeft
	
	/**
	 * Runs for each battery broadcast the receiver gets. It decodes the extras, sets the capacity
	 * text, runs batteryLeft, takes the plugged or unplugged branch, starts the count-up thread
	 * and writes the other readings. Everything from the capacity lookup onward sits in one try,
	 * so the first exception skips all later updates and is only logged.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {
		
		
        // The locals hold the decoded extras and derived text. hours and minutes are reused by all
        // three countdown branches.
        int percent;
        int voltage;
        int tempTenths;
        float tempFahrenheit;
        

        int chargePlug;
        String healthString="";
        int health;
        String statusString="";
        int status;
        float temp;
        String technology;
        
        int uci;
        int aci;
        int usbtimeleft;
        int actimeleft;
        int hours;
        int minutes;

        // GET values from RECEIVER
        chargePlug = intent.getIntExtra("plugged", -1);
        // Each int extra here defaults to -1 when absent. -1 matches none of the health, status or
        // plug constants, so the texts stay empty and the plug check sends control to the
        // unplugged branch.
        percent = intent.getIntExtra("level", -1);
        health = intent.getIntExtra("health", -1);
                
        // The checks are separate ifs, but the constants are distinct, so at most one matches; an
        // unmatched value keeps the empty string.
        if(health==BatteryManager.BATTERY_HEALTH_COLD)
        	healthString = context.getString(R.string.cold);
        if(health==BatteryManager.BATTERY_HEALTH_DEAD)
            healthString = context.getString(R.string.dead);
        if(health==BatteryManager.BATTERY_HEALTH_GOOD)
            healthString = context.getString(R.string.good);
        if(health==BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
            healthString = context.getString(R.string.overVoltage);
        if(health==BatteryManager.BATTERY_HEALTH_OVERHEAT)
            healthString = context.getString(R.string.overHeated);
        if(health==BatteryManager.BATTERY_HEALTH_UNKNOWN)
            healthString = context.getString(R.string.healthUnknown);
        if(health==BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
            healthString = context.getString(R.string.healthNotKnown);

        // Status decoding follows the same pattern as health: at most one constant matches, and an
        // unmatched value leaves statusString empty.
        status = intent.getIntExtra("status", -1);

        if(status==BatteryManager.BATTERY_STATUS_CHARGING)
            statusString = context.getString(R.string.charging);
        if(status==BatteryManager.BATTERY_STATUS_DISCHARGING)
            statusString = context.getString(R.string.disCharging);
        if(status==BatteryManager.BATTERY_STATUS_FULL){
            statusString = context.getString(R.string.batteryFull);
            // The plugged-in branch below makes this image visible again,
            // which is why the full check is repeated there.
            ACTIVITY.getImageBatteryCharge().setVisibility(View.INVISIBLE);
        }
        if(status==BatteryManager.BATTERY_STATUS_NOT_CHARGING)
            statusString = context.getString(R.string.notCharging);
        if(status==BatteryManager.BATTERY_STATUS_UNKNOWN)
            statusString = context.getString(R.string.statusUnknown);

        // Both charge estimates count steps from 104 minus the level, so they stay positive at 100
        // percent: level 80 gives 24 steps and level 100 gives 4.
        uci = 104 - percent;
        aci = 104 - percent;
        
        // Charger type
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        // Only one of these three can be true for a single plug value. Any other positive value
        // still enters the plugged branch but matches none of its inner branches.
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
        boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        
        // The AC estimate allows 3 minutes per step: 24 steps give 72 minutes, 1h 12m.
        int acHInt = (aci * 3) / 60; int acMinInt = (aci * 3) % 60;
		String acHString = Integer.toString(acHInt); String acMinString = Integer.toString(acMinInt);
		
		// The USB estimate allows 5 minutes per step: 24 steps give 120 minutes, 2h 0m. The
		// wireless branch also displays these USB strings.
		int usbHInt = (uci * 5) / 60; int usbMinInt = (uci * 5) % 60;
		String usbHString = Integer.toString(usbHInt); String usbMinString = Integer.toString(usbMinInt);  
    	
    	// WRITE OUT CAPACITY
    	Object powerProfile = null;
			// PowerProfile is an internal Android class reached by reflection. If building it
			// fails, the trace is printed and powerProfile stays null.
			try {
				powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
    	    	    	    			
			try {
				// invoke returns the double boxed, hence the cast to Double. With a null
				// powerProfile, invoke throws for this instance method; the exception lands in the
				// final catches and skips every update below.
				double batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
					      .getMethod("getAveragePower", java.lang.String.class)
					      .invoke(powerProfile, "battery.capacity");
				// Current charge in mAh: level 50 of a 3000 capacity gives 1500, shown as
				// 1500/3000 mAh.
				double mAhtoShow = percent * batteryCapacity / 100;
								
				// A capacity under 100 is shown as a text resource and not as a number.
				// batteryLeft still runs with it and takes the under-1500 band.
				if(batteryCapacity < 100){
					ACTIVITY.getBatteryCapacityVal().setText(ACTIVITY.getString(R.string.batteryPower));
				}else{
					ACTIVITY.getBatteryCapacityVal().setText(String.format("%.0f", mAhtoShow) + "/" + String.format("%.0f",batteryCapacity) + " mAh");
				}
				
				// Each broadcast replaces this listener. A tap only shows a toast, using the
				// broadcast context captured from onReceive.
				ACTIVITY.getBatteryCapacityVal().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        Toast.makeText(context, ACTIVITY.getString(R.string.currTotal), Toast.LENGTH_LONG).show();
                    }
                });
				
				// Writes the discharge estimates, including the total in getTimeFull. The plugged
				// branches below overwrite that total with a charge countdown.
				batteryLeft(batteryCapacity, percent);
			
		// Any positive plug value counts as plugged in.
		if(chargePlug > 0)           //***PLUGGED IN
        {
            /*
			 *  Charging animation
			 * */
			ACTIVITY.getImageBatteryCharge().setVisibility(View.VISIBLE);
			// The cast below needs this background to be an animation drawable. Any other drawable
			// throws ClassCastException, which ends the try here.
			ACTIVITY.getImageBatteryCharge().setBackgroundResource(R.drawable.new_arrivals_animation);
		    AnimationDrawable frameAnimation =
		    (AnimationDrawable) ACTIVITY.getImageBatteryCharge().getBackground();
		    // start is called on every plugged broadcast. When the status is full, the next lines
		    // hide the image again.
		    frameAnimation.start();
		    
		    if (status==BatteryManager.BATTERY_STATUS_FULL){
		        statusString = context.getString(R.string.batteryFull);
		        ACTIVITY.getImageBatteryCharge().setVisibility(View.INVISIBLE);        	
		    }
			
			if(usbCharge)            //ON USB
            {                			
				// Hides the plain battery image and shows the charger image.
				ACTIVITY.getImageBatteryChargeBatteryG().setVisibility(View.INVISIBLE);
                ACTIVITY.getImageBatteryChargeUsbG().setVisibility(View.VISIBLE);
                ACTIVITY.getImageBatteryChargeUsbG().setImageResource(R.drawable.usb_green3);
                // Display USB remaining            
                ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " +
                		usbHString + "h " + usbMinString + "m");
                
              	// Until the level reads 100, the estimate above stays. At 100, a full status
              	// restores the discharge total and may show the dialog, while a charging status
              	// switches to the offset countdown.
              	if(percent == 100)//***FINISHED CHARGING
                {
              		if(status==BatteryManager.BATTERY_STATUS_FULL){
            			// Replaces the charge countdown just written to getTimeFull with the
            			// discharge total again.
            			batteryLeft(batteryCapacity, percent);
            			// The USB dialog is shown only once per receiver instance.
            			if(usbFullShown){
            				batteryFull(context);
            				usbFullShown = false;
                    	}
                    }
            		
              		if(status==BatteryManager.BATTERY_STATUS_CHARGING){ // Updating remaining charge countdown
            			// uci is 4 at 100 percent, so successive broadcasts show 24, 23, 22
            			// minutes and so on, stopping at 7 once the offset reaches its floor of 3.
            			usbtimeleft =  uci + usbTimeLeftOffset;
            				hours = usbtimeleft / 60; minutes = usbtimeleft % 60;
            				ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " + hours + "h "+ minutes + "m");
            				usbTimeLeftOffset--;
            				// The offset is decremented after display, so the lowest figure shown
            				// is 4 + 3.
            				if(usbTimeLeftOffset < 3)
            					usbTimeLeftOffset = 3;
            			}
                 }
            }else if(acCharge)       ///ON AC
              {            	          		
            	// The AC branch mirrors USB, with the AC image, the 3-minute estimate, and its own
            	// flag and offset.
            	ACTIVITY.getImageBatteryChargeBatteryG().setVisibility(View.INVISIBLE);            			
                ACTIVITY.getImageBatteryChargeAcG().setVisibility(View.VISIBLE);
            	ACTIVITY.getImageBatteryChargeAcG().setImageResource(R.drawable.ac_green3);
            	// Display AC remaining
                ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " +
                		acHString + "h " + acMinString + "m");
                    
               if(percent == 100)        // ***FINISHED CHARGING
               {
                   if(status==BatteryManager.BATTERY_STATUS_FULL){          
                	   // The same restoring call as in the USB branch, so the total shows
                	   // discharge time once the battery is full.
                	   batteryLeft(batteryCapacity, percent);
                   		if(acFullShown){
                   			batteryFull(context);
                   			acFullShown = false;
                   		}                   		
                	}
                   
                   if(status==BatteryManager.BATTERY_STATUS_CHARGING){ // Updating remaining charge countdown
                	   // aci is 4 at 100 percent, so this shows 14 minutes first, then 13,
                	   // stopping at 6 once the offset reaches its floor of 2.
                	   actimeleft =  aci + acTimeLeftOffset;
                	   hours = actimeleft / 60; minutes = actimeleft % 60;
                	   ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " + hours + "h "+ minutes + "m");
                	   acTimeLeftOffset--;
                	   if(acTimeLeftOffset < 2)
                		   acTimeLeftOffset = 2;
                   }
                }
                                      
            }else if(wirelessCharge)            //ON Wireless
            {                			
				// The wireless branch shows its own image and has its own one-shot flag. It reuses
				// the USB strings and usbTimeLeftOffset, so the USB and wireless countdowns share
				// one offset.
				ACTIVITY.getImageBatteryChargeBatteryG().setVisibility(View.INVISIBLE);
                ACTIVITY.getImageBatteryChargeWirelessG().setVisibility(View.VISIBLE);
                ACTIVITY.getImageBatteryChargeWirelessG().setImageResource(R.drawable.wireless_green3);
                // Display USB remaining            
                ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " +
                		usbHString + "h " + usbMinString + "m");
                
              	if(percent == 100)//***FINISHED CHARGING
                {
              		// Both the full and charging cases need the level to read exactly 100; below
              		// that, the text written above stays.
              		if(status==BatteryManager.BATTERY_STATUS_FULL){
            			batteryLeft(batteryCapacity, percent);
            			if(wirelessFullShown){
            				batteryFull(context);
            				wirelessFullShown = false;
                    	}
                    }
            		
              		if(status==BatteryManager.BATTERY_STATUS_CHARGING){ // Updating remaining charge countdown
            			// Same arithmetic as the USB countdown: 4 plus the shared offset's current
            			// value, in minutes.
            			usbtimeleft =  uci + usbTimeLeftOffset;
            				hours = usbtimeleft / 60; minutes = usbtimeleft % 60;
            				ACTIVITY.getTimeFull().setText(ACTIVITY.getString(R.string.remaining1) + " " + hours + "h "+ minutes + "m");
            				usbTimeLeftOffset--;
            				if(usbTimeLeftOffset < 3)
            					usbTimeLeftOffset = 3;
            			}
                 }
            }                                     
		}else                  //  Not Charging 
		{
			// Unplugged: the plain battery image returns, all three charger images and the
			// animation image are hidden, and getTimeFull keeps the discharge total from
			// batteryLeft.
			ACTIVITY.getImageBatteryChargeBatteryG().setImageResource(R.drawable.battery_green3);
			ACTIVITY.getImageBatteryChargeAcG().setVisibility(View.INVISIBLE);
			ACTIVITY.getImageBatteryChargeUsbG().setVisibility(View.INVISIBLE);
			ACTIVITY.getImageBatteryChargeWirelessG().setVisibility(View.INVISIBLE);
			ACTIVITY.getImageBatteryChargeBatteryG().setVisibility(View.VISIBLE);
			ACTIVITY.getImageBatteryCharge().setVisibility(View.INVISIBLE);
						
	   }
		// *******************END OF PLUGGED IN********************************
        
		        		/* THE THREAD */
		
		// Counts the level text up from pStatus to percent
				
				new Thread(new Runnable() {
					// Counts pStatus up to percent inclusive, posting each value and sleeping 25
					// ms between steps. Counting 0 to 80 makes 81 passes, about two seconds.
					@Override
					public void run() {
						
						// The bound is the percent local from this broadcast; pStatus is the
						// field, read and written from this worker thread.
						while (pStatus <= percent) {
							// Update the level text
							final int shownStatus = pStatus;
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Runs on the handler's thread and shows the value counted
									// when it was posted.
									ACTIVITY.getBatteryLevel().setText(shownStatus + "% - ");
								}
							});
							try {
								// Sleep for 25 milliseconds.
								// Just to display the progress slowly
								Thread.sleep(25);
							} catch (InterruptedException e) {
								// An interrupt only prints the trace, and the loop keeps counting.
								e.printStackTrace();
							}
							pStatus ++;
						}
					}
				}).start();        
             
                
                           
        // **************************Assign Values to TextViews**************************
        
        ACTIVITY.getBatteryLevel().setText(percent + "% - ");
        ACTIVITY.getBatteryStatus().setText(statusString);                
        // loadImage gets the raw level, which is -1 if the extra was missing.
        imageLoader.loadImage(percent);
		
        // Unlike the int extras above, this string is read through getExtras() with no default.
        technology = intent.getExtras().getString("technology");
		tempTenths = intent.getIntExtra("temperature", 0);
		// The extra is in tenths of a degree Celsius: 305 becomes 30.5.
		temp = tempTenths / 10.0F;
		// 9 × 30.5 / 5 + 32 gives 86.9, formatted to one decimal place.
		tempFahrenheit = 9 * temp / 5 + 32; // To Fahrenheit
		String tempF = String.format("%.1f", tempFahrenheit); // to string
		voltage = intent.getIntExtra("voltage", 0);
		// The extra is in millivolts: 4200 is shown as 4.20 V.
		String volts = String.format("%.2f", voltage / 1000.0F);
		
		ACTIVITY.getHealthValue().setText(healthString);
        // This line writes °C regardless of what the toggle flag holds.
        ACTIVITY.getBatteryTempValue().setText(temp + " °C");
        
        // Replaced on each broadcast, so taps use this broadcast's temp and tempF. The flag
        // persists, so the first tap after a broadcast shows °F only if the flag is true.
        ACTIVITY.getBatteryTempValue().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {                	                                                     
                 if (useFahrenheit) { ACTIVITY.getBatteryTempValue().setText(tempF + " °F");
                     useFahrenheit = false;
                 } else { ACTIVITY.getBatteryTempValue().setText(temp + " °C");
                     useFahrenheit = true;
                 }
            }
        });
              
        ACTIVITY.getBatteryVoltValue().setText(volts + " V");
        ACTIVITY.getBatteryTechValue().setText(technology);       
        // Set on every broadcast that gets this far, plugged in or not.
        ACTIVITY.getImageBatteryChargingBy().setImageResource(R.drawable.charging);   

				} catch (SecurityException e) {
					// Same narrow-to-broad catch order as batteryFull; any exception from the
					// capacity lookup onward is only logged.
					Log.e("exception", e+"");
				} catch (NullPointerException e) {
					Log.e("exception", e+"");
				}catch (RuntimeException e) {
					Log.e("exception", e+"");
				}catch (Exception e) {
					Log.e("exception", e+"");
				}			
       
	} // End of on Receive		
}

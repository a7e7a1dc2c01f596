/*
 * Shows the charging screen: it inflates the layout, finds its text and image views, and hands
 * this activity and a new ImageLoaderCharge to a BatteryBroadcastChargeReciever, which is
 * registered for ACTION_BATTERY_CHANGED at the end of onCreate and unregistered in onDestroy. The
 * public getters are how other code reaches those views. The boost button kills background
 * processes of non-system packages other than this one. It then compares available memory with the
 * baseline that getRamDetails recorded at start-up, and either warns that nothing was gained or
 * counts the gained megabytes up in a dialog. Banner and interstitial ads load from several ad
 * unit strings, the options menu opens other screens and finishes this one, and most steps log
 * exceptions and carry on.
 */
package com.jaldenia.batterydoctor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Dialog buttons and textBoostedRam are single fields shared by every dialog this activity builds,
 * so each new dialog overwrites the references left by the previous one.
 */
public class ChargeScreenActivity extends AppCompatActivity {
    
    /**
     * Created in onCreate with this activity and the image loader; the same instance is registered
     * for battery broadcasts and must be the one passed to unregisterReceiver in onDestroy.
     */
    private BatteryBroadcastChargeReciever batteryBroadcastChargeReciever;
    /**
     * Found once in onCreate and handed out through the getters below; textBoostedRam is the
     * exception, being re-bound to the text view of each new boost dialog.
     */
    private TextView batteryLevel, batteryStatus, timeFull, chargingStatus, batteryCapacityVal, textStandby,
    	textPhoneCall, textMobileData, textWifi, textMovies, textMusic, textInternet, textFast, textFull, textTrickle, textBoostedRam;
    /**
     * Charge-stage pictures, their grey and green connecting lines, and the charger-type icons;
     * the six stage pictures also open explanation dialogs when tapped.
     */
    private ImageView imageChargeFast, imageChargeFast1, imageChargeFull, imageChargeFull1, imageChargeTrickle, imageChargeTrickle1,
    	imgUsbCharge, imgAcCharge, imgWirelessCharge, imgBattery, imageChargeFastLineGrey, imageChargeFastLineGreen,
    	imageChargeFullLineGrey, imageChargeFullLineGreen;
    
    /**
     * Static so it can be read without an instance; each onCreate overwrites it with the view of
     * the newest activity, and it is null until the first onCreate reaches its lookup.
     */
    private static ImageView imageBatteryState;
	/**
	 * Returns the shared battery-state view, or null if no instance has looked it up yet.
	 */
	public static ImageView getImageBatteryState() {
		return imageBatteryState;
	}

	/**
	 * Built before the receiver because the receiver takes it as a constructor argument.
	 */
	private ImageLoaderCharge imageLoaderCharge;
        
    
    /**
     * Starting new activity
     */
    private void startMainActivity(Class act) {
        Intent i = new Intent();
        i.setClass(this, act);
        startActivity(i);
        finish();
    }
    
    @Override
    public void finish() {
    	// overridePendingTransition has to run before super.finish to replace the default exit
    	// animation; paths below that call super.finish directly skip this transition.
    	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    	super.finish();
    }
    
    /**
     * Ads
     */
    
    InterstitialAd interstitialAd;
	    
	/**
	 * Loads an interstitial for the window_2 ad unit and shows it as soon as loading completes.
	 * The field is replaced on each call, and every listener calls showInterstitial on the field,
	 * so only the most recently created ad is ever shown. Errors while building or requesting are
	 * logged and the screen carries on without an ad.
	 */
	public void  createInterstitial() {
		try{
			interstitialAd = new InterstitialAd(ChargeScreenActivity.this);
	        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_2));  
	    	     
	        AdRequest adRequest = new AdRequest.Builder().build();  
	        interstitialAd.loadAd(adRequest);  
	        // The listener fires after the request completes, so the ad appears asynchronously
	        // rather than during this method.
	        interstitialAd.setAdListener(new AdListener() {  
	            @Override  
	            public void onAdLoaded() {  
	                showInterstitial();  
	            }  
	        });
		} catch (SecurityException | IllegalArgumentException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		} catch (Throwable t) {
			Log.e("exception", t + "");
			t.printStackTrace();
		}	    
	}
	
	/**
	 * Same flow as createInterstitial but for the options ad unit; the settings menu item calls it
	 * just before opening OptionActivity.
	 */
	public void  createInterstitial_option() {
		try{
			interstitialAd = new InterstitialAd(ChargeScreenActivity.this);
	        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));  
	    	     
	        AdRequest adRequest = new AdRequest.Builder().build();  
	        interstitialAd.loadAd(adRequest);  
	        interstitialAd.setAdListener(new AdListener() {  
	            @Override  
	            public void onAdLoaded() {  
	                showInterstitial();  
	            }  
	        });
		} catch (SecurityException | IllegalArgumentException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		} catch (Throwable t) {
			Log.e("exception", t + "");
			t.printStackTrace();
		}	    
	}
	
	/**
	 * Same loading flow for the window_1 unit, but with no surrounding try, so any exception from
	 * building or requesting the ad reaches the caller.
	 */
	public void  createInterstitial_locale() {
		interstitialAd = new InterstitialAd(ChargeScreenActivity.this);
	    interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_1));  
	    	     
	    AdRequest adRequest = new AdRequest.Builder().build();  
	    interstitialAd.loadAd(adRequest);  
	    interstitialAd.setAdListener(new AdListener() {  
	    	@Override  
	        public void onAdLoaded() {  
	    		showInterstitial();  
	        }  
	    });
	}
	
	/**
	 * Loads the more ad unit the same way; like createInterstitial_locale, it leaves exceptions to
	 * the caller.
	 */
	public void  createInterstitial_more() {
		interstitialAd = new InterstitialAd(ChargeScreenActivity.this);
	    interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));  
	    	     
	    AdRequest adRequest = new AdRequest.Builder().build();  
	    interstitialAd.loadAd(adRequest);  
	    interstitialAd.setAdListener(new AdListener() {  
	    	@Override  
	        public void onAdLoaded() {  
	    		showInterstitial();  
	        }  
	    });
	}
	
	/**
	 * Shows the ad only once isLoaded reports true. If no interstitial has been created yet, the
	 * null field raises a NullPointerException, which is caught and logged, so the call does
	 * nothing visible.
	 */
	public void showInterstitial() {
		try {
			 if (interstitialAd.isLoaded()) {
		            interstitialAd.show();
		     }
		} catch (SecurityException | IllegalArgumentException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		} catch (Throwable t) {
			Log.e("exception", t + "");
			t.printStackTrace();
		}   
	   }

    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This guarded block covers inflating the layout and the banner ad; a failure here is
        // logged and the rest of onCreate still runs.
        try{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_screen);
        
        
        /**
         * Calling banner ad
         */
        AdView mAdView1 = (AdView) findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		// The banner loads asynchronously into the adView from the layout; nothing here waits for
		// it.
		mAdView1.loadAd(adRequest1);
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
        	Log.e("exception", e + "");
        } catch (RuntimeException e) {
        	Log.e("exception", e + "");
        } catch (Exception e) {
        	Log.e("exception", e + "");
        } catch (Throwable t) {
			Log.e("exception", t + "");
			t.printStackTrace();
		}
		
		try{
	        // getSupportActionBar returns null when the theme provides no action bar; the
	        // resulting NullPointerException is caught below, and the screen keeps its default
	        // header.
	        ActionBar action = getSupportActionBar();
	          
		    action.setLogo(R.drawable.back_w);
		    action.setDisplayUseLogoEnabled(true);
		    // Enables the up arrow that onOptionsItemSelected handles as android.R.id.home.
		    action.setDisplayHomeAsUpEnabled(true);
	        action.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#000000")));
	        action.setTitle(getString(R.string.title_activity_charge_screen));
	        
		} catch (SecurityException | IllegalArgumentException | NullPointerException e) {
        	Log.e("exception", e + "");
        } catch (RuntimeException e) {
        	Log.e("exception", e + "");
        } catch (Exception e) {
        	Log.e("exception", e + "");
        } catch (Throwable t) {
			Log.e("exception", t + "");
			t.printStackTrace();
		}
		
        // The receiver needs the image loader at construction, so the loader is created first.
        imageLoaderCharge = new ImageLoaderCharge(this);
        
        batteryBroadcastChargeReciever = new BatteryBroadcastChargeReciever(this, imageLoaderCharge);
        
        // Lookups must follow setContentView; the getters return these references, so they are
        // null until this point.
        batteryLevel = (TextView) findViewById(R.id.textViewLevel);
        batteryStatus = (TextView) findViewById(R.id.textBatteryStatus);
        timeFull = (TextView) findViewById(R.id.textViewTimeFull);
        chargingStatus = (TextView) findViewById(R.id.textChargingStatus);
        
        // Assigns the static field that getImageBatteryState exposes.
        imageBatteryState = (ImageView) findViewById(R.id.imageViewBatteryState);
        
        imageChargeFast = (ImageView) findViewById(R.id.imageViewChargeFast);
        imageChargeFast1 = (ImageView) findViewById(R.id.imageViewChargeFast1);
        imageChargeFull = (ImageView) findViewById(R.id.imageViewChargeFull);
        imageChargeFull1 = (ImageView) findViewById(R.id.imageViewChargeFull1);
        imageChargeTrickle = (ImageView) findViewById(R.id.imageViewChargeTrickle);
        imageChargeTrickle1 = (ImageView) findViewById(R.id.imageViewChargeTrickle1);
        imageChargeFastLineGrey = (ImageView) findViewById(R.id.imageViewChargeFastLineGrey);
        imageChargeFastLineGreen = (ImageView) findViewById(R.id.imageViewChargeFastLineGreen);
        imageChargeFullLineGrey = (ImageView) findViewById(R.id.imageViewChargeFullLineGrey);
        imageChargeFullLineGreen = (ImageView) findViewById(R.id.imageViewChargeFullLineGreen);
        
        imgUsbCharge = (ImageView) findViewById(R.id.imgUsbCharge);
        imgAcCharge = (ImageView) findViewById(R.id.imgAcCharge);
        imgWirelessCharge = (ImageView) findViewById(R.id.imgWirelessCharge);
        imgBattery = (ImageView) findViewById(R.id.imgBattery);
        
        batteryCapacityVal = (TextView) findViewById(R.id.textViewBatteryCapacityVal);
        
        textStandby = (TextView) findViewById(R.id.textStandby);
        textPhoneCall = (TextView) findViewById(R.id.textPhoneCall);
        textMobileData = (TextView) findViewById(R.id.textMobileData);
        textWifi = (TextView) findViewById(R.id.textWifi);
        textMovies = (TextView) findViewById(R.id.textMovies);
        textMusic = (TextView) findViewById(R.id.textMusic);
        textInternet = (TextView) findViewById(R.id.textInternet);
        
        textFast = (TextView) findViewById(R.id.textFast);
        textFull = (TextView) findViewById(R.id.textFull);
        textTrickle = (TextView) findViewById(R.id.textTrickle);
        
        // btnEnhance is declared further down, together with the dialog buttons.
        btnEnhance = (Button) findViewById(R.id.btnEnhance);
        
        // Records available memory in MB as the baseline that getRamDetails1 or
        // getRamDetailsInternal1 later subtracts; it runs before the boost button is wired, so a
        // tap always finds a baseline.
        getRamDetails();
        
        /**
		 * on click boost ram
		 */
		
		btnEnhance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs on the UI thread; the kills and the memory check finish synchronously
				// before the result dialog appears.
				boostMemory();
			}
		});
        
        /**
         * image on click
         */
        
        imageChargeFast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh dialog with the fast-charge explanation; the dialog is a
				// final local so the inner listener dismisses exactly this instance.
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fast_charge);
                // A transparent window background leaves only the layout's own drawing visible
                // instead of the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        // The second fast-charge picture opens the same fast_charge layout, so either picture
        // explains the same stage.
        imageChargeFast1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fast_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        // Both full-charge pictures open full_charge; the shared btnLater field is overwritten
        // with this dialog's button.
        imageChargeFull.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.full_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        imageChargeFull1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.full_charge);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        // The trickle-charge pair opens trickle_charge in the same way.
        imageChargeTrickle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.trickle_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        imageChargeTrickle1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ChargeScreenActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.trickle_charge);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                /**
                 * Button initialization and function
                 */
                btnLater = (Button) dialog.findViewById(R.id.btnlater);
                
                /**
                 * Button onclick functions
                 */
                
               
                btnLater.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	dialog.dismiss();
                    }
                });
                
                dialog.show();
			}
        });
        
        // Registered last, after every view and listener exists; ACTION_BATTERY_CHANGED is sticky,
        // so the receiver gets the current battery state soon after registering.
        registerReceiver(this.batteryBroadcastChargeReciever, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
    
    /**
	 * boost ram
	 */
	
	private Button btnEnhance, btnRate5, btnLater, btnNoAds, btnRate51, btnLater1, btnNoAds1;
    /**
     * Baseline in MB recorded by getRamDetailsInternal on API 15 and lower; getRamDetailsInternal1
     * subtracts it from the post-boost figure.
     */
    int initialAvailRamMb;
    /**
     * Baseline in MB recorded by getRamDetails on API 16 and higher, and subtracted in
     * getRamDetails1.
     */
    long availRamMb;
    
    /**
     * Created during field initialisation on the main thread that constructs the activity, so
     * runnables posted by the counting threads update views on the UI thread.
     */
    final Handler handler = new Handler();
	/**
	 * Value shown in the boosted-RAM dialog; reset to zero at the start of each result method and
	 * advanced by the background counting thread.
	 */
	private int pStatus5 = 0;
	
	/**
	 * Asks ActivityManager to kill the background processes of each installed package except
	 * system apps and this app, then measures the result through getRamDetails1.
	 * killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission; without it, a
	 * SecurityException ends the loop, is logged, and getRamDetails1 is skipped.
	 */
	public void boostMemory() {
		try {
			PackageManager packageManager = getPackageManager();
			List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
			ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			String thisPackageName = ChargeScreenActivity.this.getApplicationContext().getPackageName();
			for (ApplicationInfo packageInfo : packages) {
				// FLAG_SYSTEM has the value 1, so masking and comparing with 1 is true exactly
				// when the system flag is set.
				if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
					continue;
				} else if(packageInfo.packageName.equals(thisPackageName)) {
					continue;
				}
				mActivityManager.killBackgroundProcesses(packageInfo.packageName);
			}
	         
	         // Runs after the loop so the new available-memory reading reflects the kills.
	         getRamDetails1();
		} catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}
	
	/**
	 * Compares available memory now with the baseline availRamMb and reports the difference. On
	 * API 16 and up, a zero or negative gain shows an alert; a positive gain shows a dialog whose
	 * counter runs from 0 to the gain. Older versions are handed to getRamDetailsInternal1.
	 */
	public void getRamDetails1() {
		pStatus5 = 0;
		try {
			MemoryInfo mi = new MemoryInfo();
			ActivityManager activityManager = (ActivityManager) ChargeScreenActivity.this.getSystemService(ACTIVITY_SERVICE);
			// SDK_INT > 15 means API 16 or later; the branches use different baseline fields,
			// matching the split in getRamDetails.
			if(Build.VERSION.SDK_INT > 15){
	            activityManager.getMemoryInfo(mi);
	            // Dividing bytes by 1048576 gives MB. For example, 1,677,721,600 bytes is 1600 MB,
	            // and with a baseline of 1536 the gain is 64.
	            final long ramGain = mi.availMem / 1048576L - availRamMb;
	            // The int copy is used only for the sign test; the counting thread compares
	            // against the long ramGain.
	            final int ram = (int) ramGain;
	            // A zero or negative gain shows the msg_boost alert instead of a counter.
	            if( ram <= 0) {
	            	new AlertDialog.Builder(ChargeScreenActivity.this)
	        		.setIcon(R.drawable.exclamation_4)
	        		.setTitle(R.string.alert)
	        		.setMessage(R.string.msg_boost)
	        		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        		
	        		@Override
	        		public void onClick(DialogInterface dialog, int which) {
	        			dialog.cancel();
	        		}
	        	}).show();
	        
	            } else {
	            // Result dialog for a positive gain; its text view and buttons are assigned to the
	            // shared fields, replacing references from earlier dialogs.
	            final Dialog dialog = new Dialog(ChargeScreenActivity.this);
	            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.boosted_ram);
	            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
	            /**
	             * Button and textview initialization
	             */
	            textBoostedRam = (TextView) dialog.findViewById(R.id.textBoostedRam);
	            btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);
	            btnLater = (Button) dialog.findViewById(R.id.btnlater);
	            btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);
            
            
	            // Counts from 0 up to and including ramGain, posting each value to the UI thread
	            // and sleeping 30 ms between steps. A gain of 64 gives 65 updates and takes about
	            // two seconds. Nothing stops the thread if the dialog is dismissed first.
	            Thread thread5 = new Thread(new Runnable() {

	            @Override
	            public void run() {
	            while (pStatus5 <= ramGain) {
	            // Copied into a final local because the posted runnable runs later, by which time
	            // pStatus5 has moved on.
	            final int shownRam = pStatus5;
            
	            // Display the current value in the text view
	            handler.post(new Runnable() {
                
	                @Override
	                public void run() {
	                    // textBoostedRam is a field, so this writes to the view of the most
	                    // recently built boost dialog.
	                    textBoostedRam.setText(String.valueOf(shownRam));
	                }
	            });
	            try {
	                //Just to display the progress slowly
	                    Thread.sleep(30);
	            } catch (InterruptedException e) {
	            // An interrupt only prints the trace; the loop goes on counting.
	            e.printStackTrace();
	                }
	            pStatus5++;
	                }
	                 }
	                });
	                // Started before dialog.show, but the posted updates queue on the main thread
	                // and run only after this click handler, including the show call, returns.
	                thread5.start();
               
	        		/**
	        		 * Button on click
		        	 */

	                btnRate5.setOnClickListener(new View.OnClickListener() {
	            
	                @Override
	                public void onClick(View v) {
	                // Rate opens the rating flow in SocialService and closes the dialog.
	                SocialService.rateMe(ChargeScreenActivity.this);
	                dialog.dismiss();
	                    }
	                });
	                btnLater.setOnClickListener(new View.OnClickListener() {
                
	                @Override
	                public void onClick(View v) {
	            	// Later starts loading an interstitial, which shows itself once loaded, and
	            	// closes the dialog at once.
	            	createInterstitial();
	            	dialog.dismiss();
	                    }
	                });
	                btnNoAds.setOnClickListener(new View.OnClickListener() {
                
	                @Override
	                public void onClick(View v) {
	            	// No-ads hands off to SocialService.goPro and closes the dialog.
	            	SocialService.goPro(ChargeScreenActivity.this);
	            	dialog.dismiss();
	                    }
	                });

	                dialog.show();
	            }
			} else { // for android devices below api level 16
				// API 15 and below take the result path that compares against initialAvailRamMb.
				getRamDetailsInternal1();
			}
		} catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}
	
	/**
	 * Records the memory baseline in MB: availRamMb on API 16 and later, or initialAvailRamMb
	 * through getRamDetailsInternal otherwise. onCreate is the only caller shown, so a boost
	 * reports the change since the screen opened.
	 */
	public void getRamDetails() {
		try {
			ActivityManager activityManager = (ActivityManager) ChargeScreenActivity.this.getSystemService(ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			if(Build.VERSION.SDK_INT > 15){
				activityManager.getMemoryInfo(mi); 
				// Integer division drops the fraction; 1,610,612,736 bytes gives exactly 1536.
				availRamMb = mi.availMem / 1048576L;
			} else { // for android devices below api level 16
				getRamDetailsInternal();
			}
		} catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}
	
	/**
	 * Older-API baseline; stores the same MB figure, narrowed to int, in initialAvailRamMb.
	 */
	public void getRamDetailsInternal() {
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
	        activityManager.getMemoryInfo(mi);
	        initialAvailRamMb = (int) (mi.availMem / 1048576L);
	        
		} catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}
	
	/**
	 * Result step for API 15 and below. It takes the current available MB, reads /proc/meminfo
	 * when the file exists, and then shows either the no-gain alert or the counting dialog for
	 * ActualFreeRam_MB minus initialAvailRamMb. If the file is missing, nothing is shown; an
	 * IOException while reading is logged and no dialog appears.
	 */
	public void getRamDetailsInternal1() {
		pStatus5 = 0;
		try {
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			
		    int totalRamKb;
		    int ActualFreeRam_MB;
		    activityManager.getMemoryInfo(mi);
	        ActualFreeRam_MB = (int) (mi.availMem / 1048576L);
		    String LOG_TAG = "exception";
		    // The entire result display sits inside this existence check on the file.
		    File file = new File("/proc/meminfo");
	        if (file.exists())
	        {
	        try {
	       BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
	        String line = reader.readLine();
	        // Reads until readLine returns null at end of file; only lines containing MemTotal are
	        // parsed.
	        while (line != null) {
	                    if (line.contains("MemTotal")) {
	                         String[] parts = line.split(" kB");
	                         // For a line like 'MemTotal:    2048000 kB', splitting on ' kB'
	                         // leaves 'MemTotal:    2048000'. The part after the colon is '
	                         // 2048000', and removing whitespace gives '2048000'. A non-numeric
	                         // value makes parseInt throw NumberFormatException, which the outer
	                         // RuntimeException handler logs, so no dialog appears.
	                         String totalKbDigits = parts[0].substring(1 + parts[0].indexOf(":"), parts[0].length()).replaceAll("\\s", "");
	                         totalRamKb = Integer.parseInt(totalKbDigits);
	                    }
	                line = reader.readLine();
	            }
	        // Same gain calculation as getRamDetails1 but against initialAvailRamMb; for example,
	        // 420 MB now minus a 380 MB baseline gives 40.
	        final int ram2 = ActualFreeRam_MB - initialAvailRamMb;
	            
	             /**
	              * Check for no ram boosted
	              */
	             
	     
	            if(ram2 <= 0) {
	            	// A zero or negative gain shows the same msg_boost alert as the newer-API
	            	// branch.
	            	new AlertDialog.Builder(ChargeScreenActivity.this)
	             		.setIcon(R.drawable.exclamation_4)
	             		.setTitle(R.string.alert)
	             		.setMessage(R.string.msg_boost)
	             		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	          		
	             		@Override
	             		public void onClick(DialogInterface dialog, int which) {
	             			dialog.cancel();
	             		}
	             	}).show();
	             } else {
	             /**
	              * Dialog initialization
	              */
	             final Dialog dialog = new Dialog(ChargeScreenActivity.this);
	             // Uses the same boosted_ram layout and buttons as the newer-API branch.
	             dialog.setContentView(R.layout.boosted_ram);
	             dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	             
	             
	             /**
	              * Button and textview initialization
	              */
	             textBoostedRam = (TextView) dialog.findViewById(R.id.textBoostedRam);
	             btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);
	             btnLater = (Button) dialog.findViewById(R.id.btnlater);
	             btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);
	             
	             
	             // Same 30 ms counting loop, bounded inclusively by ram2; a gain of 40 posts 41
	             // values.
	             Thread thread5 = new Thread(new Runnable() {

	             @Override
	             public void run() {
	             while (pStatus5 <= ram2) {
	             final int shownRam = pStatus5;
	             
	             // Display the current value in the text view
	             handler.post(new Runnable() {
	                 
	                 @Override
	                 public void run() {
	                     textBoostedRam.setText(String.valueOf(shownRam));
	                 }
	             });
	             try {
	                 //Just to display the progress slowly
	                     Thread.sleep(30);
	             } catch (InterruptedException e) {
	             e.printStackTrace();
	                 }
	             pStatus5++;
	                 }
	                  }
	                 });
	                 thread5.start();
	                
	                 /**
	                  * Button on click
	                  */
	                 
	                 btnRate5.setOnClickListener(new View.OnClickListener() {
	             
	                 @Override
	                 public void onClick(View v) {
	                 SocialService.rateMe(ChargeScreenActivity.this);
	                 dialog.dismiss();
	                     }
	                 });
	                 btnLater.setOnClickListener(new View.OnClickListener() {
	                 
	                 @Override
	                 public void onClick(View v) {
	             	createInterstitial();
	             	dialog.dismiss();
	                     }
	                 });
	                 btnNoAds.setOnClickListener(new View.OnClickListener() {
	                 
	                 @Override
	                 public void onClick(View v) {
	             	SocialService.goPro(ChargeScreenActivity.this);
	             	dialog.dismiss();
	                     }
	                 });

	                 dialog.show();
	             }
	             // Reached only when reading and dialog setup finish without an exception.
	             reader.close();
	            
	         } catch (IOException e)
	         
	         {
	        	 Log.e(LOG_TAG, "" + e);
	         }
	        }
		} catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
			Log.e("exception", e + "");
		} catch (RuntimeException e) {
			Log.e("exception", e + "");
		} catch (Exception e) {
			Log.e("exception", e + "");
		}
	}
        
        /**
         * These accessors return views found in onCreate; each returns null if called before
         * onCreate reaches its lookups.
         */
        public TextView getBatteryLevel() {
            return batteryLevel;
        }
        
        public TextView getBatteryStatus() {
            return batteryStatus;
        }
        
        public TextView getTimeFull() {
            return timeFull;
        }
        
        public TextView getChargingStatus() {
            return chargingStatus;
        }
        
        public TextView getTextStandby(){
        	return textStandby;
        }
        
        public TextView getTextPhoneCall(){
        	return textPhoneCall;
        }
        
        public TextView getTextMobileData(){
        	return textMobileData;
        }
        
        public TextView getTextWifi(){
        	return textWifi;
        }
        
        public TextView getTextMovies(){
        	return textMovies;
        }
        
        public TextView getTextMusic(){
        	return textMusic;
        }
        
        public TextView getTextInternet(){
        	return textInternet;
        }
        
        public TextView getBatteryCapacityVal(){
        	return batteryCapacityVal;
        }
        
        public TextView getTextFast(){
        	return textFast;
        }
        
        public TextView getTextTrickle(){
        	return textTrickle;
        }
        
        public TextView getTextFull(){
        	return textFull;
        }
        
        /**
         * Accessors for the charge-stage pictures and their grey and green connecting lines.
         */
        public ImageView getImageChargeFast(){
        	return imageChargeFast;
        }
        
        public ImageView getImageChargeFast1(){
        	return imageChargeFast1;
        }
        
        public ImageView getImageChargeFull(){
        	return imageChargeFull;
        }
        
        public ImageView getImageChargeFull1(){
        	return imageChargeFull1;
        }
        
        public ImageView getImageChargeTrickle(){
        	return imageChargeTrickle;
        }
        
        public ImageView getImageChargeTrickle1(){
        	return imageChargeTrickle1;
        }
        
        public ImageView getImageChargeFastLineGrey(){
        	return imageChargeFastLineGrey;
        }
        
        public ImageView getImageChargeFastLineGreen(){
        	return imageChargeFastLineGreen;
        }
        
        public ImageView getImageChargeFullLineGrey(){
        	return imageChargeFullLineGrey;
        }
        
        public ImageView getImageChargeFullLineGreen(){
        	return imageChargeFullLineGreen;
        }
        
        /**
         * Accessors for the charger-type icons and the battery image.
         */
        public ImageView getImageUsbCharge(){
        	return imgUsbCharge;
        }
        
        public ImageView getImageAcCharge(){
        	return imgAcCharge;
        }
        
        public ImageView getImageWirelessCharge(){
        	return imgWirelessCharge;
        }
        
        public ImageView getImageBattery(){
        	return imgBattery;
        }
        
        @Override
        public void onBackPressed() {
            // Back returns to FirstActivity instead of the default behaviour: startMainActivity
            // starts it and finishes with the slide transition, then super.finish follows;
            // super.onBackPressed is never called.
            startMainActivity(FirstActivity.class);
            super.finish();
        }
        
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_first, menu);
            // Each looked-up id must exist in menu_first, since findItem returns null for an
            // unknown id and setIcon would then throw.
            MenuItem report = menu.findItem(R.id.action_report);
            report.setIcon(R.drawable.report_5);
            MenuItem rate = menu.findItem(R.id.action_rateapp);
            rate.setIcon(R.drawable.star_3);
            MenuItem setting = menu.findItem(R.id.menu_settings);
            setting.setIcon(R.drawable.settings_icon_3);
            MenuItem fb = menu.findItem(R.id.action_fb);
            fb.setIcon(R.drawable.fo_logo);
            MenuItem whatsapp = menu.findItem(R.id.action_whatsapp);
            whatsapp.setIcon(R.drawable.ws);
            // Returning true makes the inflated menu visible.
            return true;
        }
        
        /**
         * Exit confirmation dialog buttons
         */
        DialogInterface.OnClickListener exitClickListener = new DialogInterface.OnClickListener() { 
	    	    // One listener serves both exit buttons and tells them apart by which. Positive
	    	    // shows a thanks toast and finishes with the slide transition; negative cancels
	    	    // the dialog. Any other value matches no case and does nothing.
	    	    public void onClick(DialogInterface dialog, int which) {
	    	    switch (which){
	    	    case DialogInterface.BUTTON_POSITIVE:
	    	    	Toast.makeText(ChargeScreenActivity.this,getString(R.string.thanksExit),Toast.LENGTH_SHORT).show();
	    	    	finish();
	    	         break;
	
	    	    case DialogInterface.BUTTON_NEGATIVE:
	    	    	dialog.cancel();
	    	        break;

	    	    }
	    	}
	    };
        
        @Override
        protected void onDestroy(){
            // Pairs with registerReceiver at the end of onCreate; unregistering a receiver that
            // was never registered throws IllegalArgumentException.
            unregisterReceiver(batteryBroadcastChargeReciever);
            super.onDestroy();
        }
        
        /**
         * Menu item on click
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Navigation cases start the target screen and end this one with super.finish, which
            // skips the overridden finish, so the slide-left animation is the one seen. On API 16
            // and up, that animation is passed as an ActivityOptions bundle; older versions lack
            // startActivity(Intent, Bundle) and ActivityOptions, so they start without it.
            switch (item.getItemId()) {
            case R.id.menu_settings:
            	try{
            	// Settings first starts loading the options interstitial, whose listener shows it
            	// once loaded, then opens OptionActivity.
            	createInterstitial_option();
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, OptionActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, OptionActivity.class);
            			startActivity(intent);
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	}
            	} catch (SecurityException | NullPointerException e) {
        			Log.e("exception", e + "");
        		} catch (RuntimeException e) {
        			Log.e("exception", e + "");
        		} catch (Exception e) {
        			Log.e("exception", e + "");
        		}
                return true;
            // menu_report and action_report both open ReportActivity; on older versions their
            // start has no try, so an exception there reaches the caller.
            case R.id.menu_report :
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, ReportActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		Intent intent = new Intent(ChargeScreenActivity.this, ReportActivity.class);
        			startActivity(intent);
        			super.finish();
            	}
            	return true;
            case R.id.action_report :
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, ReportActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		Intent intent = new Intent(ChargeScreenActivity.this, ReportActivity.class);
        			startActivity(intent);
        			super.finish();
            	}
            	return true;
            
            // Rate, Facebook and WhatsApp stay on this screen and hand the work to SocialService.
            case R.id.action_rateapp :
            	SocialService.rateMe(ChargeScreenActivity.this);
            	return true;
            case R.id.action_fb :
            	SocialService.openFacebookPage(ChargeScreenActivity.this);
            	return true;
            case R.id.action_whatsapp :
            	SocialService.shareOnWhatsApp(ChargeScreenActivity.this);
            	return true;
            // The up arrow enabled in onCreate behaves like back and returns to FirstActivity.
            case android.R.id.home:
            	startMainActivity(FirstActivity.class);
            	super.finish();
                return true;
            case R.id.menu_about:
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, AboutActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, AboutActivity.class);
            			startActivity(intent);
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	}
                return true;
            // Pro hands off to SocialService without leaving this screen.
            case R.id.menu_pro:
                SocialService.goPro(ChargeScreenActivity.this);
                return true;
            case R.id.menu_more_app:
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, MoreActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, MoreActivity.class);
            			startActivity(intent);
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	}
                return true;
            case R.id.menu_exit:
                // Exit asks for confirmation with the support-library dialog; exitClickListener
                // decides what each button does.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ChargeScreenActivity.this);
                builder.setMessage(getString(R.string.exitSure))
    	        	    .setPositiveButton(getString(R.string.btnOk), exitClickListener)
    	        	    .setNegativeButton(getString(R.string.btnCancel), exitClickListener)
    	        	    .show();
                return true;
            // Language opens LocaleActivity with the same version split as the other screens.
            case R.id.menu_language:
            	if(Build.VERSION.SDK_INT > 15){
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, LocaleActivity.class);
            			startActivity(intent, ActivityOptions.makeCustomAnimation(ChargeScreenActivity.this,
            				R.anim.slide_in_left, R.anim.slide_out_left).toBundle());
            			super.finish();
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	} else {
            		try {
                		Intent intent = new Intent(ChargeScreenActivity.this, LocaleActivity.class);
            			startActivity(intent);
            			super.finish();
            		} catch (SecurityException e) {
            			Log.e("exception", e + "");
            		} catch (NullPointerException e) {
            			Log.e("exception", e + "");
            		} catch (RuntimeException e) {
            			Log.e("exception", e + "");
            		} catch (Exception e) {
            			Log.e("exception", e + "");
            		}
            	}
            	return true;
            default:
                // Any other id goes to the superclass handler.
                return super.onOptionsItemSelected(item);
            }
        }
}

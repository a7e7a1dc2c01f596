/*
 * Shows a small popup window with three buttons, each of which gives a 50 ms vibration, runs one
 * action and then closes the window with a slide animation. The OK button calls
 * SocialService.goPro, the rate button calls SocialService.rateMe, and the cancel button starts
 * loading an interstitial ad. The ad is created and loaded by createInterstitial and later shown
 * by showInterstitial through the shared interstitialAd field, once the load callback fires. The
 * window is sized to a fraction of the screen after the listeners are attached.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class PopUpAssociation extends Activity
{
/**
 * These fields are filled by findViewById only after setContentView has run, and the click
 * listeners below depend on them.
 */
Button okButton,cancelButton,rateButton;
Vibrator vibrator ;
/**
 * A new ad is assigned on each createInterstitial call, and showInterstitial reads this field, so
 * createInterstitial must run first.
 */
InterstitialAd interstitialAd;
	
@Override
protected void onCreate(Bundle savedInstanceState)
{
// Any throwable from the base setup or from layout inflation is logged and swallowed, so execution
// still reaches the view lookups below.
try
{
super.onCreate(savedInstanceState);
setContentView(R.layout.popupassociation);
	}
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
okButton  	   	= (Button) findViewById(R.id.btnok);
cancelButton  	= (Button) findViewById(R.id.btncancel);
rateButton  	= (Button) findViewById(R.id.btnrate5);

// The three click listeners share this service for their 50 ms pulse.
vibrator		= (Vibrator) getSystemService(VIBRATOR_SERVICE);


okButton.setOnClickListener(new View.OnClickListener()
{
	@Override
	public void onClick(View v)
	{
		try
		{
		vibrator.vibrate(50);
		// The activity itself is passed as the context, and finish runs right after the call
		// returns.
		SocialService.goPro(PopUpAssociation.this);
		finish();
		}
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
	}
});

cancelButton.setOnClickListener(new View.OnClickListener()
{
	@Override
	public void onClick(View v)
	{
		try
		{
		vibrator.vibrate(50);
		// This only starts an asynchronous load, and the ad is shown later from the load callback
		// rather than here.
		createInterstitial();
		finish();
		}
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
	}
});

rateButton.setOnClickListener(new View.OnClickListener()
{
	@Override
	public void onClick(View v)
	{
		try
		{
		vibrator.vibrate(50);
		SocialService.rateMe(PopUpAssociation.this);
		finish();
		}
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
	}
});

// The popup size comes from the display size, so for a 1080x1920 screen the window is
// (int)(1080*0.95) = 1026 wide and (int)(1920*0.31) = 595 tall.
DisplayMetrics dm 			= new DisplayMetrics();
getWindowManager().getDefaultDisplay().getMetrics(dm);
int width 					= dm.widthPixels;
int height 					= dm.heightPixels;
int dialogWindowWidth 		= (int)(width*0.95);
int dialogWindowHeight 		= (int)(height*0.31);
getWindow().setLayout(dialogWindowWidth, dialogWindowHeight);
}

public void createInterstitial()
{
	try
	{
	interstitialAd  = new InterstitialAd(this);
	// The ad unit id is read from a string resource.
	interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_first));
	AdRequest adRequest = new AdRequest.Builder().build();
	
	interstitialAd.loadAd(adRequest);
	// When loading completes, the listener calls showInterstitial to display the ad.
	interstitialAd.setAdListener(new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			showInterstitial();
		}
    });
	}// end try
		
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
}

public void showInterstitial() 
{
try 
{
	// The isLoaded guard means show is called only for an ad whose load has finished.
	if (interstitialAd.isLoaded()) 
	{
		interstitialAd.show();
	} 
}
		
		catch (SecurityException se) 	// CATCH CLAUSE FOR VARIOUS EXCEPTIONS
		{Log.e("exception",se+"");}
		catch (IllegalArgumentException  iae)
		{Log.e("exception",iae+"");}
		catch (NullPointerException npe)
		{Log.e("exception",npe+"");}
		catch (RuntimeException re)
		{Log.e("exception",re+"");}
		catch (Exception e)
		{Log.e("exception",e+"");}
		catch (Throwable t) 
		{Log.e("exception",t+"");t.printStackTrace();} 
}

@Override
public void finish()
{
 // The transition is set before super.finish so the slide animations apply to this close, and
 // every button path closes through this override.
 overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);
 super.finish();
}


}

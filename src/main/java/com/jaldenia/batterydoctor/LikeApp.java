/*
 * Shows a small window with a transparent background and three buttons. Rate calls
 * SocialService.rateMe, never calls SocialService.goPro, and later only closes. Every button then
 * finishes the activity, and each finish plays a slide transition. The window is sized as a share
 * of the screen.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class LikeApp extends Activity {
	Button neverButton,rateButton,laterButton;
	
	@Override
	public void finish(){
	  // Applied on every finish call, including those from all three buttons.
	  overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	  super.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, because a window feature cannot be requested after
			// the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.like_app);
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}catch (NullPointerException e) {Log.e("exception", e+"");
		}catch (RuntimeException e)    {Log.e("exception", e+"");
		}
		
		//button registration
		neverButton = (Button) findViewById(R.id.btnnever);
		rateButton = (Button) findViewById(R.id.btnrate5);
		laterButton = (Button) findViewById(R.id.btnlater);
		
		//button clicks
		rateButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				SocialService.rateMe(LikeApp.this);
				LikeApp.this.finish();
			}
			
		});
		
		laterButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LikeApp.this.finish();
			}
		});
		
		neverButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v){
				
				SocialService.goPro(LikeApp.this);
				LikeApp.this.finish();
			}
		});
		
		 //size the window relative to the screen
		
		 DisplayMetrics dm = new DisplayMetrics();
	     getWindowManager().getDefaultDisplay().getMetrics(dm);
	     int width = dm.widthPixels;
	     int height = dm.heightPixels;

	     // For example, a 1080 by 1920 screen gives a 918 by 960 window: 85% of the width and half
	     // the height.
	     getWindow().setLayout((int) (width*.85),(int)(height*.5));
	}

}

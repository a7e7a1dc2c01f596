package com.jaldenia.batterydoctor;

import android.os.Handler;

public class ImageLoaderCharge {
	private ChargeScreenActivity chargeScreenActivity;
	private Handler handler= new Handler();
	private int batteryLevel=0;
	private int counter=0;
	public ImageLoaderCharge(ChargeScreenActivity chargeScreenActivity) {
		this.chargeScreenActivity = chargeScreenActivity;
	}
	private void setImage(int batteryLevel) {
			ChargeScreenActivity.getImageBatteryState().setImageResource(getImageResourceId(batteryLevel));		
		
	}
	/**
	 * Uses the same bucketing as ImageLoader but adds a separate 90-99 bucket (b95). 100, anything
	 * above 100 and negatives give b100.
	 */
	public int getImageResourceId(int batteryLevel) {
		
			 if(batteryLevel>=0&&batteryLevel<10)
		        return R.drawable.b10;
			else	
		 if(batteryLevel>=10&&batteryLevel<20)
		       return R.drawable.b20;
			else
		 if(batteryLevel>=20&&batteryLevel<30)
		       return R.drawable.b30;
			else	
		 if(batteryLevel>=30&&batteryLevel<40)
		       return R.drawable.b40;
			else
		 if(batteryLevel>=40&&batteryLevel<50)
		       return R.drawable.b50;
			else	
		 if(batteryLevel>=50&&batteryLevel<60)
		       return R.drawable.b60;
			else
		 if(batteryLevel>=60&&batteryLevel<70)
		       return R.drawable.b70;
			else	
		 if(batteryLevel>=70&&batteryLevel<80)
		       return R.drawable.b80;
			else
		 if(batteryLevel>=80&&batteryLevel<90)
		       return R.drawable.b90;
			else	
		 if(batteryLevel>=90&&batteryLevel<=99)
		       return R.drawable.b95;
			else
			return R.drawable.b100;
	}
	/**
	 * Shows one frame per ten points from 0 up to the level, 150 ms apart. For example, 95 gives
	 * 10 frames ending at level 90, which maps to b95. A later call stops the running steps and
	 * goes on from the frames already shown, or, for a lower level, shows that level's frame at once.
	 */
	public void loadImage(int batteryPercent) {
		int frameCount = ((batteryPercent/10)+1);
		handler.removeCallbacksAndMessages(null);
		counter=Math.min(counter, frameCount-1);
		
	
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {				
					 if (counter < frameCount)
					{
					 setImage((counter) * 10);
					     
					 counter++;
					 handler.postDelayed(this,150);
					}
					     
			}
			
		},100);
				
			
		
	}
}

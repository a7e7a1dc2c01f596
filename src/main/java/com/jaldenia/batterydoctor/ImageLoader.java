/*
 * Animates a battery icon on FirstActivity from empty up to a given level, one frame per ten
 * percent. getImageResourceId maps a level to one of ten drawables, setImage puts that drawable on
 * the activity's battery image, and loadImage steps a counter through the frames on a Handler. The
 * counter survives between calls, so a new call resumes instead of restarting.
 */
package com.jaldenia.batterydoctor;

import android.os.Handler;
import android.util.Log;

public class ImageLoader {
	private FirstActivity firstActivity;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this object.
	 */
	private Handler handler = new Handler();
	private int batteryLevel = 0;
	/**
	 * Number of frames already shown; kept across loadImage calls.
	 */
	private int counter = 0;

	public ImageLoader(FirstActivity firstActivity) {
		this.firstActivity = firstActivity;
	}

	private void setImage(int batteryLevel) {
		
		try {
		firstActivity.getImageBatteryState().setImageResource(
				getImageResourceId(batteryLevel));
		}
		 catch (OutOfMemoryError e) {Log.e("exception", e+"");}
		
			catch (SecurityException e) {Log.e("exception", e+"");}
			catch (NullPointerException e) {Log.e("exception", e+"");
			}catch (RuntimeException e) {Log.e("exception", e+"");
			}catch (Exception e) {Log.e("exception", e+"");
			}
	}

	/**
	 * Each band of ten maps to the drawable for its upper bound, so 57 gives battery_60. Levels 80
	 * to 99 share battery_90. Level 100, and any value outside 0 to 99 including negatives, gives
	 * battery_100.
	 */
	public int getImageResourceId(int batteryLevel) {

		if (batteryLevel >= 0 && batteryLevel < 10)
			return R.drawable.battery_10;
		else if (batteryLevel >= 10 && batteryLevel < 20)
			return R.drawable.battery_20;
		else if (batteryLevel >= 20 && batteryLevel < 30)
			return R.drawable.battery_30;
		else if (batteryLevel >= 30 && batteryLevel < 40)
			return R.drawable.battery_40;
		else if (batteryLevel >= 40 && batteryLevel < 50)
			return R.drawable.battery_50;
		else if (batteryLevel >= 50 && batteryLevel < 60)
			return R.drawable.battery_60;
		else if (batteryLevel >= 60 && batteryLevel < 70)
			return R.drawable.battery_70;
		else if (batteryLevel >= 70 && batteryLevel < 80)
			return R.drawable.battery_80;
		else if (batteryLevel >= 80 && batteryLevel <= 99)
			return R.drawable.battery_90;
		else
			return R.drawable.battery_100;
	}

	
	/**
	 * Animates the icon up in steps of 10. For example, 57 gives 6 frames (0 to 50), 150 ms apart
	 * after a 100 ms start. A later call stops the running steps and goes on from the frames
	 * already shown, or, for a lower level, shows that level's frame at once.
	 */
	public void loadImage(int batteryPercent) {
		try {
		int frameCount = ((batteryPercent / 10) + 1);
		handler.removeCallbacksAndMessages(null);
		// After reaching level 95 the counter is 10. A call with 57 then clamps it to 5, so frame
		// 50 (battery_60) is shown 100 ms later and the run stops there.
		counter = Math.min(counter, frameCount - 1);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (counter < frameCount) {
					// Frame n shows level n*10, so a run for 57 shows battery_10 through
					// battery_60.
					setImage((counter) * 10);

					counter++;
					handler.postDelayed(this, 150);
				}

			}
		}, 100);
		}
			 catch (OutOfMemoryError e) {Log.e("exception", e+"");}
			
				catch (SecurityException e) {Log.e("exception", e+"");}
				catch (NullPointerException e) {Log.e("exception", e+"");
				}catch (RuntimeException e) {Log.e("exception", e+"");
				}catch (Exception e) {Log.e("exception", e+"");
				}	
	}
	
}

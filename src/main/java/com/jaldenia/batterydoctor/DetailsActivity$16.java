package com.jaldenia.batterydoctor;

class DetailsActivity$16 implements Runnable{
	DetailsActivity activity;
	int 	     target;
	public void run()
	{
		// Steps pStatus2 up to target inclusive every 30 ms. Going from 0 to 80 takes about 2.4 s.
		while(activity.pStatus2<=target)
		{
			activity.progressHandler.post(new Runnable(){
			public void run()
			{
				activity.extBar.setProgress(activity.pStatus2);
				activity.textPercentExt.setText(activity.pStatus2+"%");
			}
		   });
			
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.pStatus2++;
		}
	}
}

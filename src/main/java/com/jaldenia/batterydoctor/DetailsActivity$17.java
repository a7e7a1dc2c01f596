package com.jaldenia.batterydoctor;

class DetailsActivity$17 implements Runnable{
	int target;
	DetailsActivity activity;
	public void run()
	{
		// Steps pStatus4 up to target inclusive every 30 ms. Going from 0 to 80 takes about 2.4 s.
		while(activity.pStatus4<=target)
		{
			activity.progressHandler.post(new Runnable(){
			public void run()
			{
				activity.extBar.setProgress(activity.pStatus4);
				activity.textPercentExt.setText(activity.pStatus4+"%");
			}
		   });
			
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.pStatus4++;
		}
	}
}

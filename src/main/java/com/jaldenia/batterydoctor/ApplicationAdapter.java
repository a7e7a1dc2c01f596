/*
 * Binds a list of installed-app records to list rows, each showing the app's label, package name,
 * icon, and the size of its public APK with its version name. getView reuses or inflates a row,
 * fills it through the package manager, and attaches fresh click listeners on every bind, so a
 * recycled row acts on the record it now shows. Tapping the row opens a dialog whose buttons
 * launch the app, open its system details page, open its store listing, start its uninstall, or
 * close. The cache button opens the details page directly. The size text comes from
 * formatSizeBytes, which scales bytes to the largest binary unit that fits.
 */
package com.jaldenia.batterydoctor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
	private Context context;
	private List<ApplicationInfo> appsList = null;
	private PackageManager packageManager;
	/**
	 * Shared by all rows. getView overwrites it for each row just before building that row's size
	 * text, so it only holds the most recently bound row's version.
	 */
	String versionName;
	
	public ApplicationAdapter(Context context,int textViewResourceId,List<ApplicationInfo> appsList){
		super(context, textViewResourceId, appsList);
		
		this.context=context;
		// getCount, getItem and getView read this reference rather than the superclass's storage.
		this.appsList=appsList;
		
	    packageManager = context.getPackageManager();
	}
	
	

	
	//Helper methods for formating the apks size
    private static final long K = 1024;
		/**
		 * Binary multiples: M is 1,048,576 bytes, G is 1024 M, and T is 1024 G.
		 */
		private static final long M = K * K;
		private static final long G = M * K;
		private static final long T = G * K;

		/**
		 * Divides value by divider and prints one decimal with the unit. A divider of 1 or less
		 * leaves the value unscaled, so 500 with divider 1 gives "500.0 B". String.format uses the
		 * default locale, so the decimal mark may be a comma.
		 */
		private static String format(final long value,final long divider,final String unit){

		final double result= divider>1? (double) value / (double) divider :(double) value;
			
		return String.format("%.1f %s", Double.valueOf(result),unit);
		   }

			/**
			 * Picks the first divider, largest first, that size reaches. For example, 1536 is
			 * below T, G and M but at least K, so it gives 1536 / 1024 = "1.5 KB". 3,221,225,472
			 * reaches G and gives "3.0 GB".
			 */
			public static String formatSizeBytes(final long size) {

			         final long[] dividers = new long[] { T, G, M, K, 1 };
			         final String[] units = new String[] { "TB", "GB", "MB", "KB", "B" };

			        String result = null;
			        // A size below 1 reaches no divider in the loop below, so the result is the
			        // bare string "1" with no unit.
			        if(size<1)
			            try {
							result = String.valueOf(1);
						} catch (IllegalArgumentException e) {
			            Log.e("Invalid file size: ", size+"");
						}
			        for(int i=0; i < dividers.length; i++){
			            final long divider = dividers[i];
			            if(size >= divider){
			                result = format(size, divider, units[i]);
			                break;
			            }
			        }
			        return result;
			    }

	
	public int getCount(){
		// A null list counts as empty, so the list shows no rows.
		return (appsList != null) ? appsList.size() : 0;
	}
	
	public ApplicationInfo getItem(int position){
		return (appsList != null) ? appsList.get(position) : null;
	}
	
	public long getItemId(int position){
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent){
	     // A view handed back for reuse is refilled in place, not inflated again.
	     if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
	                    Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.snippet_list_row, null);
	        }

		 // File.length gives 0 for an APK path it cannot read, which formatSizeBytes turns into
		 // "1".
		 final ApplicationInfo appInfo = appsList.get(position);
		 final File myFile = new File(appInfo.publicSourceDir);
		 final long fileSizeInBytes = myFile.length();
		 
	     if (appInfo != null) {
	    	try {
	    		 LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.linearLayout2);
	    		 final TextView appName = (TextView)convertView.findViewById(R.id.app_name);
	    		 final TextView appPackage = (TextView)convertView.findViewById(R.id.app_paackage);
	    		 final ImageView iconView = (ImageView)convertView.findViewById(R.id.app_icon);
	    		 final Button btnClearCache=(Button)convertView.findViewById(R.id.btnClearCache);
	    		 final TextView appPackageSize = (TextView)convertView.findViewById(R.id.app_size);
	    		
	    		
	    		 try {
	    			 // Looked up on every bind; the catch below covers a package the package
	    			 // manager no longer knows.
	    			 versionName = packageManager.getPackageInfo(appInfo.packageName,0).versionName;
	    		 }
	    		 
	    		 catch (NameNotFoundException e1) {
	    			 // A package removed since the list was built has no version to show.
	    			 versionName = "";
	    		 }
	    		
	    
	    		try { appName.setText(appInfo.loadLabel(packageManager));
		    		 appPackage.setText(appInfo.packageName);
		    		 iconView.setImageDrawable(appInfo.loadIcon(packageManager));
		    	    
		    		 // The row reads, for example, "12.3 MB | " followed by the version name; when
		    		 // the lookup failed, the text ends after the bar.
		    		 appPackageSize.setText(formatSizeBytes(fileSizeInBytes)+" | "+versionName);
	    	
	    	//dialog code
	    		 layout.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onClick(View v) {
						// A new Dialog is built on each tap, so the button listeners below capture
						// this row's appInfo and this dialog instance.
						final Dialog dialog = new Dialog(context);
				        dialog.setContentView(R.layout.custom_dialog);
				        dialog.setTitle(context.getString(R.string.appManager));
				           
				        TextView text = (TextView) dialog.findViewById(R.id.textTitle);
				        Button btnOpen = (Button) dialog.findViewById(R.id.btnOpen);
				        Button btnDetails = (Button) dialog.findViewById(R.id.btnDetails);
				        Button btnPlayStore = (Button) dialog.findViewById(R.id.btnPlayStore);
				        Button btnUninstall = (Button) dialog.findViewById(R.id.btnUninstall);
				        Button btnExit = (Button) dialog.findViewById(R.id.btnExit);
				          
				        text.setText(appInfo.loadLabel(packageManager));
				    
				  
				  	
				  	//button clicks
				        btnOpen.setOnClickListener(new OnClickListener(){

				        	@Override
							public void onClick(final View v) {
							try {
				        	// Returns null for a package with no launcher entry; in that case the
				        	// dialog stays open and a toast is shown instead.
				        	Intent intent = packageManager.getLaunchIntentForPackage(appInfo.packageName);
				           	if(intent != null)
				        	{
				        		context.startActivity(intent);
				        		    dialog.dismiss();
				        		}
				              else
				            	  Toast.makeText(context,"Error in opening the app" , Toast.LENGTH_SHORT).show();
							}catch (ActivityNotFoundException e) {
							Log.e("exception", e+"");
							}catch (SecurityException e) {
							Log.e("exception", e+"");
							}catch (IllegalArgumentException e) {
							Log.e("exception", e+"");
							}catch (NullPointerException e) {
							Log.e("exception", e+"");
							}catch (RuntimeException e) {
							Log.e("exception", e+"");
							}catch (Exception e) {
							Log.e("exception", e+"");
							}catch (Throwable e) {
							Log.e("exception", e+"");
								e.printStackTrace();
								}
				        	
				           }
				         });
				  	
				  	
				  	    
				    btnDetails.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(final View v) {
								try{
				        		// Opens this package's system details page. If no activity handles
				        		// that, it falls back to the general application settings list.
				        		// Either way the dialog is dismissed after the start.
				        		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				        	    intent.setData(Uri.parse("package:" + appInfo.packageName));
				        		context.startActivity(intent);
				        		dialog.dismiss();
								}
								catch (ActivityNotFoundException e) {
									Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				        		    context.startActivity(intent);
				        		   dialog.dismiss();
									}
								}
							});



				  	
				  	btnPlayStore.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(final View v){
				  	     // Tries a market: link first, and when no app handles it, opens the
				  	     // store's web page. The dialog is dismissed before either start, so it is
				  	     // closed even if the fallback throws.
				  	     Uri uri= Uri.parse("market://details?id="+ appInfo.packageName);
				  	     Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				  	    
				  	   	 dialog.dismiss();
				         try{
				  	     context.startActivity(intent);
				         }
				         catch (ActivityNotFoundException e) {
							 		context.startActivity(new Intent(Intent.ACTION_VIEW,
				        		       Uri.parse("http://play.google.com/store/apps/details?id=" + appInfo.packageName)));
				        				}
								}
							});
				  
				  	
				  	
				  	btnUninstall.setOnClickListener(new OnClickListener(){
					
							@Override
							public void onClick(final View v){
				        	 
								// ACTION_DELETE with a package: URI asks the system to uninstall
								// this package. The dialog closes as soon as the request is sent,
								// not when the uninstall finishes.
								Uri packageURI = Uri.fromParts("package", appInfo.packageName, null);
								final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
								context.startActivity(uninstallIntent);	
								  dialog.dismiss();
							 }
						});
				  			
				  	
				  	
				  	
				    btnExit.setOnClickListener(new OnClickListener() {
				  	
				  	@Override
				  	public void onClick(final View v) {
				  		dialog.dismiss();
					          
				         }
				      });
				  	
				    
				      // Shown only after every button has its listener.
				      dialog.show();
					  
					 
				  	 	}	 
			 	   });
			}catch (OutOfMemoryError e) {Log.e("exception", e+"");}
	    	   catch (android.content.ActivityNotFoundException e) {Log.e("exception", e+"");}
	    	   catch (SecurityException e) {Log.e("exception", e+"");}
	    	   catch (IllegalArgumentException e) {Log.e("exception", e+"");}
	    	   catch (NullPointerException e) {Log.e("exception", e+"");}
	    	   catch (RuntimeException e) {Log.e("exception", e+"");}
	           catch (Exception e) {Log.e("exception", e+"");}
			   catch(Throwable  e) {Log.e("exception", e+"");
				e.printStackTrace();
			  	}
		     
	    	   
	    	   
	    	   //clearCache code
	    	   btnClearCache.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v){
					try{
		        		// Registered outside the inner try, so the cache button still gets its
		        		// listener when filling the row's text or icon throws. It opens the same
		        		// details page with the same fallback as the dialog's details button.
		        		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		        	    intent.setData(Uri.parse("package:" + appInfo.packageName));
		        		context.startActivity(intent);
						}
					catch (ActivityNotFoundException e) {
						Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		        		    context.startActivity(intent);
						}
						}
					});	
	    	   }
		catch (NullPointerException e){}
	    }
		 return convertView;
	}

	}

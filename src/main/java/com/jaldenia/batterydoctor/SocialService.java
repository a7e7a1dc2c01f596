/*
 * Static helpers that send the user out of the app from a given Activity: an about dialog built
 * from device and carrier data, store listings, a Facebook page and a WhatsApp share. Each tries
 * an app-specific intent first; when no activity handles it, most fall back to openWebPage with a
 * browser URL, and the WhatsApp share shows a dialog instead. Other runtime failures are only
 * logged. The class keeps no state, so the methods can be called in any order from any activity.
 */
package com.jaldenia.batterydoctor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class SocialService {

    // The web fallback of the links below. With no app to open it, the error is only logged.
    private static void openWebPage(final Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e("exception", e + "");
        }
    }

    // About Me
    public static void aboutMe(final Activity activity) {
        try {

            // If this returns null, the next call throws and the catch below logs it, so no dialog
            // is shown.
            final TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

            final String myNetworkName, Manu, operatorName;

            myNetworkName = manager.getNetworkOperatorName();
            Manu = Build.MANUFACTURER.toUpperCase();
            // The device model comes from Build.MODEL.
            operatorName = myNetworkName.toUpperCase();

            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.flag_rupee)
                    .setTitle(activity.getString(R.string.app_name))
                    .setMessage(activity.getString(R.string.magicalApp) + " " + "1.25.50" + " \n"
                            + activity.getString(R.string.nameDev)
                            + "\n\n" + "support@example.com" + "\n"
                            + activity.getString(R.string.copyRight) + "\n\n"
                            + Manu + ", " + Build.MODEL + "\nOS: " + Build.VERSION.RELEASE + ", " + operatorName)

                    .setPositiveButton(activity.getString(R.string.btnKnowMore), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // if this button is clicked, go to website
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://devstudio.example"));

                            try { activity.startActivity(intent); }
                            catch (ActivityNotFoundException ex) {
                                // if no browser, try once more; a second failure is only logged
                                openWebPage(activity, "http://devstudio.example");
                            }
                            // Closes the dialog whether the browser opened or the attempt failed.
                            dialog.cancel();
                        }
                    })

                    .setNegativeButton(activity.getString(R.string.btnThanks), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.cancel();
                        }
                    }).show();

        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e+"");
        } catch (RuntimeException e) {
            Log.e("exception", e+"");
        } catch (Exception e) {
            Log.e("exception", e+"");
        }
    }

    // Go Pro
    public static void goPro(final Activity activity)
    {
        // Shown before the try, so the thank-you appears even when every attempt below fails.
        Toast.makeText(activity, activity.getString(R.string.thanksPro), Toast.LENGTH_SHORT).show();

        try
        {
            // The market scheme asks the store app for the separate pro package; if nothing
            // handles it, the catch opens the same listing on the web.
            Uri uri = Uri.parse("market://details?id=" + "com.jaldenia.batterymagicpro");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException ex)
        {
            // if no Play Store app is there, just use this
            openWebPage(activity, "http://play.google.com/store/apps/details?id=com.jaldenia.batterymagicpro");
        }
        catch (SecurityException | NullPointerException e) {
            Log.e("exception", e +"");
        } catch (RuntimeException e) {
            Log.e("exception", e +"");
        } catch (Exception e) {
            Log.e("exception", e +"");
        }
    }

    // Open Facebook page
    public static void openFacebookPage(final Activity activity)
    {
        try {

            PackageManager packageManager = activity.getPackageManager();
            // Throws NameNotFoundException when the Facebook app is not installed, which sends
            // control to the web fallback below.
            PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);

            // The installed app's versionCode chooses between a facewebmodal link built from the
            // page URL and a page link built from a numeric id.
            if (info.versionCode >= 3002850) { //newer versions of fb app
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/examplepage")));
            } else { //older versions of fb app
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only the not-installed case falls back to the browser; if the app is installed but
            // no activity takes the link, the ActivityNotFoundException is just logged.
            openWebPage(activity, "https://www.facebook.com/examplepage");
        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e +"");
        } catch (RuntimeException e) {
            Log.e("exception", e +"");
        } catch (Exception e) {
            Log.e("exception", e +"");
        }

    }

    /**
     * Open Google PlayStore App
     */
    public static void openPlayStore(final Activity activity, String packageName) {
        // packageName is appended unchanged to both the market and web URLs.
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));

        } catch (ActivityNotFoundException ex) {
            openWebPage(activity, "http://play.google.com/store/apps/details?id=" + packageName);
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e+"");
        } catch (RuntimeException e) {
            Log.e("exception", e+"");
        } catch (Exception e) {
            Log.e("exception", e+"");
        }
    }

    public static void rateMe(final Activity activity) {
        try {
            // Unlike goPro, the toast is inside the try, and the listing is this app's own package
            // from getPackageName.
            Toast.makeText(activity, activity.getString(R.string.rate), Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException ex) {
            openWebPage(activity, "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e +"");
        } catch (RuntimeException e) {
            Log.e("exception", e +"");
        } catch (Exception e) {
            Log.e("exception", e +"");
        }
    }

    // Share on WhatsApp
    public static void shareOnWhatsApp(final Activity activity) {
        Intent whatsappIntent = null;

        try {
            whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // setPackage limits the send to WhatsApp, so no chooser appears; if that app is
            // missing, startActivity throws ActivityNotFoundException and the catch shows a dialog
            // instead.
            whatsappIntent.setPackage("com.whatsapp");
            // The text is a hard-coded English message ending with the store page of this app's
            // package.
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Cool Android app " + "\"" + "Battery Magic Doctor" + "\"" + ", your Professional Battery Manager, the best battery saving app which not only tells you about each major/minor details of your battery life but also extends your battery life as per your convenience. Click here: " + "https://play.google.com/store/apps/details?id=" + "com.jaldenia.batterydoctor");
            activity.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            // WhatsApp is not installed
            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with no parent and attachToRoot false because the dialog becomes the parent
            // once the view is set on it.
            View mView = inflater.inflate(R.layout.about_us, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(R.drawable.ws);
            builder.setTitle(R.string.whatsapp_title);
            builder.setView(mView);
            builder.create();
            // show builds and displays the dialog; no buttons are set here, so the user closes it
            // with back or by tapping outside.
            builder.show();
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e +"");
        } catch (RuntimeException e) {
            Log.e("exception", e +"");
        } catch (Exception e) {
            Log.e("exception", e +"");
        }
    }

}

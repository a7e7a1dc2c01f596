/*
 * Shows a full-screen splash with a scaling logo and fading name and tag, then after one second
 * opens FirstActivity and closes itself. Two background threads step the shared counter cnt and
 * post alpha updates through two Handlers to the main thread; onDestroy pushes cnt past the loop
 * bound so both loops end. The timed switch, the logo animation and the fade threads all start
 * from onCreate and run independently.
 */
package com.jaldenia.batterydoctor;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SplashScreenActivity extends Activity {
    private ImageView imgLogo;
    private ProgressBar progressBar;
    private TextView batteryAppName, batteryAppTag;
    /**
     * The switch to FirstActivity is scheduled with this delay, and it equals the logo animation's
     * duration.
     */
    private static int splashTimeOut = 1000; // time in milliseconds
    ObjectAnimator scaleXAnimator, scaleYAnimator;
    /**
     * Shared by both fade threads, which each increment it, and by onDestroy; the loops run while
     * it is at most 255.
     */
    private int cnt = 0;
    /**
     * Both handlers are created with the activity on the main thread, so their Runnables run on
     * the main looper, where views may be changed.
     */
    final Handler nameHandler = new Handler();
    final Handler tagHandler = new Handler();

    @Override
    public void finish() {
        // Set before super.finish so the slide transition applies when the timed switch closes the
        // splash.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    // Ends the two fade loops, which would otherwise run on for minutes after the screen closes.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cnt = 256;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash_screen);

        } catch (OutOfMemoryError | SecurityException | NullPointerException e) {
            Log.e("exception", e +"");
        } catch (RuntimeException e) {
            Log.e("exception", e +"");
        } catch (Exception e) {
            Log.e("exception", e +"");
        }

        // Done outside the try, so these lookups still run if the setup above threw.
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        batteryAppName = (TextView) findViewById(R.id.app_name);
        batteryAppTag = (TextView) findViewById(R.id.app_tag);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // A Handler made here posts to the main thread; after splashTimeOut ms it starts
        // FirstActivity and finishes, and onDestroy then stops the fade loops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // for FirstActivity
                Intent i = new Intent(SplashScreenActivity.this, FirstActivity.class);
                startActivity(i);
                finish();
            }
        }, splashTimeOut);

        // Scale animation for the logo
        if (Build.VERSION.SDK_INT > 10) {
            // ObjectAnimator and View.setAlpha need API 11, hence the check. With a single value,
            // ofFloat animates from the current scale to 2.5, so the logo grows to two and a half
            // times its size over one second.
            scaleXAnimator = ObjectAnimator.ofFloat(imgLogo, "scaleX", 2.5f);
            scaleYAnimator = ObjectAnimator.ofFloat(imgLogo, "scaleY", 2.5f);
            scaleXAnimator.setDuration(1000);
            scaleYAnimator.setDuration(1000);
            scaleXAnimator.start();
            scaleYAnimator.start();
        }

        // Animating batteryAppName using threads
        if (Build.VERSION.SDK_INT > 10) {
            batteryAppName.setVisibility(View.VISIBLE);

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // One thread adds every 500 ms and the other every 1000 ms, so cnt rises about
                    // three per second and would reach 256 on its own after roughly 85 seconds.
                    while (cnt <= 255) {
                        // The Runnable reads cnt when it runs on the main thread, not when it is
                        // posted.
                        nameHandler.post(new Runnable() {

                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void run() {
                                batteryAppName.setAlpha(cnt);
                            }
                        });

                        try {
                            Thread.sleep(500); // wait 500ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cnt++;
                    }
                }
            });

            thread.start();

            // Set once to half; nothing here moves it further.
            progressBar.setProgress(50);

            batteryAppTag.setVisibility(View.VISIBLE);

            Thread thread2 = new Thread(new Runnable() {

                @Override
                public void run() {

                    // Uses the same counter and bound as the name loop, so once cnt passes 255
                    // both loops exit at their next check.
                    while (cnt <= 255) {
                        tagHandler.post(new Runnable() {

                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void run() {
                                batteryAppTag.setAlpha(cnt);
                            }
                        });

                        try {
                            Thread.sleep(1000); // wait 1000ms
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cnt++;
                    }
                }
            });

            thread2.start();

        } else {
            batteryAppName.setVisibility(View.VISIBLE);
            batteryAppTag.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows the About screen: a full-screen layout whose logo grows, whose app name and tagline fade
 * in from two background threads, and whose views lead to the privacy screen, an about-me link or
 * back to FirstActivity. The two fade threads share one counter field and post their alpha changes
 * through handlers so the views are touched on the main thread. Version checks skip the animations
 * and animated transitions on platforms too old for them.
 */
package com.jaldenia.batterydoctor;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    private ImageView imgBack,imgLogo;
    private TextView privacy,batteryAppName,batteryAppTag;
    ObjectAnimator scaleXAnimator,scaleYAnimator;
    /**
     * Shared step counter for both fade threads and the alpha value each posted update applies;
     * each thread adds one per pass.
     */
    private int cnt=0;
    /**
     * Created while the activity is constructed, so the handler is bound to the main thread's
     * looper and its posted runnables may touch views.
     */
    final Handler batteryAppNameHandler = new Handler();
    final Handler batteryAppTagHandler = new Handler();

    /**
     * Starts the given activity, then calls the overriding finish() below so this screen closes
     * with the slide transition.
     */
    private void startMainActivity(Class theClass) {
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, theClass);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Every finish() that goes through this override gets the slide-right animation; calls
        // written as AboutActivity.super.finish() go straight to the base class and skip it.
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
    public void onBackPressed() {
        // startMainActivity has already finished this activity; the super.finish() that follows
        // calls the base class directly.
        startMainActivity(FirstActivity.class);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // The fullscreen flag is set before setContentView so the layout is inflated without a
            // status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_about);

        }
        catch (NullPointerException | SecurityException | IllegalStateException e){
            Log.e("exception",e+"");
        }
        catch (RuntimeException e){
            Log.e("exception",""+e);
        }
        catch (Exception e){
            Log.e("exception",e+"");
        }
        catch (Throwable e){
            Log.e("exception",""+e);
            e.printStackTrace();
        }


        imgBack = (ImageView)findViewById(R.id.app_icon);
        imgLogo = (ImageView)findViewById(R.id.imgLogo);

        batteryAppName = (TextView)findViewById(R.id.app_name);
        batteryAppTag = (TextView)findViewById(R.id.app_tag);

        privacy  = (TextView)findViewById(R.id.privacy);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startMainActivity(FirstActivity.class);
                AboutActivity.super.finish();
            }
        });

        imgLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialService.aboutMe(AboutActivity.this);
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityOptions.makeCustomAnimation needs API 16, so older devices start the
                // privacy screen without the custom animation.
                if(Build.VERSION.SDK_INT >15) {
                    try{
                        Intent intent = new Intent(AboutActivity.this, PrivacyActivity.class);
                        //Pass the Current Activity and the Animation as parameter
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(
                                AboutActivity.this, R.anim.slide_in_left, R.anim.slide_out_left);
                        startActivity(intent, options.toBundle());
                        // Closes About once PrivacyActivity is started, so About is not left under
                        // it in the back stack.
                        AboutActivity.super.finish();
                    }
                    catch (Exception e){
                        Log.e("exception",e+"");
                    }
                }
                else {
                    Intent intent = new Intent(AboutActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                    AboutActivity.super.finish();
                }
            }
        });

        // ObjectAnimator needs API 11; with a single target value each animator runs from the
        // logo's current scale to 2.5 over 4000 ms, and the two start together so both axes grow
        // at the same rate.
        if(Build.VERSION.SDK_INT >10) {
            scaleXAnimator = ObjectAnimator.ofFloat(imgLogo, "scaleX", 2.5f);
            scaleYAnimator = ObjectAnimator.ofFloat(imgLogo, "scaleY", 2.5f);
            scaleXAnimator.setDuration(4000);
            scaleYAnimator.setDuration(4000);

            scaleXAnimator.start();
            scaleYAnimator.start();
        }


        if(Build.VERSION.SDK_INT >10) {
            batteryAppName.setVisibility(View.VISIBLE);
            // The name thread adds one every 1.5 s and the tag thread one every 3 s, together
            // about one per second, so cnt passes 255 after roughly 256 seconds.
            new Thread(new Runnable() {
                public void run() {
                    // Both loops read and advance the same cnt field, so the two threads together
                    // stop once it passes 255, or once onDestroy sets it to 256.
                    while (cnt <= 255 ) {
                        batteryAppNameHandler.post(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void run() {
                                // Runs later on the main thread and reads cnt at that moment, not
                                // at the moment the runnable was posted.
                                batteryAppName.setAlpha(cnt);
                            }
                        });
                        try {
                            Thread.sleep(1500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cnt++;
                    }
                }
            }).start();

            batteryAppTag.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    while (cnt <= 255 ) {
                        batteryAppTagHandler.post(new Runnable() {
                            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                            @Override
                            public void run() {
                                batteryAppTag.setAlpha(cnt);
                            }
                        });
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cnt++;
                    }
                }
            }).start();
        }
        else{
            // Below API 11 the texts just appear, with no fade.
            batteryAppName.setVisibility(View.VISIBLE);
            batteryAppTag.setVisibility(View.VISIBLE);
        }
    }
}

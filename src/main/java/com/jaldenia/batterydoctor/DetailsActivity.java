/*
 * Collects device, network, telephony, memory, storage, screen and battery figures and shows them
 * on one details screen, with menu items that lead to other activities. onCreate binds the views,
 * fills in the facts it reads once, posts a RAM sample that repeats every second, and sets up the
 * optimize button. onStart then reads the phone number, the operator and the device IDs once
 * READ_PHONE_STATE is granted, and registers a signal listener that onPause turns off and onResume
 * turns on again. Percentage bars are animated by worker threads that step int counter fields and
 * post each step through progressHandler to the UI thread. The optimize button kills background
 * processes of other non-system packages, compares free memory with the figure saved by the last
 * RAM sample, and then shows either an alert or a dialog that counts up the freed megabytes.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Holds view references found once in onCreate, the animation counters, and telephony objects that
 * exist only after getPhoneNumber has run. Most steps sit in their own try blocks that log the
 * error and carry on, so a failing source usually leaves the affected views at their layout text
 * instead of closing the screen.
 */
public class DetailsActivity extends AppCompatActivity {
    /**
     * Binary units: MEGABYTE is 1,048,576 bytes, GIGABYTE is 1,073,741,824 and TERABYTE is
     * 1,099,511,627,776. All of them fit well inside the long range, so byte counts from StatFs
     * can be compared with them directly.
     */
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = KILOBYTE * KILOBYTE;
    private static final long GIGABYTE = KILOBYTE * MEGABYTE;
    private static final long TERABYTE = KILOBYTE * GIGABYTE;

    /**
     * Package-private, unlike its neighbours. getStorageDetails looks it up again with
     * findViewById before using it, and the external-storage animation threads call setProgress on
     * it through progressHandler.
     */
    ProgressBar extBar;
    private ProgressBar intBar;
    /**
     * Starts null and is looked up again on each RAM sample, so it only points at the layout bar
     * once the first sample has run, about one second after onCreate.
     */
    private ProgressBar ramBar = null;
    private TextView txtWifiBssidNm;
    private TextView txtWifiBssidVal;
    private TextView txtWifiMacNm;
    private TextView txtWifiMacVal;
    private TextView txtWifiLinkNm;
    private TextView txtWifiLinkVal;
    private TextView textSignalStrengthVal;
    private TextView textDataNetworkVal;
    private TextView textCPU;
    private TextView textHardware;
    private TextView textAndroidOsVal;
    private TextView textMobileMakeVal;
    private TextView textRoamingVal;
    private TextView textIpv4AddressVal;
    private TextView textIpv6AddressVal;
    private TextView textNetworkTypeVal;
    private TextView textUpTimeVal;
    private TextView textRamVal;
    private TextView textExternalVal;
    private TextView textInternalVal;
    private TextView textMobileOperatorVal;
    private TextView textImeiVal;
    private TextView textBatteryTotalValue;
    private TextView textDataScreen;
    private TextView textUsedExt;
    private TextView textUsedInt;

    /**
     * Animation counters: pStatus for internal storage, pStatus2 and pStatus4 for external
     * storage, pStatus3 for RAM, and pStatus5 for the boost result. Worker threads advance them
     * and post each value to the UI thread.
     */
    private int pStatus = 0;
    int pStatus2 = 0;
    private int pStatus3 = 0;
    int pStatus4 = 0;
    private int pStatus5 = 0;
    /**
     * Created during construction on the main thread with the no-argument constructor, so it is
     * tied to the main looper. Worker threads post through it to change views, because views may
     * only be touched on the UI thread.
     */
    final Handler progressHandler = new Handler();
    /**
     * Kept apart from progressHandler so that onDestroy can drop every queued refresh with one
     * removeCallbacksAndMessages call. Animation steps already queued on progressHandler are not
     * removed by that call.
     */
    final Handler refreshHandler = new Handler();

    private GLSurfaceView mGLView;
    /**
     * Written on the GL thread in mGlRenderer's onSurfaceCreated, and read by the runnable that
     * callback posts to the UI thread.
     */
    private String mVendor;
    TextView textPercentExt;
    private TextView textPercentInt;
    private TextView textPercentRam;
    private TextView textUsedRam;
    /**
     * Points at the count text of the most recently built boost dialog. Both boost paths set it
     * again before they start their count thread.
     */
    private TextView textBoostedRam;

    /**
     * Created in getPhoneNumber, and each call makes a new instance. onPause and onResume pass
     * whichever instance is current to telephonyManager.listen.
     */
    MyPhoneStateListener phoneStateListener;

    /**
     * Assigned only in getPhoneNumber. getImei, onResume and onPause call through it, so before
     * getPhoneNumber runs, for example while READ_PHONE_STATE is still denied, those calls raise
     * NullPointerException, which their catch blocks log.
     */
    TelephonyManager telephonyManager;

    /**
     * Dividers under the three Wi-Fi rows. onCreate makes them visible only when the connection
     * reports a BSSID.
     */
    private View wifiDivider1;
    private View wifiDivider2;
    private View wifiDivider3;
    /**
     * Total RAM in kilobytes, parsed from the MemTotal line of /proc/meminfo by both old-API
     * memory paths. It stays 0 until one of them has read that line.
     */
    int totalMemKb;

    /**
     * Divides in double arithmetic and prints one decimal using the default locale, so the decimal
     * separator can be a comma. Example: 1,572,864 bytes with the MEGABYTE divider gives 1.5 and
     * prints "1.5 MB". A divider of 1 skips the division, so 512 prints as "512.0 B".
     */
    private static String format(long value, long divider, String unit) {
        double result;
        if (divider > 1) {
            result = (double) value / (double) divider;
        } else {
            result = value;
        }
        return String.format("%.1f %s", result, unit);
    }

    /**
     * Truncates by integer division at most twice, so sizes stop at megabytes and lose their
     * fraction, and the suffix is appended with no space. Example: 5,000,000 becomes 4,882 KB and
     * then 4, printing "4MB". 1,000,000,000,000 becomes 953,674 after two divisions and prints
     * "953,674MB". Values under 1,024 get no suffix.
     */
    public static String formatSize(long size) {
        String suffix = null;

        if (size >= KILOBYTE) {
            suffix = "KB";
            size /= KILOBYTE;
            if (size >= KILOBYTE) {
                suffix = "MB";
                size /= KILOBYTE;
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits, counting from the right. For "1234567" the index
        // starts at 4, giving "1234,567", and then moves to 1, giving "1,234,567". The loop stops
        // before index 0, so no leading comma appears.
        for (int i = resultBuffer.length() - 3; i > 0; i -= 3) {
            resultBuffer.insert(i, ',');
        }
        if (suffix != null)
            resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Scans from TB down and formats with the largest unit that fits, using one decimal. Example:
     * 3,221,225,472 bytes fails the TB test, meets the GB test and prints "3.0 GB". The last
     * divisor is 1, so any value of at least 1 finds a unit and the result is never null.
     */
    public static String formatSizeBytes(long sizeBytes) {
        long value[] = new long[]{TERABYTE, GIGABYTE, MEGABYTE, KILOBYTE, 1};
        String unit[] = new String[]{"TB", "GB", "MB", "KB", "B"};

        // Zero and negative sizes throw here. A volume with nothing used or nothing free therefore
        // stops the caller's try block at this call, and getStorageDetails logs it in its
        // IllegalArgumentException catch.
        if (sizeBytes < 1) {
            throw new IllegalArgumentException("Invalid file size: " + sizeBytes);
        }

        String result = null;

        for (int i = 0; i < value.length; i++) {
            if (sizeBytes >= value[i]) {
                result = format(sizeBytes, value[i], unit[i]);
                break;
            }
        }
        return result;
    }

    /**
     * Runs the shell mount command and returns the mount-point paths of writable vold volumes on
     * common FAT, NTFS or ext file systems. If the command fails, the exception is printed and the
     * output stays empty, so the result is an empty set that prints as "[]", which is the case
     * getStorageDetails tests for. The set drops duplicate paths and has no fixed order.
     */
    public static HashSet<String> getExternalMounts() {
        final HashSet<String> out = new HashSet<>();
        // Case-insensitive. A line must contain "vold", then one of the listed file-system names,
        // then "rw" somewhere later, in that order, with any text in between.
        String reg = "(?i).*vold.*(sdfat|vfat|ntfs|exfat|fat16|fat32|ext2|ext3|ext4).*rw.*";
        String s = "";
        try {
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // Waits for the command to exit before reading, so the whole listing is read after the
            // process has ended.
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                // Each chunk of up to 1,024 bytes is decoded with the default charset and appended
                // to the text gathered so far.
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final String[] lines = s.split("\n");
        for (String line : lines) {
            // This if has no braces, so it guards the regex test below: any line that mentions
            // asec, in any case, is dropped before matching.
            if (!line.toLowerCase(Locale.US).contains("asec"))// skip "asec"
                // (Android Secure Encrypted Containers) mounts

                if (line.matches(reg)) {
                    // From a kept line, every space-separated token that starts with "/" and does
                    // not mention vold is added. Example: "/dev/block/vold/disk
                    // /mnt/media_rw/sdcard1 vfat rw,dirsync" adds only "/mnt/media_rw/sdcard1",
                    // because the device path contains vold.
                    String[] parts = line.split(" ");
                    for (String part : parts)
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                out.add(part);
                }
        }
        return out;
    }

    /**
     * Reads /proc/devices line by line into one string, counts the lines that contain "processor",
     * and logs that count. The read is attempted only when /proc/meminfo exists. A read error is
     * printed and the text gathered so far is returned.
     */
    private String getInfo() {
        StringBuffer sb = new StringBuffer();
        boolean isExists = new File("/proc/meminfo").exists();
        int numProcessors = 0;
        if (isExists) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/devices")));
                String aLine;
                while ((aLine = br.readLine()) != null) {
                    sb.append(aLine + "\n");
                    if (aLine.contains("processor")) {
                        ++numProcessors;
                    }
                }
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("Processor Cnt ", numProcessors + "");
        return sb.toString();
    }

    /**
     * Receives signal updates once registered in getPhoneNumber or onResume, and writes them into
     * textSignalStrengthVal. getPhoneNumber creates it on the UI thread, so its callbacks can set
     * the view directly.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        /*
        * Get the Signal strength from the provider, each time there is an update
        */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            try {
                // Converts the GSM ASU reading to dBm as 2 × ASU − 113. Example: ASU 20 gives 40 −
                // 113 = −73 dBm.
                int mSignalDbm = (signalStrength.getGsmSignalStrength() * 2) - 113;
                super.onSignalStrengthsChanged(signalStrength);
                String mSignalAsu = String.valueOf(signalStrength.getGsmSignalStrength());
                String mSignalStat = null;

                // Bands by dBm: −70 and above is strong, −79 to −71 very good, −89 to −80 good,
                // −100 to −90 poor, −105 to −101 bad, and below −105 worst. Every integer falls in
                // exactly one band, and −73 falls in the very good band.
                if (mSignalDbm >= -70) {
                    mSignalStat = getString(R.string.strong);
                } else if ((mSignalDbm > -80) && (mSignalDbm < -70)) {
                    mSignalStat = getString(R.string.verygood);
                } else if ((mSignalDbm <= -80) && (mSignalDbm > -90)) {
                    mSignalStat = getString(R.string.good);
                } else if ((mSignalDbm <= -90) && (mSignalDbm >= -100)) {
                    mSignalStat = getString(R.string.poor);
                } else if ((mSignalDbm < -100) && (mSignalDbm >= -105)) {
                    mSignalStat = getString(R.string.bad);
                } else if (mSignalDbm < -105) {
                    mSignalStat = getString(R.string.worst);
                }

                // An ASU of 99 means the strength is not known, so no dBm value is made from it.
                textSignalStrengthVal.setText(signalStrength.getGsmSignalStrength() == 99
                        ? getString(R.string.unKnown) : mSignalDbm + " dBm  " + mSignalAsu + " asu");
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", "" + e);
            } catch (RuntimeException e) {
                Log.e("exception", "" + e);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        }

    }                                    /* End of private Class */

    /**
     * A renderer whose only work is in onSurfaceCreated: it logs the GL renderer, vendor, version
     * and extension strings, and puts the vendor string into textCPU. That callback runs on the GL
     * thread, which is why the view update goes through runOnUiThread instead of being set
     * directly.
     */
    private GLSurfaceView.Renderer mGlRenderer = new GLSurfaceView.Renderer() {
        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                Log.i("gl renderer: ", gl.glGetString(GL10.GL_RENDERER) + "");
                Log.i("gl vendor: ", gl.glGetString(GL10.GL_VENDOR) + "");
                Log.i("gl version: ", gl.glGetString(GL10.GL_VERSION) + "");
                Log.i("gl extensions: ", gl.glGetString(GL10.GL_EXTENSIONS) + "");
                // Stored in a field so that the posted runnable, which runs later on the UI
                // thread, can read it.
                mVendor = gl.glGetString(GL10.GL_VENDOR);

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        textCPU.setText(mVendor);
                    }
                });
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }
    };

    /**
     * A static nested renderer, so it holds no reference to the activity. When the surface is
     * created it picks a random opaque clear colour and logs the GL strings. Each frame then only
     * clears the colour buffer to that colour.
     */
    static class ClearRenderer implements GLSurfaceView.Renderer {
        public static final String renderer = null;

        Random rand = new Random();

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                // Alpha is fixed at 1.0. Only red, green and blue vary, each between 0 and 1 from
                // nextFloat.
                gl.glClearColor(rand.nextFloat(), rand.nextFloat(), rand.nextFloat(), 1.0f);
                Log.d("GL", "GL_RENDERER = " + gl.glGetString(GL10.GL_RENDERER));
                Log.d("GL", "GL_VENDOR = " + gl.glGetString(GL10.GL_VENDOR));
                Log.d("GL", "GL_VERSION = " + gl.glGetString(GL10.GL_VERSION));
                Log.i("GL", "GL_EXTENSIONS = " + gl.glGetString(GL10.GL_EXTENSIONS));
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }

        public void onDrawFrame(GL10 gl) {
            try {
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            } catch (SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }
    }

    /**
     * Starts as 32-bit and is only ever changed to 64-bit, either by the ABI check or by the
     * /proc/cpuinfo scan in onCreate. getPhoneNumber writes the same value into textHardware
     * again.
     */
    String cpuBitness = "32-bit";

    /**
     * Maps SDK_INT to a release name for textAndroidOsVal and covers levels 9 to 30. Any level
     * outside that range falls back to "UnKnown" in onCreate. Levels 24 and 25, 26 and 27, and 28
     * and 29 share names.
     */
    private static Map<Integer, String> apiToOsNameMap = new HashMap<Integer, String>();

    static {
        apiToOsNameMap.put(9, "Gingerbread");
        apiToOsNameMap.put(10, "Gingerbread_MR1");
        apiToOsNameMap.put(11, "Honeycomb");
        apiToOsNameMap.put(12, "Honeycomb_MR1");
        apiToOsNameMap.put(13, "Honeycomb_MR2");
        apiToOsNameMap.put(14, "IceCreamSandwich");
        apiToOsNameMap.put(15, "IceCreamSandwich_MR1");
        apiToOsNameMap.put(16, "Jelly Bean");
        apiToOsNameMap.put(17, "Jelly Bean_MR1");
        apiToOsNameMap.put(18, "Jelly Bean_MR2");
        apiToOsNameMap.put(19, "KitKat");
        apiToOsNameMap.put(20, "KitKat_Watch");
        apiToOsNameMap.put(21, "Lollipop");
        apiToOsNameMap.put(22, "Lollipop_MR1");
        apiToOsNameMap.put(23, "Marshmallow");
        apiToOsNameMap.put(24, "Nougat");
        apiToOsNameMap.put(25, "Nougat");
        apiToOsNameMap.put(26, "Oreo");
        apiToOsNameMap.put(27, "Oreo");
        apiToOsNameMap.put(28, "Pie");
        apiToOsNameMap.put(29, "Pie");
        apiToOsNameMap.put(30, "Android Q");
    }

    /**
     * Replaced by every createInterstitial call. showInterstitial acts on whichever ad the field
     * holds at the moment a load listener fires.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The action bar setup has its own try, so a missing bar, which would throw
        // NullPointerException at setLogo, only costs the back logo and title. By then the layout
        // has already been set for the lookups that follow.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_details);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setLogo(R.drawable.back_w);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.title_activity_details));
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");
            e.printStackTrace();
        }
        // Ad loading has its own try, so a missing AdView or an error from the ads library cannot
        // stop the view binding that follows.
        try {
            final AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("exception", e + "");
        }

        // These lookups must come after setContentView, because findViewById searches the inflated
        // activity_details layout. An id missing from that layout yields null, and the first use
        // of it then throws inside the try below.
        textPercentInt = (TextView) findViewById(R.id.textPercentInt);
        textPercentExt = (TextView) findViewById(R.id.textPercentExt);
        textInternalVal = (TextView) findViewById(R.id.textInternalValue);
        textExternalVal = (TextView) findViewById(R.id.textExternalValue);
        textRamVal = (TextView) findViewById(R.id.textRamValue);
        textPercentRam = (TextView) findViewById(R.id.textPercentRam);
        textUpTimeVal = (TextView) findViewById(R.id.textUpTimeValue);
        textNetworkTypeVal = (TextView) findViewById(R.id.textNetworkTypeValue);
        textIpv4AddressVal = (TextView) findViewById(R.id.textSIMIpaddress);
        textRoamingVal = (TextView) findViewById(R.id.textRoamingValue);
        textMobileMakeVal = (TextView) findViewById(R.id.textMobileMakeValue);
        textAndroidOsVal = (TextView) findViewById(R.id.textAndroidOsValue);
        textMobileOperatorVal = (TextView) findViewById(R.id.textMobileOperatorValue);
        textImeiVal = (TextView) findViewById(R.id.textImeiValue);
        textSignalStrengthVal = (TextView) findViewById(R.id.textSignalStrengthValue);
        textDataNetworkVal = (TextView) findViewById(R.id.textDataNetworkValue);
        textDataScreen = (TextView) findViewById(R.id.textDataScreenSize);
        textHardware = (TextView) findViewById(R.id.textHardwareValue);
        textCPU = (TextView) findViewById(R.id.textCPUCore);
        textBatteryTotalValue = (TextView) findViewById(R.id.textBatteryTotalValue);
        txtWifiBssidNm = (TextView) findViewById(R.id.textWifiBssidNm);
        txtWifiBssidVal = (TextView) findViewById(R.id.textWifiBssidVal);
        txtWifiMacNm = (TextView) findViewById(R.id.textWifiMacNm);
        txtWifiMacVal = (TextView) findViewById(R.id.textWifiMacVal);
        txtWifiLinkNm = (TextView) findViewById(R.id.textWifiLinkNm);
        txtWifiLinkVal = (TextView) findViewById(R.id.textWifiLinkVal);
        textUsedInt = (TextView) findViewById(R.id.textUsedInt);
        textUsedRam = (TextView) findViewById(R.id.textUsedRam);
        textUsedExt = (TextView) findViewById(R.id.textUsedExt);
        btnOptimize = (Button) findViewById(R.id.btnOptimize);
        wifiDivider1 = (View) findViewById(R.id.v14);
        wifiDivider2 = (View) findViewById(R.id.v15);
        wifiDivider3 = (View) findViewById(R.id.v16);
        // One try covers the rest of the setup in order, so an exception at any step skips every
        // later step. For example, a failure while reading Wi-Fi info would leave the IP
        // addresses, roaming, the RAM refresh, storage, screen and the optimize button unset.
        try {
            // getNumCores counts the cpu entries under /sys, so a device with cpu0 to cpu7 shows
            // the cores label followed by 8.
            textCPU.setText(getString(R.string.cores) + getNumCores());
            // Fills textBatteryTotalValue and shows a toast with the reported capacity.
            getBatteryCapacity();

            // setRenderer starts the GL thread for this view and may only be called once per
            // GLSurfaceView.
            mGLView = new GLSurfaceView(this);
            mGLView.setRenderer(new ClearRenderer());

            textMobileMakeVal.setText(Build.MANUFACTURER.toUpperCase() + ", " + Build.MODEL);
            // Example: on SDK_INT 23 the map gives Marshmallow, so the text reads "Marshmallow,
            // ver " followed by Build.VERSION.RELEASE.
            int myVersion = android.os.Build.VERSION.SDK_INT;
            String OsName = (apiToOsNameMap.containsKey(myVersion)) ? apiToOsNameMap.get(myVersion)
                    : "UnKnown";
            textAndroidOsVal.setText(OsName + ", ver " + Build.VERSION.RELEASE);
            // An ABI string such as arm64-v8a or x86_64 contains "64" and marks the CPU as 64-bit.
            // A 32-bit ABI such as armeabi-v7a keeps the default unless the cpuinfo scan below
            // finds aarch64.
            if (Build.CPU_ABI.contains("64")) {
                cpuBitness = "64-bit";
            }
            // Any line of /proc/cpuinfo that contains aarch64 sets 64-bit. No line can set it
            // back, so one match is enough.
            if (new File("/proc/cpuinfo").exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
                    String aLine;

                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("aarch64")) {
                            cpuBitness = "64-bit";
                        }
                    }
                    br.close();
                } catch (IOException e) {
                    Log.e("exception", "" + e);
                } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
            }
            // Shows the board name with the bitness in brackets, and the primary ABI on a second
            // line.
            textHardware.setText(Build.BOARD + " [" + cpuBitness + "]\n" + Build.CPU_ABI);
            // Splits the time since boot into days, hours, minutes and seconds, and
            // elapsedRealtime includes time spent in deep sleep. Example: 93,784,000 ms gives
            // 93,784 s, which is 4 seconds and 1,563 minutes; 1,563 minutes is 26 hours and 3
            // minutes, and 26 hours is 1 day and 2 hours.
            long upTime = SystemClock.elapsedRealtime() / 1000;
            // The cast binds before %, so upTime is narrowed to int first. An int holds about 68
            // years of seconds.
            int upTimeSec = (int) upTime % 60;
            int upTimeMin = (int) upTime / 60;
            int upTimeHour = upTimeMin / 60;
            upTimeMin = upTimeMin % 60;
            int totalUpTimeDay = upTimeHour / 24;
            upTimeHour = upTimeHour % 24;
            textUpTimeVal
                    .setText(totalUpTimeDay + getString(R.string.days) + upTimeHour + getString(R.string.hours) + upTimeMin + getString(R.string.minutes) + upTimeSec + getString(R.string.seconds));

            String networkType = getNetworkClass(this);
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            // The WifiManager comes from the application context. When the connection has a BSSID,
            // the three Wi-Fi rows get their labels, values and dividers. With no BSSID they keep
            // whatever the layout defines.
            WifiInfo _wifiInfo = wm.getConnectionInfo();
            if (_wifiInfo.getBSSID() != null) {
                txtWifiBssidNm.setText(R.string.bssid);
                txtWifiBssidVal.setText(_wifiInfo.getBSSID());
                wifiDivider1.setVisibility(View.VISIBLE);
                // mac address wifi
                txtWifiMacNm.setText(R.string.macaddress);
                txtWifiMacVal.setText(_wifiInfo.getMacAddress());
                wifiDivider2.setVisibility(View.VISIBLE);
                // Link Speed
                txtWifiLinkNm.setText(R.string.linkspeed);
                // Link speed is reported in Mbps, so a value of 72 shows as "72 Mbps".
                txtWifiLinkVal.setText(Integer.toString(_wifiInfo.getLinkSpeed()) + " Mbps");
                wifiDivider3.setVisibility(View.VISIBLE);
            }
            // Right after this, the MAC value row is set from Utils.getMACAddress for wlan0,
            // whether or not the Wi-Fi block above ran. That replaces any address the block wrote.
            textNetworkTypeVal.setText(networkType);

            // Mac address of Network interface
            txtWifiMacVal.setText(Utils.getMACAddress("wlan0"));

            // IP address
            String valueIPv4 = Utils.getIPAddress(true); // IPv4
            // Both addresses share this one view: the IPv4 address with its tag, then a newline
            // and the IPv6 address, each as returned by Utils.getIPAddress.
            textIpv4AddressVal.setText(valueIPv4 + " (IPv4)");
            String valueIPv6 = Utils.getIPAddress(false); // IPv6
            textIpv4AddressVal.append("\n" + valueIPv6 + " (IPv6)");
            knowRoaming();
            try {
                // The first sample comes after one second. The runnable then reposts itself, so
                // getRamDetails runs about once a second on the UI thread until onDestroy, and each
                // call starts a fresh animation thread.
                refreshHandler.postDelayed(new Runnable() {
                    public void run() {
                        getRamDetails();
                        refreshHandler.postDelayed(this, 1000L);
                    }
                }, 1000L);
            } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                Log.e("exception", e + "");
            } catch (RuntimeException e) {
                Log.e("exception", e + "");
            } catch (Exception e) {
                Log.e("exception", e + "");
            } catch (Throwable e) {
                Log.e("exception", e + "");
                e.printStackTrace();
            }

            // getStorageDetails runs only here, so storage figures are read once per onCreate.
            // RAM, by contrast, is kept fresh by the posted runnable.
            getStorageDetails();
            // Passing this works because getScreenResolution casts its argument to Activity.
            getScreenResolution(this);
            // Each tap runs boostMemory on the UI thread, including the process kills and the
            // dialog setup.
            btnOptimize.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boostMemory();
                }
            });
        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Looks through every account on the device for one whose type equals the fixed account-type
     * string, and shows that account's name as the phone number. The loop has no break, so the
     * last match wins. With no match, the view shows the unknown text.
     */
    private void getNoFromViber() {
        try {
            // The view is looked up again here, so this method does not depend on onCreate having
            // bound textDataNetworkVal.
            textDataNetworkVal = (TextView) findViewById(R.id.textDataNetworkValue);
            Account[] accounts = AccountManager.get(this).getAccounts();
            String sPhone = "";
            for (Account account : accounts) {
                String possibleEmail = account.name;
                String type = account.type;
                if (type.equals("com.viber.voip")) {
                    sPhone = account.name;
                }
            }
            if (sPhone.equals("")) {
                textDataNetworkVal.setText(getString(R.string.unKnown));
            } else {
                textDataNetworkVal.setText(sPhone);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // No# and SIM related information
    public void getPhoneNumber() {
        // Must run before getImei, onResume and onPause can reach the telephony service, because
        // this is the only place telephonyManager and phoneStateListener are assigned. A null line
        // number makes the equals call throw NullPointerException. That catch shows the no-SIM and
        // unknown texts and skips the operator name and the listener registration.
        try {
            phoneStateListener = new MyPhoneStateListener();
            telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = telephonyManager.getLine1Number();
            // An empty line number falls back to getNoFromViber for the number text.
            if (phoneNumber.equals("")) {
                getNoFromViber();
            } else {
                textDataNetworkVal.setText(phoneNumber);
            }
            // Get SIM related information, if sim is present
            String networkOperator = telephonyManager.getNetworkOperatorName();
            // toUpperCase uses the default locale here, unlike the Locale.US calls in
            // getExternalMounts.
            textMobileOperatorVal.setText(networkOperator.toUpperCase());
            // Registers for signal strength changes, and each callback rewrites
            // textSignalStrengthVal.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            // Writes the same board, bitness and ABI text as onCreate, using cpuBitness as
            // onCreate left it.
            textHardware.setText(Build.BOARD + " [" + cpuBitness + "]\n" + Build.CPU_ABI);
        } catch (NullPointerException e) {
            Log.e("Viber Err:", e + "");
            textMobileOperatorVal.setText(getString(R.string.nosim));
            textDataNetworkVal.setText(getString(R.string.unKnown));
        } catch (SecurityException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Counts the entries of /sys/devices/system/cpu whose whole name is cpu followed by digits.
     * cpu0 to cpu7 give 8, while names such as cpufreq, cpuidle and online are not counted. If the
     * directory cannot be listed, listFiles returns null, files.length throws, and the catch
     * returns 1.
     */
    private int getNumCores() {
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Computes the screen diagonal in inches from the pixel size and the display's physical dpi,
     * then writes the diagonal, pixel size, density and refresh rate into textDataScreen. The
     * Context must be an Activity because of the cast; anything else throws ClassCastException,
     * which the RuntimeException catch logs.
     */
    private void getScreenResolution(Context cxt) {
        int screenWidth = 0;
        int screenHeight = 0;
        try {
            WindowManager windowManager = ((Activity) cxt).getWindowManager();
            Display defaultDisplay = windowManager.getDefaultDisplay();
            // The refresh rate is a float in hertz and is printed with one decimal, for example
            // 60.0 Hz.
            float screenRefreshRate = defaultDisplay.getRefreshRate();
            DisplayMetrics metrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            try {
                Point size = new Point();
                // Display.getRealSize is reached by reflection; it includes areas such as the
                // navigation bar that getMetrics leaves out. If the method cannot be found or
                // invoked, the empty catch keeps the getMetrics size.
                Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (Exception ignored) {
            }

            // A second DisplayMetrics is filled from the same display to supply xdpi, ydpi and
            // densityDpi. Its width and height are the getMetrics values, so the pixel size shown
            // in the text can be smaller than the size used for the diagonal.
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            double x = 0, y = 0;
            int densityDpi = 0;
            double screenInches = 0;
            // An int pixel count divided by a float dpi gives float division. Example: 1080 × 1920
            // at 400 dpi on both axes gives 2.7 and 4.8 inches, and sqrt(7.29 + 23.04) = 5.5.
            x = Math.pow(screenWidth / dm.xdpi, 2);
            y = Math.pow(screenHeight / dm.ydpi, 2);
            densityDpi = dm.densityDpi;
            screenInches = Math.sqrt(x + y); // Calculate the screen size using the
            // Pythagorean theorem
            textDataScreen.setText(String.format("%.1f", screenInches) + getString(R.string.inch)
                    + ",\n" + dm.widthPixels + " x " + dm.heightPixels + " pixels\n"
                    + getString(R.string.density) + densityDpi + " dpi,\n"
                    + getString(R.string.refresh) + String.format("%.1f", screenRefreshRate)
                    + " Hz");
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Returns a readable connection label. With no active connected network it returns the
     * not-connected text; for Wi-Fi it returns "WiFi (" plus the SSID; for mobile it returns a
     * generation and technology name. Any other connection type, such as Ethernet, and any
     * exception both reach the final "Network Not Found".
     */
    public String getNetworkClass(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo _wifiInfo = wm.getConnectionInfo();
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                return getString(R.string.networknotconnected);
            }
            // WiFi
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // getSSID is shown as returned, which usually includes surrounding double quotes,
                // for example WiFi ("HomeNet").
                return "WiFi (" + _wifiInfo.getSSID() + ")";
            }
            // Mobile network
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtypes are the TelephonyManager NETWORK_TYPE_* codes. Any code not listed here,
                // such as a newer generation, falls to the default text.
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return "2G 1xRTT (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return "2G CDMA (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return "2G EDGE (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return "3G EVDO_0 (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return "3G EVDO_A (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return "2G GPRS (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return "3G HSDPA (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return "3G HSPA (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return "3G HSUPA (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G UMTS (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G LTE (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return "3G  EHRDP(Mobile)";
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3G HSPAP (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G IDEN (Mobile)";
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return "3G EVDO_B (Mobile)";
                    default:
                        return "Mobile Network";
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return "Network Not Found";
    }

    // Shows whether the device is roaming or not.
    private void knowRoaming() {
        // Gets its own TelephonyManager instead of using the field, so it works even before
        // getPhoneNumber has assigned telephonyManager.
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.isNetworkRoaming()) {
                textRoamingVal.setText(R.string.roamingyes);
            } else {
                textRoamingVal.setText(R.string.roamingno);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // Updates the RAM usage
    public void getRamDetails() {
        // Runs about once a second from the refresh posted in onCreate. Above SDK 15 it reads
        // MemoryInfo, whose totalMem field exists from API 16, and saves the free megabytes in
        // availMemMb for getRamDetails1 to compare against. Older levels go to
        // getRamDetailsInternal.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (Build.VERSION.SDK_INT > 15) {
                am.getMemoryInfo(mi);
                // Integer division truncates to whole megabytes. Example: totalMem of 3,900 MB and
                // availMem of 1,400 MB give 2,500 MB used, and per = 250,000 / 3,900 = 64.
                long availableMegs = mi.availMem / MEGABYTE;
                availMemMb = availableMegs;
                long totalMemory = mi.totalMem / MEGABYTE;
                long usedMemory = totalMemory - availableMegs;
                ramBar = (ProgressBar) findViewById(R.id.ramBar);
                // The long division has already dropped the fraction, so the float cast changes
                // nothing and per is a whole percent from 0 to 100.
                int per = (int) (float) (100L * usedMemory / totalMemory);
                ramBar.setVisibility(View.VISIBLE);
                ramBar.setMax(100);
                Runnable countUp = new Runnable() {
                    public void run() {
                        // Counts up from wherever pStatus3 stopped and shows each value for 30 ms,
                        // so going from 0 to 64 takes 65 steps, about two seconds. The loop exits
                        // with pStatus3 at per + 1.
                        while (pStatus3 <= per) {
                            // Update the progress bar and display the
                            // current value in the text view
                            final int shownStatus = pStatus3;
                            // The post uses shownStatus, copied just above, because this worker
                            // thread increments pStatus3 before the UI thread runs the post.
                            progressHandler.post(new Runnable() {
                                public void run() {
                                    ramBar.setProgress(shownStatus);
                                    textPercentRam.setText(shownStatus + "%");
                                }
                            });
                            try {
                                // Sleep for 30 milliseconds.
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            pStatus3++;
                        }
                    }
                };
                Runnable countDown = new Runnable() {
                    public void run() {
                        // Counts down while the counter is at or above per, and exits with
                        // pStatus3 at per − 1. Example: with pStatus3 at 65 and per at 64 it shows
                        // 65 and 64 and stops at 63. The next sample, with per still 64, counts up
                        // through 63 and 64 and stops at 65.
                        while (pStatus3 >= per) {
                            // Update the progress bar and display the
                            // current value in the text view
                            final int shownStatus = pStatus3;
                            progressHandler.post(new Runnable() {
                                public void run() {
                                    ramBar.setProgress(shownStatus);
                                    textPercentRam.setText(shownStatus + "%");
                                }
                            });
                            try {
                                // Sleep for 30 milliseconds.
                                // Just to display the progress slowly
                                Thread.sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            pStatus3--;
                        }
                    }
                };
                // The direction is chosen from the counter's current value, so each sample moves
                // the bar on from where the previous animation left it instead of starting from
                // zero.
                if (pStatus3 <= per) {
                    Thread th = new Thread(countUp);
                    th.start();
                } else {
                    Thread th = new Thread(countDown);
                    th.start();
                }
                // The used and total texts are set at once on the UI thread, while the bar and the
                // percent text catch up through the worker thread's posts.
                textUsedRam.setText(usedMemory + " MB");
                textRamVal.setText(getString(R.string.total) + totalMemory + " MB\n"
                        + getString(R.string.free) + availableMegs + " MB");
            } else {
                getRamDetailsInternal();
            }

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Free RAM in megabytes, saved by getRamDetailsInternal at each old-API sample.
     * getRamDetailsInternal1 subtracts it from the free figure after a boost.
     */
    int baselineAvailMb;
    /**
     * Free RAM in megabytes, saved by getRamDetails at each sample; getRamDetails1 subtracts it.
     * It is 0 until the first sample, about one second after onCreate, so a boost before then
     * counts all free memory as freed.
     */
    long availMemMb;

    /**
     * Old-API version of the RAM sample. Free memory comes from MemoryInfo and total memory from
     * /proc/meminfo, and the bar uses the same pStatus3 up-or-down animation as getRamDetails. The
     * free figure is also saved in baselineAvailMb. If /proc/meminfo is missing, nothing is shown.
     */
    public void getRamDetailsInternal() {
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            final int availMb = (int) (info.availMem / MEGABYTE);
            baselineAvailMb = availMb;
            // you might want to read total memory in integer and at launch time
            // and save it
            // because it does not change
            boolean isExists = new File("/proc/meminfo").exists();
            if (isExists) {
                try {

                    BufferedReader br = null;
                    br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        // Parses a line such as "MemTotal:        3981256 kB". Splitting on " kB"
                        // keeps the part before the unit, the substring after the colon is the
                        // padded number, and removing whitespace leaves 3981256.
                        if (aLine.contains("MemTotal")) {
                            String value[] = aLine.split(" kB");
                            totalMemKb = Integer.parseInt((value[0].substring(
                                    (value[0].indexOf(":") + 1), value[0].length()))
                                    .replaceAll("\\s", ""));
                        }
                    }

                    // Works in kilobytes, turning free megabytes into kilobytes by × 1024.
                    // Example: 3,981,256 kB total and 1,500 MB free give 3,981,256 − 1,536,000 =
                    // 2,445,256 kB used. That shows as 2,387 MB used of 3,887 MB, with per =
                    // 244,525,600 / 3,981,256 = 61.
                    final int _usedMemory = (totalMemKb - (availMb * 1024));
                    final int totalMemory = totalMemKb / 1024;
                    final long _usedMem = _usedMemory / 1024;
                    ramBar = (ProgressBar) findViewById(R.id.ramBar);
                    int per = ((_usedMemory * 100) / (totalMemKb));
                    ramBar.setVisibility(View.VISIBLE);
                    ramBar.setMax(100);
                    Runnable countUp = new Runnable() {
                        public void run() {
                            while (pStatus3 <= per) {
                                // Update the progress bar and display the
                                // current value in the text view
                                final int shownStatus = pStatus3;
                                progressHandler.post(new Runnable() {
                                    public void run() {
                                        ramBar.setProgress(shownStatus);
                                        textPercentRam.setText(shownStatus + "%");
                                    }
                                });
                                try {
                                    // Sleep for 30 milliseconds.
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                pStatus3++;
                            }
                        }
                    };
                    Runnable countDown = new Runnable() {
                        public void run() {
                            while (pStatus3 >= per) {
                                // Update the progress bar and display the
                                // current value in the text view
                                final int shownStatus = pStatus3;
                                progressHandler.post(new Runnable() {
                                    public void run() {
                                        ramBar.setProgress(shownStatus);
                                        textPercentRam.setText(shownStatus + "%");
                                    }
                                });
                                try {
                                    // Sleep for 30 milliseconds.
                                    // Just to display the progress slowly
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                pStatus3--;
                            }
                        }
                    };
                    if (pStatus3 <= per) {
                        Thread th = new Thread(countUp);
                        th.start();
                    } else {
                        Thread th = new Thread(countDown);
                        th.start();
                    }
                    textUsedRam.setText(_usedMem + " MB");
                    textRamVal.setText(getString(R.string.total) + totalMemory + " MB\n"
                            + getString(R.string.free) + availMb + " MB");
                    br.close();
                } catch (IOException ex) {
                    Log.e("exception", "" + ex);
                } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
                    Log.e("exception", e + "");
                } catch (RuntimeException e) {
                    Log.e("exception", e + "");
                } catch (Exception e) {
                    Log.e("exception", e + "");
                }
            }

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // Kills background processes of non-system apps, then shows the freed RAM
    public void boostMemory() {
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission. Without it the
        // call throws SecurityException, which the catch logs, and the measurement is skipped. The
        // loop asks the system to end only background processes, then getRamDetails1 measures the
        // change straight away.
        try {
            List<ApplicationInfo> packages;
            PackageManager pm;
            pm = getPackageManager();
            // get a list of installed apps.
            packages = pm.getInstalledApplications(0);

            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            String myPackage = getApplicationContext().getPackageName();
            for (ApplicationInfo packageInfo : packages) {
                // FLAG_SYSTEM is bit 0, whose value is 1, so this test skips packages from the
                // system image. Updated system apps keep that bit and are skipped too.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                    continue;
                // The app's own package is left out of the kill list.
                if (packageInfo.packageName.equals(myPackage))
                    continue;
                activityManager.killBackgroundProcesses(packageInfo.packageName);
            }
            getRamDetails1();
        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * Resets pStatus5 so the count always starts from 0, then compares current free RAM with
     * availMemMb from the last sample. Example: 1,400 MB at the sample and 1,650 MB now give
     * freedMb 250, and the dialog counts 0 to 250 in 30 ms steps, about 7.5 seconds. A result of 0
     * or less shows the msg_boost alert instead. Levels 15 and below use getRamDetailsInternal1.
     */
    public void getRamDetails1() {
        pStatus5 = 0;
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT > 15) {
                activityManager.getMemoryInfo(mi);
                long availableMegs = mi.availMem / MEGABYTE;
                // Both values are narrowed to int before subtracting. Megabyte counts stay far
                // below the int limit.
                int freedMb = (int) availableMegs - (int) availMemMb;
                if (freedMb <= 0) {
                    new AlertDialog.Builder(this)
                            .setIcon(R.drawable.exclamation_4)
                            .setTitle(R.string.alert)
                            .setMessage(getString(R.string.msg_boost))
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    return;
                                }
                            }).show();
                } else {
                    // The custom dialog has no title and a transparent window background, so only
                    // the drawing of the boosted_ram layout itself shows.
                    final Dialog dialog = new Dialog(DetailsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.boosted_ram);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                            android.graphics.Color.TRANSPARENT));
                    // textBoostedRam and the three buttons are fields, set again to this dialog's
                    // views each time a boost dialog is built. The count thread writes to the text
                    // through that field.
                    textBoostedRam = (TextView) dialog.findViewById(R.id.textBoostedRam);
                    btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);
                    btnLater = (Button) dialog.findViewById(R.id.btnlater);
                    btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);
                    Runnable countUp = new Runnable() {
                        public void run() {
                            // Counts from 0 to freedMb inclusive, so a freedMb of 250 shows 251
                            // values. The last value shown is the freed amount.
                            while (pStatus5 <= freedMb) {
                                // Display the current value in the text view
                                final int shownStatus = pStatus5;
                                progressHandler.post(new Runnable() {
                                    public void run() {
                                        textBoostedRam.setText(String.valueOf(shownStatus));
                                    }
                                });
                                try {
                                    // Sleep for 30 milliseconds.
                                    Thread.sleep(30);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                pStatus5++;
                            }
                        }
                    };

                    Thread th = new Thread(countUp);
                    th.start();

                    // rateMe and dismiss share one try, so if rateMe throws, the dialog stays open
                    // and the error is logged.
                    btnRate5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                SocialService.rateMe(DetailsActivity.this);
                                dialog.dismiss();
                            } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException | NullPointerException e) {
                                Log.e("exception", e + "");
                            } catch (RuntimeException e) {
                                Log.e("exception", e + "");
                            } catch (Exception e) {
                                Log.e("exception", e + "");
                            } catch (Throwable e) {
                                Log.e("exception", e + "");
                                e.printStackTrace();
                            }

                        }
                    });
                    // createInterstitial only starts an asynchronous load. The dialog closes right
                    // away, and the ad appears later when its load listener calls
                    // showInterstitial.
                    btnLater.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                createInterstitial();
                                dialog.dismiss();
                            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
                                Log.e("exception", e + "");
                            } catch (RuntimeException e) {
                                Log.e("exception", e + "");
                            } catch (Exception e) {
                                Log.e("exception", e + "");
                            } catch (Throwable e) {
                                Log.e("exception", e + "");
                                e.printStackTrace();
                            }
                        }
                    });
                    btnNoAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SocialService.goPro(DetailsActivity.this);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            } else {
                getRamDetailsInternal1();
            }
        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    /**
     * btnRate5, btnLater and btnNoAds belong to the boost dialog, not to the activity layout. They
     * are null until the first boost dialog is built.
     */
    private Button btnRate5;

    private Button btnLater;
    private Button btnNoAds;
    /**
     * The only button from the activity layout. onCreate binds it and sets boostMemory as its
     * click action.
     */
    private Button btnOptimize;

    // Fallback for older API levels: reads /proc/meminfo and shows the freed RAM
    public void getRamDetailsInternal1() {
        // Old-API counterpart of getRamDetails1. freedMb is the current free megabytes minus
        // baselineAvailMb from the last old-API sample, and the alert and dialog follow the same
        // pattern as the newer path. /proc/meminfo must exist, otherwise neither an alert nor a
        // dialog appears.
        pStatus5 = 0;
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            final int availMb = (int) (info.availMem / MEGABYTE);
            // you might want to read total memory in integer and at launch time
            // and save it
            // because it does not change
            boolean isExists = new File("/proc/meminfo").exists();
            if (isExists) {
                try {

                    BufferedReader br = null;
                    br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        if (aLine.contains("MemTotal")) {
                            String value[] = aLine.split(" kB");
                            totalMemKb = Integer.parseInt((value[0].substring(
                                    (value[0].indexOf(":") + 1), value[0].length()))
                                    .replaceAll("\\s", ""));
                        }
                    }
                    // Example: 900 MB free at the last sample and 1,020 MB free now give freedMb
                    // 120, so the dialog counts from 0 to 120.
                    int freedMb = availMb - baselineAvailMb;
                    if (freedMb <= 0) {
                        new AlertDialog.Builder(this)
                                .setIcon(R.drawable.exclamation_4)
                                .setTitle(R.string.alert)
                                .setMessage(getString(R.string.msg_boost))
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                return;
                                            }
                                        }).show();
                    } else {
                        final Dialog dialog = new Dialog(DetailsActivity.this);
                        dialog.setContentView(R.layout.boosted_ram);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                        textBoostedRam = (TextView) dialog.findViewById(R.id.textBoostedRam);
                        btnRate5 = (Button) dialog.findViewById(R.id.btnrate5);
                        btnLater = (Button) dialog.findViewById(R.id.btnlater);
                        btnNoAds = (Button) dialog.findViewById(R.id.btnnoads);
                        Runnable countUp = new Runnable() {
                            public void run() {
                                while (pStatus5 <= freedMb) {
                                    // Display the current value in the text view
                                    final int shownStatus = pStatus5;
                                    progressHandler.post(new Runnable() {
                                        public void run() {
                                            textBoostedRam.setText(String.valueOf(shownStatus));
                                        }
                                    });
                                    try {
                                        // Sleep for 30 milliseconds.
                                        // Just to display the progress slowly
                                        Thread.sleep(30);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    pStatus5++;
                                }
                            }
                        };

                        Thread th = new Thread(countUp);
                        th.start();

                        btnRate5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    SocialService.rateMe(DetailsActivity.this);
                                    dialog.dismiss();
                                } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException | NullPointerException e) {
                                    Log.e("exception", e + "");
                                } catch (RuntimeException e) {
                                    Log.e("exception", e + "");
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                } catch (Throwable e) {
                                    Log.e("exception", e + "");
                                    e.printStackTrace();
                                }

                            }
                        });
                        btnLater.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    createInterstitial();
                                    dialog.dismiss();
                                } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
                                    Log.e("exception", e + "");
                                } catch (RuntimeException e) {
                                    Log.e("exception", e + "");
                                } catch (Exception e) {
                                    Log.e("exception", e + "");
                                } catch (Throwable e) {
                                    Log.e("exception", e + "");
                                    e.printStackTrace();
                                }
                            }
                        });
                        btnNoAds.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SocialService.goPro(DetailsActivity.this);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    br.close();
                } catch (IOException ex) {
                    Log.e("exception", "" + ex);
                }
            }

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {
            Log.e("exception", e + "");
        } catch (RuntimeException e) {
            Log.e("exception", e + "");
        } catch (Exception e) {
            Log.e("exception", e + "");
        }
    }

    // Updates the external and internal storage details
    public void getStorageDetails() {
        // The external part reads getExternalFilesDirs. Index 0 is the primary volume and later
        // indexes are secondary volumes such as a removable card; a null entry means that volume
        // is not available. It looks for a mounted card only when both of the first two entries
        // are present.
        File[] externalFilesDirs;
        try {
            externalFilesDirs = ContextCompat.getExternalFilesDirs(this, null);
        } catch (Exception e) {
            Log.e("exception", "" + e);
            // Returning here also skips the internal-storage part below, so neither storage
            // section is filled.
            return;
        }
        try {
            if (externalFilesDirs.length > 1) {
                if (externalFilesDirs[0] != null
                        && externalFilesDirs[1] != null) {
                    extBar = (ProgressBar) findViewById(R.id.extBar);
                    // Each getExternalMounts call runs the mount command again, so this method
                    // runs it two or three times.
                    String extStorage = getExternalMounts().toString();
                    File ff = new File(extStorage);
                    // An empty set prints as "[]". This branch therefore runs when the mount
                    // listing produced no matching path, and it falls back to probing /mnt.
                    if (getExternalMounts().toString().contains("[]")) {
                        try {
                            // [/storage/sdcard0, /storage/ext_sd]
                            File file = new File("/mnt");
                            File extSdCardDir = new File("/mnt/extSdCard");
                            File sdcardDir = new File("/mnt/sdcard");
                            // File.equals compares path strings, so a child of /mnt matches only
                            // if its path is exactly /mnt/extSdCard or /mnt/sdcard.
                            if (file.exists() && file.isDirectory()) {
                                File[] directories = file.listFiles();
                                if ((directories != null) && (directories.length > 0)) {
                                    for (File f : directories) {
                                        if (f.equals(extSdCardDir)) {

                                            // Free bytes are block size × available blocks, and
                                            // total bytes are block size × block count, all
                                            // computed as long. Example: 4,096-byte blocks with
                                            // 7,500,000 in total and 1,000,000 available give
                                            // 30,720,000,000 total, 4,096,000,000 free and
                                            // 26,624,000,000 used. The percentage is 86, and the
                                            // texts read 24.8 GB used, 28.6 GB total and 3.8 GB
                                            // free.
                                            StatFs statFs = new StatFs(f.getAbsolutePath());
                                            long blockSize = statFs.getBlockSize();
                                            long freeBlocks = statFs.getAvailableBlocks();
                                            long availableSpace = freeBlocks * blockSize;
                                            long totalSpace = (long) statFs.getBlockSize()
                                                    * (long) statFs.getBlockCount();
                                            long usedSpace = totalSpace - availableSpace;
                                            if (totalSpace > 0) {
                                                int _percentage = (int) (float) (usedSpace * 100L / totalSpace);
                                                extBar.setVisibility(View.VISIBLE);
                                                extBar.setMax(100);
                                                // This path animates with pStatus2 and the
                                                // /mnt/sdcard path with pStatus4, so the two do not
                                                // share a counter. Both post to extBar and
                                                // textPercentExt.
                                                Runnable r = new Runnable() {
                                                    public void run() {
                                                        while (pStatus2 <= _percentage) {
                                                            // Update the progress bar and display the
                                                            // current value in the text view
                                                            final int shownStatus = pStatus2;
                                                            progressHandler.post(new Runnable() {
                                                                public void run() {
                                                                    extBar.setProgress(shownStatus);
                                                                    textPercentExt.setText(shownStatus + "%");
                                                                }
                                                            });
                                                            try {
                                                                // Sleep for 30 milliseconds.
                                                                // Just to display the progress slowly
                                                                Thread.sleep(30);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                            pStatus2++;
                                                        }
                                                    }
                                                };
                                                Thread th = new Thread(r);
                                                th.start();
                                                textUsedExt.setText(formatSizeBytes(usedSpace));
                                                textExternalVal.setText(getString(R.string.total)
                                                        + formatSizeBytes(totalSpace) + "\n"
                                                        + getString(R.string.free)
                                                        + formatSizeBytes(availableSpace));
                                                // break stops the /mnt scan once an extSdCard figure
                                                // is shown. The /mnt/sdcard branch has no break, so
                                                // when sdcard is listed first, a later extSdCard
                                                // entry still runs and its texts replace the sdcard
                                                // ones.
                                                break;
                                            } else {
                                                // A volume that reports zero total size shows an
                                                // empty bar, the sdnotfound text and "na" as its
                                                // percent.
                                                extBar.setVisibility(View.VISIBLE);
                                                extBar.setMax(100);
                                                extBar.setProgress(0);
                                                textExternalVal.setText(R.string.sdnotfound);
                                                textPercentExt.setText(R.string.na);
                                            }

                                        } else if (f.equals(sdcardDir)) {
                                            StatFs statFs = new StatFs(f.getAbsolutePath());
                                            long blockSize = statFs.getBlockSize();
                                            long freeBlocks = statFs.getAvailableBlocks();
                                            long availableSpace = freeBlocks * blockSize;
                                            long totalSpace = (long) statFs.getBlockSize()
                                                    * (long) statFs.getBlockCount();
                                            long usedSpace = totalSpace - availableSpace;
                                            if (totalSpace > 0) {
                                                int _percentage = (int) (float) (usedSpace * 100L / totalSpace);
                                                extBar.setVisibility(View.VISIBLE);
                                                extBar.setMax(100);
                                                Runnable r = new Runnable() {
                                                    public void run() {
                                                        while (pStatus4 <= _percentage) {
                                                            // Update the progress bar and display the
                                                            // current value in the text view
                                                            final int shownStatus = pStatus4;
                                                            progressHandler.post(new Runnable() {
                                                                public void run() {
                                                                    extBar.setProgress(shownStatus);
                                                                    textPercentExt.setText(shownStatus + "%");
                                                                }
                                                            });
                                                            try {
                                                                // Sleep for 30 milliseconds.
                                                                // Just to display the progress slowly
                                                                Thread.sleep(30);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                            pStatus4++;
                                                        }
                                                    }
                                                };
                                                Thread th = new Thread(r);
                                                th.start();
                                                textUsedExt.setText(formatSizeBytes(usedSpace));
                                                textExternalVal.setText(getString(R.string.total)
                                                        + formatSizeBytes(totalSpace) + "\n"
                                                        + getString(R.string.free)
                                                        + formatSizeBytes(availableSpace));
                                            } else {
                                                extBar.setVisibility(View.VISIBLE);
                                                extBar.setMax(100);
                                                extBar.setProgress(0);
                                                textExternalVal.setText(R.string.sdnotfound);
                                                textPercentExt.setText(R.string.na);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            Log.e("exception", "" + e);
                        } catch (SecurityException e) {
                            Log.e("exception", "" + e);
                        } catch (IllegalArgumentException e) {
                            Log.e("exception", "" + e);
                        } catch (RuntimeException e) {
                            Log.e("exception", "" + e);
                        } catch (Exception e) {
                            Log.e("exception", "" + e);
                        }
                    } else {
                        // Turns the set's printed form into bare path segments and tries each as a
                        // directory directly under /storage. Example: "[/mnt/media_rw/sdcard1]"
                        // splits on "]" and "," and then "/" into "[", "mnt", "media_rw", "sdcard1".
                        // The first three are skipped by the test below, leaving /storage/sdcard1.
                        String _ffRemoveBrackets[] = getExternalMounts().toString().split("[\\],] ?");
                        for (String t : _ffRemoveBrackets) {
                            String _ffRemoveSlash[] = t.toString().split("/");
                            for (String s : _ffRemoveSlash) {
                                // Segments that contain "[", "mnt" or "media" are skipped. Every
                                // other segment, including the empty one before a leading slash,
                                // is tried as /storage/ plus the segment. The empty segment builds
                                // "/storage/", which File normalizes to /storage itself, so it
                                // never equals a child.
                                if (s.toLowerCase(Locale.US).contains("[")
                                        || s.toLowerCase(Locale.US).contains("mnt")
                                        || s.toLowerCase(Locale.US).contains("media")) {
                                    // do nothing
                                } else {
                                    File file = new File("/storage");
                                    File candidateDir = new File("/storage/" + s);
                                    // /storage is listed again for every segment that is tried.
                                    if (file.exists() && file.isDirectory()) {
                                        File[] directories = file.listFiles();
                                        if ((directories != null) && (directories.length > 0)) {
                                            for (File f : directories) {
                                                // A match shows that volume's figures using the
                                                // pStatus2 counter. The break leaves only this
                                                // directory loop, so later segments can still match
                                                // and replace the texts.
                                                if (f.equals(candidateDir)) {
                                                    StatFs statFs = new StatFs(f.getAbsolutePath());
                                                    long blockSize = statFs.getBlockSize();
                                                    long freeBlocks = statFs.getAvailableBlocks();
                                                    long availableSpace = freeBlocks * blockSize;
                                                    long totalSpace = (long) statFs.getBlockSize()
                                                            * (long) statFs.getBlockCount();
                                                    long usedSpace = totalSpace - availableSpace;
                                                    if (totalSpace > 0) {
                                                        int _percentage = (int) (float) (usedSpace * 100L / totalSpace);
                                                        extBar.setVisibility(View.VISIBLE);
                                                        extBar.setMax(100);
                                                        Runnable r = new Runnable() {
                                                            public void run() {
                                                                while (pStatus2 <= _percentage) {
                                                                    // Update the progress bar and display the
                                                                    // current value in the text view
                                                                    final int shownStatus = pStatus2;
                                                                    progressHandler.post(new Runnable() {
                                                                        public void run() {
                                                                            extBar.setProgress(shownStatus);
                                                                            textPercentExt.setText(shownStatus + "%");
                                                                        }
                                                                    });
                                                                    try {
                                                                        // Sleep for 30 milliseconds.
                                                                        // Just to display the progress slowly
                                                                        Thread.sleep(30);
                                                                    } catch (InterruptedException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    pStatus2++;
                                                                }
                                                            }
                                                        };
                                                        Thread th = new Thread(r);
                                                        th.start();
                                                        textUsedExt.setText(formatSizeBytes(usedSpace));
                                                        textExternalVal
                                                                .setText(getString(R.string.total)
                                                                        + formatSizeBytes(totalSpace)
                                                                        + "\n"
                                                                        + getString(R.string.free)
                                                                        + formatSizeBytes(availableSpace));
                                                        break;
                                                    } else {
                                                        extBar.setVisibility(View.VISIBLE);
                                                        extBar.setMax(100);
                                                        extBar.setProgress(0);
                                                        textExternalVal.setText(R.string.sdnotfound);
                                                        textPercentExt.setText(R.string.na);
                                                    }

                                                }
                                            }
                                        }

                                    }
                                }

                            }
                        }

                    }
                } else {
                    // A null first or second entry means no secondary volume can be read: the bar
                    // is hidden and the sdnotfound text is shown.
                    extBar = (ProgressBar) findViewById(R.id.extBar);
                    extBar.setVisibility(View.INVISIBLE);
                    textExternalVal.setText(R.string.sdnotfound);
                }
            } else {
                // A single entry means the platform reports only the primary volume, so the bar is
                // hidden and the sdnotfound text is shown.
                extBar = (ProgressBar) findViewById(R.id.extBar);
                extBar.setVisibility(View.INVISIBLE);
                textExternalVal.setText(R.string.sdnotfound);
            }
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
        // Internal storage is measured on the data partition from Environment.getDataDirectory. It
        // has its own try, so it is filled whatever happened to the external part above.
        try {
            File data = Environment.getDataDirectory();
            String filePath = data.getAbsolutePath();
            StatFs statFs = new StatFs(filePath);
            long blockSize = statFs.getBlockSize();
            long freeBlocks = statFs.getAvailableBlocks();
            long availableSpace = freeBlocks * blockSize;
            // getBlockCount returns an int, but multiplying it by the long blockSize widens the
            // product to long before it can overflow.
            long totalSpace = statFs.getBlockCount() * blockSize;
            long usedSpace = totalSpace - availableSpace;
            intBar = (ProgressBar) findViewById(R.id.intBar);
            // The division is done in long, so per holds a whole number such as 61.0. A zero total
            // throws ArithmeticException here, which the RuntimeException catch logs before the
            // bar is shown.
            float per = 100L * usedSpace / totalSpace;
            int _percentage = (int) per;
            intBar.setVisibility(View.VISIBLE);
            intBar.setMax(100);
            Runnable r = new Runnable() {
                public void run() {
                    // pStatus starts at 0 and this method runs once per onCreate, so the internal
                    // bar counts up from 0 to the percentage.
                    while (pStatus <= _percentage) {
                        // Update the progress bar and display the
                        // current value in the text view
                        final int shownStatus = pStatus;
                        progressHandler.post(new Runnable() {
                            public void run() {
                                intBar.setProgress(shownStatus);
                                textPercentInt.setText(shownStatus + "%");
                            }
                        });
                        try {
                            // Sleep for 30 milliseconds.
                            // Just to display the progress slowly
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        pStatus++;
                    }
                }
            };
            Thread th = new Thread(r);
            th.start();
            // Sets text such as "61.0%" right away. The worker thread's posts then overwrite it
            // with "0%", "1%" and so on, up to "61%".
            textPercentInt.setText(per + "%");
            textUsedInt.setText(formatSizeBytes(usedSpace));
            textInternalVal.setText(getString(R.string.total) + formatSizeBytes(totalSpace) + "\n"
                    + getString(R.string.free) + formatSizeBytes(availableSpace));
        } catch (NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (ActivityNotFoundException | SecurityException e) {
            Log.e("exception", "" + e);
        } catch (IllegalArgumentException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Handles request code 1, the only code onStart sends. Each granted entry calls
        // getPhoneNumber and then getImei, in that order because getImei uses the telephonyManager
        // that getPhoneNumber assigns. Only READ_PHONE_STATE is requested, so this happens at most
        // once per result. Other codes go to the superclass.
        try {
            switch (requestCode) {
                case 1:
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            getPhoneNumber();
                            getImei();
                            System.out.println("Permissions --> "
                                    + "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            System.out.println("Permissions --> " + "Permission Denied: "
                                    + permissions[i]);
                        }
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so the phone details are read again each time the screen becomes
        // visible. From SDK 23 READ_PHONE_STATE is checked at run time; below that it was granted
        // at install, and the details are read directly.
        try {
            super.onStart();
            if (Build.VERSION.SDK_INT >= 23) {
                int hasPhoneState = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                final List<String> permissions = new ArrayList<>();
                if (hasPhoneState != PackageManager.PERMISSION_GRANTED)
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                else {
                    getPhoneNumber();
                    getImei();
                }
                // When the permission is missing, an explanation dialog comes first. OK sends the
                // request with code 1 for onRequestPermissionsResult, and Cancel returns to
                // FirstActivity and closes this screen.
                if (!permissions.isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DetailsActivity.this);
                    builder.setTitle("Permission Needed")
                            .setMessage(
                                    "Please click on ALLOW on coming screens to view the details.")
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= 23)
                                                requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startMainActivity(FirstActivity.class);
                            DetailsActivity.super.finish();
                        }
                    });
                    builder.create().show();
                }
            } else {
                getPhoneNumber();
                getImei();
            }
        } catch (SecurityException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    /**
     * Reads device IDs through telephonyManager, so it must run after getPhoneNumber. Before that
     * the field is null, and the NullPointerException is logged with textImeiVal left as it was.
     * From SDK 23 both slots are read; the value is shown once if they are equal or on two lines
     * if not. Earlier levels read a single ID.
     */
    public void getImei() {
        try {
            String imeiSIM1 = "";
            String imeiSIM2 = "";
            if (Build.VERSION.SDK_INT >= 23) {
                imeiSIM1 = telephonyManager.getDeviceId(0 /* slot 1 */);
                imeiSIM2 = telephonyManager.getDeviceId(1 /* slot 2 */);
                // Equal slot values, as on a device that reports one ID for both slots, are shown
                // only once.
                if (imeiSIM1.equals(imeiSIM2)) {
                    textImeiVal.setText(imeiSIM1);
                } else {
                    String mobSim2 = telephonyManager.getNetworkOperatorName();
                    textImeiVal.setText(imeiSIM1 + "\n" + imeiSIM2);
                }

            } else {
                imeiSIM1 = telephonyManager.getDeviceId();
                textImeiVal.setText(imeiSIM1);
            }
        } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registers the current listener again after onPause removed it. telephonyManager is
            // null until getPhoneNumber runs, and the resulting exception is logged.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        } catch (NullPointerException | SecurityException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    // Stops the once-a-second refresh that onCreate starts.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Passing LISTEN_NONE stops signal updates while paused. onResume registers the
            // same listener again.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (NullPointerException | SecurityException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        }
    }

    @Override
    public void finish() {
        // Applies the slide-right pair on every finish() call, including those from
        // startMainActivity and the exit dialog. Calls written as super.finish() do not run this
        // override.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_right);
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_first, menu);
        // Replaces the icons of five items of menu_first. Each of these ids must exist in that
        // menu, because findItem would otherwise return null.
        menu.findItem(R.id.action_report).setIcon(R.drawable.report_5);
        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        return true;
    }

    // if the title bar button main_menu is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Navigation items start another activity and then close this one with super.finish().
        // From SDK 16 the start passes a slide-left animation through
        // ActivityOptions.makeCustomAnimation, which was added at that level. Items that only open
        // a page or a dialog return true and leave this screen open. Unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
            // The up arrow leads to FirstActivity. startMainActivity already calls finish(), and
            // super.finish() follows it.
            case android.R.id.home:
                startMainActivity(FirstActivity.class);
                super.finish();
                return true;
            case R.id.action_rateapp:
                try {
                    SocialService.rateMe(this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.action_report:
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        startActivity(
                                new Intent(this, ReportActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.action_fb:
                try {
                    SocialService.openFacebookPage(this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.action_whatsapp:
                try {
                    SocialService.shareOnWhatsApp(this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.menu_language:
                try {
                    // The interstitial load starts first and runs asynchronously. This activity
                    // then finishes, and the ad shows later only if its load listener fires.
                    createInterstitial_locale();
                    if (Build.VERSION.SDK_INT > 15) {
                        startActivity(
                                new Intent(this, LocaleActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } else {
                        startActivity(new Intent(this, LocaleActivity.class));
                        super.finish();
                    }
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable e) {
                    Log.e("exception", "" + e);
                    e.printStackTrace();
                }
                return true;
            case R.id.menu_settings:
                try {
                    createInterstitial_option();
                    if (Build.VERSION.SDK_INT > 15) {
                        startActivity(
                                new Intent(this, OptionActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } else {
                        startActivity(new Intent(this, OptionActivity.class));
                        super.finish();
                    }
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable e) {
                    Log.e("exception", "" + e);
                    e.printStackTrace();
                }
                return true;
            // Does the same as action_report.
            case R.id.menu_report:
                if (Build.VERSION.SDK_INT > 15) {
                    try {
                        startActivity(
                                new Intent(this, ReportActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } catch (Exception e) {
                        Log.e("exception", e + "");
                    }
                } else {
                    startActivity(new Intent(this, ReportActivity.class));
                    super.finish();
                }
                return true;
            case R.id.menu_pro:

                try {
                    SocialService.goPro(this);
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.menu_about:
                try {
                    if (Build.VERSION.SDK_INT > 15) {
                        startActivity(
                                new Intent(this, AboutActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } else {
                        startActivity(new Intent(this, AboutActivity.class));
                        super.finish();
                    }
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.menu_exit:
                try {
                    // One listener handles both buttons and tells them apart by the which
                    // argument.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DetailsActivity.this);
                    // Setting Dialog Message
                    alertDialog.setMessage(getString(R.string.exitSure));
                    // Setting Positive "OK" and Negative "Cancel" Buttons
                    alertDialog.setPositiveButton(getString(R.string.btnOk), exitDialogListener);
                    alertDialog
                            .setNegativeButton(getString(R.string.btnCancel), exitDialogListener)
                            .show();
                } catch (SecurityException | NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                }
                return true;
            case R.id.menu_more_app:
                try {
                    createInterstitial_more();
                    if (Build.VERSION.SDK_INT > 15) {
                        startActivity(
                                new Intent(this, MoreActivity.class),
                                ActivityOptions.makeCustomAnimation(this, R.anim.slide_in_left,
                                        R.anim.slide_out_left).toBundle());
                        super.finish();
                    } else {
                        startActivity(new Intent(this, MoreActivity.class));
                        super.finish();
                    }
                } catch (SecurityException e) {
                    Log.e("exception", "" + e);
                } catch (NullPointerException e) {
                    Log.e("exception", "" + e);
                } catch (RuntimeException e) {
                    Log.e("exception", "" + e);
                } catch (Exception e) {
                    Log.e("exception", "" + e);
                } catch (Throwable e) {
                    Log.e("exception", "" + e);
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * OK shows a thank-you toast and calls finish(), which runs the slide-out override. Cancel
     * only closes the dialog. Any other button id does nothing.
     */
    DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Toast.makeText(DetailsActivity.this, getString(R.string.thanksExit),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.cancel();
                    break;
            }
        }
    };

    /**
     * Does not call super.onBackPressed. Back always opens FirstActivity and closes this screen.
     */
    @Override
    public void onBackPressed() {
        startMainActivity(FirstActivity.class);
        super.finish();
    }

    /**
     * Starts the given activity with an explicit intent and calls the overridden finish(), so the
     * slide-out transition applies.
     */
    private void startMainActivity(Class activityClass) {
        Intent beginIntent = new Intent();
        beginIntent.setClass(DetailsActivity.this, activityClass);
        startActivity(beginIntent);
        finish();
    }

    /**
     * The four createInterstitial methods differ only in the ad unit string resource. Each one
     * builds a new InterstitialAd in the shared field, starts loading it, and sets a listener
     * whose onAdLoaded calls showInterstitial.
     */
    public void createInterstitial_locale() {
        try {
            interstitialAd = new InterstitialAd(DetailsActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_1));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Ad unit for the settings path; otherwise the same as createInterstitial_locale.
     */
    public void createInterstitial_option() {
        try {
            interstitialAd = new InterstitialAd(DetailsActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Used by the Later button of both boost dialogs; otherwise the same as
     * createInterstitial_locale.
     */
    public void createInterstitial() {
        try {
            interstitialAd = new InterstitialAd(DetailsActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_system));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }

    /**
     * Ad unit for the more-apps path; otherwise the same as createInterstitial_locale.
     */
    public void createInterstitial_more() {
        try {
            interstitialAd = new InterstitialAd(DetailsActivity.this);
            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }

    public void showInterstitial() {
        try {
            // Shows the ad only once isLoaded is true. A call while interstitialAd is still null
            // throws NullPointerException, which is logged.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {
            Log.e("exception", "" + e);
        } catch (RuntimeException e) {
            Log.e("exception", "" + e);
        } catch (Exception e) {
            Log.e("exception", "" + e);
        } catch (Throwable e) {
            Log.e("exception", "" + e);
            e.printStackTrace();
        }
    }

    public void getBatteryCapacity() {
        // Reads the battery capacity in mAh by reflection on the platform's internal PowerProfile
        // class, through its getAveragePower value for "battery.capacity". If the constructor step
        // fails, mPowerProfile stays null and the invoke in the second try throws; that error is
        // printed and the battery text keeps its layout value.
        Object mPowerProfile = null;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get the battery capacity
        try {
            // The result is unboxed from Double, so any other return type would throw
            // ClassCastException into the same catch.
            double batteryCapacity = (Double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
            // Values under 100 mAh show the batteryPower text in the view, but the toast still
            // reports the number. %.0f rounds, so 2,999.6 prints as "3000 mAh".
            if (batteryCapacity < 100) {
                this.textBatteryTotalValue
                        .setText(getString(R.string.batteryPower));
                Toast.makeText(
                        this,
                        getString(R.string.batteryCapapcity) + String.format("%.0f", batteryCapacity) + " mAh",
                        Toast.LENGTH_LONG).show();
            } else {
                this.textBatteryTotalValue
                        .setText(String.format("%.0f", batteryCapacity) + " mAh");
                Toast.makeText(
                        this,
                        getString(R.string.batteryCapapcity) + String.format("%.0f", batteryCapacity) + " mAh",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

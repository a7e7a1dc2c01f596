/*
 * Builds a device information screen and a shareable plain-text report from it. onCreate looks up
 * the views and fills the device, display, CPU, OS, memory and storage rows from Build fields,
 * system services, /proc and /sys files and reflection into the platform power profile, then
 * copies their current texts into reportText. Other sources keep writing to the screen afterwards:
 * a receiver for the sticky battery broadcast rewrites the battery rows and time estimates on each
 * change, the GL thread supplies the GPU strings, a phone-state listener shows signal strength,
 * and onStart or the permission callback fills the phone and camera rows once permissions are
 * held. reportText is saved and shared only from onRewarded, after a rewarded video started from
 * the text row, while menu items move to other screens, several of them loading an interstitial ad
 * on the way.
 */
package com.jaldenia.batterydoctor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity is also the GLSurfaceView renderer, so onSurfaceCreated runs on the GL thread and
 * reads the GPU strings there, and it is the rewarded video listener, so every rewarded ad
 * callback arrives in this class.
 */
public class ReportActivity extends AppCompatActivity implements GLSurfaceView.Renderer, RewardedVideoAdListener {

    /**
     * Binary unit sizes used by formatSizeBytes: K is 1024 bytes, M is 1024 K, G is 1024 M and T
     * is 1024 G; only T needs the L suffix because its value is beyond the int range, while G
     * still fits in an int.
     */
    private static final long G = 1073741824;
    private static final long K = 1024;
    private static final long M = 1048576;
    private static final long T = 1099511627776L;

    /**
     * Created anew by getPhoneNumber and by getSimDetails; only the one from getSimDetails is
     * attached, and onPause and onResume detach and reattach whichever object the field holds at
     * that moment.
     */
    MyPhoneStateListener phoneStateListener;
    /**
     * Replaced by each createInterstitial_* call; showInterstitial always reads whichever instance
     * was stored last, not the one whose load finished.
     */
    InterstitialAd interstitialAd;
    /**
     * Fetched once in onCreate and fetched again by getSimDetails and getPhoneNumber; getImei
     * reads the field without fetching it, so it depends on onCreate having run first.
     */
    TelephonyManager telephonyManager;

    /**
     * Rated capacity in mAh read by reflection from the platform power profile, set once in
     * onCreate for the report and again on every battery broadcast; it keeps its default 0.0 when
     * the reflective read fails, which the report then prints as 0 mAh.
     */
    double batteryCapacity;

    /**
     * Maps SDK_INT to a display name; any level that is not a key here is shown as UnKnown by
     * onCreate.
     */
    private static Map<Integer, String> apiToOsNameMap = new HashMap<Integer, String>();
    /**
     * Starts at 32-bit and is raised to 64-bit in onCreate when the primary ABI contains 64 or a
     * /proc/cpuinfo line contains aarch64; no code sets it back.
     */
    String cpuBitness = "32-bit";

    static {
        // Levels up to M are keyed by Build.VERSION_CODES constants and later ones by plain
        // integers; several keys share a name, so 24 and 25 give the same text, as do 26 and 27.
        apiToOsNameMap.put(Build.VERSION_CODES.GINGERBREAD, "Gingerbread");
        apiToOsNameMap.put(Build.VERSION_CODES.GINGERBREAD_MR1, "Gingerbread_MR1");
        apiToOsNameMap.put(Build.VERSION_CODES.HONEYCOMB, "Honeycomb");
        apiToOsNameMap.put(Build.VERSION_CODES.HONEYCOMB_MR1, "Honeycomb_MR1");
        apiToOsNameMap.put(Build.VERSION_CODES.HONEYCOMB_MR2, "Honeycomb_MR2");
        apiToOsNameMap.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH, "IceCreamSandwich");
        apiToOsNameMap.put(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1, "IceCreamSandwich_MR1");
        apiToOsNameMap.put(Build.VERSION_CODES.JELLY_BEAN, "Jelly Bean");
        apiToOsNameMap.put(Build.VERSION_CODES.JELLY_BEAN_MR1, "Jelly Bean_MR1");
        apiToOsNameMap.put(Build.VERSION_CODES.JELLY_BEAN_MR2, "Jelly Bean_MR2");
        apiToOsNameMap.put(Build.VERSION_CODES.KITKAT, "KitKat");
        apiToOsNameMap.put(Build.VERSION_CODES.KITKAT_WATCH, "KitKat_Watch");
        apiToOsNameMap.put(Build.VERSION_CODES.LOLLIPOP, "Lollipop");
        apiToOsNameMap.put(Build.VERSION_CODES.LOLLIPOP_MR1, "Lollipop_MR1");
        apiToOsNameMap.put(Build.VERSION_CODES.M, "Marshmallow");
        apiToOsNameMap.put(24, "Nougat");
        apiToOsNameMap.put(25, "Nougat");
        apiToOsNameMap.put(26, "Oreo");
        apiToOsNameMap.put(27, "Oreo");
        apiToOsNameMap.put(28, "Pie");
        apiToOsNameMap.put(29, "Android Q");
        apiToOsNameMap.put(30, "Android R");
    }

    /**
     * MemTotal in kilobytes parsed from /proc/meminfo by getRamDetailsInternal; it stays 0 when
     * the API 16 path in getRamDetails is taken instead.
     */
    int ramTotalKb;


    /**
     * Built once at the end of onCreate from the views' texts at that moment; onRewarded saves and
     * shares it exactly as it was then, so later changes to the views never reach it.
     */
    String reportText;
    /**
     * Each view is looked up once in onCreate; the rows are then written by onCreate itself, the
     * helper readers, the battery receiver, the signal listener and the permission-gated readers.
     */
    private TextView textSystemUptimeVal, textSerialVal, textHostVal, textBuildVal, textModelVal, textManufacturerVal, textBasebandVal, textImeiVal, txtDisplaySize,
            txtDisplayResolution, txtDisplayRefresh, txtDisplayDensity, txtDisplayPixel, txtDisplaygGpuVal, txtDisplaygVersionVal, txtDisplaygVendorVal, txtDisplaygOpenglVal,
            txtCpuCoreVal, txtCpuArchitectureVal, txtCpuBoardVal, txtCpuChipsetVal, txtCpuClockVal, txtCpuInstructionVal, txtCpuFeaturesVal, txtCpuSerialVal, txtCpuNumVal, txtCpuValVal, txtCpuProcessNumVal, txtCpuProcessBlockNumVal,
            txtOSNameVal, txtOSVersionVal, txtOSSdkVal, txtOSBootloader, txtOSKernelVal, txtOSKernelVersionVal, txtOSDalvikVal, txtOSBuildidVal, txtOSFingerVal, txtOSPatchVal, txtOSBuildTime,
            textInternalVal, textExternalVal, textRamVal,
            txtSIMOperatorVal, txtSIMSerialVal, txtSIMCountryVal, txtSIMSignalVal, txtSIMRoamingVal, txtSIMPhoneNumberVal,
            txtLevelVal, txtHealthVal, txtStatusVal, txtTemperatureVal, txtVoltageVal, txtTechnologyVal, txtCapacityVal, txtCurrentCapacityVal,
            txtCamResolution, txtCamFlash, txtCamFlashModes, txtCamFocalLength, txtCamFrontResolution, txtCamFrontFlash, txtCamFrontFlashModes,
            txtCamFrontFocalLength, txtCamFrontFocusModes, txtCamZoom, txtCamZoomVal, txtCamFocusModes, txtCamImgFormat, txtCamVidFormat, txtCamFrontImgFormat, txtCamFrontVidFormat,
            txtDate, txtCountry;

    /**
     * Starts in onCreate with the GL ES version line, which is what the version row shows;
     * onSurfaceCreated appends vendor, renderer and version lines later on the GL thread, but the
     * row is not set again from it.
     */
    private StringBuilder glInfo;
    /**
     * Extra minutes added to the trickle-charge estimate shown at 100 percent while charging; the
     * receiver lowers the USB counter by one per such broadcast down to 3 and the AC counter down
     * to 2, and nothing resets them while the activity lives.
     */
    private int usbTrickleMinutes = 20;
    private int acTrickleMinutes = 10;
    /**
     * Exists only so that a GL context is created and onSurfaceCreated is called; it is hidden
     * once the GPU strings have been read.
     */
    private GLSurfaceView glSurfaceView;
    public static Camera mCamera = null;

    /**
     * Starts at Celsius and is flipped only by tapping the temperature view.
     */
    boolean isCelsius = true;
    /**
     * Set by createRewarded_report; onRewardedVideoAdLoaded reads it, so rewarded callbacks can
     * only arrive after that method has run at least once.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * llPdf is bound to the rating flow through SocialService, and llText to the dialog that can
     * lead to the rewarded share of reportText.
     */
    private LinearLayout llPdf;
    private LinearLayout llText;

    /**
     * Runs every section in one pass on the main thread: action bar, banner ad, view lookup, then
     * device, display, CPU, OS, memory, storage and camera-flash rows, and finally reportText and
     * the two click handlers. The order matters because reportText reads each view's current text,
     * so every section it quotes must be filled before it is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // getSupportActionBar returns null when the theme has no action bar; the resulting
        // NullPointerException is caught here, logged, and onCreate carries on with the rest of
        // the screen.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_report);


            ActionBar ab = getSupportActionBar();
            // The back icon is used as the logo and the home-as-up flag makes taps on it reach
            // onOptionsItemSelected as android.R.id.home.
            ab.setLogo(R.drawable.back_w);
            ab.setDisplayUseLogoEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.title_activity_report));

        } catch (SecurityException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");

            e.printStackTrace();
        }


        // The banner is loaded in its own try block so that a missing ad view or an ad failure
        // does not stop the info sections below.
        try {
            AdView mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.e("exception", e + "");

        }

        // Every view must be looked up before the first setText below; findViewById returns null
        // for an id that is not in activity_report.
        textManufacturerVal = findViewById(R.id.textManufacturer);
        textModelVal = findViewById(R.id.textModel);
        textImeiVal = findViewById(R.id.textImei);
        textBasebandVal = findViewById(R.id.textBaseband);
        textBuildVal = findViewById(R.id.textBuild);
        textHostVal = findViewById(R.id.textHost);
        textSerialVal = findViewById(R.id.textSerial);
        textSystemUptimeVal = findViewById(R.id.textSystemUptime);

        txtDisplaySize = findViewById(R.id.textDisplaySize);
        txtDisplayResolution = findViewById(R.id.textDisplayResolution);
        txtDisplayRefresh = findViewById(R.id.textDisplayRefresh);
        txtDisplayPixel = findViewById(R.id.textDisplayPixel);
        txtDisplayDensity = findViewById(R.id.textDisplayDensity);
        txtDisplaygVendorVal = findViewById(R.id.textDisplaygVendor);
        txtDisplaygGpuVal = findViewById(R.id.textDisplaygGpu);
        txtDisplaygOpenglVal = findViewById(R.id.textDisplaygOpengl);
        txtDisplaygVersionVal = findViewById(R.id.textDisplaygVersion);

        txtCpuCoreVal = findViewById(R.id.textCpuCore);
        txtCpuArchitectureVal = findViewById(R.id.textCpuArchitecture);
        txtCpuBoardVal = findViewById(R.id.textCpuBoard);
        txtCpuChipsetVal = findViewById(R.id.textCpuChipset);
        txtCpuClockVal = findViewById(R.id.textCpuClock);
        txtCpuInstructionVal = findViewById(R.id.textCpuInstruction);
        txtCpuFeaturesVal = findViewById(R.id.textCpuFeatures);
        txtCpuSerialVal = findViewById(R.id.textCpuSerial);
        txtCpuNumVal = findViewById(R.id.textCpuNum);
        txtCpuValVal = findViewById(R.id.textCpuVal);
        txtCpuProcessNumVal = findViewById(R.id.textCpuProcessNum);
        txtCpuProcessBlockNumVal = findViewById(R.id.textCpuProcessBlock);

        txtOSNameVal = findViewById(R.id.textOSName);
        txtOSVersionVal = findViewById(R.id.textOSVersion);
        txtOSSdkVal = findViewById(R.id.textOSSdk);
        txtOSBootloader = findViewById(R.id.textOSBotloader);
        txtOSKernelVal = findViewById(R.id.textOSKernel);
        txtOSKernelVersionVal = findViewById(R.id.textOSKernelVersion);
        txtOSDalvikVal = findViewById(R.id.textOSDalvik);
        txtOSBuildidVal = findViewById(R.id.textOSBuildid);
        txtOSFingerVal = findViewById(R.id.textOSFinger);
        txtOSPatchVal = findViewById(R.id.textOSPatch);
        txtOSBuildTime = findViewById(R.id.textOSBuildTime);

        txtSIMOperatorVal = findViewById(R.id.textSIMOperator);
        txtSIMSerialVal = findViewById(R.id.textSIMSerial);
        txtSIMCountryVal = findViewById(R.id.textSIMCountry);
        txtSIMSignalVal = findViewById(R.id.textSIMSignal);
        txtSIMRoamingVal = findViewById(R.id.textSIMRoaming);
        txtSIMPhoneNumberVal = findViewById(R.id.textSIMPhoneNumber);
        txtSIMPhoneNumberVal = findViewById(R.id.textSIMPhoneNumber);

        textRamVal = findViewById(R.id.textRamValue);
        textInternalVal = findViewById(R.id.textInternalValue);
        textExternalVal = findViewById(R.id.textExternalValue);

        txtLevelVal = findViewById(R.id.textLevel);
        txtHealthVal = findViewById(R.id.textHealth);
        txtStatusVal = findViewById(R.id.textStatus);
        txtTemperatureVal = findViewById(R.id.textTemperature);
        txtVoltageVal = findViewById(R.id.textVoltage);
        txtTechnologyVal = findViewById(R.id.textTechnology);
        txtCapacityVal = findViewById(R.id.textCapacity);
        txtCurrentCapacityVal = findViewById(R.id.textCurrentCapacity);

        txtCamResolution = findViewById(R.id.textCamResolution);
        txtCamFlash = findViewById(R.id.textCamFlash);
        txtCamFlashModes = findViewById(R.id.textCamFlashModes);
        txtCamFocalLength = findViewById(R.id.textCamFocalLength);

        txtCamFrontResolution = findViewById(R.id.textCamFrontResolution);

        txtCamFrontFlash = findViewById(R.id.textCamFrontFlash);
        txtCamFrontFlashModes = findViewById(R.id.textCamFrontFlashModes);
        txtCamFrontFocalLength = findViewById(R.id.textCamFrontFocalLength);
        txtCamFrontFocusModes = findViewById(R.id.textCamFrontFocusModes);


        txtCamZoom = findViewById(R.id.textCamZoom);
        txtCamZoomVal = findViewById(R.id.textCamZoomVal);
        txtCamFocusModes = findViewById(R.id.textCamFocusModes);
        txtCamImgFormat = findViewById(R.id.textCamImgFormat);
        txtCamVidFormat = findViewById(R.id.textCamVidFormat);

        txtCamFrontImgFormat = findViewById(R.id.textCamFrontImgFormat);
        txtCamFrontVidFormat = findViewById(R.id.textCamFrontVidFormat);

        txtDate = findViewById(R.id.textDate);
        txtCountry = findViewById(R.id.textCountry);

        llPdf = findViewById(R.id.linearLayoutPdf);
        llText = findViewById(R.id.linearLayoutText);

        // Kept in the field because getImei reads it later without fetching the service again.
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state soon
        // after registering and then every change until onDestroy unregisters it.
        this.registerReceiver(this.batteryLevelReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        textManufacturerVal.setText(Build.MANUFACTURER.toUpperCase());
        textModelVal.setText(Build.MODEL + " (" + Build.PRODUCT + ")");
        textBuildVal.setText(Build.DISPLAY);
        // getRadioVersion exists from API 14, so levels 13 and below show Not Supported instead of
        // calling it.
        textBasebandVal.setText(Build.VERSION.SDK_INT > 13 ? Build.getRadioVersion() : "Not Supported");
        // Shows the locale code with the language name in parentheses, for example en_US
        // (English).
        txtCountry.setText(Locale.getDefault().toString() + " (" + (Locale.getDefault().getDisplayLanguage()) + ")");
        textHostVal.setText(Build.HOST);
        textSerialVal.setText(Build.SERIAL);

        // Time since boot including deep sleep, in whole seconds, split by division and remainder
        // at each step. For 93784 s: 1563 min and 4 s, then 26 h and 3 min, then 1 day and 2 h,
        // shown as 1, 2, 3 and 4 joined with the localised day, hour, minute and second strings.
        int s = (int) (SystemClock.elapsedRealtime() / 1000);
        int m = s / 60;
        s = s % 60;
        int h = m / 60;
        m = m % 60;
        int d = h / 24;
        h = h % 24;
        textSystemUptimeVal.setText(d + getString(R.string.days) + h + getString(R.string.hours) + m + getString(R.string.minutes) + s + getString(R.string.seconds));


        // Fills the five display rows; it must run here because reportText quotes all of them.
        getScreenResolution(this);


        // The GL ES version comes from the device configuration and needs no GL context, unlike
        // vendor, renderer and version strings, which have to wait for onSurfaceCreated.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        glInfo = new StringBuilder();
        glInfo.append("GL version: ")
                .append(info.getGlEsVersion())
                .append("\n");
        txtDisplaygVersionVal.setText(glInfo.toString());

        // Adding the surface view next to the version row gives it a surface, after which the
        // renderer's onSurfaceCreated runs on the GL thread and fills the vendor, GPU and OpenGL
        // rows.
        glSurfaceView = new GLSurfaceView(this);
        glSurfaceView.setRenderer(this);
        ((ViewGroup) txtDisplaygVersionVal.getParent()).addView(glSurfaceView);

        // Default text that stays unless a line containing Serial in /proc/cpuinfo replaces it.
        txtCpuSerialVal.setText("Not Detected");
        // Core count is the number of cpuN entries under /sys/devices/system/cpu, or 1 when that
        // directory cannot be listed.
        txtCpuCoreVal.setText("" + getNumCores());

        // First bitness check: any primary ABI containing 64, such as arm64-v8a or x86_64, marks
        // the CPU as 64-bit.
        if (Build.CPU_ABI.contains("64"))
            cpuBitness = "64-bit";

        // Each line of /proc/cpuinfo is tested against every key, so a later matching line
        // overwrites an earlier value. The value is taken from two characters past the first
        // colon, skipping the colon and one space: in a line Features, tab, colon, space, fp
        // asimd, the colon is at index 9 and the text from index 11 is fp asimd.
        if (new File("/proc/cpuinfo").exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
                String aLine;
                while ((aLine = br.readLine()) != null) {

                    // contains is case-sensitive, so lowercase per-core processor lines do not
                    // match; only a line with a capital P sets the architecture row.
                    if (aLine.contains("Processor")) {
                        String a = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        txtCpuArchitectureVal.setText(a);
                    }
                    if (aLine.contains("Features")) {
                        String a = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        txtCpuFeaturesVal.setText(a);
                    }
                    // On every line without Hardware, a board name containing universal sets the
                    // chipset to a fixed prefix followed by the board's digits, so universal8890
                    // yields the prefix plus 8890; when the board matches, the value left at the
                    // end depends on whether the last line read contained Hardware.
                    if (aLine.contains("Hardware")) {
                        String a = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        txtCpuChipsetVal.setText(a);
                    } else {

                        if (Build.BOARD.contains("universal")) {
                            txtCpuChipsetVal.setText("EXYNOS" + Build.BOARD.replaceAll("[^0-9]", ""));
                        }

                    }
                    if (aLine.contains("Serial")) {
                        String a = aLine.substring(aLine.indexOf(":") + 2, aLine.length());
                        txtCpuSerialVal.setText(a);
                    }
                    // Second bitness check, for a kernel that reports aarch64 while the primary
                    // ABI string contains no 64.
                    if (aLine.contains("aarch64")) {

                        cpuBitness = "64-bit";
                    }

                }
                br.close();
            } catch (IOException | SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {
                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            }
        }

        // Shows the board name followed by the bitness settled above in brackets, for example a
        // board abc shows abc [64-bit].
        txtCpuBoardVal.setText(Build.BOARD + " [" + cpuBitness + "]");


        txtCpuInstructionVal.setText(Build.CPU_ABI + ", " + Build.CPU_ABI2);

        // Order matters: getClockSpeed fills the per-core lists, getClockMinSpeed sets the clock
        // row to core 0's minimum followed by a dash, and getClockMaxSpeed appends the
        // highest-numbered core's maximum, giving for example 300 MHz - 2150 MHz.
        getClockSpeed();
        getClockMinSpeed();
        getClockMaxSpeed();
        // Fills the running and blocked process counts from /proc/stat before reportText reads
        // them.
        readUsage();

        int sdkInt = Build.VERSION.SDK_INT;
        // Any level that is not a key in the map, including every level above 30, shows UnKnown.
        String osName = apiToOsNameMap.containsKey(sdkInt) ? apiToOsNameMap.get(sdkInt) : "UnKnown";

        txtOSNameVal.setText(osName);
        txtOSVersionVal.setText(Build.VERSION.RELEASE);
        txtOSSdkVal.setText(Integer.toString(sdkInt));
        txtOSBootloader.setText(Build.BOOTLOADER);
        // These are the runtime's system properties; on Android they report the kernel name and
        // its release string.
        txtOSKernelVal.setText(System.getProperty("os.name"));
        txtOSKernelVersionVal.setText(System.getProperty("os.version"));
        txtOSDalvikVal.setText(System.getProperty("java.vm.version"));
        txtOSBuildidVal.setText(Build.ID);
        txtOSFingerVal.setText(Build.FINGERPRINT);
        // SECURITY_PATCH was added in API 23; on older runtimes the field access fails with
        // NoSuchFieldError, which is caught here to show a fixed text instead.
        try {
            txtOSPatchVal.setText(Build.VERSION.SECURITY_PATCH);
        } catch (NoSuchFieldError e) {
            txtOSPatchVal.setText("Up to Date");
        }
        // Build.TIME is in milliseconds since the epoch; convertTime renders it with the default
        // time zone.
        String formattedTime = convertTime(Build.TIME);

        txtOSBuildTime.setText(formattedTime);

        // RAM and storage rows are filled here because reportText quotes both of them.
        getRamDetails();

        getStorageDetails();

        PackageManager pm = getPackageManager();

        // The back flash row reflects a package-manager feature flag, while the front flash row is
        // filled later from the front camera's own parameters.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {

            txtCamFlash.setText("Yes");
        } else {

            txtCamFlash.setText("No");
        }

        // PowerProfile is a hidden platform class reached by reflection; if it cannot be built,
        // powerProfile stays null, the invoke below throws, and batteryCapacity keeps its default
        // for the report.
        Object powerProfile = null;
        try {
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // getAveragePower returns a primitive double that reflection boxes, hence the cast to
            // Double; the battery.capacity key yields the rated capacity that the report prints in
            // mAh.
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(powerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the default locale's date and time style, so the same moment reads differently from
        // one locale to another; the same string also closes the report.
        String currentDateTimeString = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        txtDate.setText(currentDateTimeString.toString());


        // Joins section headers and label: value lines from the current view texts, so any view
        // still empty at this point appears as an empty value. Capacity is printed with no
        // decimals, so 3000.0 becomes 3000 mAh, and multi-line values such as pixel density and
        // memory start on a new line after their label.
        reportText = "===========\n" +
                getString(R.string.title_activity_device) + "\n" +
                "===========\n" +
                getString(R.string.dev_manufaturer) + ": " + textManufacturerVal.getText().toString() + "\n" +
                getString(R.string.dev_model) + ": " + textModelVal.getText().toString() + "\n" +
                getString(R.string.dev_build) + ": " + textBuildVal.getText().toString() + "\n" +
                getString(R.string.dev_baseband) + ": " + textBasebandVal.getText().toString() + "\n" +
                getString(R.string.dev_host) + ": " + textHostVal.getText().toString() + "\n" +
                getString(R.string.dev_serial) + ": " + textSerialVal.getText().toString() + "\n" +
                getString(R.string.sim_country) + ": " + Locale.getDefault().toString() + " (" + (Locale.getDefault().getDisplayLanguage()) + ")\n" +
                getString(R.string.dev_systemuptime) + ": " + textSystemUptimeVal.getText().toString() + "\n" +
                getString(R.string.batteryCapapcity) + ": " + String.format("%.0f", batteryCapacity) + " mAh" + "\n\n" +
                "============\n" +
                getString(R.string.title_activity_display) + "\n" +
                "============\n" +
                getString(R.string.display_size) + ": " + txtDisplaySize.getText().toString() + "\n" +
                getString(R.string.display_resolution) + ": " + txtDisplayResolution.getText().toString() + "\n" +
                getString(R.string.display_refresh) + ": " + txtDisplayRefresh.getText().toString() + "\n" +
                getString(R.string.display_density) + ": " + txtDisplayDensity.getText().toString() + "\n" +
                getString(R.string.display_pixel) + ": " + "\n" + txtDisplayPixel.getText().toString() + "\n" +
                getString(R.string.displayg_version) + ": " + txtDisplaygVersionVal.getText().toString() + "\n" +
                "====\n" +
                getString(R.string.textCPU) + "\n" +
                "====\n" +
                getString(R.string.cpu_core) + ": " + txtCpuCoreVal.getText().toString() + "\n" +
                getString(R.string.cpu_archiyecture) + ": " + txtCpuArchitectureVal.getText().toString() + "\n" +
                getString(R.string.dev_board) + ": " + txtCpuBoardVal.getText().toString() + "\n" +
                getString(R.string.cpu_chipset) + ": " + txtCpuChipsetVal.getText().toString() + "\n" +
                getString(R.string.cpu_clock) + ": " + txtCpuClockVal.getText().toString() + "\n" +
                getString(R.string.cpu_instruction) + ": " + txtCpuInstructionVal.getText().toString() + "\n" +
                getString(R.string.cpu_serial) + ": " + txtCpuSerialVal.getText().toString() + "\n" +
                getString(R.string.cpu_processnum) + ": " + txtCpuProcessNumVal.getText().toString() + "\n" +
                getString(R.string.cpu_processblock) + ": " + txtCpuProcessBlockNumVal.getText().toString() + "\n" +
                getString(R.string.cpu_features) + ": " + txtCpuFeaturesVal.getText().toString() + "\n\n" +
                "=======\n" +
                getString(R.string.title_activity_os) + "\n" +
                "=======\n" +
                getString(R.string.os_name) + ": " + txtOSNameVal.getText().toString() + "\n" +
                getString(R.string.os_version) + ": " + txtOSVersionVal.getText().toString() + "\n" +
                getString(R.string.os_sdk) + ": " + txtOSSdkVal.getText().toString() + "\n" +
                getString(R.string.dev_bootloader) + ": " + txtOSBootloader.getText().toString() + "\n" +
                getString(R.string.os_kernel) + ": " + txtOSKernelVal.getText().toString() + "\n" +
                getString(R.string.os_kernel_version) + ": " + txtOSKernelVersionVal.getText().toString() + "\n" +
                getString(R.string.os_dalvik_version) + ": " + txtOSDalvikVal.getText().toString() + "\n" +
                getString(R.string.os_buildid) + ": " + txtOSBuildidVal.getText().toString() + "\n" +
                getString(R.string.dev_finger) + ": " + txtOSFingerVal.getText().toString() + "\n" +
                getString(R.string.os_buildtime) + ": " + txtOSBuildTime.getText().toString() + "\n" +
                getString(R.string.os_patch) + ": " + txtOSPatchVal.getText().toString() + "\n\n" +
                "=======\n" +
                getString(R.string.main_storage) + "\n" +
                "=======\n" +
                getString(R.string.textRam) + ": " + "\n" + textRamVal.getText().toString() + "\n" +
                getString(R.string.main_storage) + ": " + "\n" + textInternalVal.getText().toString() + "\n" +
                getString(R.string.main_sdcard) + ": " + "\n" + textExternalVal.getText().toString() + "\n" +
                "\n=========================\n" +
                getString(R.string.app_name) + "\n" +
                getString(R.string.report_created) + "\n" +
                currentDateTimeString + "\n" +
                "www.appmaker.example" + "\n" +
                getString(R.string.copyRight) + "\n" +
                "\nhttps://play.google.com/store/apps/details?id=com.banish.batterydoctor\n=========================";

        // Tapping the text row asks first: OK hands off to SocialService.goPro, while Cancel
        // starts loading a rewarded video whose reward later triggers the save and share in
        // onRewarded.
        llText.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
                    builder.setTitle(getString(R.string.helpDeveloper))
                            .setMessage(getString(R.string.thanksReward))
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    SocialService.goPro(ReportActivity.this);
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    createRewarded_report();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }
            }
        });
        llPdf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                SocialService.rateMe(ReportActivity.this);

            }
        });


    }

    /**
     * Initialises the ads SDK, takes the rewarded video instance tied to this activity, registers
     * this activity as its listener and starts loading; showing happens in onRewardedVideoAdLoaded
     * and the report is shared from onRewarded. Each call replaces the instance held in
     * mRewardedVideoAd.
     */
    public void createRewarded_report() {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set before loadAd so that the loaded, failed and reward callbacks all
        // reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // The ad unit id comes from a string resource and the request carries no extra options.
        mRewardedVideoAd.loadAd(getString(R.string.banner_ad_unit_id_banishbhaskar_rewarded_report),
                new AdRequest.Builder().build());
    }


    /**
     * Every call to this override sets the slide-out animation first, including those from the
     * exit dialog and startMainActivity; the calls to super.finish elsewhere in this class bypass
     * it and so skip the animation.
     */
    @Override
    public void finish() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        super.finish();
    }

    /**
     * Icons are set in code after inflation, replacing whatever the menu resource declares;
     * findItem returns null for an id absent from menu_report, which would make the setIcon call
     * throw here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_report, menu);

        menu.findItem(R.id.action_rateapp).setIcon(R.drawable.star_3);
        menu.findItem(R.id.menu_settings).setIcon(R.drawable.settings_icon_3);
        menu.findItem(R.id.action_whatsapp).setIcon(R.drawable.ws);
        menu.findItem(R.id.action_fb).setIcon(R.drawable.fo_logo);
        return true;
    }

    /**
     * Handled items return true to consume the event and anything else goes to the superclass. For
     * the language, more-apps and settings items the interstitial load and the navigation start
     * back to back, and the ad is shown from its onAdLoaded callback whenever loading completes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_rateapp:

                SocialService.rateMe(ReportActivity.this);
                return true;


            // Each sharing item has its own try block, so a failure inside SocialService is logged
            // and the item is still reported as handled.
            case R.id.action_fb:

                try {

                    SocialService.openFacebookPage(ReportActivity.this);

                } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }

                return true;

            case R.id.action_whatsapp:

                try {

                    SocialService.shareOnWhatsApp(ReportActivity.this);

                } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }

                return true;

            // Shows a thank-you toast and hands off to SocialService.goPro; this screen stays
            // open.
            case R.id.menu_pro:
                Toast.makeText(this, getString(R.string.thanksPro), Toast.LENGTH_SHORT).show();
                SocialService.goPro(ReportActivity.this);
                return true;


            // ActivityOptions.makeCustomAnimation was added in API 16, so only those levels get
            // the slide-in bundle; older ones start the screen without it.
            case R.id.menu_about:

                if (Build.VERSION.SDK_INT > 15) {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, AboutActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(ReportActivity.this, R.anim.slide_in_left,
                                        R.anim.slide_out_left);
                        ReportActivity.this.startActivity(myIntent, options.toBundle());
                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }

                } else {

                    startMainActivity(AboutActivity.class);
                    super.finish();
                }
                return true;

            // Starts loading the locale interstitial and then opens the language screen whether or
            // not the ad loads; the two steps have separate try blocks so a failure in one does
            // not block the other.
            case R.id.menu_language:

                try {

                    createInterstitial_locale();

                } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT > 15) {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, LocaleActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(ReportActivity.this, R.anim.slide_in_left,
                                        R.anim.slide_out_left);
                        ReportActivity.this.startActivity(myIntent, options.toBundle());

                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }

                } else {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, LocaleActivity.class);
                        startActivity(myIntent);
                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }
                }
                return true;

            // Same pattern as the language item, with the more-apps ad unit and the more-apps
            // screen.
            case R.id.menu_more_app:

                try {

                    createInterstitial_more();

                } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT > 15) {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, MoreActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(ReportActivity.this, R.anim.slide_in_left,
                                        R.anim.slide_out_left);
                        ReportActivity.this.startActivity(myIntent, options.toBundle());

                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }

                } else {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, MoreActivity.class);
                        startActivity(myIntent);
                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }
                }

                return true;
            // Same pattern again, with the options ad unit and the options screen.
            case R.id.menu_settings:

                try {

                    createInterstitial_option();

                } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                } catch (Throwable e) {
                    Log.e("exception", e + "");

                    e.printStackTrace();
                }
                if (Build.VERSION.SDK_INT > 15) {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, OptionActivity.class);
                        ActivityOptions options = ActivityOptions
                                .makeCustomAnimation(ReportActivity.this, R.anim.slide_in_left,
                                        R.anim.slide_out_left);
                        ReportActivity.this.startActivity(myIntent, options.toBundle());

                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }

                } else {

                    try {

                        Intent myIntent = new Intent(ReportActivity.this, OptionActivity.class);
                        startActivity(myIntent);
                        super.finish();

                    } catch (Exception e) {

                        Log.e("exception", e + "");
                    }
                }

                return true;


            // Both buttons share exitListener, which tells them apart by the which argument it
            // receives.
            case R.id.menu_exit:

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReportActivity.this);
                alertDialog.setMessage(getString(R.string.exitSure))
                        .setPositiveButton(getString(R.string.btnOk), exitListener)
                        .setNegativeButton(getString(R.string.btnCancel), exitListener).show();

                return true;


            // The up arrow set up in onCreate returns to FirstActivity the same way onBackPressed
            // does.
            case android.R.id.home:

                startMainActivity(FirstActivity.class);
                super.finish();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Positive shows a thank-you toast and calls this class's finish, which plays the slide-out
     * animation; negative cancels the dialog and keeps the screen. Any other which value, such as
     * a neutral button, does nothing.
     */
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        public void onClick(android.content.DialogInterface dialog, int which) {

            switch (which) {

                case DialogInterface.BUTTON_POSITIVE:

                    Toast.makeText(ReportActivity.this, getString(R.string.thanksExit), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case DialogInterface.BUTTON_NEGATIVE:

                    dialog.cancel();
                    break;
            }
        }
    };


    /**
     * Builds a new interstitial for the locale ad unit, starts loading and shows it from
     * onAdLoaded through showInterstitial. Because it replaces interstitialAd, if another create
     * call runs before this ad has loaded, showInterstitial checks the newer instance instead.
     */
    public void createInterstitial_locale() {

        try {
            interstitialAd = new InterstitialAd(this);


            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_1));


            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");

            e.printStackTrace();
        }
    }

    /**
     * Same flow as createInterstitial_locale, differing only in the ad unit string resource.
     */
    public void createInterstitial_more() {

        try {
            interstitialAd = new InterstitialAd(this);


            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_more));


            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");

            e.printStackTrace();
        }
    }

    /**
     * Same flow as createInterstitial_locale, with the options ad unit string resource.
     */
    public void createInterstitial_option() {

        try {
            interstitialAd = new InterstitialAd(this);


            interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id_banishbhaskar_window_options));


            AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    showInterstitial();
                }
            });

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");

            e.printStackTrace();
        }
    }

    /**
     * Reads the field rather than the instance whose listener fired, so if a newer instance has
     * replaced it and is still loading, isLoaded is false and nothing is shown; a null field
     * throws and is logged here.
     */
    public void showInterstitial() {

        try {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        } catch (Throwable e) {
            Log.e("exception", e + "");

            e.printStackTrace();
        }
    }

    /**
     * Physical size comes from the real pixel size divided by the x and y dpi, while the
     * resolution row shows the window metrics. Example: 1080 x 1920 real pixels at 440 dpi give
     * 2.45 and 4.36 inches, whose diagonal is about 5.007, shown as 5.0 with the inch string.
     */
    private void getScreenResolution(Context context) {

        float refreshRate;
        int mWidthPixels;
        int mHeightPixels;
        // The cast requires an Activity context; onCreate passes this activity.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display mDisplay = windowManager.getDefaultDisplay();
        refreshRate = mDisplay.getRefreshRate();

        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        mWidthPixels = metrics.widthPixels;
        mHeightPixels = metrics.heightPixels;

        try {
            Point realSize = new Point();
            // getRealSize is called through reflection so that a runtime without it keeps the
            // metrics values read just above; the empty catch leaves those values in place.
            Display.class.getMethod("getRealSize", Point.class).invoke(mDisplay, realSize);
            mWidthPixels = realSize.x;
            mHeightPixels = realSize.y;
        } catch (Exception ignored) {
        }

        // A second metrics read supplies the window size shown as resolution and the dpi values;
        // the window size can be smaller than the real size because system bars are not part of
        // it.
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        int densityDpi = dm.densityDpi;
        double xPix = mWidthPixels / dm.xdpi;
        double yPix = mHeightPixels / dm.ydpi;
        double screenInches = Math.sqrt(Math.pow(xPix, 2.0D) + Math.pow(yPix, 2.0D));
        Float xDPI = dm.xdpi;
        Float yDPI = dm.ydpi;

        txtDisplaySize.setText(String.format("%.1f", screenInches) + getString(R.string.inch));
        txtDisplayResolution.setText(screenWidth + " x " + screenHeight + getString(R.string.pixel));
        txtDisplayRefresh.setText(String.format("%.1f", refreshRate) + " Hz");
        txtDisplayDensity.setText(densityDpi + " dpi");
        txtDisplayPixel.setText("x: " + String.format("%.1f", xDPI) + "\n" + "y: " + String.format("%.1f", yDPI));

    }

    /**
     * Divides value by divider and prints one decimal with the unit; a divider of 1 or less keeps
     * the value as is. Example: 1610612736 with G gives 1.5 GB.
     */
    private static String format(long value, long divider, String unit) {
        double result =
                divider > 1 ? (double) value / (double) divider : (double) value;
        return String.format("%.1f %s", result, unit);
    }

    /**
     * Scales down by 1024 at most three times with integer division, truncating each step, then
     * inserts a comma every three digits from the right and appends the suffix with no space.
     * Example: 5368709120 becomes 5 GB printed as 5GB, 1048575 becomes 1023 KB printed as 1,023KB,
     * and values under 1024 get no suffix; sizes of a terabyte or more stay in GB, such as
     * 2,048GB.
     */
    public static String formatSize(long size) {


        String suffix = null;

        if (size >= K) {
            size = size / K;
            if (size >= K) {
                size = size / K;
                if (size >= K) {
                    size = size / K;
                    suffix = "GB";
                } else {
                    suffix = "MB";
                }
            } else {
                suffix = "KB";
            }
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }

        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     * Walks the units from TB down to B and formats with the first unit the size reaches, always
     * with one decimal. Example: 3221225472 first reaches G and gives 3.0 GB, while 512 gives
     * 512.0 B. String.format uses the default locale, so the decimal separator can be a comma.
     */
    public static String formatSizeBytes(long size) {
        String[] sUnit = {"TB", "GB", "MB", "KB", "B"};
        long[] defUnit = {T, G, M, K, 1};

        // Zero and negative sizes are rejected up front, so the loop always finds a unit; a caller
        // passing 0 free bytes gets this exception, caught by that caller's catch with its row
        // left as before.
        if (size < 1) {
            throw new IllegalArgumentException("Invalid file size: " + size);
        }

        String result = null;
        for (int i = 0; i < sUnit.length; i++) {
            if (size >= defUnit[i]) {
                result = format(size, defUnit[i], sUnit[i]);
                break;
            }
        }

        return result;
    }


    /**
     * Back always goes to FirstActivity instead of the previous screen; super.onBackPressed is not
     * called.
     */
    @Override
    public void onBackPressed() {

        startMainActivity(FirstActivity.class);

        super.finish();
    }


    /**
     * Starts the given activity by explicit class with no extras or flags, then finishes this one
     * through the override, so the slide-out animation is set.
     */
    private void startMainActivity(Class c) {

        Intent ReportActivityIntent = new Intent();
        ReportActivityIntent.setClass(ReportActivity.this, c);
        startActivity(ReportActivityIntent);

        ReportActivity.this.finish();
    }

    /**
     * Runs on the main thread for each battery broadcast and rewrites every battery row. The
     * status row is built in layers: setText with the status word, then optional plug-type and
     * charge-time appends, then a capacity-based remaining-time append at the end.
     */
    public BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Both hold the same EXTRA_LEVEL reading; level feeds the percent row and the
            // estimates, and mLevel the full-charge checks and the current-charge figure.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int mLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int mMaximumLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int mTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int mPlugType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Voltage arrives in millivolts and defaults to 0 here, unlike the other extras that
            // default to -1; it is divided by 1000 further down.
            int mVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            boolean mPresent = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
            // A free-form string from the battery driver, such as Li-ion, shown as it is in the
            // technology row.
            String mTechnology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            // EXTRA_PLUGGED is compared for equality with each source constant, so at most one of
            // these three flags is true; 0 means running on battery.
            boolean mIsUSB = mPlugType == BatteryManager.BATTERY_PLUGGED_USB;
            boolean mIsAC = mPlugType == BatteryManager.BATTERY_PLUGGED_AC;
            boolean mIsWIRELESS = mPlugType == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            int mHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            // Each health code picks one localised string; a code that matches none of the checks
            // leaves the row empty. The UNKNOWN code maps to healthNotKnown and
            // UNSPECIFIED_FAILURE maps to healthUnknown.
            String mHealthString = "";

            if (mHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                mHealthString = context.getString(R.string.cold);
            }
            if (mHealth == BatteryManager.BATTERY_HEALTH_DEAD) {
                mHealthString = context.getString(R.string.dead);
            }
            if (mHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                mHealthString = context.getString(R.string.good);
            }
            if (mHealth == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                mHealthString = context.getString(R.string.overVoltage);
            }

            if (mHealth == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                mHealthString = context.getString(R.string.overHeated);
            }
            if (mHealth == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                mHealthString = context.getString(R.string.healthNotKnown);
            }
            if (mHealth == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                mHealthString = context.getString(R.string.healthUnknown);
            }
            txtHealthVal.setText(mHealthString);

            int mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // Status follows the same pattern, and the word set here is the base that the plug
            // type and time estimates below are appended to.
            String mStatusString = "";

            if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                mStatusString = context.getString(R.string.charging);
            }
            if (mStatus == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                mStatusString = context.getString(R.string.disCharging);
            }

            if (mStatus == BatteryManager.BATTERY_STATUS_FULL) {
                mStatusString = context.getString(R.string.batteryFull);
            }
            if (mStatus == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
                mStatusString = context.getString(R.string.notCharging);
            }
            if (mStatus == BatteryManager.BATTERY_STATUS_UNKNOWN) {
                mStatusString = context.getString(R.string.statusUnknown);
            }
            txtStatusVal.setText(mStatusString);

            // Rough estimate of the minutes left until a full charge
            int currentLevel = 104 - level;
            // AC uses 3 minutes per unit of currentLevel, while USB and wireless use 5. At level
            // 50 currentLevel is 54, so AC gives 162 minutes shown as 2h 42m and USB gives 270
            // minutes shown as 4h 30m.
            int totalTime = currentLevel * 3;
            int hours = totalTime / 60;
            int minutes = totalTime % 60;
            int totalTimeUSB = currentLevel * 5;
            int hoursUSB = totalTimeUSB / 60;
            int minutesUSB = totalTimeUSB % 60;

            // The charge estimate appears only when plugged; EXTRA_PLUGGED is 0 on battery and
            // defaults to -1 here, so both skip this block.
            if (mPlugType > 0) {
                if (mIsUSB) {
                    txtStatusVal.append(" (" + "USB" + ")");
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + hoursUSB + "h " + minutesUSB + "m");
                    // In each branch, at 100 percent a FULL status replaces the whole row with the
                    // full text, dropping the plug type and time just appended.
                    if (mLevel == 100) {
                        if (mStatus == BatteryManager.BATTERY_STATUS_FULL) {
                            txtStatusVal.setText(context.getString(R.string.batteryFull));
                        }
                        // At 100 percent and still charging, the row is rebuilt with currentLevel
                        // plus the stored counter as the trickle time. With level 100 currentLevel
                        // is 4, so the first broadcast shows 0h 24m, the next 0h 23m, and so on
                        // down to 0h 7m once the counter is held at 3.
                        if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                            int totalTimeTrickleCharge = currentLevel + usbTrickleMinutes;
                            int tempHours = totalTimeTrickleCharge / 60;
                            int tempMinutes = totalTimeTrickleCharge % 60;
                            txtStatusVal.setText(mStatusString);
                            txtStatusVal.append(" (" + "USB" + ")");
                            txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + tempHours + "h " + tempMinutes + "m (Trickle Charge)");
                            // The counter lives in the activity, so it keeps falling across
                            // broadcasts for as long as the activity lives. The wireless branch
                            // draws from the same counter.
                            usbTrickleMinutes--;
                            // The floor of 3 keeps the USB trickle time shown at level 100 from
                            // going below 7 minutes.
                            if (usbTrickleMinutes < 3) usbTrickleMinutes = 3;
                        }
                    }
                } else if (mIsAC) {
                    // AC uses the 3-minute rate and its own counter, starting at 10 and held at 2,
                    // so its trickle time at level 100 goes from 14 minutes down to 6.
                    txtStatusVal.append(" (" + "AC" + ")");
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + hours + "h " + minutes + "m");
                    if (mLevel == 100) {
                        if (mStatus == BatteryManager.BATTERY_STATUS_FULL) {
                            txtStatusVal.setText(context.getString(R.string.batteryFull));
                        }
                        if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                            int totalTimeTrickleCharge = currentLevel + acTrickleMinutes;
                            int tempHours = totalTimeTrickleCharge / 60;
                            int tempMinutes = totalTimeTrickleCharge % 60;
                            txtStatusVal.setText(mStatusString);
                            txtStatusVal.append(" (" + "AC" + ")");
                            txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + tempHours + "h " + tempMinutes + "m (Trickle Charge)");
                            acTrickleMinutes--;
                            if (acTrickleMinutes < 2) acTrickleMinutes = 2;
                        }
                    }
                } else if (mIsWIRELESS) {
                    // Wireless shows the same 5-minute estimate that the USB branch uses.
                    txtStatusVal.append(" (" + "Wireless" + ")");
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + hoursUSB + "h " + minutesUSB + "m");
                    if (mLevel == 100) {
                        if (mStatus == BatteryManager.BATTERY_STATUS_FULL) {
                            txtStatusVal.setText(context.getString(R.string.batteryFull));
                        }
                        if (mStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                            int totalTimeTrickleCharge = currentLevel + usbTrickleMinutes;
                            int tempHours = totalTimeTrickleCharge / 60;
                            int tempMinutes = totalTimeTrickleCharge % 60;
                            txtStatusVal.setText(mStatusString);
                            txtStatusVal.append(" (" + "Wireless" + ")");
                            txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + tempHours + "h " + tempMinutes + "m (Trickle Charge)");
                            usbTrickleMinutes--;
                            if (usbTrickleMinutes < 3) usbTrickleMinutes = 3;
                        }
                    }
                }
            }
            // Temperature arrives in tenths of a degree Celsius: 312 becomes 31.2 °C, and 31.2
            // times 9/5 plus 32 gives 88.16, shown as 88.2 °F.
            final float temperature = ((float) mTemperature) / 10f;
            final float temperatureF = 9f * temperature / 5f + 32;

            // Only the Fahrenheit text is formatted to one decimal; the Celsius text uses the
            // float's own string form.
            final String temperatureFText = String.format("%.1f", temperatureF);

            // Millivolts to volts with two decimals: 4213 becomes 4.21 V.
            float voltage = ((float) mVoltage) / 1000f;
            String voltageText = String.format("%.2f", voltage);

            txtVoltageVal.setText(voltageText + " V");
            txtTemperatureVal.setText(isCelsius ? temperature + " °C" : temperatureFText + " °F");
            // A fresh listener is attached on every broadcast and captures that broadcast's two
            // readings. The unit choice lives in isCelsius and survives across broadcasts.
            txtTemperatureVal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Shows the reading captured by this listener in the other unit and then flips
                    // the shared flag.
                    if (isCelsius) {
                        txtTemperatureVal.setText(temperatureFText + " °F");
                        isCelsius = false;
                    } else {
                        txtTemperatureVal.setText(temperature + " °C");
                        isCelsius = true;
                    }

                }
            });
            // The extra can be absent, giving null, and TextView.setText with null shows an empty
            // row.
            txtTechnologyVal.setText(mTechnology);

            // The raw level is shown as a percent, for example 57 becomes 57%.
            txtLevelVal.setText(level + "%");

            // Capacity is read again on every broadcast through a new PowerProfile built from the
            // receiver's context; any reflection failure skips the capacity rows and the final
            // remaining-time append, so the capacity rows keep the previous broadcast's values.
            try {
                Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
                Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);

                batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                        .getMethod("getAveragePower", java.lang.String.class)
                        .invoke(powerProfile, "battery.capacity");
                // Current charge is the rated capacity scaled by the level: 3000 mAh at 57 percent
                // gives 1710 mAh.
                double mBatteryCurrentChargeInmAh = (batteryCapacity * (double) mLevel) / 100.0;

                // A capacity under 100 is treated as unreadable, and both rows show the
                // batteryPower string instead of a number.
                if (batteryCapacity < 100) {
                    txtCapacityVal.setText(getString(R.string.batteryPower));
                    txtCurrentCapacityVal.setText(getString(R.string.batteryPower));
                } else {
                    txtCapacityVal.setText(String.format("%.0f", batteryCapacity) + " mAh");
                    txtCurrentCapacityVal.setText(String.format("%.0f", mBatteryCurrentChargeInmAh) + " mAh");
                }

                // Picks the minutes per level unit from the capacity band and appends the hours
                // and minutes left. Bands step by 200 mAh from 1500 upward with no gaps between
                // them; 3000 mAh falls in the band above 2999 and below 3200, giving 31 minutes
                // per unit, so 57 percent shows 1767 minutes as 29h 27m. A capacity read as 0
                // lands in the first band.
                if (batteryCapacity < 1500) {
                    int mhour = level * 7;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 1499 && batteryCapacity < 1800) {
                    int mhour = level * 10;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 1799 && batteryCapacity < 2000) {
                    int mhour = level * 12;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 1999 && batteryCapacity < 2200) {
                    int mhour = level * 15;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 2199 && batteryCapacity < 2400) {
                    int mhour = level * 18;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 2399 && batteryCapacity < 2600) {
                    int mhour = level * 21;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 2599 && batteryCapacity < 2800) {
                    int mhour = level * 25;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 2799 && batteryCapacity < 3000) {
                    int mhour = level * 28;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 2999 && batteryCapacity < 3200) {
                    int mhour = level * 31;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 3199 && batteryCapacity < 3400) {
                    int mhour = level * 35;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 3399 && batteryCapacity < 3600) {
                    int mhour = level * 38;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 3599 && batteryCapacity < 3800) {
                    int mhour = level * 41;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 3799 && batteryCapacity < 4000) {
                    int mhour = level * 42;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 3999 && batteryCapacity < 4200) {
                    int mhour = level * 43;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 4199 && batteryCapacity < 4400) {
                    int mhour = level * 44;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 4399 && batteryCapacity < 4600) {
                    int mhour = level * 45;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                } else if (batteryCapacity > 4599) {
                    int mhour = level * 46;
                    int h = mhour / 60;
                    int m = mhour % 60;
                    txtStatusVal.append("\n" + context.getString(R.string.remaining1) + "\n" + h + "h " + m + "m");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Scans every account and keeps the name of the last one whose type matches the one checked
     * below, showing it in the phone-number row; when none match, the row shows unKnown.
     */
    private void getNoFromViber() {

        try {

            Account[] accounts = AccountManager.get(this).getAccounts();
            String possibleEmails = "";
            for (Account account : accounts) {
                if (account.type.equals("com.viber.voip")) {
                    possibleEmails = account.name;
                }
            }
            if (possibleEmails.equals("")) txtSIMPhoneNumberVal.setText(getString(R.string.unKnown));
            else txtSIMPhoneNumberVal.setText(possibleEmails);

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * Reads roaming from a freshly fetched TelephonyManager and sets the roaming row to one of two
     * strings.
     */
    private void knowRoaming() {

        try {

            TelephonyManager telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephoneManager.isNetworkRoaming()) {
                txtSIMRoamingVal.setText(R.string.roamingyes);
            } else {
                txtSIMRoamingVal.setText(R.string.roamingno);
            }

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * Only request code 1 is acted on; for each granted permission in that result all phone and
     * camera readers run again, so two grants run them twice, and a reader whose own permission is
     * still missing fails inside its own catch. Codes 2 and 3 go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        try {

            switch (requestCode) {
                // The loop walks permissions and grantResults in step; a cancelled request
                // delivers empty arrays, and then nothing runs.
                case 1: {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            getImei();
                            getPhoneNumber();
                            getSimDetails();
                            try {
                                float backCameraResolutionInMp = getBackCameraResolutionInMp();
                                txtCamResolution.setText(String.format("%.1f", backCameraResolutionInMp) + " MP");
                                float frontCameraResolutionInMp = getFrontCameraResolutionInMp();
                                txtCamFrontResolution.setText(String.format("%.1f", frontCameraResolutionInMp) + " MP");

                            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                                Log.e("exception", e + "");

                            } catch (RuntimeException lRuntimeException) {

                                Log.e("exception", lRuntimeException + "");

                            } catch (Exception lException) {

                                Log.e("exception", lException + "");
                            }

                            System.out.println("Permissions --> " + "Permission Granted: " + permissions[i]);
                        } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            System.out.println("Permissions --> " + "Permission Denied: " + permissions[i]);
                        }
                    }
                }
                break;
                default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * From API 23 it reads slot 0 and slot 1 and shows one line when they are equal or both on
     * separate lines when they differ; lower levels read the single device id. Without
     * READ_PHONE_STATE the call throws SecurityException, which is logged with the row left
     * unchanged.
     */
    public void getImei() {

        try {

            String imei;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                imei = telephonyManager.getDeviceId(0);
                String mImei1 = telephonyManager.getDeviceId(1);
                if (imei.equals(mImei1)) {
                    textImeiVal.setText("" + imei);

                } else {

                    String mOperatorName = telephonyManager.getNetworkOperatorName();
                    textImeiVal.setText(imei + "\n" + mImei1);
                }

            } else {

                @SuppressWarnings("deprecation")
                String devId2 = telephonyManager.getDeviceId();
                textImeiVal.setText(devId2);
            }

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }

    }

    /**
     * The first /proc/stat line is the aggregate CPU line; tokens 1 to 3 are parsed and only
     * logged. The other lines are scanned for procs_running and procs_blocked, whose second token
     * fills the process and blocked rows, for example 3 from procs_running 3.
     */
    public void readUsage() {

        RandomAccessFile reader;

        try {

            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();

            // Splitting on one or more spaces keeps the double space after cpu in the aggregate
            // line from producing an empty token.
            String[] toks = load.split(" +");

            long idle1 = Long.parseLong(toks[1]);
            long cpu1 = Long.parseLong(toks[2]);
            long cpu2 = Long.parseLong(toks[3]);

            Log.i("idle: ", idle1 + " <> " + cpu1 + " <> " + cpu2);
            while ((load = reader.readLine()) != null) {

                if (load.contains("procs_running")) {
                    toks = load.split(" +");
                    txtCpuProcessNumVal.setText(toks[1]);
                }
                if (load.contains("procs_blocked")) {
                    toks = load.split(" +");
                    txtCpuProcessBlockNumVal.setText(toks[1]);
                }
            }
            reader.close();

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * For each core whose scaling_cur_freq file exists, reads that core's cpuinfo_max_freq in kHz,
     * divides by 1000 and lists it as CPU i with its MHz value, for example 1800000 becomes 1800
     * MHz. Core 0 replaces both rows' text and later cores append a line each, so when core 0 is
     * skipped the later lines are appended to whatever text the rows already held.
     */
    public void getClockSpeed() {
        String[] phases = new String[getNumCores()];
        for (int i = 0; i < getNumCores(); i++) {

            try {

                if ((new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/scaling_cur_freq")).exists()) {
                    String filename = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq";
                    BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        phases[i] = aLine;
                        // A non-numeric line makes Integer.valueOf throw NumberFormatException, a
                        // subclass of IllegalArgumentException caught below, which ends the
                        // reading for that core.
                        int k = (Integer.valueOf(phases[i]));
                        k = k / 1000;//clock

                        if (i == 0) {
                            txtCpuNumVal.setText(("CPU " + i));
                            txtCpuValVal.setText((k + " MHz"));

                        } else {
                            txtCpuNumVal.append(("\nCPU " + i));
                            txtCpuValVal.append(("\n" + k + " MHz"));
                        }


                    }
                    br.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            }

        }
    }

    /**
     * Every core is read, but only core 0's minimum is shown: it sets the clock row to that value
     * followed by a dash, which getClockMaxSpeed completes.
     */
    public void getClockMinSpeed() {

        String[] phases = new String[getNumCores()];
        for (int i = 0; i < getNumCores(); i++) {

            try {
                if ((new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_min_freq")).exists()) {
                    String filename = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_min_freq";
                    BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
                    String aLine;
                    while ((aLine = br.readLine()) != null) {
                        phases[i] = aLine;
                        int k = (Integer.valueOf(phases[i]));
                        k = k / 1000;//clock

                        if (i == 0)
                            txtCpuClockVal.setText((k + " MHz - "));
                    }
                    br.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            }

        }
    }


    /**
     * Only the core with the highest index contributes, appending its maximum to the clock row;
     * the values of other cores are read and dropped. With cores 0 to 7 the row becomes, for
     * example, 300 MHz - 2150 MHz from core 0's minimum and core 7's maximum.
     */
    public void getClockMaxSpeed() {

        String[] phases = new String[getNumCores()];
        for (int i = 0; i < getNumCores(); i++) {

            try {
                if ((new File("/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq")).exists()) {
                    String filename = "/sys/devices/system/cpu/cpu" + String.valueOf(i) + "/cpufreq/cpuinfo_max_freq";
                    BufferedReader br = new BufferedReader(new FileReader(new File(filename)));
                    String aLine;

                    while ((aLine = br.readLine()) != null) {

                        phases[i] = aLine;
                        int k = (Integer.valueOf(phases[i]));
                        k = k / 1000;//clock

                        if (i == getNumCores() - 1)
                            txtCpuClockVal.append((k + " MHz"));
                    }
                    br.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            }


        }
    }

    /**
     * Static, so it needs no activity instance. If the directory cannot be listed, listFiles
     * returns null, reading its length throws, and the catch returns 1.
     */
    public static int getNumCores() {
        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Pattern.matches requires the whole name to match, so cpufreq and cpuidle are
                    // rejected while cpu10 is counted.
                    if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }


    /**
     * Works in two stages. First it attaches a new signal listener; any failure there ends the
     * method, and a NullPointerException also marks every SIM row as no SIM. Then operator, SIM
     * serial and country are read in separate try blocks, so one failure only marks its own row.
     */
    public void getSimDetails() {

        try {

            phoneStateListener = new MyPhoneStateListener();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Signal updates arrive through MyPhoneStateListener until onPause detaches it;
            // onResume reattaches the object stored in the field.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        } catch (NullPointerException e) {

            Log.e("SIM2 Err:", e + "");

            txtSIMOperatorVal.setText(R.string.nosim);
            txtSIMSerialVal.setText(R.string.nosim);
            txtSIMCountryVal.setText(R.string.nosim);
            txtSIMSignalVal.setText(R.string.nosim);
            txtSIMPhoneNumberVal.setText(R.string.nosim);
            return;

        } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException e) {

            Log.e("exception", e + "");
            return;

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");
            return;

        } catch (Exception lException) {

            Log.e("exception", lException + "");
            return;
        }

        try {
            String operatorName = telephonyManager.getNetworkOperatorName();
            // An empty operator name marks operator, signal and number rows as no SIM, overwriting
            // a number that getPhoneNumber may have set, since onStart runs it just before this
            // method.
            if (operatorName.equals("")) {

                txtSIMOperatorVal.setText(R.string.nosim);
                txtSIMSignalVal.setText(R.string.nosim);
                txtSIMPhoneNumberVal.setText(R.string.nosim);

            } else txtSIMOperatorVal.setText((operatorName.toUpperCase()));

        } catch (NullPointerException e) {
            Log.e("SIM1 Err:", e + "");

            txtSIMOperatorVal.setText(R.string.nosim);

        } catch (Exception lException) {

            Log.e("exception", lException + "");

            txtSIMOperatorVal.setText(R.string.nosim);
        }

        try {
            // A null serial throws on equals and is caught to show no SIM.
            String simserial = telephonyManager.getSimSerialNumber();
            if (simserial.equals("")) {
                txtSIMSerialVal.setText(R.string.nosim);
            } else
                txtSIMSerialVal.setText(simserial);

        } catch (NullPointerException e) {

            txtSIMSerialVal.setText(R.string.nosim);

        } catch (Exception lException) {

            Log.e("exception", lException + "");

            txtSIMSerialVal.setText(R.string.nosim);
        }

        try {

            if (telephonyManager.getSimCountryIso().equals("")) {
                txtSIMCountryVal.setText(R.string.nosim);

            } else
                txtSIMCountryVal.setText((telephonyManager.getSimCountryIso()));

        } catch (NullPointerException e) {

            txtSIMCountryVal.setText(R.string.nosim);

        } catch (Exception lException) {

            Log.e("exception", lException + "");

            txtSIMCountryVal.setText(R.string.nosim);
        }
    }

    /**
     * An inner class, so it writes the activity's views and reads its strings directly. Example of
     * the conversion: 20 asu gives 2 x 20 - 113 = -73 dBm, shown as -73 dBm followed by 20 asu.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

            try {

                int asu = signalStrength.getGsmSignalStrength();
                // GSM ASU to dBm
                int signal = (asu * 2 - 113);
                super.onSignalStrengthsChanged(signalStrength);
                String signalStrenght = String.valueOf(signalStrength.getGsmSignalStrength());

                Log.e("Signal ASU:", asu + "");
                Log.e("Signal dBm:", signal + "");

                // Bands by dBm: -70 and above, -71 to -79, -80 to -89, -90 to -100, -101 to -105,
                // and below -105; every integer value lands in exactly one, so -73 picks the
                // second.
                String strSignalStrength = "";

                if (signal >= -70) {
                    strSignalStrength = getString(R.string.strong);
                } else if (signal < -70 && signal > -80) {
                    strSignalStrength = getString(R.string.verygood);
                } else if (signal <= -80 && signal > -90) {
                    strSignalStrength = getString(R.string.good);
                } else if (signal <= -90 && signal >= -100) {
                    strSignalStrength = getString(R.string.poor);
                } else if (signal < -100 && signal >= -105) {
                    strSignalStrength = getString(R.string.bad);
                } else if (signal < -105) {
                    strSignalStrength = getString(R.string.worst);
                }

                txtSIMSignalVal.setText(signal + " " + "dBm" + "  " + signalStrenght + " asu");
                // Returning here skips the no-SIM fallback below, which runs only after a caught
                // exception.
                return;

            } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            }

            txtSIMSignalVal.setText(R.string.nosim);
        }
    }

    public void getPhoneNumber() {

        try {

            phoneStateListener = new MyPhoneStateListener();
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String phoneNumber = telephonyManager.getLine1Number();
            if (phoneNumber.equals(""))
                getNoFromViber();
            else
                txtSIMPhoneNumberVal.setText(phoneNumber);
            knowRoaming();
        } catch (NullPointerException e) {
            Log.e("Viber Err:", e + "");
            knowRoaming();

        } catch (SecurityException | IllegalArgumentException lIllegalArgumentException) {

            Log.e("exception", lIllegalArgumentException + "");

        } catch (ActivityNotFoundException lActivityNotFoundException) {

            Log.e("exception", lActivityNotFoundException + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * From API 16 MemoryInfo has totalMem, so both figures come from it in whole MB by integer
     * division, for example 3887214592 bytes gives 3707 MB; lower levels take the total from
     * /proc/meminfo instead.
     */
    public void getRamDetails() {

        try {

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                activityManager.getMemoryInfo(mi);
                long freeSize = mi.availMem / M;
                long totalSize = mi.totalMem / M;

                textRamVal.setText(getString(R.string.total) + totalSize + " MB\n" + getString(R.string.free) + freeSize + " MB");
            } else {
                getRamDetailsInternal();
            }

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * Free memory comes from MemoryInfo, divided to whole MB and cast to int, and the total from
     * the MemTotal line of /proc/meminfo; if that file is missing the RAM row is left unset.
     */
    public void getRamDetailsInternal() {

        try {

            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            int freeSize = (int) (mi.availMem / (1024 * 1024));

            if (new File("/proc/meminfo").exists()) {
                try {
                    BufferedReader br = new BufferedReader(new FileReader("/proc/meminfo"));
                    String aLine;

                    while ((aLine = br.readLine()) != null) {

                        if (aLine.contains("MemTotal")) {

                            // A line MemTotal: 3796108 kB is cut at the kB text, the part after
                            // the colon is stripped of whitespace to give 3796108, and that total
                            // is later shown as 3707 MB after dividing by 1024.
                            String val = aLine.split(" kB")[0];
                            int startpos = val.indexOf(":");

                            ramTotalKb = Integer.parseInt(val.substring(startpos + 1, val.length()).replaceAll("\\s", ""));

                        }

                    }

                    textRamVal.setText(getString(R.string.total) + ramTotalKb / 1024 + " MB\n" + getString(R.string.free) + freeSize + " MB");

                    br.close();

                } catch (IOException ioe) {
                    Log.e("exception", ioe + "");
                }

            }

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * Fills the external row, then the internal row, each in its own try block. The external part
     * runs only when there are at least two non-null external files directories, otherwise the row
     * shows sdnotfound; it then looks for a mount found by getExternalMounts under /storage,
     * falling back to fixed /mnt paths when no mount was found.
     */
    public void getStorageDetails() {

        try {

            File[] fs = null;
            fs = ContextCompat.getExternalFilesDirs(this, null);
            if (fs.length > 1 && fs[0] != null && fs[1] != null) {
                try {
                    new File(getExternalMounts().toString());
                    // getExternalMounts returns a set whose toString is [] when empty, so this
                    // test separates empty from non-empty results; each of the three calls here
                    // runs the mount command anew.
                    if (!getExternalMounts().toString().contains("[]")) {
                        // Splitting the set's text on ] and then on / yields path segments;
                        // segments containing [, mnt or media are skipped, and each remaining one
                        // is tried as a direct child of /storage. Example:
                        // [/mnt/media_rw/1A2B-3C4D] gives the segments [, mnt, media_rw and
                        // 1A2B-3C4D, and only the last is checked, as /storage/1A2B-3C4D.
                        String[] mounts = getExternalMounts().toString().split("]");
                        for (String mount : mounts) {
                            String[] a = mount.toString().split("/");
                            for (String b : a) {
                                if (!b.toLowerCase(Locale.US).contains("[") && !b.toLowerCase(Locale.US).contains("mnt") && !b.toLowerCase(Locale.US).contains("media")) {
                                    File storagePath = new File("/storage");
                                    File folderPath = new File("/storage/" + b);

                                    if (storagePath.exists() && storagePath.isDirectory()) {
                                        File[] files = storagePath.listFiles();
                                        if (files != null) {
                                            if (files.length > 0) {
                                                for (File f : files) {
                                                    if (f.equals(folderPath)) {
                                                        StatFs stat = new StatFs(f.getAbsolutePath());

                                                        // The block size is cast to long before multiplying,
                                                        // so the product of the int block count and block
                                                        // size is computed in long.
                                                        long availableCard = stat.getAvailableBlocks() * (long) stat.getBlockSize();
                                                        long tsCard = ((long) stat.getBlockSize()) * ((long) stat.getBlockCount());

                                                        // A zero total writes sdnotfound but keeps scanning;
                                                        // the break on success leaves only the innermost
                                                        // file loop, so a later segment can still overwrite
                                                        // the row.
                                                        if (tsCard > 0) {
                                                            textExternalVal.setText(getString(R.string.total) + formatSizeBytes(tsCard) + "\n" + getString(R.string.free) + formatSizeBytes(availableCard));
                                                            break;
                                                        } else {
                                                            textExternalVal.setText(R.string.sdnotfound);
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
                        // Fallback when no mounts were found: /mnt/extSdCard and /mnt/sdcard are
                        // looked for among /mnt's children. A non-zero total for extSdCard ends
                        // the scan, so it wins over sdcard whichever comes first in the listing.
                        File mnt = new File("/mnt");
                        File mntExternal = new File("/mnt/extSdCard");
                        File mntExternal2 = new File("/mnt/sdcard");

                        if (mnt.exists() && mnt.isDirectory()) {
                            File[] files = mnt.listFiles();
                            if (files != null) {
                                if (files.length > 0) {
                                    for (File f : files) {
                                        if (f.equals(mntExternal)) {
                                            StatFs stat = new StatFs(f.getAbsolutePath());
                                            long blockSize = stat.getBlockSize();

                                            long externDataAvail = stat.getAvailableBlocks() * blockSize;
                                            long externDataTotal = stat.getBlockCount() * blockSize;
                                            if (externDataTotal > 0) {
                                                textExternalVal.setText(getString(R.string.total) + formatSizeBytes(externDataTotal) + "\n" + getString(R.string.free) + formatSizeBytes(externDataAvail));
                                                break;
                                            } else {
                                                textExternalVal.setText(R.string.sdnotfound);
                                            }

                                        } else if (f.equals(mntExternal2)) {
                                            StatFs stat = new StatFs(f.getAbsolutePath());
                                            long blockSize = stat.getBlockSize();

                                            long internDataAvail = stat.getAvailableBlocks() * blockSize;
                                            long internDataTotal = stat.getBlockCount() * blockSize;
                                            if (internDataTotal > 0) {
                                                textExternalVal.setText(getString(R.string.total) + formatSizeBytes(internDataTotal) + "\n" + getString(R.string.free) + formatSizeBytes(internDataAvail));
                                            } else {
                                                textExternalVal.setText(R.string.sdnotfound);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                } catch (Exception ex) {
                    Log.e("exception", ex + "");
                }
            } else {
                textExternalVal.setText(R.string.sdnotfound);
            }
        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }

        try {

            // Internal storage is measured on the data partition, with the int block getters
            // multiplied as longs: 4096-byte blocks times 6,000,000 blocks gives 24,576,000,000
            // bytes, shown as 22.9 GB.
            File data = Environment.getDataDirectory();
            StatFs statFs = new StatFs(data.getAbsolutePath());
            long availableBlocks = statFs.getAvailableBlocks();
            long blockSize = statFs.getBlockSize();
            long totalBlocks = statFs.getBlockCount();
            long internDataAvail = blockSize * availableBlocks;
            long internDataTotal = blockSize * totalBlocks;

            textInternalVal.setText(getString(R.string.total) + formatSizeBytes(internDataTotal) + "\n" + getString(R.string.free) + formatSizeBytes(internDataAvail));

        } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * Runs the mount command, waits for it to exit, reads its whole output, keeps lines that
     * mention vold, one of the listed file system types and rw but not asec, and collects each
     * space-separated token that starts with / and does not contain vold. Example: a line
     * /dev/block/vold/d1 /mnt/media_rw/ABCD vfat rw adds only /mnt/media_rw/ABCD. If the command
     * cannot be run, the output stays empty and so does the set.
     */
    public static HashSet<String> getExternalMounts() {
        final HashSet<String> out = new HashSet<String>();
        String reg = "(?i).*vold.*(sdfat|vfat|ntfs|exfat|fat16|fat32|ext2|ext3|ext4).*rw.*";
        String s = "";
        try {
            final Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // Error output is merged into the same stream, so any error text is also matched
            // against the pattern; the output is read only after the process has exited.
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String[] lines = s.split("\n");
        for (String line : lines) {
            // Lines containing asec are dropped before the pattern is tried; the pattern itself is
            // case-insensitive through its (?i) flag.
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold")) {
                                out.add(part);
                            }
                    }
                }
            }
        }
        return out;
    }

    /**
     * Formats with the default locale and time zone as a four-digit year, month and day separated
     * by spaces, followed by a 24-hour time.
     */
    public String convertTime(long timeInMilisec) {
        Date date = new Date(timeInMilisec);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy MM dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Runs on the GL thread once the surface exists, where a current GL context lets glGetString
     * return the vendor, renderer and version strings; these are captured in final locals for the
     * UI-thread task below.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

        final String vendor = gl10.glGetString(GL10.GL_VENDOR);
        final String renderer = gl10.glGetString(GL10.GL_RENDERER);
        final String version = gl10.glGetString(GL10.GL_VERSION);
        glInfo.append("Vendor ")
                .append(gl10.glGetString(GL10.GL_VENDOR))
                .append("\n");
        glInfo.append("RENDERER ")
                .append(gl10.glGetString(GL10.GL_RENDERER))
                .append("\n");
        glInfo.append("VERSION ")
                .append(gl10.glGetString(GL10.GL_VERSION))
                .append("\n");

        // View updates are posted to the UI thread because this callback runs on the GL thread;
        // the surface view is hidden in the same step.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                txtDisplaygVendorVal.setText(vendor);
                txtDisplaygGpuVal.setText(renderer);
                txtDisplaygOpenglVal.setText(version);

                glSurfaceView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Required by the renderer interface; nothing is drawn, so size changes and frames need no
     * work.
     */
    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {

    }

    /**
     * Opens each back-facing camera, fills the back camera rows from its parameters and returns
     * the largest picture size's pixel count divided by 1,024,000, or -1 when no back camera is
     * opened. Example: 4000 x 3000 is 12,000,000 pixels, returned as about 11.7. With two back
     * cameras the second overwrites the rows, while maxPixel keeps the larger size across both.
     */
    public float getBackCameraResolutionInMp() {

        int numberOfCameras = Camera.getNumberOfCameras();
        long maxPixel = -1;

        float mpIndex = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            // Released in finally, so a camera that lacks a listed feature is still freed.
            Camera camera = null;
            try {

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    // Camera.open throws a RuntimeException when the camera is busy or
                    // unavailable; the catch logs it and the loop moves to the next camera with
                    // these rows untouched.
                    camera = Camera.open(i);
                    Camera.Parameters p = camera.getParameters();

                    // Cleared first, so a repeated run replaces the lists instead of extending them.
                    txtCamImgFormat.setText("");
                    txtCamVidFormat.setText("");
                    for (int j = 0; j < p.getSupportedPictureSizes().size(); j++) {

                        // Width and height are ints, so their product is computed in int before
                        // widening to long; it stays exact for sizes up to about 46340 on each
                        // side.
                        long pixelCount = p.getSupportedPictureSizes().get(j).width * p.getSupportedPictureSizes().get(j).height;

                        if (pixelCount > maxPixel) {
                            maxPixel = pixelCount;
                            mpIndex = maxPixel / 1024000f;
                        }
                        txtCamImgFormat.append(Long.toString(p.getSupportedPictureSizes().get(j).width) + "x" + Long.toString(p.getSupportedPictureSizes().get(j).height) + "\n");
                    }
                    // The focal length is a float in millimetres printed with Float.toString, for
                    // example 4.25 mm.
                    txtCamFocalLength.setText(Float.toString(p.getFocalLength()) + " mm");
                    if (!p.isZoomSupported()) {
                        txtCamZoom.setText("No");
                    } else {
                        txtCamZoom.setText("Yes");
                    }
                    List<String> supportedFocusMode;
                    supportedFocusMode = new ArrayList<String>();
                    supportedFocusMode = p.getSupportedFocusModes();
                    txtCamFocusModes.setText(supportedFocusMode.toString());

                    List<String> supportedFlashMode;
                    supportedFlashMode = new ArrayList<String>();
                    supportedFlashMode = p.getSupportedFlashModes();
                    txtCamFlashModes.setText(supportedFlashMode.toString());

                    List<Integer> zoomMode;
                    zoomMode = new ArrayList<Integer>();
                    zoomMode = p.getZoomRatios();
                    // The last zoom ratio is the largest and is stored in hundredths, so 400
                    // becomes 4.0x.
                    double z = Double.parseDouble(String.valueOf(zoomMode.get(zoomMode.size() - 1))) / 100;
                    txtCamZoomVal.setText(Double.toString(z) + "x");

                    try {

                        // Every preview size is listed; sizes whose height-to-width ratio is
                        // within 0.15 of the screen's are also gathered and logged. A 1080 x 1920
                        // portrait screen has a ratio of 1.78 and a 1920 x 1080 preview 0.5625, so
                        // that preview is not gathered; in landscape the screen ratio is 0.5625
                        // and it matches.
                        List<Camera.Size> previewSizesav = camera.getParameters().getSupportedPreviewSizes();
                        List<Camera.Size> sizess = new Vector<Camera.Size>();

                        Double ratio = (Double.valueOf(getWindowManager().getDefaultDisplay().getHeight()) / getWindowManager().getDefaultDisplay().getWidth());

                        for (int k = 0; k < previewSizesav.size(); k++) {

                            Double ratioAvail = (Double.valueOf(previewSizesav.get(k).height) / previewSizesav.get(k).width);

                            if (Math.abs(ratio - ratioAvail) < 0.15) {
                                sizess.add(previewSizesav.get(k));
                                Log.e("Width ", previewSizesav.get(k) + "");

                            }
                            txtCamVidFormat.append(previewSizesav.get(k).width + "x" + previewSizesav.get(k).height + "\n");
                        }

                    } catch (Exception e) {

                        Log.e("exception", e + "");

                    }
                }
            } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            } finally {
                if (camera != null) camera.release();
            }

        }
        // -1 comes back when no back camera exists or none could be opened, and the caller formats
        // it as -1.0 MP.
        return mpIndex;
    }

    /**
     * Mirrors the back-camera method for front-facing cameras and the front rows, adding a current
     * flash-mode row and giving the flash-mode list and the preview-size loop their own try
     * blocks, so a failure there leaves the other front rows filled.
     */
    public float getFrontCameraResolutionInMp() {
        int numberOfCameras = Camera.getNumberOfCameras();
        long maxPixel = -1;
        float mpIndex = -1;
        for (int i = 0; i < numberOfCameras; i++) {
            // Released in finally, so a camera that lacks a listed feature is still freed.
            Camera camera = null;
            try {

                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i);
                    Camera.Parameters p = camera.getParameters();
                    txtCamFrontImgFormat.setText("");
                    txtCamFrontVidFormat.setText("");
                    for (int j = 0; j < p.getSupportedPictureSizes().size(); j++) {
                        long pixelCount = p.getSupportedPictureSizes().get(j).width * p.getSupportedPictureSizes().get(j).height;

                        if (pixelCount > maxPixel) {
                            maxPixel = pixelCount;
                            mpIndex = maxPixel / 1024000f;
                        }

                        txtCamFrontImgFormat.append(Long.toString(p.getSupportedPictureSizes().get(j).width) + "x" + Long.toString(p.getSupportedPictureSizes().get(j).height) + "\n");
                    }

                    try {
                        // getFlashMode returns null when the camera has no flash, which shows as
                        // No; otherwise the current mode name is shown.
                        String mFlashMode = p.getFlashMode();
                        txtCamFrontFlash.setText(mFlashMode == null ? "No" : mFlashMode);
                    } catch (NullPointerException npe) {

                        Log.e("exception", npe + "");

                        txtCamFrontFlash.setText("No");

                    } catch (Exception e) {


                        Log.e("exception", e + "");

                        txtCamFrontFlash.setText("No");

                    }

                    txtCamFrontFocalLength.setText(Float.toString(p.getFocalLength()) + " mm");

                    List<String> supportedFocusMode;
                    supportedFocusMode = new ArrayList<String>();
                    supportedFocusMode = p.getSupportedFocusModes();
                    txtCamFrontFocusModes.setText(supportedFocusMode.toString());

                    try {

                        List<String> supportedFlashMode;
                        supportedFlashMode = new ArrayList<String>();
                        // A null list, as returned when no flash modes are supported, throws on
                        // toString and the catch shows None.
                        supportedFlashMode = p.getSupportedFlashModes();
                        txtCamFrontFlashModes.setText(supportedFlashMode.toString());
                    } catch (Exception exc) {
                        Log.e("exception", exc + "");

                        txtCamFrontFlashModes.setText("None");
                    }

                    List<Camera.Size> previewSizesav = camera.getParameters().getSupportedPreviewSizes();
                    List<Camera.Size> sizess = new Vector<Camera.Size>();
                    try {

                        Double ratio = (Double.valueOf(getWindowManager().getDefaultDisplay().getHeight()) / getWindowManager().getDefaultDisplay().getWidth());
                        for (int a = 0; a < previewSizesav.size(); a++) {
                            Double ratioAvail = (Double.valueOf(previewSizesav.get(a).height) / previewSizesav.get(a).width);
                            if (Math.abs(ratio - ratioAvail) < 0.15) {
                                sizess.add(previewSizesav.get(a));
                                Log.e("Width ", previewSizesav.get(a) + "");

                            }
                            txtCamFrontVidFormat.append(previewSizesav.get(a).width + "x" + previewSizesav.get(a).height + "\n");
                        }

                    } catch (Exception e) {
                        Log.e("exception", e + "");

                    }

                }
            } catch (SecurityException | IllegalArgumentException | ActivityNotFoundException | NullPointerException e) {

                Log.e("exception", e + "");

            } catch (RuntimeException lRuntimeException) {

                Log.e("exception", lRuntimeException + "");

            } catch (Exception lException) {

                Log.e("exception", lException + "");
            } finally {
                if (camera != null) camera.release();
            }

        }
        return mpIndex;
    }

    /**
     * Writes the text in the platform default charset to a file in the root of external storage,
     * replacing any file of that name; a failure shows a toast naming the kind of error, while
     * success shows nothing.
     */
    public void saveTextAsFile(String fileName, String textContent) {

        String toastMsg = "";
        File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(newFile);
            fos.write(textContent.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            toastMsg = "File not found!";
        } catch (IOException e) {
            e.printStackTrace();
            toastMsg = "Error saving!";
        }
        if (!toastMsg.equals("")) {
            Toast.makeText(this, toastMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * ACTION_SEND with text/plain carries the subject and body as extras, and the chooser titled
     * Share lets the user pick the receiving app each time.
     */
    public void shareText(String aSubject, String aText) {

        try {

            Intent aIntent = new Intent(Intent.ACTION_SEND);
            aIntent.setType("text/plain");
            aIntent.putExtra(Intent.EXTRA_SUBJECT, aSubject);
            aIntent.putExtra(Intent.EXTRA_TEXT, aText);
            Intent aShareIntent = Intent.createChooser(aIntent, "Share");
            startActivity(aShareIntent);

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }


    /**
     * Runs on every start, so the phone and camera readers repeat each time the screen returns.
     * From API 23 it checks three runtime permissions: rows whose permission is held are filled
     * now, and missing permissions are gathered and requested after the user confirms a dialog,
     * while cancelling returns to FirstActivity. Below API 23 permissions come with the install
     * and everything is read directly.
     */
    @Override
    public void onStart() {

        try {

            super.onStart();

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                int permissionCheck1 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                int permissionCheck2 = checkSelfPermission(Manifest.permission.CAMERA);
                int permissionCheck3 = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // The list is effectively final, which lets the dialog's anonymous listener
                // capture it.
                List<String> listPermissionsNeeded = new ArrayList<String>();
                if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
                } else {

                    getImei();
                    getPhoneNumber();
                    getSimDetails();
                }
                if (permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
                } else {
                    try {
                        float backCameraResolutionInMp = getBackCameraResolutionInMp();
                        txtCamResolution.setText(String.format("%.1f", backCameraResolutionInMp) + " MP");
                        float frontCameraResolutionInMp = getFrontCameraResolutionInMp();
                        txtCamFrontResolution.setText(String.format("%.1f", frontCameraResolutionInMp) + " MP");

                    } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                        Log.e("exception", e + "");

                    } catch (RuntimeException lRuntimeException) {

                        Log.e("exception", lRuntimeException + "");

                    } catch (Exception lException) {

                        Log.e("exception", lException + "");
                    }
                }
                // No reader here uses the storage permission; saveTextAsFile is the code that
                // writes to external storage.
                if (permissionCheck3 != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }

                if (!listPermissionsNeeded.isEmpty()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(ReportActivity.this);
                    builder.setTitle("Permission Needed")
                            .setMessage("Please click on ALLOW on coming screens to view the details.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

                                        // The same list is requested three times with codes 1, 2
                                        // and 3; onRequestPermissionsResult acts only on code 1
                                        // and hands 2 and 3 to the superclass.
                                        requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
                                        requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 2);
                                        requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 3);
                                    }
                                }
                            })

                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Cancel returns to FirstActivity and closes this screen
                                    // without any of the permission-gated rows being filled.
                                    startMainActivity(FirstActivity.class);
                                    ReportActivity.super.finish();

                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } else {
                getImei();
                getPhoneNumber();
                getSimDetails();
                try {
                    float backCameraResolutionInMp = getBackCameraResolutionInMp();
                    txtCamResolution.setText(String.format("%.1f", backCameraResolutionInMp) + " MP");
                    float frontCameraResolutionInMp = getFrontCameraResolutionInMp();
                    txtCamFrontResolution.setText(String.format("%.1f", frontCameraResolutionInMp) + " MP");

                } catch (SecurityException | IllegalArgumentException | NullPointerException e) {

                    Log.e("exception", e + "");

                } catch (RuntimeException lRuntimeException) {

                    Log.e("exception", lRuntimeException + "");

                } catch (Exception lException) {

                    Log.e("exception", lException + "");
                }
            }

        } catch (ActivityNotFoundException | SecurityException | NullPointerException e) {

            Log.e("exception", e + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    // The battery receiver registered in onCreate is released with the screen.
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryLevelReceiver);
    }

    /**
     * Detaches the listener held in phoneStateListener while the screen is not in front; onResume
     * reattaches the same object.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

        } catch (NullPointerException | SecurityException | IllegalArgumentException lIllegalArgumentException) {

            Log.e("exception", lIllegalArgumentException + "");

        } catch (ActivityNotFoundException lActivityNotFoundException) {

            Log.e("exception", lActivityNotFoundException + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }

    }

    /**
     * onResume follows onStart, so on the first start the listener that getSimDetails has just
     * attached is attached again; later resumes reattach it after onPause detached it.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {

            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        } catch (NullPointerException | SecurityException | IllegalArgumentException lIllegalArgumentException) {

            Log.e("exception", lIllegalArgumentException + "");

        } catch (ActivityNotFoundException lActivityNotFoundException) {

            Log.e("exception", lActivityNotFoundException + "");

        } catch (RuntimeException lRuntimeException) {

            Log.e("exception", lRuntimeException + "");

        } catch (Exception lException) {

            Log.e("exception", lException + "");
        }
    }

    /**
     * The video is shown as soon as it loads; the toast announces the share that onRewarded
     * performs.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        Toast.makeText(this, "Thank you for watching! Report will be shared right after end of this video.", Toast.LENGTH_SHORT).show();
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Required by the rewarded listener interface; opening, starting and closing the video need no
     * action here.
     */
    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }


    /**
     * The reward callback is the only place the report leaves the app: it is written to
     * Mobileinfo.txt in external storage and offered through the share chooser with a fixed
     * subject. The text is the one built in onCreate, so it carries that moment's timestamp and
     * values.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        saveTextAsFile("Mobileinfo.txt", reportText);
        shareText("Created by " + "Demo Studio", reportText);
        Toast.makeText(this, "Thank you for sharing the report!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The error code is not used; tapping the text row again and choosing Cancel runs
     * createRewarded_report, which builds a new request.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

        Toast.makeText(this, "Video failed to load.. Please try again!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

}

/*
 * Shared static helpers for the quiz: random picks, and a player record loaded from and saved to
 * the "USER_PROFILE" SharedPreferences file. That same file also holds the first-run and
 * question-progress values; the rest covers network checks, expansion-file paths, logo asset
 * decoding and a device id built from telephony and settings values. The player methods share
 * playerContext: getPlayer(Context), getPlayer(Context, String, String) and setPlayer record the
 * context they are given, and the no-argument getPlayer needs one of them to have run first. Every
 * write uses commit, so the value is on disk when the setter returns.
 */
package com.solrirel.ninja.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;

public class LogoQuizUtil {

    public static final int GEMS_300 = 300;
    public static final int GEMS_120 = 120;
    public static final int GEMS_50 = 50;
    public static final String remove_ads_product_id = "com.solrirel.ninja.logoquiz.removeads";
    public static final String go_premium_user_product_id = "com.solrirel.ninja.logoquiz.gopremium";
    public static final String superhardlevel_product_id = "com.solrirel.ninja.logoquiz.buyextrahardlevel";
    public static final int HINTS_50 = 50;
    public static final String hints_50_product_id = "com.solrirel.ninja.logoquiz.hints.packageone";
    public static final int BOMBS_40 = 40;
    public static final String bombs_40_product_id = "com.solrirel.ninja.logoquiz.bomb.packageone";
    public static final String gems_120_product_id = "120_gems_unmanaged";
    public static final String gems_300_product_id = "300_gems_unmanaged";
    public static final String gems_50_product_id = "50_gems_free";
    private static final String TAG = LogoQuizUtil.class.toString();
    /**
     * Preference keys, each looked up inside the file named by sUserProfile; renaming a key loses
     * the value stored under the old name on existing installs.
     */
    public static final String sUsername = "username";
    public static final String sStreak = "streak";
    public static final String sHighest = "highest";
    public static final String sHints = "hints";
    public static final String sCategoryHints = "categoryHints";
    public static final String sDeviceId = "deviceId";
    public static final String sUserDetailsSet = "userDetailsSet";
    public static final String sQuestionNumber = "questionNumber";
    public static final String sQuestionSeries = "questionSeries";
    public static final String sUserProfile = "USER_PROFILE";
    public static String deviceId;
    private static final String DEFAULT_NAME = "Anonymous";
    private static final String DEVICE_ID = "This is unique per user";
    /**
     * Defaults returned by getPlayer when a key is absent, so a fresh install starts with 50
     * hints, 30 category hints and a zero streak and highest.
     */
    private static final Integer START_NUMBER_OF_HINTS = 50;
    private static final Integer START_STREAK = 0;
    private static final Integer START_HIGHEST = 0;
    private static final Integer START_CATEGORY_HINTS = 30;
    /**
     * Set by each getPlayer overload that takes a context and by setPlayer, and read by the
     * no-argument getPlayer. Being static, it keeps the context passed last for the life of the
     * process.
     */
    public static Context playerContext = null;


    /**
     * Upper bound of the range getRandom returns.
     */
    static Integer maximum = 5;
    static Integer minimum = 1;

    private LogoQuizUtil() {

    }

    /**
     * The remainder of a random int by maximum lies in -4..4 when maximum is 5; abs folds it to
     * 0..4 and adding 1 gives 1..5. Example: nextInt returns -7, -7 % 5 is -2, abs gives 2, result
     * 3.
     */
    public static Integer getRandom() {
        int randomNum = Math.abs(new Random().nextInt() % maximum) + 1;
        JLog.d(TAG, randomNum + "");
        return randomNum;
    }

    /**
     * For an answer in 1..4 returns the two positions that follow it cyclically, neither equal to
     * the answer. Example: nAnswer 3 gives 3 % 4 + 1 = 4, then 4 % 4 + 1 = 1, so {4, 1}; nAnswer 4
     * gives {1, 2}.
     */
    public static int[] getAnyTwo(Integer nAnswer) {
        int[] iArray = new int[2];
        iArray[0] = nAnswer % 4 + 1;
        iArray[1] = iArray[0] % 4 + 1;
        return iArray;
    }

    /**
     * Zero counts as a multiple, so a streak of 0 returns true; a null argument throws on
     * unboxing.
     */
    public static Boolean isMultipleOf5(Integer nStreak) {
        if (nStreak % 5 == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static Player getPlayer() {
        // Throws NullPointerException until a context-taking player method has run.
        if (playerContext == null) {
            throw new NullPointerException();
        }
        return getPlayer(playerContext, DEFAULT_NAME, DEVICE_ID);
    }

    public static Player getPlayer(Context context) {
        playerContext = context;
        return getPlayer(context, DEFAULT_NAME, DEVICE_ID);
    }

    /**
     * The caller's values are the defaults for a missing name and device id. Player keeps its
     * first instance, so later calls return that object unchanged and the preference values read
     * here are then discarded.
     */
    public static Player getPlayer(Context context, String defaultName, String defaultDeviceId) {
        playerContext = context;
        //extract the player details from SharedPReferences
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        // Any key never written falls back to the argument or START_* default, so a first launch
        // yields the starting values.
        String sUsername = prefs.getString(LogoQuizUtil.sUsername, defaultName);
        Integer nStreak = prefs.getInt(LogoQuizUtil.sStreak, START_STREAK);
        Integer nHighest = prefs.getInt(LogoQuizUtil.sHighest, START_HIGHEST);
        Integer nHints = prefs.getInt(LogoQuizUtil.sHints, START_NUMBER_OF_HINTS);
        String sDeviceId = prefs.getString(LogoQuizUtil.sDeviceId, defaultDeviceId);
        Integer categoryHints = prefs.getInt(LogoQuizUtil.sCategoryHints, START_CATEGORY_HINTS);
        return Player.getPlayerInstance(sUsername, nStreak, nHighest, nHints, sDeviceId, categoryHints);

    }

    /**
     * getnHighest raises the highest to the current streak before it is saved. For example, a
     * streak of 7 with highest 5 stores 7 under both keys.
     */
    public static void setPlayer(Context context, Player player) {
        playerContext = context;
        //set player details to shared preferences
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LogoQuizUtil.sUsername, player.getsUserName());
        editor.putInt(LogoQuizUtil.sStreak, player.getnStreak());
        editor.putInt(LogoQuizUtil.sHighest, player.getnHighest());
        editor.putInt(LogoQuizUtil.sHints, player.getnHints());
        editor.putString(LogoQuizUtil.sDeviceId, player.getsDeviceId());
        editor.putInt(LogoQuizUtil.sCategoryHints, player.getCategoryHints());
        editor.commit();
    }

    /**
     * False until setUserDetailsSet has run once on this install.
     */
    public static Boolean getUserDetailsSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        return prefs.getBoolean(LogoQuizUtil.sUserDetailsSet, false);
    }

    /**
     * Always returns true; nothing in this class clears the flag again.
     */
    public static Boolean setUserDetailsSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(LogoQuizUtil.sUserDetailsSet, true);
        editor.commit();
        return true;
    }

    /**
     * Defaults to 1 when no question number has been saved, the same default getQuestionSeries
     * uses.
     */
    public static Integer getQuestionNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        return prefs.getInt(LogoQuizUtil.sQuestionNumber, 1);
    }

    public static Boolean setQuestionNumber(Context context, Integer nQuestinon) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LogoQuizUtil.sQuestionNumber, nQuestinon);
        editor.commit();
        return true;
    }

    public static Integer getQuestionSeries(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        return prefs.getInt(LogoQuizUtil.sQuestionSeries, 1);
    }

    public static Boolean setQuestionSeries(Context context, Integer nQuestionSeries) {
        SharedPreferences prefs = context.getSharedPreferences(
                LogoQuizUtil.sUserProfile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LogoQuizUtil.sQuestionSeries, nQuestionSeries);
        editor.commit();
        return true;
    }

    /**
     * Reports only whether the system names an active network; unlike checkNow, it does not
     * examine that network's connection state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Decided by whether a class with that fully qualified name can be loaded. When it can't, the
     * ClassNotFoundException trace is printed and false is returned.
     */
    public static boolean isDev() {
        boolean isDebug = false;
        try {
            Class.forName("com.solrirel.ninja.logoquiz.IsDebug");
            isDebug = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isDebug;
    }

    private final static String EXP_PATH = "/Android/obb/";

    /**
     * Looks for main.<mainVersion>.<package>.obb and patch.<patchVersion>.<package>.obb in the
     * package's obb directory on external storage; for example, mainVersion 3 for package p checks
     * <root>/Android/obb/p/main.3.p.obb. A version of zero or less skips that file, and unmounted
     * storage or a missing directory yields an empty array. When both files exist, the main path
     * comes before the patch path.
     */
    static String[] getAPKExpansionFiles(Context ctx, int mainVersion,
                                         int patchVersion) {
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(root.toString() + EXP_PATH + packageName);

            // Check that the directory exists
            if (expPath.exists()) {
                if (mainVersion > 0) {
                    String strMainPath = expPath + File.separator + "main."
                            + mainVersion + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if (main.isFile()) {
                        ret.add(strMainPath);
                    }
                }
                if (patchVersion > 0) {
                    String strPatchPath = expPath + File.separator + "patch."
                            + patchVersion + "." + packageName + ".obb";
                    File patch = new File(strPatchPath);
                    if (patch.isFile()) {
                        ret.add(strPatchPath);
                    }
                }
            }
        }
        String[] retArray = new String[ret.size()];
        ret.toArray(retArray);
        return retArray;
    }

    /**
     * Reads the named file from the assets "logos/" folder. Returns null after printing the trace
     * when opening or reading it throws IOException.
     */
    public static Bitmap getDownSampledBitmap(Context context, String resourceName) {
        int targetW = 200;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        int photoW = opts.outHeight, photoH = opts.outHeight;
        // Determine how much to scale down the image
        int maxDim = (photoW > photoH) ? photoW : photoH;
        int scaleFactor = (maxDim) / targetW;
        // Decode the logo asset at full size
        opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        Bitmap logoBitmap = null;
        try {
            InputStream logoStream = context.getAssets().open("logos/" + resourceName);
            logoBitmap = BitmapFactory.decodeStream(logoStream, new Rect(10, 10, 10, 10), opts);
            logoStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return logoBitmap;
    }

    /**
     * Builds a UUID from three hashes. The settings ANDROID_ID hash fills the most significant 64
     * bits. The device id hash shifted left 32 bits is OR'd with the SIM serial hash for the least
     * significant 64. The same three inputs give the same id on every call.
     */
    public static String getUniqueIdFromDevice(Context context) {
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing with "" turns a null return into the text "null", so the hashCode calls below
        // never see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String deviceId = deviceUuid.toString();
        JLog.d(TAG, "DeviceId is :" + deviceId);

        return deviceId;

    }

    /**
     * Returns true when either the Wi-Fi or the mobile network info reports connected. Any
     * exception, including one from a null NetworkInfo for a missing network type, is printed and
     * leads to false.
     */
    public boolean checkNow(Context appContext) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiInfo.isConnected()) {
                return true;
            } else if (mobileInfo.isConnected()) {
                return true;
            }

        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }

        return false;
    }
}

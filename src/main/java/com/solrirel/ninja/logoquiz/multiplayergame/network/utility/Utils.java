package com.solrirel.ninja.logoquiz.multiplayergame.network.utility;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.solrirel.ninja.logoquiz.R;

import java.util.List;

/**
 * ALL methods related to the Logoquiz game are kept here
 * 
 * 
 */
public class Utils {
	/**
	 * The static dialog keeps the context it was shown with until cancelProgress runs.
	 */
	private static ProgressDialog progress = null;
	private static MediaPlayer player = null;
	public static String PREFERENCE = "LQM_PREFERNCES";
	public static boolean isSoundOn = true;

	/**
	 * Returns true when either Wi-Fi or mobile reports connected. getNetworkInfo returns null
	 * where that network type is absent; the caught NullPointerException then leaves that type
	 * counted as disconnected.
	 */
	public static boolean checkNetworkStatus(Context mContext) {

		// checking the type of connectivity
		boolean wifiStatus = false;
		boolean mobileStatus = false;
		ConnectivityManager connManager = null;
		NetworkInfo networkInfo;
		try {
			connManager = ((ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE));
			networkInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			wifiStatus = networkInfo.isConnected();
		} catch (NullPointerException e) {
			Utils.debugLog("UTILSSSSSSSSS", "Context" + mContext);
			e.printStackTrace();
		}
		try {
			networkInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			mobileStatus = networkInfo.isConnected();
		} catch (NullPointerException e) {
			// Same result as the end of the method; mobileStatus stays false.
			if (wifiStatus || mobileStatus)
				return true;
			else
				return false;
		}
		if (wifiStatus || mobileStatus)
			return true;
		else
			return false;
	}

	/**
	 * Debug logging hook; does nothing in this build.
	 */
	public static void debugLog(String tag, String message) {
	}

	/**
	 * This method used for show spinner
	 * 
	 * @param context
	 * @param message
	 *            to show on progress spinner
	 * */
	public static void showProgress(Context context, String message) {
		// A visible dialog is reused with a new message rather than a second one being stacked on
		// top.
		if (progress == null || !progress.isShowing()) {

			progress = ProgressDialog.show(context, null, message);
		} else if (progress.isShowing()) {
			progress.setMessage(message);
		}
	}

	/**
	 * This method used for cancel showing spinner if progress in showing
	 * */
	public static void cancelProgress() {
		try {
			if (progress != null) {
				if (progress.isShowing())
					progress.cancel();
			}
			// Cleared even when not showing, so the next showProgress builds a fresh dialog.
			progress = null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Background music is disabled; this does nothing.
	 */
	public static void startBackGroundMusic(Context mContext) {
	}

	public static void stopBackgroundMusic() {
	}

	public static void checkMusicPlaysbackStatus(Context mContext) {
		/**
		 * Stops the music when the top task belongs to another application.
		 */
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for; newer Android versions may return only the caller's own
		// tasks.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (!topActivity.getPackageName().equals(mContext.getPackageName())) {
				stopBackgroundMusic();
			}
		}
	}

	/**
	 * Tap sounds are disabled; this does nothing.
	 */
	public static void playTapSound() {
	}

	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			// Children are unbound first, while they are still attached.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// AdapterView subclasses throw UnsupportedOperationException here; it is ignored.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}
		}
	}

	/**
	 * This is a method to return progress bar resources based on the percentage
	 * value.
	 * 
	 * @param mPercentValue
	 * @return
	 */
	public static int getProgressResource(int mPercentValue) {
		int progress = 0;
		// Bands are open below and closed above: 20 gives progressbar_01 and 21 gives
		// progressbar_02. Zero, negatives and values over 100 give progressbar_00.
		if (mPercentValue > 0 && mPercentValue <= 20)
			progress = R.drawable.progressbar_01;
		else if (mPercentValue > 20 && mPercentValue <= 40)
			progress = R.drawable.progressbar_02;
		else if (mPercentValue > 40 && mPercentValue <= 60)
			progress = R.drawable.progressbar_03;
		else if (mPercentValue > 60 && mPercentValue <= 80)
			progress = R.drawable.progressbar_04;
		else if (mPercentValue > 80 && mPercentValue <= 100)
			progress = R.drawable.progressbar_05;
		else
			progress = R.drawable.progressbar_00;
		return progress;
	}

}

/*
 * Static helpers: a connectivity check, plus a log hook whose body is empty, so log calls have no
 * effect.
 */
package com.solrirel.ninja.logoquiz;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
	
	/**
	 * Returns true when either Wi-Fi or mobile data is connected. A missing NetworkInfo counts as
	 * disconnected.
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager nwManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = nwManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = nwManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean wifi_nw = wifiInfo != null && wifiInfo.isConnected();
		boolean sim_nw = mobileInfo != null && mobileInfo.isConnected();
		if (wifi_nw || sim_nw) {
			return true;
		}
		return false;
	}

	/**
	 * The empty body discards every message, including those from QuestionsDataSource.
	 */
	public static void log(String tag, String msg) {
	}
	
}

/* Stand-in for the ad-net SDK's helpers. Ad counters live in SharedPreferences file "adnet"
 * (int key "shown_count_<AdType name>", long key "last_shown"); the ad-net app id is the
 * application's <meta-data android:name="adnet_app_id">. */
package com.solrirel.adnet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Utils {

	private static final String PREFS = "adnet";
	private static final String LAST_SHOWN = "last_shown";

	/** True when at least one activity resolves for the intent. */
	public static boolean isCallable(Context context, Intent intent) {
		return !context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	/** The manifest's adnet_app_id meta-data as a string, or null when it is not declared. */
	public static String getAdNetAppUrl(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object id = info.metaData == null ? null : info.metaData.get("adnet_app_id");
			return id == null ? null : String.valueOf(id);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void debugLog(String tag, String message) {
	}

	public static long getLastAdShownTimeStamp(Context context) {
		return prefs(context).getLong(LAST_SHOWN, 0);
	}

	public static int getAdShownCount(Context context, AdType adType) {
		return prefs(context).getInt("shown_count_" + adType.name(), 0);
	}

	/** Also records now as the last-shown time. */
	public static void setAdShownCount(Context context, AdType adType, int count) {
		prefs(context).edit().putInt("shown_count_" + adType.name(), count)
				.putLong(LAST_SHOWN, System.currentTimeMillis()).apply();
	}

	/** The part of the url after its last '/'. */
	public static String getFileName(String url) {
		return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}

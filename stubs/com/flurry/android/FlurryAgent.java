/* Stand-in for the Flurry analytics/ads SDK: sessions and events are written to the Android log
 * (tag "FlurryAgent") as "logEvent NAME" or "logEvent NAME {k=v, ...}"; ad requests as "getAd SPACE";
 * no ad ever arrives. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";
	/** Kept as the caller set it, but never told of an ad. */
	private static FlurryAdListener adListener;

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> params) {
		Log.i(TAG, "logEvent " + eventName + (params == null ? "" : " " + params));
	}

	public static void enableTestAds(boolean enable) {
	}

	public static void initializeAds(Context context) {
	}

	public static void setAdListener(FlurryAdListener listener) {
		adListener = listener;
	}

	public static void getAd(Context context, String adSpace, ViewGroup container, FlurryAdSize size, long timeout) {
		// Only logs the request; the Flurry SDK would fetch an ad and report it through the ad
		// listener.
		Log.i(TAG, "getAd " + adSpace);
	}

	public static void fetchAdsForSpace(Context context, String adSpace, FlurryAdSize size) {
	}

	public static void removeAd(Context context, String adSpace, ViewGroup container) {
	}
}

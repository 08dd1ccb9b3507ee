/* Stand-in for the ad-net SDK's ad-server client. It answers as a server that cannot be reached:
 * every request returns null and every log call does nothing, so no ad configuration arrives. */
package com.solrirel.adnet;

import android.content.Context;

import java.util.List;

public class NetworkHelper {

	private static final NetworkHelper INSTANCE = new NetworkHelper();

	public static NetworkHelper getInstance(Context context) {
		return INSTANCE;
	}

	public String FetchAppList() {
		return null;
	}

	public String SubmittAppList(List<String> installedApps) {
		return null;
	}

	public String requestAdDNA() {
		return null;
	}

	public void LogAdClicked(String adId, String appId) {
	}

	public void LogImpression(String adId) {
	}
}

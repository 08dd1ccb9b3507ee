/* Stand-in for the Flurry ads SDK's ad listener: the callbacks the app implements. */
package com.flurry.android;

public interface FlurryAdListener {

	void spaceDidReceiveAd(String adSpace);

	void spaceDidFailToReceiveAd(String adSpace);

	boolean shouldDisplayAd(String adSpace, FlurryAdType type);

	void onRenderFailed(String adSpace);

	void onApplicationExit(String adSpace);

	void onAdClosed(String adSpace);
}

/*
 * Wraps Heyzap interstitials behind IAdManager: init starts the SDK and prefetches an ad, and
 * showAd displays one only when it is available.
 */
package com.solrirel.adnet.universal;

import android.content.Context;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialOverlay;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdManager;

public class HeyzapAdManager implements IAdManager{

	@Override
	public void init(Context mContext) {
		
		HeyzapAds.start(mContext);
		InterstitialOverlay.fetch();

		
	}

	@Override
	public boolean isAdAvailable() {
		return InterstitialOverlay.isAvailable();
	}

	@Override
	public void showAd(Context mContext, AdType adType) {
		if ((adType == AdType.ANAdNetAdTypeInterstitial || adType == AdType.ANAdNetAdTypeFullScreen) && isAdAvailable())
		{
			InterstitialOverlay.display(mContext);   
			// A new ad is fetched right after each display, so a later call can find one ready.
			InterstitialOverlay.fetch();
		}
	}

}

/*
 * Wraps the Flurry ad SDK behind IAdManager. init starts Flurry ads and registers a listener whose
 * callbacks set the isAdLoaded flag, and isAdAvailable reports that flag. showAd requests a
 * full-screen ad for the interstitial and full-screen types, so init must run before showAd.
 */
package com.solrirel.adnet.universal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAgent;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdManager;
import com.solrirel.adnet.R;
import com.solrirel.adnet.Utils;

public class FlurryAdManager implements IAdManager {
	
	protected static final String TAG ="FlurryAdManager";
	/**
	 * Set true when Flurry reports an ad received and false when one fails to arrive; it stays
	 * false until the first callback.
	 */
	private boolean isAdLoaded;
	@Override
	public void init(Context mContext) {
		
		// Test ads are switched on only in a debuggable build.
		FlurryAgent.enableTestAds((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		FlurryAgent.initializeAds(mContext);
		FlurryAgent.setAdListener ( new FlurryAdListener () {
		    @Override
		    public void spaceDidReceiveAd(String adSpace) {
		        isAdLoaded = true;
		        Utils.debugLog(TAG, "AD RECIEVED");
		    }
		    @Override
		    public void spaceDidFailToReceiveAd(String adSpace) {
		        isAdLoaded = false;
		    }
		    @Override
		    public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		    	return true;
		    }
			@Override
			public void onRenderFailed(String adSpace) {
			}
		    @Override
		    public void onApplicationExit(String adSpace) {
		        Utils.debugLog(TAG, "FLURRY AD onApplicationExit");
		    }
		    @Override
		    public void onAdClosed(String adSpace) {
		        Utils.debugLog(TAG, "FLURRY AD onAdClosed");
		    }

		});

	}

	@Override
	public boolean isAdAvailable() {
		return isAdLoaded;
	}

	@Override
	public void showAd(Context mContext, AdType adType) {
		// Other ad types do nothing here, and the request is made whether or not isAdLoaded is
		// true.
		if (adType == AdType.ANAdNetAdTypeInterstitial || adType ==AdType.ANAdNetAdTypeFullScreen  ){
			// The container is a fresh FrameLayout that is not attached to any view here; the ad
			// space name comes from the FLURRY_AD_ID string resource.
			FrameLayout adSpace = new FrameLayout(mContext);
			FlurryAgent.getAd(mContext, mContext.getResources().getString(R.string.FLURRY_AD_ID), adSpace, FlurryAdSize.FULLSCREEN, 0);
		}
	}

}

/* Stand-in for the ad-net SDK's interface that each third-party ad network adapter implements. */
package com.solrirel.adnet;

import android.content.Context;

public interface IAdManager {

	void init(Context context);

	boolean isAdAvailable();

	void showAd(Context context, AdType adType);
}

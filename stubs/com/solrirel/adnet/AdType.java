/* Stand-in for the ad-net SDK's ad kinds: the four the app's ad managers use. */
package com.solrirel.adnet;

public enum AdType {
	ANAdNetAdTypeBanner,
	ANAdNetAdTypeInterstitial,
	ANAdNetAdTypeStamp,
	ANAdNetAdTypeFullScreen
}

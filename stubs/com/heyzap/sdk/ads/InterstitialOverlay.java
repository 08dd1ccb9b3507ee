/* Stand-in for the Heyzap ads SDK's interstitial overlay: no ad is ever available. */
package com.heyzap.sdk.ads;

import android.content.Context;

public final class InterstitialOverlay {

	public static void fetch() {
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void display(Context context) {
	}
}

/* Stand-in for the Heyzap ads SDK entry point: starting it does nothing. */
package com.heyzap.sdk.ads;

import android.content.Context;

public final class HeyzapAds {

	public static void start(Context context) {
	}
}

/* Stand-in for the ad-net SDK's house-ad screen (started with the AdOptions as Serializable extra
 * "AD_NAME"): kept plain, it reports the ad as cancelled to JuneAdManager.adEventListener (if set)
 * and closes at once. */
package com.solrirel.adnet;

import android.app.Activity;
import android.os.Bundle;

import com.solrirel.adnet.universal.JuneAdManager;

public class AdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (JuneAdManager.adEventListener != null) {
			JuneAdManager.adEventListener.adCancelled();
		}
		finish();
	}
}

package com.solrirel.ninja.logoquiz.category;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

/**
 * Screen on/off receiver the screens extend: they stop the music when the screen goes off, and
 * this base starts it again when the screen comes back on and sound is enabled.
 */
public class ScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only screen-on is handled. Any other action, or sound turned off, leaves the music as it
		// is. The volume setting is read on each broadcast.
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
				&& UserDetails.getInstance(context).isVolumeOn()) {
			Utils.startBackGroundMusic(context);
		}
	}
}

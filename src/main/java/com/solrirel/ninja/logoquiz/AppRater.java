/*
 * Counts launches in a private preference file and, from the fifth launch on, shows a dialog
 * asking for a rating, unless the user details already mark the app as rated. Each dialog button
 * changes the shared state: "Rate" sets the rated flag and opens the store page, and "Later" sets
 * the count back to zero.
 */
package com.solrirel.ninja.logoquiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.solrirel.ninja.logoquiz.category.UserDetails;

/**
 * Counts app launches and, once the player has launched the game often enough without rating it,
 * asks for a rating.
 */
public class AppRater {

	private static final int LAUNCHES_UNTIL_PROMPT = 5;
	private static final String PREFERENCE = "APP_RATER";
	private static final String LAUNCH_COUNT = "LAUNCH_COUNT";

	public static void app_launched(Context context) {
		final UserDetails userDetails = UserDetails.getInstance(context);
		// Rated players return here before the count is read or written, so their stored count
		// stays as it was.
		if (userDetails.isAppRated()) {
			return;
		}
		final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// The first launch reads the default 0 and stores 1. Because the check below is >=,
		// launches 5, 6, 7 and so on each show the dialog until one of its buttons is tapped.
		int launchCount = prefs.getInt(LAUNCH_COUNT, 0) + 1;
		// commit() writes synchronously, so the new count is saved before the dialog appears.
		prefs.edit().putInt(LAUNCH_COUNT, launchCount).commit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(context, userDetails, prefs);
		}
	}

	/**
	 * Rating opens the store page and is not asked again; "Later" starts the count again.
	 */
	private static void showRateDialog(final Context context, final UserDetails userDetails,
			final SharedPreferences prefs) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + context.getString(R.string.app_name));
		builder.setMessage("If you enjoy the game, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Once this flag is set, the early return in app_launched skips every later
				// launch.
				userDetails.setAppRated();
				JuneFlurryHandler.logEvent(FlurryEnums.APPIRATER_RATE_TAPPED, null);
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(context.getString(R.string.BITLY_APP_URL))));
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// After "Later", the next prompt comes on the fifth launch from here, as on a new
				// install.
				prefs.edit().putInt(LAUNCH_COUNT, 0).commit();
				JuneFlurryHandler.logEvent(FlurryEnums.APPIRATER_CANCEL_TAPPED, null);
			}
		});
		builder.create().show();
		// This event is logged whenever the dialog opens, whichever button is tapped later.
		JuneFlurryHandler.logEvent(FlurryEnums.APPIRATER_POPUP_SHOWN, null);
	}
}

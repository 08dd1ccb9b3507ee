/*
 * On each alarm broadcast, removes the alarm row named by the ALARM_ID extra from
 * AlarmDatabaseHelper and saves any positive gift as notification hints in UserDetails. It then
 * posts a custom-layout notification that opens MainActivity with that id, plays a sound and logs
 * a Flurry event with the alarm's duration. Whether or not a row was found, a background thread
 * then sets the next broadcast to this receiver with ALARM_ID + 1 at the helper's next alarm time,
 * so alarms chain one after another.
 */
package com.solrirel.ninja.logoquiz.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.widget.RemoteViews;

import com.flurry.android.FlurryAgent;
import com.solrirel.ninja.logoquiz.Constants;
import com.solrirel.ninja.logoquiz.FlurryEnums;
import com.solrirel.ninja.logoquiz.FlurryStats;
import com.solrirel.ninja.logoquiz.JuneFlurryHandler;
import com.solrirel.ninja.logoquiz.MainActivity;
import com.solrirel.ninja.logoquiz.R;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

import java.io.IOException;
import java.io.InputStream;

public class AlarmCustomReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
	
				
		Constants.setValues(context);
		//Flurry registration
		FlurryAgent.onStartSession(context, Constants.FLURRY_API_KEY);
		
		int icon = R.drawable.icon;
		Utils.debugLog("ALARM _ PLAYED", "ALARM_PLAYED");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context, MainActivity.class);

		notificationIntent.putExtra("FROM  NOTIFICATION",
				"FROM  NOTIFICATION");
		// getInt yields 0 when the bundle has no ALARM_ID entry.
		notificationIntent.putExtra("ALARM_ID", intent.getExtras()
				.getInt("ALARM_ID"));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final AlarmDatabaseHelper mHelper = new AlarmDatabaseHelper(
				context.getApplicationContext());
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.nitification_layout);
		// Reads and removes the row together; a null result skips the notification, but the next
		// alarm is still scheduled below.
		AlarmDatabaseHelper.AlarmSettings alarmSettings = mHelper.removePlayedAlarm(intent
				.getExtras().getInt("ALARM_ID"));
		if (alarmSettings != null) {
			Utils.debugLog("GIFT COUNT", "GIFT COUNT" + alarmSettings.getGift());
			// Only a positive gift is stored, and it replaces any earlier unclaimed count.
			if (alarmSettings.getGift() > 0) {
				UserDetails.getInstance(context).setNotificationHintCount(
						alarmSettings.getGift());
			}
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means each new notification's extras replace the
		// older ones, so an older notification opens with the latest ALARM_ID.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (alarmSettings != null) {
			Notification notification = new Notification(icon,
					alarmSettings.getAlarmMessage(), System.currentTimeMillis());
			notification.contentIntent = contentIntent;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// create returns null if the sound cannot be prepared; the completion listener
			// releases the player after it finishes.
			MediaPlayer mp = MediaPlayer.create(context, R.raw.notifications);
			if (mp != null) {
				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mp.start();
			}
			if (alarmSettings.getLogoImageResource() != null) {
				int logoGridSize = Integer.valueOf(context.getResources()
						.getString(R.string.logo_grid_Size));
				Bitmap scaledBitmap = null;
				// First pass reads only the image bounds to pick a sample size
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				boundsOptions.inJustDecodeBounds = true;
				try (InputStream in = context.getAssets().open(
						"logos/"
								+ alarmSettings.getLogoImageResource())) {
					BitmapFactory.decodeStream(in,
							new Rect(20, 20, 20, 20), boundsOptions);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The longer side sets the sample size: a 512x400 logo with a grid size of 100
				// gives 512 / 100 = 5, which the decoder rounds down to 4. A logo smaller than the
				// grid gives 0, which the decoder treats as 1.
				int max = (boundsOptions.outWidth > boundsOptions.outHeight) ? boundsOptions.outWidth
						: boundsOptions.outHeight;
				int inSampleSize = max / logoGridSize;

				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inSampleSize = inSampleSize;
				// A second stream is opened because the bounds pass has already read the first
				// one.
				try (InputStream in = context.getAssets()
						.open("logos/"
								+ alarmSettings.getLogoImageResource())) {
					scaledBitmap = BitmapFactory.decodeStream(in,
							new Rect(20, 20, 20, 20), decodeOptions);
				} catch (IOException e) {
					e.printStackTrace();
				}				
				contentView.setImageViewBitmap(R.id.notification_icon,
						scaledBitmap);
				contentView.setImageViewResource(R.id.notification_icon_background, R.drawable.small_frame_1);
			} else {
				contentView.setImageViewResource(
						R.id.notification_icon_background,
						android.R.color.transparent);
				contentView.setImageViewResource(R.id.notification_icon,
						R.drawable.icon);
			}

			contentView.setTextViewText(R.id.notification_message,
					alarmSettings.getAlarmMessage());
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			// Fixed id, so each new notification replaces the one shown before it.
			notificationManager.notify(4321, notification);
			
			int alarmId = intent.getExtras().getInt("ALARM_ID");
			float duration = new AlarmDatabaseHelper(context).getDuration(alarmId);
			FlurryStats stats = new FlurryStats();
			stats.setDuration(duration);
			JuneFlurryHandler.logEvent(FlurryEnums.DAY_NOTIFICATION_SHOWN,stats);
		}

		// Schedule the next alarm in the sequence
		new Thread(new Runnable() {

			@Override
			public void run() {
				Utils.debugLog("SETTING NEXT ALARM", "SETTING NEXT ALARM");
				AlarmManager alarmManager = (AlarmManager) context
						.getSystemService(Context.ALARM_SERVICE);
				Intent nextAlarmIntent = new Intent(context.getApplicationContext(),
						AlarmCustomReceiver.class);

				nextAlarmIntent.putExtra("ALARM_ID", (intent.getExtras()
						.getInt("ALARM_ID") + 1));
				// Fixed request code 1253 with FLAG_UPDATE_CURRENT keeps only one pending next
				// alarm; each scheduling replaces the last one's extras.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						context.getApplicationContext(), 1253, nextAlarmIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

				long alarmTime = mHelper.getNextAlarmTime();
				// -1 from getNextAlarmTime ends the chain, and no further alarm is set.
				if (alarmTime != -1) {
					// RTC does not wake the device; the broadcast arrives once the device is awake
					// after that time.
					alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
				}
			}
		}).start();
		
		FlurryAgent.onEndSession(context);
		}
}

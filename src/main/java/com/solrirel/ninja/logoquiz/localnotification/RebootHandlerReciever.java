/*
 * Reschedules one alarm after a device boot. On receiving a broadcast it asks the alarm database
 * helper for the next alarm time, then registers a one-shot wall-clock broadcast to the alarm
 * receiver carrying the helper's alarm id.
 */
package com.solrirel.ninja.logoquiz.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootHandlerReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent mIntent) {
		System.out.println("inside recieve ****");
		// handler when device reboots
		// Set the alarm here.
		AlarmDatabaseHelper objDBHelper = new AlarmDatabaseHelper(
				context.getApplicationContext());
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context.getApplicationContext(),
				AlarmCustomReceiver.class);
		// getNextAlarmTime is called before alarmId is read, so the extra carries whatever id the
		// helper holds once that call returns.
		long alarmTime = objDBHelper.getNextAlarmTime();
		intent.putExtra("ALARM_ID", objDBHelper.alarmId);

		// A fixed request code with FLAG_UPDATE_CURRENT reuses the same pending intent and
		// replaces its extras, so setting it again replaces the earlier alarm rather than adding
		// one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context.getApplicationContext(), 1253, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);
		// -1 means no alarm is pending, so nothing is scheduled.
		if (alarmTime != -1) {
			// RTC fires at the wall-clock time but does not wake a sleeping device; the alarm is
			// delivered when the device next wakes.
			alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
		}
	}
}

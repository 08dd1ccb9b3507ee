/*
 * Exercises the local notification chain, push messages handled by GCMIntentService, and the
 * JuneLoggable queue of events that could not be sent. Alarm tests schedule through
 * AlarmDatabaseHelper, read the pending intent back from Robolectric's AlarmManager shadow, and
 * deliver it with fire(). fire() calls AlarmCustomReceiver directly and returns the first
 * notification's ticker text. Event tests clear the JuneLoggable singleton with setStatic so
 * getInstance starts afresh, then watch the logEventsPending preferences, where unsent events are
 * stored as strings. Much of this work finishes asynchronously, so the tests poll with waitFor
 * instead of asserting straight away.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.localnotification.AlarmCustomReceiver;
import com.solrirel.ninja.logoquiz.localnotification.AlarmDatabaseHelper;
import com.solrirel.ninja.logoquiz.localnotification.RebootHandlerReciever;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Local notifications, push messages and the event sync. */
public class ServicesTest extends AppTestBase {

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	/**
	 * Returns the intent inside the next alarm's PendingIntent, which carries its ALARM_ID.
	 */
	private Intent scheduledIntent() {
		return shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
	}

	/**
	 * AlarmManager.cancel takes one PendingIntent at a time, so the loop runs until the shadow
	 * reports no alarm left.
	 */
	private void cancelAlarms() {
		AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		while (alarms().peekNextScheduledAlarm() != null) {
			manager.cancel(alarms().peekNextScheduledAlarm().operation);
		}
	}

	/** Delivers a scheduled alarm, and waits until the receiver has scheduled the next one. */
	private String fire(Intent alarm) throws Exception {
		// Clearing first means the wait only ends once the receiver has scheduled its follow-up,
		// not on an alarm left from earlier.
		cancelAlarms();
		new AlarmCustomReceiver().onReceive(app, alarm);
		waitFor(() -> alarms().peekNextScheduledAlarm() != null);
		// Null when nothing was posted; otherwise the first notification's ticker, which holds the
		// message.
		return notifications().isEmpty() ? null : notifications().get(0).tickerText.toString();
	}

	@Test
	public void alarmsAreScheduledFiredWithTheirMessageAndGiftAndChained() throws Exception {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app);
		helper.setAlarmTime(app);
		Intent first = scheduledIntent();
		assertEquals(1, first.getIntExtra("ALARM_ID", 0));
		long start = System.currentTimeMillis();
		// Alarm 1 is due about a day after now; the check allows a minute either way.
		assertTrue(Math.abs(alarms().peekNextScheduledAlarm().triggerAtTime - (start + 24 * 3600 * 1000L)) < 60000);

		// The receiver may post any of these messages for alarm 1, so each is accepted.
		String message = fire(first);
		assertTrue(message, message.equals("The logo you are stuck on starts with: Z")
				|| message.equals("Don't give up! Only 20 logos to go!")
				|| message.equals("Guessed any movies recently?"));
		// Alarm 1 gives no gift hints, and it logs the one-day notification event.
		assertEquals(0, UserDetails.getInstance(app).getNotificationHints());
		assertEquals("1.0DAY-NOTIFICATION-SHOWN", event("1.0DAY-NOTIFICATION-SHOWN"));
		// Alarm 1 has played, so the chain goes on with alarm 2, three days after the start.
		Intent second = scheduledIntent();
		assertEquals(2, second.getIntExtra("ALARM_ID", 0));
		assertTrue(alarms().peekNextScheduledAlarm().triggerAtTime - start > 3 * 24 * 3600 * 1000L - 60000);

		// Alarm 2 messages end with a one-hint gift, and the stored notification hints go from 0
		// to 1.
		message = fire(second);
		assertTrue(message, message.equals("Get the next 20 logos and get 5 hints for completing the level!. Here  is 1 hint as a gift.")
				|| message.equals("Apprentice beckons you! 20 more logos to go!. Here  is 1 hint as a gift."));
		assertEquals(1, UserDetails.getInstance(app).getNotificationHints());
		assertEquals(3, scheduledIntent().getIntExtra("ALARM_ID", 0));
		// Starting the chain again replaces the chained alarm instead of adding a second one.
		helper.setAlarmTime(app);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(1, scheduledIntent().getIntExtra("ALARM_ID", 0));
	}

	@Test
	public void theStuckLogoFillsTheMessageAndPremiumPlayersGetNoGift() throws Exception {
		// Logo 3 is the stuck logo and the player is premium, so every alarm 3 message either
		// names its answer or asks in general, and no gift hints are stored.
		UserDetails.getInstance(app).setLastAttemptedLogo(3);
		UserDetails.getInstance(app).setIsPremiumUser(true);
		// Four deliveries give each variant a chance to appear; every one must be one of the two.
		for (int i = 0; i < 4; i++) {
			String message = fire(new Intent().putExtra("ALARM_ID", 3));
			assertTrue(message, message.equals("Guessed any logos recently?")
					|| message.equals("Answer to the logo you are stuck on is: Quillmark"));
		}
		assertEquals(0, UserDetails.getInstance(app).getNotificationHints());
	}

	@Test
	public void afterARebootTheNextAlarmIsScheduledAgainAndFires() throws Exception {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app);
		// With alarm 1 marked as played, the reboot handler schedules alarm 2.
		helper.removePlayedAlarm(1);
		new RebootHandlerReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

		Intent alarm = scheduledIntent();
		assertEquals(2, alarm.getIntExtra("ALARM_ID", 0));
		assertTrue(fire(alarm).endsWith("Here  is 1 hint as a gift."));

		// With every alarm played, a reboot schedules nothing.
		helper.removePlayedAlarm(3);
		// Leftover alarms are cleared so the null check only reflects what the reboot schedules.
		cancelAlarms();
		new RebootHandlerReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void afterADatabaseUpgradeTheAlarmsAreScheduledAndFireAgain() throws Exception {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(app);
		// The upgrade from version 1 to 2 runs on the helper's own database before scheduling;
		// alarm 1 must still be scheduled and fire.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.setAlarmTime(app);
		Intent first = scheduledIntent();
		assertEquals(1, first.getIntExtra("ALARM_ID", 0));
		assertNotNull(fire(first));
	}

	private void push(Intent intent) throws Exception {
		// The wait covers the notification posted while the service handles the intent.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		waitFor(() -> !notifications().isEmpty());
	}

	@Test
	public void pushMessagesBecomeNotifications() throws Exception {
		// A JSON message is parsed: its msg becomes the ticker text, and PUSH_RECIEVED is logged.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "{\"url\":\"http://app.example/news\",\"msg\":\"Hi\"}"));
		assertEquals("Hi", notifications().get(0).tickerText.toString());
		assertEquals("PUSH_RECIEVED", event("PUSH_RECIEVED"));

		// The running task list shows another app in front, so this push arrives while the game is
		// not showing; the plain-text message becomes the ticker as it is.
		ActivityManager.RunningTaskInfo otherApp = new ActivityManager.RunningTaskInfo();
		otherApp.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(otherApp));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Notifications were cleared just before, so the wait only ends on the one this push
		// posts.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Come back!"));
		assertEquals("Come back!", notifications().get(0).tickerText.toString());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A deleted_messages push produces a fixed notification text.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertEquals("Received deleted messages notification", notifications().get(0).tickerText.toString());
	}

	@Test
	public void eventsThatCannotBeSentAreKeptAndSentAgainOnTheNextStart() throws Exception {
		network(true);
		// Clearing the singleton makes the service create a new JuneLoggable for this test.
		setStatic(JuneLoggable.class, "juneLoggable", null);
		// Registration with a token logs updateGCMToken; when that send fails, the event ends up
		// in the pending preferences.
		Robolectric.buildService(GCMIntentService.class, new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "token-42")).create().startCommand(0, 1);
		SharedPreferences pending = app.getSharedPreferences("logEventsPending", Context.MODE_PRIVATE);
		waitFor(() -> !pending.getAll().isEmpty());
		String saved = (String) pending.getAll().values().iterator().next();
		assertTrue(saved, saved.contains("updateGCMToken") && saved.contains("token-42"));

		// Next start: the kept event is loaded, sent again, and kept again when that fails too.
		pending.edit().clear().putString("1", saved).commit();
		setStatic(JuneLoggable.class, "juneLoggable", null);
		JuneLoggable.getInstance(app);
		// The saved event was put back under key 1; key 1 disappearing while an entry remains
		// means it was taken out when loaded and stored again under a new key after the resend
		// failed.
		waitFor(() -> !pending.contains("1") && !pending.getAll().isEmpty());
		assertFalse(pending.contains("1"));
		assertEquals(saved, pending.getAll().values().iterator().next());
		assertNotNull(JuneLoggable.getInstance(app));
	}

	@Test
	public void aBatchThatCannotBeSentIsKeptWholeAndNotSentAgainWithTheNext() throws Exception {
		network(true);
		SharedPreferences pending = app.getSharedPreferences("logEventsPending", Context.MODE_PRIVATE);
		SharedPreferences.Editor kept = pending.edit();
		for (int i = 1; i <= 3; i++) {
			// Each event is stored Gson-encoded under its own key.
			kept.putString("kept" + i, new Gson().toJson("{\"name\":\"event" + i + "\"}"));
		}
		kept.commit();
		setStatic(JuneLoggable.class, "juneLoggable", null);
		// The three kept events go as one batch; when it fails all three are kept again.
		JuneLoggable.getInstance(app);
		// kept1 being gone with at least three entries present means the batch was loaded and
		// stored again whole.
		waitFor(() -> !pending.contains("kept1") && pending.getAll().size() >= 3);
		// A later batch of one, when it fails too, adds only its own event.
		JuneLoggable.getInstance(app).logEvent("event4", "token-42");
		// After event4 fails on its own there are exactly four distinct entries, so the three
		// earlier events were neither resent with it nor stored twice.
		waitFor(() -> pending.getAll().size() >= 4);
		assertEquals(4, pending.getAll().size());
		assertEquals(4, new HashSet<Object>(pending.getAll().values()).size());
	}

	@Test
	public void eventsLoggedWithoutNetworkAreKept() throws Exception {
		network(false);
		setStatic(JuneLoggable.class, "juneLoggable", null);
		SharedPreferences pending = app.getSharedPreferences("logEventsPending", Context.MODE_PRIVATE);
		// With the network off, the event goes into the pending preferences instead of being sent.
		JuneLoggable.getInstance(app).logEvent("updateGCMToken", "token-42");
		waitFor(() -> !pending.getAll().isEmpty());
		assertFalse(pending.getAll().isEmpty());
		String saved = (String) pending.getAll().values().iterator().next();
		assertTrue(saved, saved.contains("updateGCMToken") && saved.contains("token-42"));
	}
}

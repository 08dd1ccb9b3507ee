/*
 * Stores a schedule of reminder notifications in SQLite and arms the next one with AlarmManager.
 * The alarm table holds one row per reminder with a start time, a minute offset, a pending or
 * played status and a hint gift count, and the messages table holds candidate texts keyed by alarm
 * id. setAlarmTime resets every row to pending and schedules the lowest pending id through
 * getNextAlarmTime, which also stores that id in alarmId. removePlayedAlarm later marks a fired id
 * as played, keeps its gift in the gift field and builds the text through setMessageDetails, while
 * addNotifications replaces both tables with synced data and then re-arms.
 */
package com.solrirel.ninja.logoquiz.localnotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrirel.ninja.logoquiz.QuestionsDataSource;
import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.UserDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * This class creates the database which keeps the track of all the notification set [messages,gifts]
 */
public class AlarmDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Bumping this version runs onUpgrade, which drops both tables and re-runs onCreate, so the
	 * default alarms and messages come back and the next sync replaces them.
	 */
	private static final int DATABASE_VERSION = 1;
	private Context mContext = null;
	private static final String DATABASE_NAME = "ALARMTABLE";
	private String TABLE_NAME = "alarm";
	private String TABLE_NAME_MESSAGES = "messages";
	private String TIME_HOUR = "time_hour";
	private String TIME_MINUTE = "time_minute";
	/**
	 * This column holds minutes counted from START_TIME; the defaults store 1440, 4320 and 7200.
	 */
	private String MINUTES_COUNT = "days_count";
	private String LAST_UPDATED_TIMESTAMP = "lastTimeStamp";
	private String MESSAGE = "msg";
	private String ALARM_ID = "alarm_id";
	private String START_TIME = "start_time";
	private String STATUS = "nStatus";
	private String GIFT = "gift";
	/**
	 * Column order matters because getNextAlarmTime reads rows by index, with the alarm id at 1,
	 * the minute offset at 3 and the start time at 4. Every column is text, so numbers are
	 * converted back on read.
	 */
	private String CREATE_TABLE_CMD = "create table " + TABLE_NAME + "(" + TIME_HOUR + " text," + ALARM_ID + " text,"
			+ TIME_MINUTE + " text," + MINUTES_COUNT + " text," + START_TIME + " text," + LAST_UPDATED_TIMESTAMP
			+ " text," + STATUS + " text," + GIFT + " text);";

	private String CREATE_TABLE_MESSAGES_CMD = "create table " + TABLE_NAME_MESSAGES + "(" + MESSAGE + " text,"
			+ ALARM_ID + " text);";

	/**
	 * This holds the id of the earliest pending alarm and is set only by getNextAlarmTime;
	 * setAlarmTime and the reboot receiver send it with the intent.
	 */
	int alarmId = 1;

	/**
	 * Gift count of the alarm last passed to removePlayedAlarm; setMessageDetails reads it and
	 * sets it to 0 when no gift applies, so the two must run in that order.
	 */
	private int gift = 0;

	public AlarmDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	/**
	 * populate default values to database: three alarms after 1, 3 and 5 days with their messages
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CMD);
		db.execSQL(CREATE_TABLE_MESSAGES_CMD);

		// One ContentValues is reused for all three rows, so hour, minute, start time, status and
		// timestamp are shared and only id, offset and gift change between inserts.
		ContentValues values = new ContentValues();
		Calendar cal = Calendar.getInstance();
		values.put(TIME_HOUR, cal.get(Calendar.HOUR_OF_DAY));
		values.put(ALARM_ID, 1);
		values.put(TIME_MINUTE, cal.get(Calendar.MINUTE));
		values.put(MINUTES_COUNT, 1 * 24 * 60);
		values.put(START_TIME, System.currentTimeMillis());
		values.put(LAST_UPDATED_TIMESTAMP, "201307031938");
		values.put(STATUS, 0);
		values.put(GIFT, 0);
		db.insert(TABLE_NAME, null, values);

		values.put(ALARM_ID, 2);
		values.put(MINUTES_COUNT, 3 * 24 * 60);
		values.put(GIFT, 1);
		db.insert(TABLE_NAME, null, values);

		values.put(ALARM_ID, 3);
		values.put(MINUTES_COUNT, 5 * 24 * 60);
		values.put(GIFT, 2);
		db.insert(TABLE_NAME, null, values);

		// Cleared so the alarm columns are not carried into the messages table; alarm 1 then gets
		// three messages and alarms 2 and 3 get two each, and their <<...>> tokens are filled in
		// by setMessageDetails.
		values.clear();
		values.put(ALARM_ID, 1);
		values.put(MESSAGE, "The logo you are stuck on starts with: <<CURRENT_ANSWER_FIRST_CHAR>>");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(MESSAGE, "Don't give up! Only <<LOGOS_REMAINING>> logos to go!");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(MESSAGE, "Guessed any movies recently?");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(ALARM_ID, 2);
		values.put(MESSAGE, "Get the next <<LOGOS_REMAINING>> logos and get 5 hints for completing the level!");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(MESSAGE, "<<NEXT_LEVEL>> beckons you! <<LOGOS_REMAINING>> more logos to go!");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(ALARM_ID, 3);
		values.put(MESSAGE, "Guessed any logos recently?");
		db.insert(TABLE_NAME_MESSAGES, null, values);

		values.put(MESSAGE, "Answer to the logo you are stuck on is: <<CURRENT_ANSWER>>");
		db.insert(TABLE_NAME_MESSAGES, null, values);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MESSAGES);
		onCreate(db);
	}

	/**
	 * Builds the text for a fired alarm by shuffling its messages and taking the first usable one,
	 * where a message with <<NEXT_LEVEL>> is usable only if a next level name exists. Returns null
	 * when no message qualifies, including when the id has none.
	 */
	private AlarmSettings setMessageDetails(int alarmId) {
		AlarmSettings alarmSettings = null;
		String alarmMessage = null;

		ArrayList<String> mesgs = new ArrayList<String>();
		SQLiteDatabase mDb = getReadableDatabase();
		String cmd = "select " + MESSAGE + " from " + TABLE_NAME_MESSAGES + " where " + ALARM_ID + " = " + alarmId
				+ " ;";
		Cursor cursor = mDb.rawQuery(cmd, null);
		if (cursor.moveToFirst()) {
			do {
				mesgs.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		// Shuffling lets repeated firings of the same id pick different texts.
		Collections.shuffle(mesgs);
		cursor.close();
		mDb.close();

		QuestionsDataSource dataSource = new QuestionsDataSource(mContext, false);
		dataSource.open();
		boolean isFound = false;
		for (int i = 0; i < mesgs.size(); i++) {
			alarmMessage = mesgs.get(i);
			if (alarmMessage.contains("<<NEXT_LEVEL>>")) {
				String levelName = dataSource.getNextLevelToUnlock();
				if (null != levelName && levelName.length() > 0) {
					alarmMessage = alarmMessage.replace("<<NEXT_LEVEL>>", levelName);
					isFound = true;
					break;
				}
			} else {
				isFound = true;
				break;
			}
		}

		// Only the answer and plot-hint lookups set logo, so an image is attached only for
		// messages with those tokens; if several appear, the last lookup wins.
		CategoryLogo logo = null;
		if (isFound) {
			if (alarmMessage.contains("<<CURRENT_LEVEL>>")) {
				alarmMessage = alarmMessage.replace("<<CURRENT_LEVEL>>", dataSource.getCurrentLevel());
			}

			if (alarmMessage.contains("<<LOGOS_REMAINING>>")) {
				alarmMessage = alarmMessage.replace("<<LOGOS_REMAINING>>", dataSource.getLogosRemaining());
			}

			if (alarmMessage.contains("<<LOGOS_DONE>>")) {
				alarmMessage = alarmMessage.replace("<<LOGOS_DONE>>", dataSource.getLogosDone());
			}
			if (alarmMessage.contains("<<CURRENT_ANSWER>>")) {
				logo = dataSource.getCurrentAnswer(UserDetails.getInstance(mContext).getLastAttemptedLogo());
				alarmMessage = alarmMessage.replace("<<CURRENT_ANSWER>>", logo.getsAnswer1());
			}
			if (alarmMessage.contains("<<CURRENT_ANSWER_FIRST_CHAR>>")) {
				logo = dataSource.getCurrentAnswer(UserDetails.getInstance(mContext).getLastAttemptedLogo());
				alarmMessage = alarmMessage.replace("<<CURRENT_ANSWER_FIRST_CHAR>>", String.valueOf(logo.getsAnswer1()
						.charAt(0)));
			}
			if (alarmMessage.contains("<<PLOT_HINT>>")) {
				logo = dataSource.getPlotHint(UserDetails.getInstance(mContext).getLastAttemptedLogo());
				alarmMessage = alarmMessage.replace("<<PLOT_HINT>>", logo.getShortTrivia());
			}

			// Check for premium user only if Gift > 0
			if (gift != 0 && !UserDetails.getInstance(mContext).IsPremiumUser()) {
				// Example: gift 2 for a non-premium user appends ". Here  are 2 hints as a gift.";
				// premium users and gift 0 go to the else branch, which zeroes gift so the
				// settings report none.
				alarmMessage += ". Here " + (gift == 1 ? " is " : " are ") + gift + (gift == 1 ? " hint " : " hints ")
						+ "as a gift.";
			} else {
				gift = 0;
			}
			alarmSettings = new AlarmSettings();
			alarmSettings.setAlarmMessage(alarmMessage);
			alarmSettings.setGift(gift);
			if (null != logo) {
				alarmSettings.setLogoImageResource(logo.getLogoImageSourceId());
			}
		}
		dataSource.close();
		return alarmSettings;
	}

	/**
	 * return the next alarm time
	 * 
	 * @return next alarm time in millis, or -1 if no alarm is pending
	 */
	public long getNextAlarmTime() {
		Calendar cal = Calendar.getInstance();
		SQLiteDatabase mDb = getReadableDatabase();
		// Only pending rows (status 0) are read, ordered by id, so the earliest id wins. The id is
		// stored as text, so it is ordered as a number to keep "10" after "2".
		Cursor cursor = mDb.query(TABLE_NAME, null, STATUS + "=0", null, null, null, "CAST(" + ALARM_ID
				+ " AS INTEGER)");
		if (cursor.moveToFirst()) {
			// Example: start time T with offset 4320 gives T plus three days; since setAlarmTime
			// resets every start time together, all offsets count from the same moment.
			int offsetMinutes = cursor.getInt(3);
			cal.setTimeInMillis(cursor.getLong(4));
			cal.add(Calendar.MINUTE, offsetMinutes);
			alarmId = cursor.getInt(1);
			System.out.println("added day" + cal.get(Calendar.DAY_OF_MONTH) + "ALARM ID" + alarmId);
			System.out.println("day  " + cal.get(Calendar.DAY_OF_MONTH) + "  hour" + cal.get(Calendar.HOUR_OF_DAY)
					+ "  MINUTE" + cal.get(Calendar.MINUTE) + "  month" + cal.get(Calendar.MONTH) + " current milll"
					+ cal.getTimeInMillis() + " system time" + Calendar.getInstance().getTimeInMillis());
		} else {
			// -1 tells setAlarmTime to arm nothing once every row is played or the table is empty.
			cursor.close();
			mDb.close();
			return -1;
		}
		cursor.close();
		mDb.close();
		return cal.getTimeInMillis();
	}

	/**
	 * Marks the already displayed alarm as played and builds its message
	 * 
	 * @param alarmId
	 */
	public AlarmSettings removePlayedAlarm(int alarmId) {
		// Status 1 makes getNextAlarmTime skip this row until setAlarmTime resets it; an id with
		// no row leaves gift at its previous value.
		SQLiteDatabase mDb = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATUS, 1);
		mDb.update(TABLE_NAME, values, ALARM_ID + "=" + alarmId, null);
		Cursor cursor = mDb.query(TABLE_NAME, new String[] { GIFT }, ALARM_ID + "=" + alarmId, null, null, null, null);
		if (cursor.moveToFirst()) {
			gift = cursor.getInt(0);
		}
		cursor.close();
		mDb.close();
		return setMessageDetails(alarmId);
	}

	/**
	 * set the alarm time
	 */
	public synchronized void setAlarmTime(Context context) {
		// Resetting every row to pending with a fresh start time restarts the whole schedule, so
		// offsets measure from this call.
		SQLiteDatabase mDb = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put(STATUS, 0);
		values.put(START_TIME, System.currentTimeMillis());
		mDb.update(TABLE_NAME, values, null, null);
		mDb.close();

		AlarmManager alarmManager;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmCustomReceiver.class);
		intent.putExtra("ALARM_ID", alarmId);
		// The fixed request code 1253 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
		// each call, so AlarmManager.set replaces the earlier alarm rather than adding one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1253, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | Intent.FILL_IN_DATA);

		long alarmTime = getNextAlarmTime();
		if (alarmTime > 0) {
			// RTC does not wake the device; the broadcast is delivered once it is awake after the
			// time has passed.
			alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
		}
	}

	/**
	 * remove all the alarms
	 */
	public void removeAlarms() {
		SQLiteDatabase mDB = getWritableDatabase();
		// Messages are kept; with no alarm rows getNextAlarmTime returns -1 and
		// getLastUpdatedTimeStamp returns 0, so the next sync reloads the list.
		mDB.delete(TABLE_NAME, null, null);
		mDB.close();
	}

	/**
	 * get the last updated time stamp of server table
	 * 
	 * @return the stored time stamp, or 0 if there is none
	 */
	public long getLastUpdatedTimeStamp() {
		SQLiteDatabase mDb = getReadableDatabase();
		// Reads only the first row, since every row written by one sync shares the same stamp; the
		// caller compares it with the server's last_updated value.
		Cursor cursor = mDb.query(TABLE_NAME, new String[] { LAST_UPDATED_TIMESTAMP }, null, null, null, null, null);
		long timeStamp = 0;
		if (cursor.moveToFirst()) {
			timeStamp = cursor.getLong(0);
		}
		cursor.close();
		mDb.close();
		return timeStamp;
	}

	/**
	 * add the notifications.....
	 * 
	 * @param list
	 * @param lastUpdatedTimeStamp
	 */
	public void addNotifications(ArrayList<LocalNotificationTask.LocalNotifications> list, String lastUpdatedTimeStamp) {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY); // Get hour in 24 hour format
		int minute = now.get(Calendar.MINUTE);

		ContentValues values = new ContentValues();
		values.put(TIME_HOUR, hour);
		values.put(TIME_MINUTE, minute);
		values.put(START_TIME, System.currentTimeMillis());
		values.put(LAST_UPDATED_TIMESTAMP, lastUpdatedTimeStamp);
		SQLiteDatabase mDB = getReadableDatabase();

		// Both tables are wiped first, so ids restart at 1 and follow list order; the caller sorts
		// by duration, so id 1 has the shortest offset.
		mDB.delete(TABLE_NAME, null, null);
		mDB.delete(TABLE_NAME_MESSAGES, null, null);
		LocalNotificationTask.LocalNotifications notf;
		for (int i = 0; i < list.size(); i++) {
			notf = list.get(i);
			values.put(MINUTES_COUNT, notf.getDuration());
			values.put(ALARM_ID, i + 1);
			for (int j = 0; j < notf.getMessages().length; j++) {
				ContentValues val = new ContentValues();
				val.put(ALARM_ID, i + 1);
				val.put(MESSAGE, notf.getMessages()[j]);
				mDB.insert(TABLE_NAME_MESSAGES, null, val);
			}
			values.put(GIFT, notf.getGift());
			// STATUS is not set here, so the new rows are not pending until setAlarmTime below
			// sets every status to 0 and arms the first.
			mDB.insert(TABLE_NAME, null, values);
		}
		mDB.close();

		setAlarmTime(mContext);
	}

	/**
	 * get the duration of the given alarm
	 * 
	 * @return duration of the alarm in days
	 */
	public float getDuration(int alarmId) {
		SQLiteDatabase mDb = getReadableDatabase();
		Cursor cursor = mDb.query(TABLE_NAME, new String[] { MINUTES_COUNT }, ALARM_ID + "=" + alarmId, null, null,
				null, null);
		int duration = 0;
		if (cursor.moveToFirst()) {
			duration = cursor.getInt(0);
		}
		cursor.close();
		mDb.close();
		// Converts stored minutes to days, for example 4320 / 60 / 24 = 3.0; an unknown id gives
		// 0.
		return duration / 60f / 24;
	}

	/**
	 * Result of one fired alarm: the filled-in text, the gift count to grant (0 when none) and an
	 * optional logo image id, left null when the message uses no logo.
	 */
	class AlarmSettings {

		private String alarmMessage;
		private int gift = 0;
		private String logoImageResource = null;

		public AlarmSettings() {
		}

		public String getAlarmMessage() {
			return alarmMessage;
		}

		public void setAlarmMessage(String alarmMessage) {
			this.alarmMessage = alarmMessage;
		}

		public int getGift() {
			return gift;
		}

		public void setGift(int gift) {
			this.gift = gift;
		}

		public String getLogoImageResource() {
			return logoImageResource;
		}

		public void setLogoImageResource(String logoImageResource) {
			this.logoImageResource = logoImageResource;
		}
	}

}

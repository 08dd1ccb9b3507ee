/*
 * Syncs the reminder schedule from a server in the background and hands it to AlarmDatabaseHelper.
 * doInBackground first fetches the server's version stamp and compares it with the stamp stored
 * locally. If the server is newer, it posts device details, parses the returned list, sorts it by
 * duration with this class's own compare and writes it; otherwise it only re-arms the stored
 * alarms. Network and parse failures are caught and printed, and no new alarm is set.
 */
package com.solrirel.ninja.logoquiz.localnotification;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.solrirel.ninja.logoquiz.Constants;
import com.solrirel.ninja.logoquiz.FlurryEnums;
import com.solrirel.ninja.logoquiz.JuneFlurryHandler;
import com.solrirel.ninja.logoquiz.LogoQuizUtil;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Comparator itself so the parsed list can be sorted with this instance as the
 * comparator.
 */
public class LocalNotificationTask extends AsyncTask<Integer, Integer, Integer> implements
		Comparator<LocalNotificationTask.LocalNotifications> {
	private static final String URL_CHECK_LOCAL_NOTIFICATION = "https://api.quizbackend.example/logoquizcommon/DB/GetLocalNotifVersion";
	private static final String URL_LIST_LOCAL_NOTIFICATION = "https://api.quizbackend.example/logoquizcommon/DB/ListLocalNotif";

	private Context mContext = null;
	private String userAgent = null;

	public LocalNotificationTask(Context context) {
		mContext = context;
		// Construction starts the task at once; an AsyncTask runs only once, so every sync needs a
		// new instance.
		execute();
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		try {
			String response = checkLocalNotification();
			AlarmDatabaseHelper dbHelper = new AlarmDatabaseHelper(mContext);
			long timeStamp = dbHelper.getLastUpdatedTimeStamp();
			try {
				// An empty response from a failed or non-200 check makes this parse throw, so
				// neither branch runs. A stored stamp of 0 (empty table) is below any positive
				// server stamp, which forces a full download.
				if (timeStamp < new JSONObject(response).getLong("last_updated")) {

					addNotifications();
					JuneFlurryHandler.logEvent(FlurryEnums.LOCAL_NOTIFICATION_SYNCHED, null);
				} else {
					new AlarmDatabaseHelper(mContext).setAlarmTime(mContext);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the device id and platform string, expects an object with "uts" and an "ntf" array of
	 * entries holding "dur", a "msg" array and "gift", and replaces the stored schedule. A failed
	 * request leaves the body empty, which fails the JSON parse and logs the sync-failed event.
	 * Returns the raw body.
	 */
	private String addNotifications() {
		HttpResponse response;
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();

			java.util.Map<String, String> payload = new java.util.HashMap<String, String>();
			payload.put("di", LogoQuizUtil.getUniqueIdFromDevice(mContext));
			payload.put("pl", "Android " + android.os.Build.VERSION.SDK_INT);
			Utils.debugLog("DEVICE IDD", LogoQuizUtil.getUniqueIdFromDevice(mContext));
			response = client.execute(getPost(getRequestString(payload), URL_LIST_LOCAL_NOTIFICATION));

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();
			Utils.debugLog("addNotifications", "response Code" + responseCode);
			if (200 == responseCode) {
				HttpEntity responseEntity = response.getEntity();
				InputStream content = responseEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String readLine;
				while ((readLine = reader.readLine()) != null) {
					builder.append(readLine);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			JuneFlurryHandler.logEvent(FlurryEnums.LOCAL_NOTIFICATION_SYNC_FAILED, null);
		} catch (IOException e) {
			JuneFlurryHandler.logEvent(FlurryEnums.LOCAL_NOTIFICATION_SYNC_FAILED, null);
			e.printStackTrace();
		}

		Utils.debugLog("GIFT CHECK RESPONSE", builder.toString());
		try {
			JSONObject listJson = new JSONObject(builder.toString());
			String lastUpdatedTimeStamp = listJson.getString("uts");
			JSONArray notf = listJson.getJSONArray("ntf");
			ArrayList<LocalNotifications> list = new ArrayList<LocalNotifications>();
			for (int i = 0; i < notf.length(); i++) {
				JSONObject obj = notf.getJSONObject(i);
				LocalNotifications ln = new LocalNotifications();
				// dur becomes the alarm's minute offset from the time the schedule is armed.
				ln.setDuration(obj.getLong("dur"));

				JSONArray message = obj.getJSONArray("msg");
				String[] msgList = new String[message.length()];
				for (int j = 0; j < message.length(); j++) {
					msgList[j] = message.getString(j);
				}
				ln.setMessages(msgList);
				ln.setGift(obj.getInt("gift"));
				list.add(ln);
			}
			// Ascending duration decides the ids assigned in AlarmDatabaseHelper.addNotifications,
			// so the shortest offset fires first; Collections.sort is stable, so equal durations
			// keep server order.
			Collections.sort(list, this);
			AlarmDatabaseHelper dbHelper = new AlarmDatabaseHelper(mContext);
			dbHelper.addNotifications(list, lastUpdatedTimeStamp);
		} catch (JSONException e) {
			JuneFlurryHandler.logEvent(FlurryEnums.LOCAL_NOTIFICATION_SYNC_FAILED, null);
			e.printStackTrace();
		}

		return (null != builder ? builder.toString() : null);
	}

	/**
	 * Fetches the version object with a plain GET; the body is kept only for status 200 and is
	 * otherwise returned as an empty string.
	 */
	private String checkLocalNotification() {
		HttpResponse response;
		StringBuilder builder = new StringBuilder();
		try {
			HttpClient client = new DefaultHttpClient();
			java.util.Map<String, String> payload = new java.util.HashMap<String, String>();

			payload.put("di", LogoQuizUtil.getUniqueIdFromDevice(mContext));
			payload.put("ai", Constants.TAP_TO_LEARN_APP_NAME);
			Utils.debugLog("DEVICE IDD", LogoQuizUtil.getUniqueIdFromDevice(mContext));
			HttpGet httpGet = new HttpGet(URL_CHECK_LOCAL_NOTIFICATION);

			response = client.execute(httpGet);

			StatusLine statusLine = response.getStatusLine();
			int responseCode = statusLine.getStatusCode();
			Utils.debugLog("checkGift", "response Code" + responseCode);
			if (200 == responseCode) {
				HttpEntity responseEntity = response.getEntity();
				InputStream content = responseEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String readLine;
				while ((readLine = reader.readLine()) != null) {
					builder.append(readLine);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Utils.debugLog("GIFT CHECK RESPONSE", builder.toString());
		return (null != builder ? builder.toString() : null);
	}

	/**
	 * Builds a flat JSON object; values that parse as integers are written unquoted
	 */
	private String getRequestString(java.util.Map<String, String> data) {
		StringBuilder request = new StringBuilder();
		data.size();
		// The key array gives index access, so the last key can be written differently from the
		// rest.
		String[] keySet = data.keySet().toArray(new String[data.size()]);
		int i = 0;

		// Requires at least one entry: the loop writes all but the last with a trailing comma, and
		// the last is written after it with the closing brace. Example: pl "Android 19" is not an
		// integer so it is quoted, while a value "42" would be written bare as 42; key order
		// follows HashMap iteration.
		request.append("{");
		for (i = 0; i < data.size() - 1; i++) {

			try {
				String val = data.get(keySet[i]);
				Integer.valueOf(val);
				request.append("\"" + keySet[i] + "\":" + data.get(keySet[i]) + ",");
			} catch (NumberFormatException n) {
				request.append("\"" + keySet[i] + "\":\"" + data.get(keySet[i]) + "\",");
			}

		}
		try {
			Integer.valueOf(data.get(keySet[i]));
			request.append("\"" + keySet[i] + "\":" + data.get(keySet[i]) + "}");
		} catch (NumberFormatException n) {
			request.append("\"" + keySet[i] + "\":\"" + data.get(keySet[i]) + "\"}");
		}

		return request.toString();
	}

	private HttpPost getPost(String data, String url) {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-type", "application/json");
		httpPost.setHeader("Accept", "application/json");
		try {
			// The user agent is built on first use and cached in the field for later posts,
			// joining package name, version name, SDK level, manufacturer, model and product.
			if (userAgent == null)
				userAgent = mContext.getPackageName() + "/"
						+ mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
						+ " (unknown,Android OS " + android.os.Build.VERSION.SDK_INT + "," + android.os.Build.MANUFACTURER
						+ " " + android.os.Build.MODEL + "-" + android.os.Build.PRODUCT + ",Scale/1.0000)";
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Utils.debugLog("USER AGEND", "USER AGENT" + userAgent);
		httpPost.setHeader("User-Agent", userAgent);
		StringEntity se;
		try {
			// The body is the JSON text from getRequestString; the JSON content type is declared
			// by the header set above.
			se = new StringEntity(data);
			httpPost.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	/**
	 * One server entry: an offset in minutes, candidate message texts and a gift count.
	 */
	class LocalNotifications {
		private long duration;
		private String[] messages = null;
		private int gift = 0;

		public long getDuration() {
			return duration;
		}

		public void setDuration(long duration) {
			this.duration = duration;
		}

		public String[] getMessages() {
			return messages;
		}

		public void setMessages(String[] messages) {
			this.messages = messages;
		}

		public int getGift() {
			return gift;
		}

		public void setGift(int gift) {
			this.gift = gift;
		}
	}

	@Override
	public int compare(LocalNotifications lhs, LocalNotifications rhs) {
		// Orders by duration ascending and returns 0 for equal durations.
		return (lhs.duration < rhs.getDuration()) ? -1 : ((lhs.duration > rhs.getDuration()) ? 1 : 0);
	}
}

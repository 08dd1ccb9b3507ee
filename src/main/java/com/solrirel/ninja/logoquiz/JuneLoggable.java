/*
 * Queues analytics events, batches them and posts them as JSON, and keeps any it cannot send in
 * SharedPreferences for the next start. The one instance made by getInstance builds header and
 * event templates, reloads stored events into the shared cache and starts a worker thread.
 * logEvent fills an event on a fresh thread, appends it to the cache and wakes the worker. The
 * worker wraps every cached event in one header copy, adds a key hashed from the session id, and
 * hands the batch to a sender thread, or stores it when offline. cleanup stops the worker. Most
 * state is static and shared by these threads.
 */
package com.solrirel.ninja.logoquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuneLoggable {
	private Gson serializer;
	
	/**
	 * Taken from the first getInstance call only; contexts passed in later calls are ignored.
	 */
	private static Context mainContext;
	
	private static final String TAG = JuneLoggable.class.toString();
	
	private static JuneLoggable juneLoggable;
	public static final int WHAT_DATA_SCORE_GEMS = 0;
	public static final int WHAT_DATA_CATEGORY_LOGO = 1;
	/**
	 * Indexes into the name arrays below. DI, APP, BUNDLE and V pick from eventNames; AI, CL and
	 * PAYLOAD pick from headerNames. So equal values such as CL and APP point into different
	 * arrays.
	 */
	private static final int DI = 0;
	private static final int CL = 1;
	private static final int V = 3;
	private static final int APP = 1;
	private static final int BUNDLE = 2;
	private static final int AI = 0;
	private static final int PAYLOAD = 2; 

	private String APP_NAME = Constants.TAP_TO_LEARN_APP_NAME;
	private static String[] headerNames = {"ai","cl","payload"};
	private static String[] eventNames = {"di","app","bundle","v"};
	private static final String DEBUG_JUNE_LOGGABLE_URL = "https://api.local.quizmaker.example:443/scores/sync";
	private static final String JUNE_LOGGABLE_URL = "https://api.quizmaker.example/scores/sync";
	
	/**
	 * Templates built once in the constructor and copied for each use by getHeaderJson and
	 * getEventJson.
	 */
	private  static JSONObject event;
	private  static JSONObject header;
	private  static JSONObject payload;
	private  static JSONArray appMetricsEventsJson;
	
	private static HttpPost httpPost;
	private StringEntity entity;
	/**
	 * Pending events. Every access synchronizes on this list, and it is also the monitor the
	 * worker waits on.
	 */
	private static LinkedList<JSONObject> cache;
	
	/**
	 * Sent with each event as "si" and hashed into each batch key; updateSessionId replaces it.
	 */
	private static String currentSessionId = null;
	
	/**
	 * Cleared by cleanup; the worker checks it after waking and leaves its loop once it is false.
	 */
	private static boolean continueToRun = true;
	
	private static LogEvents logEvents;
	
	private SharedPreferences sharedPrefsLoggable;
	private SharedPreferences.Editor sharedPrefsLoggableEditor;
	
	/**
	 * Synchronized so that calls racing at first use create a single instance; the context of that
	 * first call stays in a static field.
	 */
	public static synchronized JuneLoggable getInstance(Context context) {
		if (juneLoggable == null) {
			mainContext = context;
			juneLoggable = new JuneLoggable();
		}
		return juneLoggable;
	}

	/**
	 * Copies only the three header names into a new object. The values are the same references,
	 * not clones, so the worker replaces the payload entry instead of editing it.
	 */
	private JSONObject getHeaderJson() {
		JSONObject returnObject = null;
		try {
			returnObject = new JSONObject(header,headerNames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnObject;
	}
	
	/**
	 * The same partial copy for the four event names; it returns null if the copy throws.
	 */
	private JSONObject getEventJson() {
		JSONObject returnObject = null;
		try {
			returnObject = new JSONObject(event,eventNames);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return returnObject;		
	}
	
	/**
	 * Order matters: the templates need mainContext, the cache must exist before stored events are
	 * loaded into it, and the worker starts last so that its first batch includes the reloaded
	 * events.
	 */
	private JuneLoggable() {
		currentSessionId = UUID.randomUUID().toString();
		httpPost = new HttpPost(JUNE_LOGGABLE_URL);
		httpPost.setHeader("Content-type", "application/json");
		
		header = new JSONObject();
		event = new JSONObject();
		payload = new JSONObject();
		appMetricsEventsJson = new JSONArray(); 
		
		try {
			header.put(headerNames[AI], "Appmetrics");
			header.put(headerNames[CL],"0.6.2");
			header.put(headerNames[PAYLOAD],payload);
			payload.put("appmetricsevents", appMetricsEventsJson);
			event.put(eventNames[APP],APP_NAME);
			event.put(eventNames[V], "1.0");
			event.put(eventNames[DI], LogoQuizUtil.getUniqueIdFromDevice(mainContext));
			event.put(eventNames[BUNDLE], mainContext.getPackageManager().getPackageInfo(mainContext.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sharedPrefsLoggable = mainContext.getSharedPreferences("logEventsPending", Context.MODE_PRIVATE);
		sharedPrefsLoggableEditor = sharedPrefsLoggable.edit();
		cache = new LinkedList<JSONObject>();
		serializer = new Gson();
		loadCacheWithLocallySavedLogEvents();
		logEvents = JuneLoggable.this.new LogEvents();
	}
	
	/**
	 * Each stored value is a Gson-encoded JSON string, as logLocally writes it, so it is decoded
	 * to a String before parsing. Entries that fail to parse are dropped, because the store is
	 * cleared afterwards either way.
	 */
	private void loadCacheWithLocallySavedLogEvents() {
		Gson gson = new Gson();
		Map<String,String> locallyStoredLogEvents = (Map<String, String>) sharedPrefsLoggable.getAll();
		String storedEvent = null;
		Iterator<String> iterator = locallyStoredLogEvents.values().iterator();
		if (!locallyStoredLogEvents.isEmpty()) {
			while(iterator.hasNext()) {
				storedEvent = iterator.next();
				storedEvent = gson.fromJson(storedEvent,(String.class));
				try {
					cache.add(new JSONObject(storedEvent));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sharedPrefsLoggableEditor.clear();
			sharedPrefsLoggableEditor.commit();
		}
	}
	
	/**
	 * Consumer side of the cache: it sleeps while the cache is empty and, once woken, sends
	 * everything queued so far as one batch.
	 */
	private class LogEvents implements Runnable {
		private Thread logThread;
		private boolean logEventSent;
		
		public LogEvents() {
			logEventSent = false;
			logThread = new Thread(this);
			logThread.start();
		}

		public void run() {
			// A Looper on this thread lets the offline Toast below be created from the worker.
			Looper.prepare();
			while (continueToRun) {
				synchronized (cache) {
					if (cache.isEmpty()) {
						try {
							cache.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					if (continueToRun) {
						int cacheSize;
						int cacheInc = 0;
						JSONObject msg = JuneLoggable.this.getHeaderJson();
						try {
							// Each batch gets its own array, so no event of an earlier batch is sent again.
							appMetricsEventsJson = new JSONArray();
							msg.put(headerNames[PAYLOAD], new JSONObject().put("appmetricsevents", appMetricsEventsJson));
							for (cacheInc = 0 , cacheSize = cache.size(); cacheInc < cacheSize; cacheInc++) {	
								appMetricsEventsJson.put(cacheInc, cache.get(cacheInc));
							}
							// The key is the SHA-256 of the current session id as 64 uppercase hex
							// digits, so every batch in one session carries the same key.
							msg.put("key",bin2hex(JuneLoggable.this.getHash(String.valueOf(currentSessionId))));
							// The send runs on another thread, so the cache lock is not held for
							// the length of the network call.
							if (LogoQuizUtil.isNetworkAvailable(mainContext))
								JuneLoggable.this.sendToServerOrLocallySave(msg);
							else {
								Toast.makeText(mainContext, "No Internet!. You require internet to buy gems. Please check your internet and try again.", Toast.LENGTH_LONG).show();
								JuneLoggable.this.logLocally(msg);
							}
							logEventSent = true;
						} catch (JSONException e) {
							Log.d(TAG,"Logging Locally, June Loggable server possibly down, try later");
							e.printStackTrace();
							// keep the events that were not yet added to the batch
							for (int inc = cacheInc; inc < cache.size(); inc++) {
								JuneLoggable.this.logLocally(cache.get(inc));
							}
							logEventSent = false;
						}
						// Clearing the list after the hand-off leaves the batch intact, because
						// the batch array holds its own references to the event objects.
						cache.clear();
					}else
						break;
				}
			}
		}
	}

	/**
	 * Builds a default client only to reuse its params and scheme registry with a thread-safe
	 * connection manager; each call returns a new client.
	 */
	public static DefaultHttpClient getThreadSafeClient() {

		   DefaultHttpClient client = new DefaultHttpClient();
		   ClientConnectionManager mgr = client.getConnectionManager();
		   HttpParams params = client.getParams();
		   client = new DefaultHttpClient(new ThreadSafeClientConnManager(params,mgr.getSchemeRegistry()), params);
		   return client;
	}

	/**
	 * Returns at once, since the event is built and queued on a new thread. The one-element array
	 * lets the anonymous Runnable assign the object.
	 */
	public void logEvent(final String eventCode,final String gcmDeviceToken) throws Exception {
		final JSONObject[] newJsonObject = new JSONObject[1];
		new Thread(new Runnable() {
				
				public void run() {
					newJsonObject[0] = JuneLoggable.this.getEventJson();
					try {
						newJsonObject[0].put("si", String.valueOf(JuneLoggable.currentSessionId));
						newJsonObject[0].put("name", eventCode);
						// Whole seconds, truncated: 5,999 ms becomes 5.
						newJsonObject[0].put("uts", Calendar.getInstance().getTimeInMillis()/1000) ;
						JSONObject flags = new JSONObject();
						newJsonObject[0].put("data", flags);
						flags.put("CS", 1);
						flags.put("HS", 1);
						flags.put("di", LogoQuizUtil.getUniqueIdFromDevice(mainContext));
						flags.put("HR", 1);
						flags.put("token", gcmDeviceToken);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					finally {
						// Queued in finally, so the event is added even when one of the puts above
						// failed partway.
						synchronized (cache) {
							cache.addLast(newJsonObject[0]);
						}
					}
					synchronized (cache) {
						// Wakes the worker if it is waiting on an empty cache.
						cache.notify();
					}
				}
			}
		).start();
	}

	public void updateSessionId() {
		currentSessionId = UUID.randomUUID().toString();
	}
	
	/**
	 * Runs on its own thread so the caller never waits for the cache lock; the notify lets a
	 * waiting worker see the cleared flag and leave its loop.
	 */
	public void cleanup() {
		new Thread(new Runnable() {
			
			public void run() {
		    	continueToRun = false;
				synchronized (cache) {
					cache.notify();
				}				
			}
		}).start();
	}

	/**
	 * Any status in the 200s counts as sent: 204 / 100 == 2 succeeds. A 404, or an exception
	 * during the request, stores the whole batch through logLocally.
	 */
	private void sendToServerOrLocallySave(final JSONObject msg) {
		new Thread(new Runnable() {
			
			public void run() {
				boolean success;
				try {
					entity = new StringEntity(msg.toString());
					success = true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					success = false;
				}
				if (success) {
					entity.setContentEncoding(new BasicHeader("Content-Type","application/json"));
					httpPost.setEntity(entity);
					try {
						HttpResponse response = getThreadSafeClient().execute(httpPost);
						Log.d(TAG,"ReasonPhrase " +response.getStatusLine().getReasonPhrase());
						Log.d(TAG,"Status Code " +response.getStatusLine().getStatusCode());
						Log.d(TAG,"Logged Event locally :"+msg.toString());
						success = response.getStatusLine().getStatusCode() / 100 == 2;
					} catch (ClientProtocolException e) {
						Log.d(TAG,"Logging Locally, June Loggable server possibly down, try later");
						e.printStackTrace();
						success = false;
					} catch (IOException e) {
						Log.d(TAG,"Logging Locally, June Loggable server possibly down, try later");
						e.printStackTrace();
						success = false;
					}
				}
				if (!success)
					JuneLoggable.this.logLocally(msg);
			}
		}
		).start();				
	}

	/**
	 * Accepts either a batch, whose payload array is stored one event per entry, or a single
	 * event, stored as it is. Each entry gets a random long as its key and a Gson-encoded string
	 * as its value; loadCacheWithLocallySavedLogEvents decodes these on the next start.
	 */
	private void logLocally(JSONObject msg) {
		String serializedEventJSON;
		try {
			JSONArray events = msg.has("payload") ? msg.getJSONObject("payload").getJSONArray("appmetricsevents") : new JSONArray().put(msg);
			for (int inc = 0; inc < events.length(); inc++) {
				serializedEventJSON = serializer.toJson(events.getString(inc));
				sharedPrefsLoggableEditor.putString(String.valueOf(new Random().nextLong()), serializedEventJSON);
				Log.d(TAG,"Logged Event locally :"+serializedEventJSON);
			}
			sharedPrefsLoggableEditor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes the text's bytes in the platform default charset; reset clears any earlier state
	 * before the digest.
	 */
	public byte[] getHash(String text) {
	    MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
	    digest.reset();
	    return digest.digest(text.getBytes());
	}
	
	/**
	 * BigInteger(1, hash) reads the bytes as unsigned, and a width of twice the byte count keeps
	 * leading zeros. For example, bytes 0x00 0x0F give "000F", and a 32-byte SHA-256 always gives
	 * 64 digits.
	 */
	static String bin2hex(byte[] hash) {
	    return String.format("%0" + (hash.length * 2) + "X", new BigInteger(1, hash));
	}
}

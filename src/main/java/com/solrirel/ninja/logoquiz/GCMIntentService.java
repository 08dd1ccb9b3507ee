/*
 * Handles push messages delivered through the GCM client library, using the sender ID from
 * Constants. On registration the device token is passed to JuneLoggable as an "updateGCMToken"
 * event. A received message is parsed as JSON; with both "url" and "msg" it posts a notification
 * that opens the url, and a true "plr" flag calls UserDetails.pollFishRemoved. If parsing or
 * reading a key fails, the handler checks which app is in front. If another app is in front, a
 * plain notification opens MainActivity; if this app is in front, CheckGiftTask asks a server for
 * gifts, claims each one, and shows a popup with the hints gained.
 */
package com.solrirel.ninja.logoquiz;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "GCMIntentService";
    /**
     * Built once, on first use in getPost, and then reused for every later request on this service
     * instance; it stays null if the package lookup fails.
     */
    private String userAgent = null;

    public GCMIntentService() {
        // The base class receives the sender ID here and uses it when it registers the device.
        super(Constants.GCM_SENDERID);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        updateGCM(context,registrationId);
    }
    
    private void updateGCM(Context context, String regId){
    	JuneLoggable instance = JuneLoggable.getInstance(context);
    
    	// Any exception from logging is caught and printed so it cannot escape the registration
    	// callback.
    	try {
    		instance.logEvent("updateGCMToken", regId);
    	} catch (Exception e) {
			e.printStackTrace();
		} 
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        // Only logs in either case; no server-side unregistration happens here.
        if (!GCMRegistrar.isRegisteredOnServer(context)) {
            Log.i(TAG, "Ignoring unregister callback");
        }
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message");
        // A session is opened and closed around this one event, so each received message records
        // it once.
        FlurryAgent.onStartSession(context, Constants.FLURRY_API_KEY);
        FlurryAgent.logEvent("PUSH_RECIEVED");
        FlurryAgent.onEndSession(context);
        String message = intent.getExtras().getString("message");
        try{
        // If "url" or "msg" is missing, getString throws JSONException and control goes to the
        // catch block. Because "url" is read first, a message without it never reaches the "plr"
        // check; optBoolean yields false when "plr" is absent.
        JSONObject json = new JSONObject(message);
        String url = json.getString("url");
        boolean pollfish = json.optBoolean("plr") ;
        if(pollfish){
        	UserDetails.getInstance(context).pollFishRemoved();
        }
        generateNotification(context,json.getString("msg"),url);
        }catch(Exception e){
        	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for just one task, the one in front, to decide whether this app is currently on
			// screen.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if(!taskInfo.isEmpty()){
			    ComponentName topActivity = taskInfo.get(0).topActivity;
			    if (!topActivity.getPackageName().equals(context.getPackageName())){
			    	// The string concatenation turns a null message into the text "null" rather
			    	// than passing null on.
			    	generateNotification(context, ""+message);
			    }else{
			    	// When this app is already in front, a gift check runs in the background
			    	// instead of posting a notification; when the task list is empty, nothing
			    	// happens.
			    	new CheckGiftTask().execute() ;
			    }
			}
        
        	
        }
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
        String message = "Received deleted messages notification";
        generateNotification(context, message);
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // Whether to retry is left to the base class's decision.
        return super.onRecoverableError(context, errorId);
    }

    /**
     * Issues a notification to inform the user that server has sent a message.
     */
    private void generateNotification(Context context, String message,String url) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        // ACTION_VIEW with the parsed url lets the system pick whichever app handles that url when
        // the user taps the notification.
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Both overloads notify with id 0, so each new notification replaces the previous one
        // instead of stacking. FLAG_AUTO_CANCEL removes it once tapped.
        notificationManager.notify(0, notification);
    }
    
    /**
     * Opens MainActivity with CLEAR_TOP|SINGLE_TOP so an existing instance is reused rather than
     * stacked.
     */
    private static void generateNotification(Context context, String message) {
        int icon = R.drawable.icon;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, message, when);
        String title = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // set intent so it does not start a new activity
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent =
                PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, notification);
    }
    
    /**
     * Posts {"di":deviceId,"ai":appName} to the gift-check URL and returns the response body only
     * for status 200. Lines are joined without newlines, and a non-200 status or an I/O error
     * yields an empty string. It blocks on the network, so it is called from
     * CheckGiftTask.doInBackground.
     */
    private String checkGift() {

		StringBuilder builder = new StringBuilder();

		try {
			HttpClient client = new DefaultHttpClient();

			Map<String, String> uploadParam = new HashMap<String, String>();
			
			uploadParam.put("di", LogoQuizUtil.getUniqueIdFromDevice(this));
			uploadParam.put("ai", Constants.TAP_TO_LEARN_APP_NAME);
			
			Utils.debugLog("DEVICE IDD",LogoQuizUtil.getUniqueIdFromDevice(this));

			HttpResponse response = client.execute(getPost(getRequestString(uploadParam),Constants.GIFT_CHECK_URL));
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			Utils.debugLog("checkGift", "response Code" + statusCode);
			if (statusCode == 200) {

				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		Utils.debugLog("GIFT CHECK RESPONSE", builder.toString());
		return (builder != null) ? builder.toString() : null;
	}
    
    /**
     * Builds a JSON POST with Content-type and Accept headers, the cached User-Agent, and data as
     * the body. If the entity cannot be created, the request is returned with no body.
     */
    private HttpPost getPost(String data, String url) {

		HttpPost post = new HttpPost(url);

		post.setHeader("Content-type", "application/json");
		post.setHeader("Accept", "application/json");
		
		try {
			if (userAgent == null) {
				// The agent text has the shape "<package>/<versionName> (unknown,Android OS
				// <sdkInt>,<manufacturer> <model>-<product>,Scale/1.0000)".
				userAgent = new StringBuilder(this.getPackageName()).append("/")
						.append(getPackageManager().getPackageInfo(getPackageName(),
										0).versionName).append(" ")
						.append("(unknown,Android OS ")
						.append(Build.VERSION.SDK_INT).append(",")
						.append(Build.MANUFACTURER).append(" ")
						.append(Build.MODEL).append("-").append(Build.PRODUCT)
						.append(",Scale/1.0000)").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();

		}
		Utils.debugLog("USER AGEND", "USER AGENT" + userAgent);
		post.setHeader("User-Agent", userAgent);
		
		
		StringEntity se;
		try {
			se = new StringEntity(data);
			post.setEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return post;
	}

	/**
	 * Writes the map as one flat JSON object in the map's iteration order. Values that parse as an
	 * Integer are written bare and all others are quoted, so {di:"abc", gi:"42"} could give
	 * {"di":"abc","gi":42}.
	 */
	private String getRequestString(Map<String, String> uploadParam) {

		StringBuilder builder = new StringBuilder();
		int i;

		String[] keys = uploadParam.keySet().toArray(
				new String[uploadParam.size()]);
		builder.append("{");
		// The loop stops one short of the last key, leaving i on the last index so the final entry
		// can close the object with "}" instead of ",".
		for (i = 0; i < uploadParam.size() - 1; i++) {
			try {
				// Integer.valueOf throws NumberFormatException for non-numeric text and for null,
				// which sends that value to the quoted branch.
				if (Integer.valueOf(uploadParam.get(keys[i])) != null) {
					builder.append("\"" + keys[i] + "\":"
							+ uploadParam.get(keys[i]) + ",");
				}
			} catch (NumberFormatException e) {
				builder.append("\"" + keys[i] + "\":" + "\""
						+ uploadParam.get(keys[i]) + "\"" + ",");
			}
		}
		try {
			if (Integer.valueOf(uploadParam.get(keys[i])) != null) {
				builder.append("\"" + keys[i] + "\":"
						+ uploadParam.get(keys[i]) + "}");
			}
		} catch (NumberFormatException e) {
			builder.append("\"" + keys[i] + "\":" + "\""
					+ uploadParam.get(keys[i]) + "\"" + "}");
		}

		return builder.toString();
	}
	
    /**
     * An inner class, so it can call the service's checkGift and getPost. doInBackground does the
     * network work off the main thread, and onPostExecute runs on the main thread with the total
     * hints claimed.
     */
    class CheckGiftTask extends AsyncTask<String, String, Integer> {
		
    	@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// The popup opens only when at least one hint was gained. FLAG_ACTIVITY_NEW_TASK is
			// needed because a service, not an activity, starts it.
			if(result > 0){
				Intent intent = new Intent(GCMIntentService.this, PopupActivity.class);
				intent.putExtra("POPUP_TYPE", (byte) 4);
				intent.putExtra("HINT_COUNT", result);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);						
			}
			
		}

		@Override
		protected Integer doInBackground(String... params) {
			int totalHintClaimed = 0 ;
			String checkResult = checkGift() ;
			// Expects {"error":false,"gifts":[{"gi":..., "hints":n}, ...]}. Each gift is claimed
			// with its own request, and only successful claims add their hints: gifts worth 2 and
			// 3 where the second claim fails give 2. An "error" of true or an empty response
			// returns 0.
			if(checkResult != null && checkResult.length()>0){
				try {
					JSONObject jsonObject = new JSONObject(checkResult) ;
					if(!jsonObject.getBoolean("error")){
						JSONArray array = jsonObject.getJSONArray("gifts") ;
						if(array.length()>0){
							for(int i = 0 ; i < array.length() ; i++){
								boolean isGiftClaimed = claimGift(array.getJSONObject(i).getString("gi")) ;
								if(isGiftClaimed){
									totalHintClaimed = totalHintClaimed + array.getJSONObject(i).getInt("hints") ;
								}
							}
						}
						return totalHintClaimed ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		
		
		/**
		 * Posts {"di":deviceId,"gi":giftId} to the claim URL and returns true only when the body
		 * parses as JSON with "error" false. A non-200 status, an I/O error, an empty body or a
		 * missing "error" key all leave it false.
		 */
		private boolean claimGift(String giftId) {

			StringBuilder builder = new StringBuilder();

			try {
				HttpClient client = new DefaultHttpClient();

				Map<String, String> uploadParam = new HashMap<String, String>();

				uploadParam.put("di", LogoQuizUtil.getUniqueIdFromDevice(GCMIntentService.this));
				uploadParam.put("gi", giftId);
				HttpResponse response = client.execute(getPost(getRequestString(uploadParam),Constants.GIFT_CLAIM_URL));
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				Utils.debugLog("claimGift", "response Code" + statusCode);
				if (statusCode == 200) {

					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				}
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			}
			Utils.debugLog("GIFT CHECK RESPONSE", builder.toString());
			boolean isClaimed = false ;
			if(builder != null){
				try {
					JSONObject obj = new JSONObject(builder.toString()) ;
					if(!obj.getBoolean("error")){
						isClaimed = true ;
					}else{
						isClaimed = false ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return isClaimed;
		}
		
	}

}

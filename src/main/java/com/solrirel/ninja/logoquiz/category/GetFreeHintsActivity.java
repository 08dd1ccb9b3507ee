/*
 * Screen that grants free hints for rating the app, sharing on Facebook or posting a tweet, and
 * that opens the store popup for ad removal. onCreate binds the views. onResume then decides for
 * each button, from the flags in UserDetails, whether it gets a click listener or the disabled
 * animation. onClick routes each tap: rating and tweeting record their flag and credit 10 hints at
 * once, while the Facebook path goes through authorization and a post dialog and credits hints
 * only when a post id comes back. Purchase and survey callbacks refresh the hint count or hand off
 * to PopupActivity.
 */
package com.solrirel.ninja.logoquiz.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrirel.ninja.logoquiz.Constants;
import com.solrirel.ninja.logoquiz.FlurryEnums;
import com.solrirel.ninja.logoquiz.INotifyPurchase;
import com.solrirel.ninja.logoquiz.InAppHelper;
import com.solrirel.ninja.logoquiz.JuneFlurryHandler;
import com.solrirel.ninja.logoquiz.PopupActivity;
import com.solrirel.ninja.logoquiz.R;
import com.solrirel.ninja.logoquiz.Typefaces;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.DialogError;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.Facebook;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.FacebookError;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * @category Get free hints from multiple
 * sources like facebook,twitter,rate and buy 
 * an option(Ad removal) along with free hints.
 * Along with the above options a pollfish survey
 * reward is handled.
 *
 */
public class GetFreeHintsActivity extends Activity implements View.OnClickListener,INotifyPurchase, PollfishSurveyCompletedListener{
	
	protected final String TAG = this.getClass().getName();
	private Animation disableAnimation = null;
	private ImageView rateUs = null;
	private ImageView fbShare = null;
	private ImageView tweet = null;
	private UserDetails userDetails = null;
	private TextView hintLabel = null;
	private ImageView removeAds = null;
	/**
	 * Level passed in the launching Intent; -1 until onCreate reads it.
	 */
	private int levelId = -1;
	/**
	 * Created lazily on the first Facebook share and then reused, so shareOnFacebook can check
	 * whether a session from an earlier authorization is still valid.
	 */
	private Facebook facebook = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userDetails = UserDetails.getInstance(this);
		
		setContentView(R.layout.free_hints_layout);
		// The launching Intent must carry extras with LEVELID; getExtras() returns null when there
		// are none, and this line would then throw.
		levelId = getIntent().getExtras().getInt("LEVELID");
		disableAnimation = AnimationUtils.loadAnimation(this,
				R.anim.disabled_button_anim);
		rateUs = (ImageView) findViewById(R.id.rate_hints);
		fbShare = (ImageView) findViewById(R.id.fb_hints);
		tweet = (ImageView) findViewById(R.id.twitter_hints);
		removeAds = (ImageView) findViewById(R.id.remove_ads);
		hintLabel = (TextView) findViewById(R.id.hint_text);
		Typeface mTypeface = Typefaces.get(this, "fonts/Futura.ttf");
		// Premium users see no hint count; INVISIBLE keeps the label's space in the layout.
		if (userDetails.IsPremiumUser()) {
			hintLabel.setVisibility(View.INVISIBLE);
		}
		hintLabel.setTypeface(mTypeface);
		findViewById(R.id.back_image).setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a reward recorded while away, such as a rating
		// in the store, shows up here. An action that is already done gets the disabled animation
		// and no listener; an open one gets this activity as its listener.
		if (userDetails.isAppRated()) {
			rateUs.startAnimation(disableAnimation);
		} else {
			rateUs.setOnClickListener(this);
		}

		if (userDetails.isFacebookShared()) {
			fbShare.startAnimation(disableAnimation);
		} else {
			fbShare.setOnClickListener(this);
		}

		if (userDetails.isTwitted()) {
			tweet.startAnimation(disableAnimation);
		} else {
			tweet.setOnClickListener(this);
		}
		
		if (userDetails.isAdRemoved()){
			removeAds.startAnimation(disableAnimation);
		} else {
			removeAds.setOnClickListener(this);
		}
		// Shows the current hint total as plain digits, refreshed on each resume.
		hintLabel.setText(new StringBuilder(String.valueOf(this.userDetails
				.getHints())).toString());
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rate_hints) {
			// Every reward path except ad removal needs a network connection; without one, only
			// the alert is shown and nothing is recorded.
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
			} else {
				// The rated flag and the 10-hint credit are stored before the store page opens. On
				// return, onResume therefore finds isAppRated true and disables the button.
				userDetails.setAppRated();
				userDetails.incrementHint(10);
				
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(getResources().getString(R.string.BITLY_APP_URL))));
				
				JuneFlurryHandler.logEvent(FlurryEnums.FREEHINTS_RATEUS_TAPPED,
						null);
				// Blocks further taps while this instance stays on screen, before onResume runs
				// again.
				rateUs.setClickable(false);
			}
		} else if (id == R.id.fb_hints) {
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
			} else {
				JuneFlurryHandler.logEvent(
						FlurryEnums.FREEHINTS_FACEBOOK_TAPPED, null);
				shareOnFacebook();
			}
		} else if (id == R.id.twitter_hints) {
			if (!Utils.checkNetworkStatus(this)) {
				showNoNetworkAlert();
			} else {
				JuneFlurryHandler.logEvent(FlurryEnums.FREEHINTS_TWEET_TAP,
						null);
				// As with rating, the flag and the credit are recorded before the tweet screen
				// opens, not after a tweet is confirmed.
				userDetails.setTwitterShare();
				userDetails.incrementHint(10);
				sendTweet();
				v.setClickable(false);
			}
		} else if (id == R.id.remove_ads) {
			Intent intent = new Intent(this, PopupActivity.class);
			intent.putExtra("SHOW_DIALOG", true);
			// Type 6 opens the store popup.
			intent.putExtra("POPUP_TYPE", (byte) 6);
			// Registered before the popup opens so that a completed purchase can be reported back
			// through OnPurchaseComplete.
			InAppHelper.registerPurchaseHandler(this);
			startActivity(intent);
		}else if(id == R.id.back_image){
			onBackPressed();
		}
	}
	
	/**
	 * @category Show no network alert dialog
	 */
	private void showNoNetworkAlert(){
		// Shared by the three reward buttons; the Ok button has no listener and only dismisses the
		// dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("No Network");
		alert.setMessage("Internet is required to get free hints.Please try again later");
		alert.setPositiveButton("Ok", null);
		alert.create().show();
	}
	
	/**
	 * @category Pull from bottom animation
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit transition with the pull-from-bottom animation.
		this.overridePendingTransition(R.anim.dummy, R.anim.pull_from_bottom);
		finish();
	}
	
	/**
	 * @category Twitter integration
	 */
	private void sendTweet() {
		try {
			// Probe intent used only to list the apps that accept a shared image; its own empty
			// text is never sent.
			final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.setType("image/jpeg");

			final PackageManager pm = getPackageManager();
			final List<ResolveInfo> activityList = pm.queryIntentActivities(
					intent, 0);
			int len = activityList.size();
			boolean isTweeted = false;

			for (int i = 0; i < len; i++) {
				final ResolveInfo app = activityList.get(i);
				// Looks for the Twitter app's post activity by class name. If it is found, it is
				// launched explicitly through a ComponentName, so no chooser appears.
				if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
					final ActivityInfo activity = app.activityInfo;
					final ComponentName name = new ComponentName(
							activity.applicationInfo.packageName, activity.name);
					final Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					// NEW_TASK together with RESET_TASK_IF_NEEDED opens the post screen in the
					// Twitter app's own task.
					shareIntent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_TEXT, getResources()
							.getString(R.string.fb_share));
					isTweeted = true;
					startActivity(shareIntent);
					break;
				}
			}

			// No matching activity was installed, so the code falls back to the web intent URL.
			// The share text is URL-encoded as UTF-8 so that spaces and symbols survive in the
			// query string.
			if (!isTweeted) {
				String tweetUrl = null;
				try {
					tweetUrl = "https://twitter.com/intent/tweet?button_hashtag="
							+ "guessthelogo"
							+ "&text="
							+ URLEncoder.encode(getResources().getString(
									R.string.fb_share), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Uri uri = Uri.parse(tweetUrl);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}

		} catch (ActivityNotFoundException e) {
			// Reached when a startActivity call above finds no handler; this builds the same web
			// URL as the fallback path.
			Utils.debugLog(TAG, "no twitter native");
			e.printStackTrace();
			String tweetUrl = null;
			try {
				tweetUrl = "https://twitter.com/intent/tweet?button_hashtag="
						+ "guessthelogo"
						+ "&text="
						+ URLEncoder.encode(getResources().getString(
								R.string.fb_share), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
			Uri uri = Uri.parse(tweetUrl);
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	/**
	 * @category FB activity handler
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// facebook is null unless shareOnFacebook has run in this instance, as after a recreation
		// while the sign-in screen was open.
		if (facebook != null)
			facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * @category Authorize with facebook and post a message
	 */
	private void shareOnFacebook() {
		if (facebook == null) {
			facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		}

		// Authorization listener: only success leads on to postMessage, while errors and cancels
		// are just logged as analytics events.
		Facebook.DialogListener facebookCallback = new Facebook.DialogListener() {
			@Override
			public void onFacebookError(FacebookError e) {
				Utils.debugLog(TAG, "onFacebookError");
				JuneFlurryHandler.logEvent(
						FlurryEnums.FREEHINTS_FACEBOOK_FAILED, null);
			}

			@Override
			public void onError(DialogError e) {
				Utils.debugLog(TAG, "onError");

				JuneFlurryHandler.logEvent(
						FlurryEnums.FREEHINTS_FACEBOOK_FAILED, null);
			}

			@Override
			public void onComplete(Bundle values) {
				Utils.debugLog(TAG, "onComplete");
				postMessage();
			}

			@Override
			public void onCancel() {
				Utils.debugLog(TAG, "onCancel");
				JuneFlurryHandler.logEvent(
						FlurryEnums.FREEHINTS_FACEBOOK_CANCELED, null);
			}
		};

		// A valid session posts straight away. Otherwise authorize asks for publish_stream, the
		// result arrives through onActivityResult and authorizeCallback, and
		// facebookCallback.onComplete then calls postMessage.
		if (facebook.isSessionValid()) {
			postMessage();
		} else {
			facebook.authorize(this, new String[] { "publish_stream" },
					facebookCallback);
		}
	}
	
	/**
	 * @category Show the facebook post dialog and handle its response
	 */
	private void postMessage() {
		// Fields for the feed dialog: a caption, the app link, a description taken from the share
		// string, a picture and the app name.
		Bundle parameters = new Bundle();
		parameters.putString("caption", "Can you help me guess this logo?");
		parameters.putString("link",
				getResources().getString(R.string.BITLY_APP_URL));
		parameters.putString("description",
				getResources().getString(R.string.fb_share));

		parameters.putString("picture",
				"http://cdn04.images.example/lq/icon_paid144.png");
		parameters.putAll(new Bundle());
		parameters.putString("name", getResources()
				.getString(R.string.app_name));

		facebook.dialog(this, "stream.publish", parameters,
				new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						Utils.debugLog(TAG, "FACEBOOK FacebookError"
								+ e.getMessage());
						JuneFlurryHandler
								.logEvent(
										FlurryEnums.FREEHINTS_FACEBOOK_FAILED,
										null);
					}

					@Override
					public void onError(DialogError e) {
						Utils.debugLog(TAG,
								"FACEBOOK DialogError" + e.getMessage());
						JuneFlurryHandler
								.logEvent(
										FlurryEnums.FREEHINTS_FACEBOOK_FAILED,
										null);
					}

					@Override
					public void onComplete(Bundle values) {
						// Only a result that carries post_id is treated as a real post; any other
						// completion is logged as a cancel.
						if (values.containsKey("post_id")) {
							Utils.debugLog(TAG, "FACEBOOK onComplete");
							// Matches onResume's handling of a finished share: the disabled
							// animation, the share flag and 10-hint credit, a refreshed label, and
							// no further taps.
							fbShare.startAnimation(disableAnimation);
							userDetails.setFacebookShare();
							userDetails.incrementHint(10);
							hintLabel
									.setText(new StringBuilder(String
											.valueOf(userDetails.getHints()))
											.toString());
							fbShare.setClickable(false);
							JuneFlurryHandler.logEvent(
									FlurryEnums.FREEHINTS_FACEBOOK_POST_SENT,
									null);
						} else {
							Utils.debugLog(TAG, "FACEBOOK Cancelled");
							JuneFlurryHandler
									.logEvent(
											FlurryEnums.FREEHINTS_FACEBOOK_CANCELED,
											null);
						}
					}

					@Override
					public void onCancel() {
						JuneFlurryHandler.logEvent(
								FlurryEnums.FREEHINTS_FACEBOOK_CANCELED, null);
						Utils.debugLog(TAG, "FACEBOOK onCancel");
					}
				});
	}
	
	@Override
	public void OnPurchaseComplete(String productId) {
		// The purchase notification may not arrive on the main thread, so the label update is
		// posted there, since views can only be changed on the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hintLabel.setText(new StringBuilder(String.valueOf(userDetails
						.getHints())).toString());
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so each period this screen is visible counts as one
		// analytics session.
		FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onPollfishSurveyCompleted() {

		// Shows the bonus notice, then also starts PopupActivity in a new task with a hint count
		// of 10.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Gift!");
		builder.setMessage("For completing a survey you get 10 hints as bonus. Enjoy!");
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		builder.create().show();

		Intent intent = new Intent(this, PopupActivity.class);
		intent.putExtra("POPUP_TYPE", (byte) 4);
		intent.putExtra("HINT_COUNT", 10);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}

/*
 * Shows one of several popup screens from a single activity, picked by the byte "POPUP_TYPE" extra
 * read in onCreate: settings (0), achievement popups with a short sound (3 and 5), a hint gift
 * (4), the store (6) and credits (7). The type is kept in a field so onBackPressed can choose the
 * closing animation and the store analytics. One onClick serves every layout by dispatching on
 * view id. Store purchases go through InAppHelper, which calls OnPurchaseComplete so the store
 * buttons can be refreshed. Flurry events are logged per screen inside a session opened in onStart
 * and closed in onStop.
 */
package com.solrirel.ninja.logoquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrirel.ninja.logoquiz.category.UserDetails;

public class PopupActivity extends Activity implements View.OnClickListener, INotifyPurchase, MediaPlayer.OnCompletionListener {

	/**
	 * Assigned only on the settings screen, which is the only layout that has the sound button
	 * handled in onClick.
	 */
	private ImageView sound = null;
	private UserDetails userDetails = null;
	int type = 0;
	/**
	 * Set by OnPurchaseComplete and reported in the store-close event from onBackPressed.
	 */
	private boolean isPurcahseDone = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is written as a byte (the credits link puts (byte) 7), and getByte widens it
		// into the int that every later branch compares.
		type = getIntent().getExtras().getByte("POPUP_TYPE");
		userDetails = UserDetails.getInstance(this);
		// Category unlocked: plays the achievement sound and shows the "lockedCategoryId" extra in
		// upper case; any exception while building the view is printed and the popup closes at
		// once.
		if(type == 3) {
			try {

				setContentView(R.layout.category_unlocked_popup);
				MediaPlayer player = MediaPlayer.create(this,R.raw.short_achievement);
				// Lets onCompletion release this player after the clip ends, since no other
				// reference to it is kept.
				player.setOnCompletionListener(this);
				player.start();

				String levelName =getIntent().getExtras().getString("lockedCategoryId");
				TextView titleLabel = (TextView) findViewById(R.id.label);
				titleLabel.setTypeface(Typefaces.get(PopupActivity.this,"fonts/Futura.ttf"));

				TextView descriptionLabel = (TextView) findViewById(R.id.label_description);
				descriptionLabel.setTypeface(Typefaces.get(PopupActivity.this,"fonts/Futura.ttf"));
				descriptionLabel.setText(levelName.toUpperCase());
				
				TextView hintLabel = (TextView) findViewById(R.id.hint_label);
				// Premium users do not see the hint label.
				if(userDetails.IsPremiumUser())
					hintLabel.setVisibility(View.INVISIBLE);
				findViewById(R.id.close).setOnClickListener(this);


			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		} else if(type == 0) {
			setContentView(R.layout.popup_setting);			

			findViewById(R.id.reset_progress).setOnClickListener(this);
			findViewById(R.id.support).setOnClickListener(this);
			sound = (ImageView) findViewById(R.id.sound);
			sound.setOnClickListener(this);
			// Only the off image is set here; after that, each tap in onClick swaps between the on
			// and off images.
			if(!userDetails.isVolumeOn()){
				sound.setImageResource(R.drawable.sound_off_button);
			}
			findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});
			findViewById(R.id.credits).setOnClickListener(this);
		} else if(type == 4) {
			setContentView(R.layout.gift_popup);
			TextView label =  (TextView)findViewById(R.id.gift_message);
			label.setText("You've received "+getIntent().getExtras().getInt("HINT_COUNT")+" Hints");
			// The old count is read before incrementHint and the new count after, so the two
			// differ by the gift; for example, 10 hints plus a HINT_COUNT of 5 logs 10 and 15.
			FlurryStats stats = new FlurryStats();
			stats.setOldHintsCount(userDetails.getHints()+"");
			UserDetails.getInstance(this).incrementHint(getIntent().getExtras().getInt("HINT_COUNT"));
			stats.setNewHintsCount(userDetails.getHints()+"");
			findViewById(R.id.close).setOnClickListener(this);
			JuneFlurryHandler.logEvent(FlurryEnums.GIFT_CLAIMED,stats);
		}  else if(type == 7) {
			setContentView(R.layout.credits_layout);
			TextView label =  (TextView)findViewById(R.id.credits_texts);
			label.setTypeface(Typefaces.get(PopupActivity.this,"fonts/Sticky_Things.ttf"));
			findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onBackPressed();

				}
			});
		} else if(type == 6) {
			setContentView(R.layout.store_popup);
			ImageView iv = (ImageView) findViewById(R.id.popup_bg);
			// Premium users get the premium background and no purchase buttons. Everyone else gets
			// the buy buttons, with the price taken from Constants, and a store-shown event
			// carrying hints, answered logos, completed levels and cancelled purchases. The data
			// source is open only around those queries.
			if(userDetails.IsPremiumUser()) {
				iv.setImageResource(R.drawable.premium_user);
				findViewById(R.id.popup_button_layout).setVisibility(View.GONE);				
			} else {
				findViewById(R.id.buy_hints).setOnClickListener(this);
				TextView tv = (TextView) findViewById(R.id.go_premium);
				tv.setOnClickListener(this);
				tv.setText(Constants.PREMIUM_USER_PRICE);
				
				FlurryStats stats = new FlurryStats();
				stats.setStoreShownCount(userDetails.getStoreShownCount()+"");
				stats.setHintRemaining(UserDetails.getInstance(this).getHints()+"");
				QuestionsDataSource dataSource = new QuestionsDataSource(this, false);
				dataSource.open();
				stats.setTotalAnsweredLogos(dataSource.getTotalLogosAnswered()+"");
				stats.setLevelsCompletedCount(dataSource.getCompletedLevels()+"");
				stats. setPurchaseCancelledCount(UserDetails.getInstance(this).getInAppCancelledCount());
				dataSource.close();
				JuneFlurryHandler.logEvent(FlurryEnums.STORE_SHOWN,stats);
			}
			findViewById(R.id.close).setOnClickListener(this);
			// Registered in both branches so that a purchase started here reports back to
			// OnPurchaseComplete.
			InAppHelper.registerPurchaseHandler(this);
		} 
		// This is a separate if, outside the chain above. Type 5 reuses the category-unlocked
		// layout with the title hidden and a fixed description, and shows the hint label only to
		// non-premium users.
		if(type == 5) {

			try {

				setContentView(R.layout.category_unlocked_popup);
				MediaPlayer player = MediaPlayer.create(this,R.raw.short_achievement);
				player.setOnCompletionListener(this);
				player.start();

				TextView titleLabel = (TextView) findViewById(R.id.label);
				titleLabel.setVisibility(View.GONE);
				TextView hintLabel = (TextView) findViewById(R.id.hint_label);
				if(!userDetails.IsPremiumUser())
					hintLabel.setVisibility(View.VISIBLE);
				else 
					hintLabel.setVisibility(View.INVISIBLE);
				hintLabel.setTypeface(Typefaces.get(this,"fonts/Futura.ttf"));

				TextView descriptionLabel = (TextView) findViewById(R.id.label_description);
				descriptionLabel.setTypeface(Typefaces.get(PopupActivity.this,"fonts/Futura.ttf"));
				descriptionLabel.setText("Page full of logos");
				findViewById(R.id.close).setOnClickListener(this);

			} catch (Exception ex) {
				ex.printStackTrace();
				finish();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairing the session with onStart and onStop ties it to the time the popup is visible.
		FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		FlurryStats stats;
		if(viewId == R.id.close){
			onBackPressed();
		} else if (viewId==R.id.sound){
			// Flips the stored volume preference, makes the icon match, and logs which way it
			// went.
			if(userDetails.isVolumeOn()){
				userDetails.setVolumeOn(false);
				sound.setImageResource(R.drawable.sound_off_button);
				JuneFlurryHandler.logEvent(FlurryEnums.SETTINGS_SOUND_OFF,null);
			}else{
				userDetails.setVolumeOn(true);
				sound.setImageResource(R.drawable.sound_on_button);
				JuneFlurryHandler.logEvent(FlurryEnums.SETTINGS_SOUND_ON,null);
			}
		}else if (viewId == R.id.support) {
			JuneFlurryHandler.logEvent(FlurryEnums.SETTINGS_EMAIL_TAP,null);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

			emailIntent.setType("text/plain");

			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback for " + getResources().getString(R.string.app_name));

			// The body is built as HTML and flattened to text so the br tags become line breaks.
			// The "######" marker is then replaced with the SDK level, manufacturer, model and
			// product.
			Spanned emailbody = Html.fromHtml("Hi," + "<br/><br/>" + "Please enter your feedback here" + "<br/><br/>" +
					" App Version: 1.0" + "<br/>"+ "Device Info: ######"+  "<br/><br/>" +

					" Device Id: " + LogoQuizUtil.getUniqueIdFromDevice(this) + "<br/><br/>" +" <br/><br/>"+ "Thanks" );


			String emailBodyText = emailbody.toString();

			emailBodyText = emailBodyText.replace("######", "Android OS "
					+ Build.VERSION.SDK_INT+ ","+ Build.MANUFACTURER + " " + Build.MODEL + "-"
					+ Build.PRODUCT);

			emailIntent.putExtra(Intent.EXTRA_TEXT, emailBodyText);

			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@company.example"});

			startActivity(Intent.createChooser(emailIntent, "Send mail..."));

		} else if (viewId == R.id.reset_progress) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The positive button is labelled "No" here; the negative button, labelled
					// "Yes", goes to the else branch and resets.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						dialog.cancel();

					} else {
						// Resetting runs on a background thread behind a progress dialog. It logs
						// the answered-logo count before wiping, resets and closes the data
						// source, then sends an empty message. That message reaches the Handler
						// created with this Runnable on the UI thread, which dismisses the dialog
						// there.
						final ProgressDialog progress = ProgressDialog.show(
								PopupActivity.this, "Please wait",
								"resetting progress...");
						new Thread(new Runnable() {
							Handler handler = new Handler() {

								@Override
								public void handleMessage(Message msg) {
									progress.cancel();
								}
							};

							@Override
							public void run() {
								QuestionsDataSource dataSource = new QuestionsDataSource(PopupActivity.this, false);
								dataSource.open();
								int count = dataSource.getTotalLogosAnswered();
								FlurryStats stats = new FlurryStats();
								stats.setTotalAnsweredLogos(count+"");
								JuneFlurryHandler.logEvent(FlurryEnums.RESET_PROGRESS,stats);
								dataSource.resetProgress();
								dataSource.close();
								handler.sendEmptyMessage(0);
							}

						}).start();
					}
				}
			};

			AlertDialog.Builder alert = new AlertDialog.Builder(PopupActivity.this);
			alert.setTitle("Confirm Reset");
			alert.setMessage("This will reset your progress in all played levels!! Do you wish to Continue?");
			alert.setPositiveButton("No",listener);
			alert.setNegativeButton("Yes",listener);
			alert.create().show();	

		} else if(viewId == R.id.credits) {
			JuneFlurryHandler.logEvent(FlurryEnums.CREDITS_TAP,null);
			// Credits open as a new instance of this activity with type 7, sliding up from the
			// bottom.
			Intent intent = new Intent(this, PopupActivity.class);
			intent.putExtra("POPUP_TYPE", (byte) 7);
			startActivity(intent);
			overridePendingTransition(R.anim.push_from_bottom,R.anim.dummy);
		} else if(view.getId() == R.id.buy_hints) {
			// The purchase starts before the stats are gathered, and the purchase handler is
			// registered again afterwards.
			InAppHelper.purchase(this, "com.solrirel.ninja.logoquiz.hints.packageone");
			stats = new FlurryStats();
			stats.setHintRemaining(UserDetails.getInstance(this).getHints()+"");
			QuestionsDataSource dataSource = new QuestionsDataSource(this, false);
			dataSource.open();
			stats.setTotalAnsweredLogos(dataSource.getTotalLogosAnswered()+"");
			stats.setLevelsCompletedCount(dataSource.getCompletedLevels()+"");
			stats. setPurchaseCancelledCount(UserDetails.getInstance(this).getInAppCancelledCount());
			JuneFlurryHandler.logEvent(FlurryEnums.STORE_PACKAGE_1_TAPPED,stats);
			dataSource.close();
			InAppHelper.registerPurchaseHandler(this);
		} else if(view.getId() == R.id.go_premium) {
			// Follows the same flow as buy_hints, with the premium product id and the premium
			// event.
			InAppHelper.purchase(this, "com.solrirel.ninja.logoquiz.gopremium");
			stats = new FlurryStats();
			stats.setHintRemaining(UserDetails.getInstance(this).getHints()+"");
			QuestionsDataSource dataSource = new QuestionsDataSource(this, false);
			dataSource.open();
			stats.setTotalAnsweredLogos(dataSource.getTotalLogosAnswered()+"");
			stats.setLevelsCompletedCount(dataSource.getCompletedLevels()+"");
			stats. setPurchaseCancelledCount(UserDetails.getInstance(this).getInAppCancelledCount());
			JuneFlurryHandler.logEvent(FlurryEnums.STORE_PREMIUM_TAPPED,stats);
			dataSource.close();
			InAppHelper.registerPurchaseHandler(this);
		}

	}

	@Override
	public void onBackPressed() {
		FlurryStats stats;
		// Settings and credits close with the pull-down animation. The store, for non-premium
		// users, logs a close event with the cancel count and the purchase flag, then increments
		// that count. The finish() after the chain runs for every type, so the popup closes even
		// where super.onBackPressed is skipped.
		if(type == 0 || type == 7) {
			super.onBackPressed();
			overridePendingTransition(R.anim.dummy, R.anim.pull_from_bottom);
		}else if(type == 6){ 
			if(!userDetails.IsPremiumUser()){
				stats = new FlurryStats();
				// The cancelled count is read before incrementStoreCancelledCount, so the event
				// reports the value from before this close.
				stats.setStoreShownCount(userDetails.getStoreCancelledCount(this)+"");
				stats.setIsPurchaseDone(isPurcahseDone);
				JuneFlurryHandler.logEvent(FlurryEnums.STORE_CLOSE_TAPPED,stats);
				userDetails.incrementStoreCancelledCount(this);
				super.onBackPressed();
			}
		}
		finish();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player created in onCreate once its clip has finished.
		mp.release();
	}

	@Override
	public void OnPurchaseComplete(String productId) {
		// Re-checks the store after a purchase: if the user is now premium, the buttons are hidden
		// as in onCreate; otherwise the buy listeners are set again.
		isPurcahseDone = true;
		ImageView iv = (ImageView) findViewById(R.id.popup_bg);
		if(userDetails.IsPremiumUser()) {
			iv.setImageResource(R.drawable.premium_user);
			findViewById(R.id.popup_button_layout).setVisibility(View.GONE);				
		} else {
			findViewById(R.id.buy_hints).setOnClickListener(this);
			findViewById(R.id.go_premium).setOnClickListener(this);
		}

	}
}

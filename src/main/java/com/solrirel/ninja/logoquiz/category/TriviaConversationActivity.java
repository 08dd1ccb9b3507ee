/*
 * Plays a short animated exchange between a ninja and a sensei about the logo passed in the
 * launching intent, after an opening cloud animation with music. onCreate decodes the logo's
 * answer image, loads the dialogue through QuestionsDataSource and prepares the first handler
 * message. When the right cloud animation ends, that message starts conversation(), and each step
 * posts the next after a delay until step 5 closes the screen. Tapping the conversation area skips
 * straight to the next step; tapping the clouds or the back image leaves. animationCounter and msg
 * hold the sequence position, shared by the handler, the click listener and the steps.
 */
package com.solrirel.ninja.logoquiz.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrirel.ninja.logoquiz.PopupActivity;
import com.solrirel.ninja.logoquiz.QuestionsDataSource;
import com.solrirel.ninja.logoquiz.R;
import com.solrirel.ninja.logoquiz.Typefaces;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TriviaConversationActivity extends Activity implements
		View.OnClickListener {
	protected static final String TAG = "TriviaConversationActivity";
	private ImageView leftCloud = null;
	private ImageView rightCloud = null;
	private ImageView ninjaAvatar = null;
	private ImageView senseiAvatar = null;
	private ImageView conversationLabel = null;
	private ImageView senseiBubble = null;
	private ImageView ninjaBubble = null;
	private ImageView answerIcon;
	private TextView ninjaDialog = null;
	private TextView senseiDialog = null;
	private TextView tapToSkip = null;
	private CategoryLogo logo = null;
	private Animation leftCloudAnim = null;
	private Animation rightCloudAnim = null;
	private ConversationModel model = null;
	Bitmap logoBitmap = null;
	private Message msg = null;
	/**
	 * Always holds the number of the next step conversation() should play; each step increments it
	 * before scheduling, so a tap can run it at once.
	 */
	private int animationCounter = 1;
	private ConversationAnimationHandler animationHandler = null;
	private MediaPlayer player = null;
	AnimationDrawable avatarDrawable = null;
	/**
	 * Maps the emotion codes returned by the model and the logo to animation drawable ids; a code
	 * missing from it makes get return null.
	 */
	private HashMap<String, Integer> avatarMap = null; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_layout);

		// setCurrentStatus runs after setContentView because it looks up the header views; the
		// logo must be present in the extras or later calls on it fail.
		logo = (CategoryLogo) getIntent().getExtras().getSerializable("LOGO");
		setCurrentStatus();
		logoBitmap = null;
		try {

			InputStream in = getAssets().open(
					"logos/" + logo.getsLogoAnswerImageSourceId());
			// The sample size comes from a separate bounds-only pass over the same asset, so the
			// stream is opened twice; on an IOException logoBitmap stays null and the icon is left
			// blank.
			logoBitmap = BitmapFactory.decodeStream(in, new Rect(
							10, 10, 10, 10), getDownSampling(logo.getsLogoAnswerImageSourceId()));
			in.close();

		} catch (IOException e) {

			e.printStackTrace();
		}

		answerIcon = (ImageView) findViewById(R.id.answerLogo);
		answerIcon.setImageBitmap(logoBitmap);
		leftCloud = (ImageView) findViewById(R.id.left_cloud);
		rightCloud = (ImageView) findViewById(R.id.right_cloud);
		conversationLabel = (ImageView) findViewById(R.id.conversation_label);
		ninjaAvatar = (ImageView) findViewById(R.id.ninja);
		senseiAvatar = (ImageView) findViewById(R.id.sensei);
		senseiBubble = (ImageView) findViewById(R.id.sensei_dailog);
		ninjaBubble = (ImageView) findViewById(R.id.ninja_dailog);
		ninjaDialog = (TextView) findViewById(R.id.ninja_dialog_text);
		Typeface mTypeface = Typefaces.get(TriviaConversationActivity.this,
				"fonts/Futura.ttf");
		ninjaDialog.setTypeface(mTypeface);
		senseiDialog = (TextView) findViewById(R.id.sensei_dialog_text);
		senseiDialog.setTypeface(mTypeface);
		leftCloudAnim = AnimationUtils.loadAnimation(this,
				R.anim.left_cloud_anim);
		rightCloudAnim = AnimationUtils.loadAnimation(this,
				R.anim.right_cloud_anim);
		findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);

		tapToSkip = (TextView) findViewById(R.id.tap_to_skip);
		tapToSkip.setTypeface(Typefaces.get(TriviaConversationActivity.this,
				"fonts/Sticky_Things.ttf"));
		// rightCloudAnim's listener is attached just after this call; it still fires, because the
		// animation only begins when the view next draws, after onCreate returns.
		leftCloud.startAnimation(leftCloudAnim);
		rightCloud.startAnimation(rightCloudAnim);
		findViewById(R.id.cloud_layout).setOnClickListener(this);
		conversationLabel.setVisibility(View.GONE);

		rightCloudAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				Utils.debugLog(TAG, "onAnimationStart");
				findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);
				conversationLabel.setVisibility(View.GONE);
				leftCloud.setVisibility(View.VISIBLE);
				rightCloud.setVisibility(View.VISIBLE);

				// player is assigned further down in onCreate; this runs only once the animation
				// actually begins drawing, by which point the player exists.
				if (UserDetails.getInstance(
						TriviaConversationActivity.this).isVolumeOn()) {
					player.start();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				Utils.debugLog(TAG, "onAnimationRepeat");
				// Each repeat of the right cloud toggles the label, so it shows and animates on
				// one repeat and hides on the next.
				if (conversationLabel.getVisibility() == View.VISIBLE) {
					conversationLabel.setVisibility(View.GONE);
				} else {
					conversationLabel.setVisibility(View.VISIBLE);

					conversationLabel
							.startAnimation(AnimationUtils
									.loadAnimation(
											TriviaConversationActivity.this,
											R.anim.conversation_label_anim));
				}
				findViewById(R.id.conversation_layout).setVisibility(
						View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Utils.debugLog(TAG, "onAnimationEnd");
				conversationLabel.setVisibility(View.GONE);
				// Sends the message prepared in onCreate with what set to 1, starting the
				// conversation; from then on taps on the parent layout skip steps and the cloud
				// layout no longer exits.
				animationHandler.sendMessageDelayed(msg, 50);
				findViewById(R.id.conversation_parent_layout)
						.setOnClickListener(TriviaConversationActivity.this);
				findViewById(R.id.cloud_layout).setClickable(false);
			}
		});

		// The conversation model is read once with the database open only around the call.
		QuestionsDataSource dbSource = new QuestionsDataSource(this, false);
		dbSource.open();
		model = dbSource.getConversation(logo);
		dbSource.close();
		avatarMap = new HashMap<String, Integer>();
		avatarMap.put("BOW1", R.drawable.bow1);
		avatarMap.put("BOW2", R.drawable.bow2);
		avatarMap.put("SUPERSHOCKED3", R.drawable.supershocked3);
		avatarMap.put("SUPERSHOCKED2", R.drawable.supershocked2);
		avatarMap.put("SUPERSHOCKED1", R.drawable.supershocked1);
		avatarMap.put("SOMERSAULT1", R.drawable.somersault1);
		avatarMap.put("SHOCKED1", R.drawable.shocked1);
		avatarMap.put("PISSEDOFF1", R.drawable.pissedoff1);
		avatarMap.put("CHATTER1", R.drawable.chatter1);
		avatarMap.put("HAPPYCHATTER1", R.drawable.happychatter1);
		avatarMap.put("SPINNER1", R.drawable.spinner1);
		avatarMap.put("TOESTAND1", R.drawable.toestand1);
		avatarMap.put("LAUGH1", R.drawable.laugh1);
		avatarMap.put("LEVITATE1", R.drawable.levitate1);
		avatarMap.put("VADER1", R.drawable.vader1);
		avatarMap.put("SMIRK1", R.drawable.smirk1);
		// The first message is created now but sent only from onAnimationEnd.
		animationHandler = new ConversationAnimationHandler(this);
		msg = animationHandler.obtainMessage();
		msg.what = animationCounter;
		ninjaBubble.setVisibility(View.GONE);
		ninjaDialog.setVisibility(View.GONE);
		senseiDialog.setVisibility(View.GONE);
		senseiBubble.setVisibility(View.GONE);
		player = MediaPlayer.create(this, R.raw.dream_sequence);
		// The first track plays once; on completion it is released and replaced by a looping
		// track, so player may refer to a different instance later.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				player = MediaPlayer.create(TriviaConversationActivity.this, R.raw.conversation);
				player.setLooping(true);
				player.start();

			}
		});
		findViewById(R.id.back_image).setOnClickListener(this);

	}
	/**
	 * Finds a power-of-two-style reduction so the larger side lands near the configured logo size.
	 * Example: 600 by 400 with a logo_size of 200 gives 600 / 200 = 3, which the decoder rounds
	 * down to 2. An image smaller than the limit gives 0, which the decoder treats as 1, so no
	 * reduction.
	 */
	private BitmapFactory.Options getDownSampling(String resourceName) {
		BitmapFactory.Options opts = null;
		int maxSize = Integer.valueOf(getResources().getString(R.string.logo_size));

		opts = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		try {
			InputStream in = getAssets().open("logos/" + resourceName);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int w = opts.outWidth;
		int h = opts.outHeight;
		int inSample = w > h ? w / maxSize : h / maxSize;
		// A fresh Options object is returned so inJustDecodeBounds is false for the real decode.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = inSample;
		return opts;
	}
	@Override
	public void onBackPressed() {
		if(player != null){
			player.stop();
		}
		if (animationHandler!=null)
			animationHandler.removeCallbacksAndMessages(null);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Shows the gift popup once: the pending hint count is passed along and then reset to
		// zero, so the next resume skips it.
		if (UserDetails.getInstance(TriviaConversationActivity.this)
				.getNotificationHints() > 0) {
			System.out.println("SHOW GIFT POPUP");
			Intent popupIntent = new Intent(TriviaConversationActivity.this,
					PopupActivity.class);
			popupIntent.putExtra("POPUP_TYPE", (byte) 0x04);
			popupIntent.putExtra("HINT_COUNT", UserDetails.getInstance(
					TriviaConversationActivity.this).getNotificationHints());
			startActivity(popupIntent);
			UserDetails.getInstance(TriviaConversationActivity.this)
					.setNotificationHintCount(0);
		}
	}

	/**
	 * Static with a weak reference, so delayed messages do not keep a finished activity alive; a
	 * message arriving after it is collected is ignored.
	 */
	static class ConversationAnimationHandler extends Handler {
		private final WeakReference<TriviaConversationActivity> mActivity;

		ConversationAnimationHandler(TriviaConversationActivity activity) {
			mActivity = new WeakReference<TriviaConversationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TriviaConversationActivity activity = mActivity.get();
			if (activity != null) {
				activity.conversation(msg.what);
			}
		}
	}

	// Plays one step of the conversation; each step schedules the next one.
	private void conversation(int counter) {
		// Delays between steps: 2000 ms after the ninja's request, the logo's hold seconds times
		// 1000 after the trivia (3 seconds gives 3000 ms), then 4000 ms twice. In every step a
		// missing avatar code or other exception is swallowed and no next message is sent, so the
		// sequence halts at that step.
		switch (counter) {
		case 1:
			try {
				avatarDrawable = (AnimationDrawable) getResources().getDrawable(avatarMap.get(model.getNinjaRequestAvatar()));
				Utils.debugLog(TAG, " LGOG getTriviaEmotionCode" + logo.getTriviaEmotionCode());
				avatarDrawable.setOneShot(true);
				avatarDrawable.start();
				ninjaAvatar.setImageDrawable(avatarDrawable);
				ninjaBubble.setVisibility(View.VISIBLE);
				ninjaDialog.setVisibility(View.VISIBLE);
				ninjaDialog.setText(model.getNinjaRequestDialog());
				senseiBubble.setVisibility(View.GONE);
				senseiDialog.setVisibility(View.GONE);
				// The trivia text is set here while hidden so step 2 only has to reveal the sensei
				// bubble.
				senseiDialog.setText(logo.getTrivia());
				animationCounter++;
				msg = animationHandler.obtainMessage();
				msg.what = animationCounter;
				animationHandler.sendMessageDelayed(msg, 2000);

			} catch (Exception e) {

			}
			break;
		case 2:
			try {
				// Stops the ninja's request animation before the sensei's looping trivia animation
				// takes over avatarDrawable.
				avatarDrawable.stop();
				ninjaBubble.setVisibility(View.GONE);
				ninjaDialog.setVisibility(View.GONE);
				senseiDialog.setVisibility(View.VISIBLE);
				senseiBubble.setVisibility(View.VISIBLE);

				avatarDrawable = (AnimationDrawable) getResources().getDrawable(avatarMap.get(logo.getTriviaEmotionCode()));
				Utils.debugLog(TAG, " LGOG getTriviaEmotionCode" + logo.getTriviaEmotionCode());
				avatarDrawable.setOneShot(false);
				senseiAvatar.setImageDrawable(avatarDrawable);
				avatarDrawable.start();
				
				animationCounter++;
				msg = animationHandler.obtainMessage();
				msg.what = animationCounter;
				animationHandler.sendMessageDelayed(msg,(logo.getTriviaHoldSeconds() * 1000));
			} catch (Exception e) {

			}
			break;
		case 3:
			try {
				avatarDrawable.stop();
				avatarDrawable = (AnimationDrawable) getResources().getDrawable(avatarMap.get(model.getNinjaResponseAvatar()));
				Utils.debugLog(TAG, " LGOG getTriviaEmotionCode" + logo.getTriviaEmotionCode());
				avatarDrawable.setOneShot(true);
				// Resets the sensei to the unstarted trivia emotion drawable, freezing it on its
				// first frame while the ninja replies.
				senseiAvatar.setImageResource(avatarMap.get(logo.getTriviaEmotionCode()));
				senseiDialog.setVisibility(View.GONE);
				senseiBubble.setVisibility(View.GONE);
				ninjaAvatar.setImageDrawable(avatarDrawable);
				avatarDrawable.start();
				ninjaBubble.setVisibility(View.VISIBLE);
				ninjaDialog.setVisibility(View.VISIBLE);

				ninjaDialog.setText(model.getNinjaResponseDialog());
				animationCounter++;
				msg = animationHandler.obtainMessage();
				msg.what = animationCounter;
				animationHandler.sendMessageDelayed(msg, 4000);
			} catch (Exception e) {

			}
			break;
		case 4:
			try {

				avatarDrawable.stop();
				// avatarDrawable now moves from the ninja back to the sensei for the final line.
				avatarDrawable = (AnimationDrawable) getResources().getDrawable(avatarMap.get(model.getSenseiResponseAvatar()));
				Utils.debugLog(TAG, " LGOG getTriviaEmotionCode" + logo.getTriviaEmotionCode());
				avatarDrawable.setOneShot(true);
				senseiDialog.setVisibility(View.VISIBLE);
				senseiBubble.setVisibility(View.VISIBLE);
				senseiAvatar.setImageDrawable(avatarDrawable);
				avatarDrawable.start();
				ninjaBubble.setVisibility(View.GONE);
				ninjaDialog.setVisibility(View.GONE);
				senseiDialog.setText(model.getSenseiResponseDialog());
				animationCounter++;
				msg = animationHandler.obtainMessage();
				msg.what = animationCounter;
				animationHandler.sendMessageDelayed(msg, 4000);
			} catch (Exception e) {

			}
			break;
		case 5:
			try {
				// Closing through onBackPressed also stops the music and clears handler messages.
				onBackPressed();
			} catch (Exception e) {

			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.debugLog(TAG, "On Destroy...");
		// The bitmap may be null when the asset failed to load.
		if (logoBitmap != null) {
			logoBitmap.recycle();
		}
		logoBitmap = null;
		if (player != null) {
			player.release();
		}
		// The map is cleared only after the handler steps have stopped, so pending messages are
		// removed here too when the activity goes without onBackPressed.
		animationHandler.removeCallbacksAndMessages(null);
		avatarMap.clear();
		avatarMap = null;
		// The avatar, cloud, bubble and icon views are unbound and their fields set to null, so no
		// step may run after this point.
		Utils.unbindDrawables(rightCloud);
		Utils.unbindDrawables(leftCloud);
		Utils.unbindDrawables(ninjaAvatar);
		Utils.unbindDrawables(senseiAvatar);
		Utils.unbindDrawables(conversationLabel);
		Utils.unbindDrawables(senseiBubble);
		Utils.unbindDrawables(ninjaBubble);
		Utils.unbindDrawables(answerIcon);
		leftCloud = null;
		rightCloud = null;
		ninjaAvatar = null;
		senseiAvatar = null;
		conversationLabel = null;
		senseiBubble = null;
		ninjaBubble = null;
		answerIcon = null;
		Utils.unbindDrawables(findViewById(R.id.conversation_parent_layout));
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	public void onClick(View v) {
		// A tap on the conversation area cancels the pending delay and plays the step that was
		// scheduled, which then schedules its own successor.
		if (v.getId() == R.id.conversation_parent_layout) {
			animationHandler.removeCallbacksAndMessages(null);
			conversation(animationCounter);
		}else if (v.getId() == R.id.cloud_layout || v.getId() == R.id.back_image){
			animationHandler.removeCallbacksAndMessages(null);
			onBackPressed();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only a playing track is stopped here; release is left to onDestroy.
		if(player != null && player.isPlaying()){
			player.stop();
		}
	}
	private void setCurrentStatus() {
		int levelId = getIntent().getExtras().getInt("LEVELID");
		View mHeaderView = findViewById(R.id.category_header_layout);
		View mLoweHeaderView = findViewById(R.id.linearLayout1);
		// Levels 2 to 10 pick matching upper and lower header rows; any other value, including a
		// missing extra read as 0, keeps the layout's own backgrounds.
		switch (levelId) {
		case 2:
			mHeaderView.setBackgroundResource(R.drawable.row_02);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_02_lower);
			break;
		case 3:
			mHeaderView.setBackgroundResource(R.drawable.row_03);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_03_lower);
			break;
		case 4:
			mHeaderView.setBackgroundResource(R.drawable.row_04);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_04_lower);
			break;
		case 5:
			mHeaderView.setBackgroundResource(R.drawable.row_05);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_05_lower);
			break;
		case 6:
			mHeaderView.setBackgroundResource(R.drawable.row_06);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_06_lower);
			break;
		case 7:
			mHeaderView.setBackgroundResource(R.drawable.row_07);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_07_lower);
			break;
		case 8:
			mHeaderView.setBackgroundResource(R.drawable.row_08);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_08_lower);
			break;
		case 9:
			mHeaderView.setBackgroundResource(R.drawable.row_09);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_09_lower);
			break;
		case 10:
			mHeaderView.setBackgroundResource(R.drawable.row_10);
			mLoweHeaderView.setBackgroundResource(R.drawable.row_10_lower);
			break;
		}

	}
}

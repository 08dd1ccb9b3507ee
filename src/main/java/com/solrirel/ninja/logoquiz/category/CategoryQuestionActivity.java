/*
 * Shows one logo question, checks typed guesses against up to three accepted answers by edit
 * distance, and spends or awards hints. onCreate reads the LOGO and LEVELID extras and takes one
 * of two paths: a solved logo shows its answer image and trivia at once, while an unsolved one
 * plays an intro animation before opening the keyboard. A correct guess goes checkAnswer, then the
 * keyboard hide, then startMessageAnimation, then AnswerAimationHandler, then
 * handleAnswerAnimations, which sets RESULT_OK and may open the trivia screen. A Timer thread
 * posts to HelpPopupHandler so sensei taunts cycle on the main thread until a guess or a hint
 * stops them. The run of correct answers lives in the static CategoryLogoGridActivity.streakCount,
 * so it carries across questions.
 */
package com.solrirel.ninja.logoquiz.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrirel.ninja.logoquiz.Constants;
import com.solrirel.ninja.logoquiz.FlurryEnums;
import com.solrirel.ninja.logoquiz.FlurryStats;
import com.solrirel.ninja.logoquiz.INotifyPurchase;
import com.solrirel.ninja.logoquiz.InAppHelper;
import com.solrirel.ninja.logoquiz.JuneFlurryHandler;
import com.solrirel.ninja.logoquiz.LogoQuizUtil;
import com.solrirel.ninja.logoquiz.PopupActivity;
import com.solrirel.ninja.logoquiz.QuestionsDataSource;
import com.solrirel.ninja.logoquiz.R;
import com.solrirel.ninja.logoquiz.Typefaces;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.DialogError;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.Facebook;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.Facebook.DialogListener;
import com.solrirel.ninja.logoquiz.paid.facebookutilities.FacebookError;
import com.solrirel.ninja.logoquiz.sound.SoundManager;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CategoryQuestionActivity extends Activity implements OnClickListener, INotifyPurchase, PollfishSurveyCompletedListener {

	private static final String TAG = CategoryQuestionActivity.class.toString();

	/**
	 * Result codes returned by LevenshteinDistance.validateAnswer and compared in checkAnswer,
	 * where any code other than correct or incorrect is shown as almost right.
	 */
	private static final int ANSWER_CORRECT = 0;
	private static final int ANSWER_ALMOST_CORRECT = 1;
	private static final int ANSWER_INCORRECT = 2;

	private ImageView backButton = null;
	private EditText answerEditText = null;
	private ImageView questionImage = null;
	private CategoryLogo logo;
	private TextView answerText;
	private TextView senseiDialogText = null;
	private SoundManager mSoundManager = null;
	private ImageView answerStatus = null;
	private ImageView senseiDialogBg = null;
	private TextView hintsLabel;
	private UserDetails userDetails = null;
	private boolean isFirstAttempt = true;
	private View shareToggleContainer;
	private ImageView shareToggelButton;
	private BroadcastReceiver receiver;
	private BroadcastReceiver mReceiver;
	private ImageView senseiAvatar;
	private ConversationHandler conversationHandler;
	private boolean isQuestionAnswered;
	private Typeface mTypeface;
	private Animation shareToggleAnimation;
	private Animation shareToggleReverseAnimation;
	/**
	 * One animation object shared by the hint and resolve taps. Each tap replaces its listener
	 * right after starting it, so the end callback runs only the latest tap's action.
	 */
	private Animation popAnimatio;
	/**
	 * Level number from the LEVELID extra. It picks the header and footer art and is passed on to
	 * the trivia screen.
	 */
	private int levelId;
	Animation disAbleAnimation;
	/**
	 * Counts submitted guesses from both the Done key and the check button. It is incremented
	 * before checkAnswer runs, so the insult test there already sees this guess.
	 */
	private int attempts;
	/**
	 * Hints spent to reveal the answer through the ninja blade. Non-premium users below this count
	 * are sent to buyCoins instead.
	 */
	private final int resolveCost=5;
	private static final int hintAwardOffset=Constants.isGamePaid?2:3; // correct answers in a row needed to earn a bonus hint

	/**
	 * Starts the analytics session and builds a fresh SoundManager each time the screen becomes
	 * visible. Ids 1 to 5 are the keys later passed to playSound: 1 correct, 2 incorrect, 3 tap, 5
	 * help asked.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);
		mSoundManager = new SoundManager();
		mSoundManager.initSounds(getBaseContext());
		mSoundManager.addSound(1, R.raw.correct);
		mSoundManager.addSound(2, R.raw.incorrect);
		mSoundManager.addSound(3, R.raw.tap_sound);
		mSoundManager.addSound(4, R.raw.hint_used);
		mSoundManager.addSound(5, R.raw.help_asked);
	}
	/**
	 * Only levels 2 to 10 change the header and footer art. Any other levelId, including 1, keeps
	 * the backgrounds from the layout. It is called only when the normal, not the small, layout is
	 * used.
	 */
	private void setCurrentStatus() {
		
		View header=findViewById(R.id.category_header_layout);
		View footer=findViewById(R.id.linearLayout1);
		
		switch (levelId) {
		case 2:
			header.setBackgroundResource(R.drawable.row_02);
			footer.setBackgroundResource(R.drawable.row_02_lower);
			break;
		case 3:
			header.setBackgroundResource(R.drawable.row_03);
			footer.setBackgroundResource(R.drawable.row_03_lower);
			break;
		case 4:
			header.setBackgroundResource(R.drawable.row_04);
			footer.setBackgroundResource(R.drawable.row_04_lower);
			break;
		case 5:
			header.setBackgroundResource(R.drawable.row_05);
			footer.setBackgroundResource(R.drawable.row_05_lower);
			break;
		case 6:
			header.setBackgroundResource(R.drawable.row_06);
			footer.setBackgroundResource(R.drawable.row_06_lower);
			break;
		case 7:
			header.setBackgroundResource(R.drawable.row_07);
			footer.setBackgroundResource(R.drawable.row_07_lower);

			break;
		case 8:
			header.setBackgroundResource(R.drawable.row_08);
			footer.setBackgroundResource(R.drawable.row_08_lower);

			break;
		case 9:
			header.setBackgroundResource(R.drawable.row_09);
			footer.setBackgroundResource(R.drawable.row_09_lower);

			break;
		case 10:
			header.setBackgroundResource(R.drawable.row_10);
			footer.setBackgroundResource(R.drawable.row_10_lower);

			break;
		default:
			break;
		}
	}
	/**
	 * Created in onCreate on the main thread, so the messages that the Timer thread sends to it
	 * run helpPopupHandler on the main thread.
	 */
	private HelpPopupHandler helpPopupHandler;
	/**
	 * Views and listeners are set up first, then the solved or unsolved path runs, and the help
	 * timer starts last. checkAnswer cancels the timer and timerTask that showNeedHelpDialog sets
	 * here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userDetails = UserDetails.getInstance(this);
		levelId = getIntent().getExtras().getInt("LEVELID");
		if (!userDetails.isScreenSmall()) {
			setContentView(R.layout.movie_logo_layout);
			setCurrentStatus();

		} else {
			setContentView(R.layout.small_movie_layout);
		}
		
		findViewById(R.id.hint_text).setOnClickListener(this);
		answerEditText = (EditText) findViewById(R.id.category_answer_edittext);
		answerText = (TextView) findViewById(R.id.movie_title);
		mTypeface = Typefaces.get(this, "fonts/FuturaExtended.ttf");
		answerText.setTypeface(mTypeface);
		helpPopupHandler = new HelpPopupHandler(this);
		findViewById(R.id.checkAnswer).setOnClickListener(this);
		// The logo arrives serialized from the caller. Status 1 marks it already solved; 0 is
		// tested as unsolved in checkAnswer and handleAnswerAnimations.
		logo = (CategoryLogo) getIntent().getSerializableExtra("LOGO");
		disAbleAnimation= AnimationUtils.loadAnimation(this, R.anim.disabled_button_anim);
		shareToggelButton = (ImageView) findViewById(R.id.share_toggle);
		shareToggleContainer = findViewById(R.id.share_layout);
		shareToggelButton.setOnClickListener(this);
		shareToggleContainer.setOnClickListener(this);
		// Slides the share bar horizontally from 0.9 of the parent's width to one of its own
		// widths. Both Y values are equal, so there is no vertical motion. The reverse animation
		// runs the same path backwards.
		shareToggleAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, (float) 0.9, Animation.RELATIVE_TO_SELF, (float) 1.0,
				Animation.RELATIVE_TO_SELF, (float) 1.0, Animation.RELATIVE_TO_SELF, (float) 1.0);

		shareToggleReverseAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 1.0, Animation.RELATIVE_TO_PARENT, (float) 0.9,
				Animation.RELATIVE_TO_SELF, (float) 1.0, Animation.RELATIVE_TO_SELF, (float) 1.0);
		popAnimatio = AnimationUtils.loadAnimation(this, R.anim.sensei_pop_anim);
		backButton = (ImageView) findViewById(R.id.back_image);
		backButton.setOnClickListener(this);
		CustomLayout.setActivity(this);
		senseiDialogBg = (ImageView) findViewById(R.id.sensei_dailog);
		senseiDialogText = (TextView) findViewById(R.id.sensei_help_text);
		senseiDialogText.setTypeface(mTypeface);
		senseiDialogBg.setOnClickListener(this);
		senseiDialogText.setOnClickListener(this);
		hintsLabel = (TextView) findViewById(R.id.hint_text);
		hintsLabel.setText("" + userDetails.getHints());
		answerStatus = (ImageView) findViewById(R.id.status_icon);
		findViewById(R.id.sensei_help).setOnClickListener(this);
		senseiAvatar = (ImageView) findViewById(R.id.sensei_help);
		findViewById(R.id.ninja_blade).setOnClickListener(this);
		answerEditText.setTypeface(mTypeface);
		answerEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// A non-null event covers hardware Enter keys as well as the IME Done action.
				// Returning true keeps the keyboard open after a wrong answer. The key up of an Enter
				// only follows a key down that returned true, which has already run the check.
				if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_DONE || event != null) {
					String triedAnswer = v.getText().toString().trim();
					attempts++;
					handled = checkAnswer(triedAnswer, false);
				}
				return handled;
			}
		});

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

		registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		// Extends ScreenReceiver and, after the base handling runs, adds a debug log when the
		// screen turns off. Both receivers are unregistered in onDestroy.
		mReceiver = new ScreenReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Utils.debugLog(TAG, " on Screen Off.....");
				}

			}
		};

		registerReceiver(mReceiver, filter);
	

		findViewById(R.id.msg1).setOnClickListener(this);
		// Solved logo: show the answer image and answer text straight away and keep the keyboard
		// and answer field hidden. Setting isAnswered blocks hint taps and stops onBackPressed
		// from saving this logo as last attempted.
		if (logo.getStatus() == 1) {
			isAnswered = true;
			Bitmap logoBitmap = null;

			try {
				InputStream in = this.getAssets().open("logos/" + logo.getsLogoAnswerImageSourceId());
				// The Rect receives the image's padding as output and does not crop. The options
				// downsample the asset to about the grid size.
				logoBitmap = BitmapFactory.decodeStream(in,
						new Rect(10, 10, 10, 10), getDownSampling(logo.getsLogoAnswerImageSourceId()));
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			questionImage = (ImageView) findViewById(R.id.movie_icon);
			questionImage.setImageBitmap(logoBitmap);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			hideKeyboard();
			answerEditText.setFocusable(false);
			answerEditText.setFocusableInTouchMode(false);
			findViewById(R.id.category_answer_layout).setVisibility(View.GONE);
			findViewById(R.id.footer_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.facebook).setVisibility(View.VISIBLE);
			if (!userDetails.isScreenSmall()) {
				findViewById(R.id.twitter).setVisibility(View.VISIBLE);
			}
			if (!userDetails.isScreenLarge()) {
				findViewById(R.id.movie_icon).setOnClickListener(this);
			}
			answerText.setVisibility(View.VISIBLE);
			answerText.setText(logo.getsAnswer1());
			disAbleAnimation.start();
			// With trivia, the conversation screen opens after 2000 ms. Without it, the short
			// trivia is shown on the message image, and tapping that image leaves the screen.
			if (logo != null && logo.getTrivia() != null && logo.getTrivia().length() > 0) {
				conversationHandler = new ConversationHandler(this);
				conversationHandler.sendMessageDelayed(new Message(), 2000);
			} else {
				ImageView bg = (ImageView) findViewById(R.id.msg1);
				bg.setOnClickListener(this);
				bg.setImageResource(R.drawable.message_screen);
				TextView tv = (TextView) findViewById(R.id.short_trivia);
				tv.setTypeface(mTypeface);
				tv.setText(logo.getShortTrivia());
			}
		} else {
			// Unsolved logo: show the question image and run the intro animation. The answer field
			// stays hidden and unfocusable until the animation ends.
			Bitmap logoBitmap = null;

			try {
				InputStream in = this.getAssets().open("logos/" + logo.getLogoImageSourceId());
				logoBitmap = BitmapFactory.decodeStream(in,
						new Rect(10, 10, 10, 10), getDownSampling(logo.getLogoImageSourceId()));
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			questionImage = (ImageView) findViewById(R.id.movie_icon);
			questionImage.setImageBitmap(logoBitmap);
			final Animation logoAnim = AnimationUtils.loadAnimation(this, R.anim.movie_logo_anim);
			logoAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only now is the answer row shown and focused and the keyboard forced up. The
					// zoom tap is wired only on screens that are not large.
					findViewById(R.id.category_answer_layout).setVisibility(View.VISIBLE);
					answerEditText.setFocusableInTouchMode(true);
					answerEditText.requestFocus();
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
					answerEditText.setVisibility(View.VISIBLE);
					findViewById(R.id.facebook).setVisibility(View.VISIBLE);
					if (!userDetails.isScreenSmall()) {
						findViewById(R.id.twitter).setVisibility(View.VISIBLE);
					}
					if (!userDetails.isScreenLarge()) {
						findViewById(R.id.movie_icon).setOnClickListener(CategoryQuestionActivity.this);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {
					// Runs as the intro begins: it closes any keyboard and makes the field
					// unfocusable so nothing can be typed during the animation.
					hideKeyboard();
					findViewById(R.id.category_answer_layout).setVisibility(View.GONE);
					answerEditText.setFocusable(false);
					answerEditText.setFocusable(false);
					answerEditText.setFocusableInTouchMode(false);
				}
			});
			findViewById(R.id.movie_logo_layout).setAnimation(logoAnim);
			logoAnim.start();
		}
		findViewById(R.id.facebook).setOnClickListener(this);
		findViewById(R.id.twitter).setOnClickListener(this);
		hintsLabel.setOnClickListener(this);
		
		// Starts the taunt timer on both paths. For a solved logo its task posts nothing, because
		// the status is 1.
		showNeedHelpDialog();
	}
	
	/*
	 *  trivia conversation handler
	 */
	
	static class ConversationHandler extends Handler {
		/**
		 * Weak, so a delayed message does not keep a finished activity alive. onDestroy also
		 * clears its pending messages.
		 */
		private final WeakReference<CategoryQuestionActivity> mActivity;

		ConversationHandler(CategoryQuestionActivity activity) {
			mActivity = new WeakReference<CategoryQuestionActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CategoryQuestionActivity activty = mActivity.get();
			activty.startConversation();
		}
	}

	/*
	 * starts trivia conversation
	 */
	public void startConversation() {
		// Opens the trivia screen with the same LOGO and LEVELID extras. onStop then finishes this
		// activity, so the trivia screen takes its place.
		Intent intent = new Intent(this, TriviaConversationActivity.class);
		intent.putExtra("LOGO", logo);
		intent.putExtra("LEVELID", levelId);
		startActivity(intent);

	}

	/**
	 * Charges one hint only the first time on this screen; later taps show the hint again for
	 * free. Setting isHintUsed also stops the timer task from posting taunts.
	 */
	private void showHintAlert(String hint) {
		senseiDialogBg.setVisibility(View.VISIBLE);
		senseiDialogText.setText(hint);
		senseiDialogText.setVisibility(View.VISIBLE);
		if(!isHintUsed){
			userDetails.decrementHint(1);
			isHintUsed=true;
		}
	}

	/**
	 * Checks a guess and updates the screen, and returns the IME handled flag: false for correct,
	 * true for wrong or almost right. isResolved is true when the answer was bought; it hides the
	 * tick, skips the streak and refreshes the hint label.
	 */
	private boolean checkAnswer(String triedAnswer, boolean isResolved) {
		boolean handled = false;
		answerStatus.setVisibility(View.VISIBLE);
		// Any guess stops the taunt timer for good.
		timer.cancel();
		timerTask.cancel();
		senseiDialogBg.setVisibility(View.INVISIBLE);
		senseiDialogText.setVisibility(View.GONE);
		// validateAnswer lowercases the stored answers, so lowering the guess makes the check
		// case-insensitive. Both callers trim the ends beforehand.
		triedAnswer = triedAnswer.toLowerCase();
		int validationResult = LevenshteinDistance.validateAnswer(triedAnswer, logo);
		if (validationResult == ANSWER_CORRECT) {

			Bitmap logoBitmap = null;

			try {
				InputStream in = this.getAssets().open("logos/" + logo.getsLogoAnswerImageSourceId());
				logoBitmap = BitmapFactory.decodeStream(in,
						new Rect(10, 10, 10, 10), getDownSampling(logo.getsLogoAnswerImageSourceId()));
				in.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			questionImage = (ImageView) findViewById(R.id.movie_icon);
			questionImage.setImageBitmap(logoBitmap);

			// Lock the check button and the field so a solved question cannot be answered again.
			findViewById(R.id.checkAnswer).setClickable(false);
			answerEditText.setFocusable(false);
			answerEditText.setFocusableInTouchMode(false);

			mSoundManager.playSound(1);
			isQuestionAnswered = true;
			JuneFlurryHandler.logEvent(FlurryEnums.LOGO_RIGHT, null);

			if (!isResolved) {
				answerStatus.setImageResource(R.drawable.correct_tick);
			} else {
				answerStatus.setVisibility(View.GONE);
			}
			// The streak counts only first-time solves that were typed by non-premium users.
			// Replaying a solved logo, resolving it, or being premium leaves the count unchanged.
			if (logo.getStatus() == 0 && !isResolved && !userDetails.IsPremiumUser()) {
				CategoryLogoGridActivity.streakCount++;
				// Example with hintAwardOffset 3: three correct answers make streakCount 1, 2, 3.
				// At 3 the remainder is 0, so the count resets and one hint is awarded.
				if (CategoryLogoGridActivity.streakCount % hintAwardOffset == 0) {
					CategoryLogoGridActivity.streakCount = 0;
					userDetails.incrementHint(1);
					hintsLabel.setText("" + userDetails.getHints());
					Toast toast = new Toast(this);
					// A custom toast near the top announces the bonus, for example "3 in a row!"
					// and " +1 Hint".
					toast.setGravity(Gravity.TOP, 0, 75);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.hint_won_toast_layout, null);
					TextView tv = (TextView) view.findViewById(R.id.extra_hint_textview);
					tv.setText(new StringBuilder(String.valueOf(hintAwardOffset)).append(" in a row!").toString());
					tv.setTypeface(mTypeface);
					TextView hintBonusText = (TextView) view.findViewById(R.id.custom_toast_hint_txtview);
					hintBonusText.setText(" +1 Hint");
					hintBonusText.setTypeface(mTypeface);
					toast.setView(view);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				}

			}

			if (isResolved) {
				hintsLabel.setText("" + userDetails.getHints());
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Called back when the hide request finishes. Only a RESULT_HIDDEN report shows the
			// answer text and starts the message animation.
			ResultReceiver reciver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					if (resultCode == InputMethodManager.RESULT_HIDDEN) {
						startMessageAnimation();
						answerText.setVisibility(View.VISIBLE);
						answerText.setText(logo.getsAnswer1());
					}
				}
			};

			// When the call returns false, the answer and message animation are shown here instead
			// of waiting for the receiver.
			if (!imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0, reciver)) {
				answerText.setVisibility(View.VISIBLE);
				answerText.setText(logo.getsAnswer1());
				startMessageAnimation();
			}
		} else {
			handled = true;
			// A wrong or almost right answer breaks the run of correct answers.
			CategoryLogoGridActivity.streakCount = 0;
			// Shows a random insult from the database in the sensei bubble.
			if (attempts >= 1) {

				showInsultDialog();
			}
			// The sound plays only with volume on. The vibration below does not depend on that
			// setting.
			if (userDetails.isVolumeOn()) {
				mSoundManager.playSound(2);
			}
			Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
			// Wrong and almost right differ only in the icon. Both log LOGO_WRONG with the pair
			// answer-guess, for example "Acme-acne".
			if (ANSWER_INCORRECT == validationResult) {
				answerStatus.setImageResource(R.drawable.wrong_tick);
				FlurryStats params = new FlurryStats();
				params.setAttemptedLogo(new StringBuilder(String.valueOf(logo.getsAnswer1())).append("-").append(triedAnswer).toString());
				JuneFlurryHandler.logEvent(FlurryEnums.LOGO_WRONG, params);
			} else {
				answerStatus.setImageResource(R.drawable.almost_icon);
				FlurryStats params = new FlurryStats();
				params.setAttemptedLogo(new StringBuilder(String.valueOf(logo.getsAnswer1())).append("-").append(triedAnswer).toString());
				JuneFlurryHandler.logEvent(FlurryEnums.LOGO_WRONG, params);
			}

		}
		return handled;
	}

	/**
	 * Slides the footer up over the answer row; when that ends, AnswerAimationHandler runs
	 * handleAnswerAnimations 500 ms later. A logo without trivia gets its short trivia on the
	 * message image at the same time.
	 */
	private void startMessageAnimation() {
		Animation slideupAnim = AnimationUtils.loadAnimation(this, R.anim.toast_push_from_bottom);
		slideupAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				findViewById(R.id.category_answer_layout).setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A new handler is made for each run and kept in the field so onDestroy can clear
				// its pending message.
				answerHandler = new AnswerAimationHandler(CategoryQuestionActivity.this);
				answerHandler.sendMessageDelayed(new Message(), 500);
			}
		});
		View view = findViewById(R.id.footer_layout);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(slideupAnim);

		if (logo.getTrivia() == null || logo.getTrivia().length() <= 0) {
			ImageView bg = (ImageView) findViewById(R.id.msg1);
			bg.setImageResource(R.drawable.message_screen);
			TextView tv = (TextView) findViewById(R.id.short_trivia);
			tv.setTypeface(mTypeface);
			tv.setText(logo.getShortTrivia());
		}
	}

	private AnswerAimationHandler answerHandler;

	/**
	 * Holds the activity weakly and calls handleAnswerAnimations when the delayed message arrives.
	 */
	static class AnswerAimationHandler extends Handler {
		private final WeakReference<CategoryQuestionActivity> mActivity;

		AnswerAimationHandler(CategoryQuestionActivity activity) {
			mActivity = new WeakReference<CategoryQuestionActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CategoryQuestionActivity activty = mActivity.get();
			activty.handleAnswerAnimations();
		}
	}

	/**
	 * Only a logo that was unsolved on entry reports RESULT_OK with the original intent, to the
	 * parent activity when there is one. It then marks isAnswered and either opens the trivia
	 * screen or lets a tap on the message image leave.
	 */
	public void handleAnswerAnimations() {
		if(logo.getStatus()==0){
			if (getParent() == null) {
				setResult(RESULT_OK, getIntent());
			} else {
				getParent().setResult(RESULT_OK, getIntent());
			}	
		}

		isAnswered = true;
		if (logo.getTrivia() != null && logo.getTrivia().length() > 0) {
			final Intent intent = new Intent(this, TriviaConversationActivity.class);
			intent.putExtra("LOGO", logo);
			intent.putExtra("LEVELID", levelId);
			startActivity(intent);
		} else {
			
			findViewById(R.id.msg1).setOnClickListener(this);
		}
	}

	/**
	 * Restarts the music if volume is on and hides the hint label for premium users. Gift hints
	 * are shown once: the count goes to PopupActivity and is then reset to 0, so the popup does
	 * not repeat.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		
		if (userDetails.isVolumeOn()) {
			Utils.startBackGroundMusic(this);
		}
		if (userDetails.IsPremiumUser()) {
			hintsLabel.setVisibility(View.GONE);
		}
		hintsLabel.setText("" + userDetails.getHints());
		if (UserDetails.getInstance(this).getNotificationHints() > 0) {
			System.out.println("SHOW GIFT POPUP");
			Intent intent = new Intent(this, PopupActivity.class);
			intent.putExtra("POPUP_TYPE", (byte) 4);
			intent.putExtra("HINT_COUNT", UserDetails.getInstance(this).getNotificationHints());
			startActivity(intent);
			UserDetails.getInstance(this).setNotificationHintCount(0);
		}
	}

	

	/**
	 * Consumes the back key-down so that onKeyUp alone acts on back, through onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The sample size is the larger side of the asset divided by logo_size. A side below logo_size
	 * gives an inSampleSize of 0, which BitmapFactory treats as 1.
	 */
	private BitmapFactory.Options getDownSampling(String resourceName) {
		// logo_size is a string resource parsed as an integer; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		int minGridImageSideLength = Integer.valueOf(getResources().getString(R.string.logo_size));
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = getAssets().open("logos/" + resourceName);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Example: a 450 × 300 asset with logo_size 100 gives 450 / 100 = 4, so the image is
		// decoded at about a quarter of each side.
		final int imageSideLength = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
		int inSampleSize = imageSideLength / minGridImageSideLength;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * Walks the view tree depth first, detaching background drawables and emptying each ViewGroup
	 * so the views and drawables can be released once the activity is destroyed.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// Some ViewGroups, such as AdapterView subclasses, throw on removeAllViews. The
			// exception is ignored so the walk carries on.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {

			}
		}
	}

	/**
	 * Spaces out the hint letters, for example "ACME" becomes "A C M E " with a trailing space.
	 */
	private String getFormattedHint(String hint) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < hint.length(); i++) {
			buffer.append(new StringBuilder(String.valueOf(hint.charAt(i))).append(" ").toString());
		}
		return buffer.toString();
	}

	private boolean isHintUsed = false;
	

	/**
	 * Forwards each timer tick, which arrives as an empty message, to helpPopupHandler through a
	 * weak reference.
	 */
	static class HelpPopupHandler extends Handler {
		private final WeakReference<CategoryQuestionActivity> mActivity;

		HelpPopupHandler(CategoryQuestionActivity activity) {
			mActivity = new WeakReference<CategoryQuestionActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CategoryQuestionActivity activty = mActivity.get();
			activty.helpPopupHandler(activty);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_image) {
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.disabled_button_anim);
			v.startAnimation(anim);
			onBackPressed();

		} else if (v.getId() == R.id.msg1) {
			// Once the answer or the short trivia is shown, the message image acts as a close
			// button.
			onBackPressed();
		}

		else if (v.getId() == R.id.checkAnswer) {
			// Same path as the Done key: count the attempt, then check the trimmed text.
			attempts++;
			String answer = answerEditText.getText().toString().trim();
			checkAnswer(answer, false);
		} else if (v.getId() == R.id.ninja_blade) {
			v.startAnimation(popAnimatio);
			// Clearing the shared animation's listener keeps a pending hint action from firing
			// when this animation ends.
			popAnimatio.setAnimationListener(null);
			// Non-premium users with fewer than resolveCost hints, for example 4 of 5, go to
			// buyCoins instead of the dialog.
			if (userDetails.getHints() < resolveCost && !userDetails.IsPremiumUser()) {
				buyCoins();
			} else {
				final Builder builder = new AlertDialog.Builder(this);
				// The positive button, labelled Cancel, only closes the dialog. The other button
				// spends resolveCost hints and submits answer1 with isResolved set to true.
				final DialogInterface.OnClickListener resolveListner = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == Dialog.BUTTON_POSITIVE) {
							dialog.cancel();
						} else {
							userDetails.decrementHint(resolveCost);
							checkAnswer(logo.getsAnswer1(), true);
							FlurryStats params=new FlurryStats();
							params.setLogoName(logo.getsAnswer1());
							JuneFlurryHandler.logEvent(FlurryEnums.RESOLVE_HINT_CONSUMED, params);
						}
					}
				};
				builder.setPositiveButton("Cancel", resolveListner);

				builder.setNegativeButton("Resolve", resolveListner);
				builder.setTitle("Resolve!");
				if (!userDetails.IsPremiumUser()) {
					builder.setMessage("Solve this question for "+resolveCost+" hints?");
				} else {
					builder.setMessage("Are you sure you want to reveal the answer?");
				}
				// This second setNegativeButton call replaces the label set above, so the
				// resolving button reads OK.
				builder.setNegativeButton("OK", resolveListner);

				builder.create().show();

			}
		} else if (v.getId() == R.id.facebook) {
			postLogoOnFacebook();
		} else if (v.getId() == R.id.twitter) {
			sendTweet();
		} else if (v.getId() == R.id.movie_icon) {
			LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View view = inflator.inflate(R.layout.zoom_layout, null);
			ImageView im = (ImageView) view.findViewById(R.id.zoom_movie_icon);
			try {
				InputStream in = this.getAssets().open("logos/" + logo.getLogoImageSourceId());
				final Bitmap logoBitmap = BitmapFactory.decodeStream(in);
				in.close();
				im.setImageBitmap(logoBitmap);
				new AlertDialog.Builder(this);
				final Dialog dialog = new Dialog(this);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(view);
				dialog.show();
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						Utils.unbindDrawables(view);
						logoBitmap.recycle();
					}

				});
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (v.getId() == R.id.share_toggle) {
			shareToggleContainer.setVisibility(View.VISIBLE);
			shareToggleContainer.startAnimation(shareToggleAnimation);

		} else if (v.getId() == R.id.share_layout) {
			// The bar slides out only when the slide-in has never started or has already ended; a
			// tap mid-slide is ignored. Once it has slid out, v, the container, is hidden.
			if (!shareToggleAnimation.hasStarted() || (shareToggleAnimation.hasStarted() && shareToggleAnimation.hasEnded())) {
				shareToggleReverseAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						v.setVisibility(View.GONE);
					}
				});
				shareToggleContainer.startAnimation(shareToggleReverseAnimation);
			}
		}

		else if ((v.getId() == R.id.sensei_help || v.getId() == R.id.hint_text)) {
			// Hints are offered only while the logo is unanswered. The action runs when the pop
			// animation ends.
			if (!isAnswered) {
				v.startAnimation(popAnimatio);
				mSoundManager.playSound(5);
				popAnimatio.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Fewer than one hint without premium means buying. Otherwise the hint is
						// shown, the control that asked for it is logged, and the label is
						// refreshed after showHintAlert may have charged a hint.
						if (userDetails.getHints() < 1 && !userDetails.IsPremiumUser()) {
							buyCoins();
						} else {
							showHintAlert(getFormattedHint(logo.getHint()));
							FlurryStats params=new FlurryStats();
							params.setLogoName(logo.getsAnswer1());
							JuneFlurryHandler.logEvent((v.getId() == R.id.sensei_help)?FlurryEnums.TEXT_HINT_CONSUMED_SENSEI:FlurryEnums.TEXT_HINT_CONSUMED_BUTTON, params);
							hintsLabel.setText("" + userDetails.getHints());
						}
					}
				});
			}
		}

		else if (v.getId() == R.id.sensei_dailog || v.getId() == R.id.sensei_help_text) {
			senseiDialogBg.setVisibility(View.INVISIBLE);
			senseiDialogText.setVisibility(View.GONE);
		}
	}
	/**
	 * Creates the Facebook client once for each activity. A valid session posts at once; otherwise
	 * authorize asks for publish_stream, and only its onComplete goes on to postMessage. Errors
	 * and cancels are logged with the logo name.
	 */
	private void postLogoOnFacebook() {
		if (facebook == null) {
			facebook = new Facebook(Constants.FACEBOOK_APP_ID);
		}
		DialogListener facebookCallback = new DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Utils.debugLog(TAG, "onFacebookError");
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_FAILED, params);

			}

			@Override
			public void onError(DialogError dialogError) {
				Utils.debugLog(TAG, "onError");
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_FAILED, params);

			}

			@Override
			public void onComplete(Bundle values) {
				Utils.debugLog(TAG, "onComplete");
				postMessage();
			}

			@Override
			public void onCancel() {
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_CANCELED, params);
				Utils.debugLog(TAG, "onCancel");

			}
		};

		if (facebook.isSessionValid()) {
			postMessage();
		} else {
			facebook.authorize(this, new String[] { "publish_stream" }, facebookCallback);

		}
	}
	/**
	 * Opens the stream.publish dialog with the logo's short link as the picture, plus the app
	 * link. A completion that carries post_id counts as sent; one without it is logged as
	 * cancelled.
	 */
	private void postMessage() {

		Bundle parameters = new Bundle();
		parameters.putString("caption", "Can you help me guess this logo?");
		parameters.putString("link", getResources().getString(R.string.BITLY_APP_URL));
		parameters.putString("description", "Get " + getResources().getString(R.string.app_name) + " for free on your Android phone/tab");
		parameters.putString("picture", logo.getBitlyURL());
		parameters.putString("name", getResources().getString(R.string.app_name));
		facebook.dialog(this, "stream.publish", parameters, new DialogListener() {

			@Override
			public void onFacebookError(FacebookError e) {
				Utils.debugLog(TAG, "FACEBOOK FacebookError" + e.getMessage());
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_FAILED, params);
			}

			@Override
			public void onError(DialogError e) {

				Utils.debugLog(TAG, "FACEBOOK DialogError" + e.getMessage());
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_FAILED, params);
			}

			@Override
			public void onComplete(Bundle values) {
				if (values.containsKey("post_id")) {
					Utils.debugLog(TAG, "FACEBOOK onComplete");
					FlurryStats params=new FlurryStats();
					params.setLogoName(logo.getsAnswer1());
					JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_POST_SENT, params);
				} else {
					Utils.debugLog(TAG, "FACEBOOK Cancelled");
					FlurryStats params=new FlurryStats();
					params.setLogoName(logo.getsAnswer1());
					JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_CANCELED, params);
				}

			}

			@Override
			public void onCancel() {
				Utils.debugLog(TAG, "FACEBOOK onCancel");
				FlurryStats params=new FlurryStats();
				params.setLogoName(logo.getsAnswer1());
				JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_FACEBOOK_CANCELED, params);
			}
		});
	}
	private Facebook facebook = null;

	/**
	 * Logs the tap, then looks for the native Twitter compose activity among the handlers of an
	 * image/jpeg share. If it is found, it is launched directly with the question text and both
	 * links; otherwise the browser opens a web tweet intent.
	 */
	private void sendTweet() {
		FlurryStats params=new FlurryStats();
		params.setLogoName(logo.getsAnswer1());
		JuneFlurryHandler.logEvent(FlurryEnums.QUIZ_TWEET_TAP, params);
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "");
			intent.setType("image/jpeg");
			PackageManager pm = getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
			boolean isTweeted = false;
			for (int i = 0, len = activityList.size(); i < len; i++) {
				ResolveInfo app = activityList.get(i);
				// Matched by exact activity class name. The first match wins and the loop stops.
				if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
					ActivityInfo activity = app.activityInfo;
					ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					shareIntent.setComponent(name);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"Can you help me guess this logo? " + logo.getBitlyURL() + "  " + getResources().getString(R.string.BITLY_APP_URL));
					isTweeted = true;
					startActivity(shareIntent);
					break;
				}
			}
			if (!isTweeted) {

				String shareUrl = null;
				try {
					// The text is URL-encoded so spaces and the links survive as a query
					// parameter. Java always supports UTF-8, so the catch does not run in
					// practice.
					shareUrl = "https://twitter.com/intent/tweet?button_hashtag=logoquizninja&text=" + URLEncoder.encode("Can you help me guess this logo?" + logo.getBitlyURL() + "  " + getResources().getString(R.string.BITLY_APP_URL),
							"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Uri uri = Uri.parse(shareUrl);
				Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(shareIntent);
			}
		} catch (ActivityNotFoundException e) {
			// Thrown when no app can handle a launch. The fallback is a fixed web tweet address
			// without the logo link.
			Utils.debugLog(TAG, "no twitter native");
			e.printStackTrace();
			String shareUrl = "https://twitter.com/intent/tweet?text=Can you help me guess this logo?&button_hashtag=logoquizninja&url=";
			Uri uri = Uri.parse(shareUrl);
			Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(shareIntent);
		}
	}

	/**
	 * True once this logo is solved, either on entry or after handleAnswerAnimations.
	 */
	private boolean isAnswered = false;

	/**
	 * Opens the purchase popup only when there is a network connection, then registers this
	 * activity so that OnPurchaseComplete receives the result. Offline it shows a toast and
	 * nothing else.
	 */
	private void buyCoins() {
		if (LogoQuizUtil.isNetworkAvailable(getApplicationContext())) {
			mSoundManager.playSound(3);
			Intent intent = new Intent(this, PopupActivity.class);
			intent.putExtra("FROM", "SPLASH");
			intent.putExtra("POPUP_TYPE", (byte) 6);
			startActivity(intent);
			InAppHelper.registerPurchaseHandler(this);
		} else {
			Toast.makeText(getApplicationContext(), "No Internet!. You require internet to buy hints. Please check your internet and try again.",
					Toast.LENGTH_LONG).show();

		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(answerEditText.getWindowToken(), 0);
	}

	/**
	 * Finishes with the slide-right transition. Leaving an unanswered logo stores its id as the
	 * last attempted one.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		if(!isAnswered){
			userDetails.setLastAttemptedLogo(logo.getLogoId());
		}
		
		super.onBackPressed();
	}

	/**
	 * Whenever the activity stops, for example when the trivia screen opens, it is finished rather
	 * than kept.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
		Utils.debugLog(TAG, "on stop");
		finish();

	}

	private void releaseObjects() {
		backButton = null;
		answerEditText = null;
		questionImage = null;
		answerText = null;
		answerStatus = null;

	}
	
	/**
	 * Phase counter for helpPopupHandler: 0 skips a tick, 1 shows a taunt, 2 hides it.
	 */
	private int index=0;
	/**
	 * Both are set by showNeedHelpDialog and cancelled on the first guess and in onDestroy.
	 */
	private TimerTask timerTask=null;
	private Timer timer=null; 

	/**
	 * Tears down in order: unregister both receivers, stop the timer, unbind drawables and release
	 * sounds. It then drops pending conversation and answer messages, so no delayed message
	 * reaches the finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		Utils.debugLog(TAG, "Ond destroy....");
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		if(timer!=null){
			timer.cancel();
		}
		if(timerTask!=null){
			timerTask.cancel();
			
		}
		timer=null;
		timerTask=null;
		unbindDrawables(questionImage);
		logo = null;
		mSoundManager.release();
		mSoundManager = null;
		unbindDrawables(findViewById(R.id.movie_logo_parent_layout));
		if(conversationHandler!=null){
			conversationHandler.removeCallbacksAndMessages(null);	
		}	
		if(answerHandler!=null){
			answerHandler.removeCallbacksAndMessages(null);
		}
		releaseObjects();
		System.gc();
		Runtime.getRuntime().gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.checkMusicPlaysbackStatus(getApplicationContext());

	}

	@Override
	public void OnPurchaseComplete(String productID) {
		// The hints package refreshes the label from UserDetails. Any other product id is treated
		// as the premium upgrade, which hides the label and flags the user. Both updates go
		// through runOnUiThread so the views change on the main thread.
		if (productID.equalsIgnoreCase("com.solrirel.ninja.logoquiz.hints.packageone")) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hintsLabel.setText(new StringBuilder(String.valueOf(UserDetails.getInstance(CategoryQuestionActivity.this).getHints())).toString());
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hintsLabel.setVisibility(View.GONE);
					userDetails.setIsPremiumUser(true);
				}
			});
			
		}
	}

	/**
	 * Passes every result to the Facebook client so that an authorize flow started in
	 * postLogoOnFacebook can complete.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Shows a gift notice and also opens PopupActivity, in a new task, with a hint count of 10.
	 */
	@Override
	public void onPollfishSurveyCompleted() {
		Builder builder = new AlertDialog.Builder(this);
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

	/**
	 * Reads one random insult, opening the question database just for the query and closing it
	 * after, and shows the insult in the sensei bubble.
	 */
	private void showInsultDialog() {
		QuestionsDataSource dataSource = new QuestionsDataSource(this, false);
		dataSource.open();
		InsultModel model = dataSource.getRandomInsult();
		dataSource.close();

		AnimationDrawable drawable = null;
		// Only the FACEPISSED1 code is mapped here. Any other code keeps the sensei's current face.
		if (model.getEmotionCode().equalsIgnoreCase("FACEPISSED1")) {
			drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.face_pissed1);
		}
		senseiDialogBg.setVisibility(View.VISIBLE);
		senseiDialogText.setText(model.getInsult());
		senseiDialogText.setVisibility(View.VISIBLE);
		if (drawable != null) {
			senseiAvatar.setImageDrawable(drawable);
			drawable.start();
		}
	}
	/**
	 * The first tick comes after 4000 ms and then one every 2000 ms, on the Timer's own thread.
	 * The task touches no views and only posts to helpPopupHandler.
	 */
	private void showNeedHelpDialog(){
		 timer = new Timer();
		 timerTask = new TimerTask() {
			   @Override
			   public void run() {
				   // No taunts after a hint has been used, or for a solved logo. The timer keeps
				   // ticking but posts nothing.
				   if(!isHintUsed&& logo.getStatus()!=1){
					   helpPopupHandler.sendEmptyMessage(0);
				   }
			   }
			};
			timer.scheduleAtFixedRate(timerTask, 4000, 2000);
	}
	/*
	 * cycles on each timer tick: wait, show a random taunt, hide it again
	 */
	public void helpPopupHandler(final CategoryQuestionActivity mActivity){

		// Timeline from the first tick: at 4 s index goes 0 to 1 and nothing is shown; at 6 s it
		// goes 1 to 2 and a taunt is shown; at 8 s it resets to 0 and the bubble hides. Each taunt
		// stays visible for 2 s in a 6 s cycle.
		if(index==0){
			index++;
			return;
		}
		if (index % 2 == 1) {
			index++;

			QuestionsDataSource dataSource = new QuestionsDataSource(mActivity, false);
			dataSource.open();
			HelpTauntModel model = dataSource.getRandomHelpTaunt();
			dataSource.close();

			if (mActivity.senseiDialogBg.getVisibility()==View.INVISIBLE) {
				mActivity.senseiDialogBg.setVisibility(View.VISIBLE);
				mActivity.senseiDialogText.setVisibility(View.VISIBLE);
			}

			// Four emotion codes map to animated faces, compared ignoring case.
			AnimationDrawable drawable = null;
			if (model.getEmotionCode().equalsIgnoreCase("FACEHAPPY1")) {
				drawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.facehappy1);
			} else if (model.getEmotionCode().equalsIgnoreCase("FACENORMAL1")) {
				drawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.face_normal1);
			} else if (model.getEmotionCode().equalsIgnoreCase("FACEPISSED1")) {
				drawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.face_pissed1);
			} else if (model.getEmotionCode().equalsIgnoreCase("FACESAD1")) {
				drawable = (AnimationDrawable) mActivity.getResources().getDrawable(R.drawable.face_sad1);
			}
			
			mActivity.senseiDialogText.setText(model.getTaunt());
			mActivity.senseiAvatar.setImageDrawable(drawable);
			drawable.start();
		}

		else {
			index = 0;
			mActivity.senseiDialogBg.setVisibility(View.INVISIBLE);
			mActivity.senseiDialogText.setVisibility(View.GONE);
		}

	}
	public static class LevenshteinDistance {

		private static int minimum(int a, int b, int c) {
			return Math.min(Math.min(a, b), c);
		}

		/**
		 * A guess within one edit of any non-empty answer is correct. Otherwise it is almost right
		 * when its distance is at most 40% of some answer's length, and incorrect when no answer
		 * qualifies. Empty guesses are incorrect. With "banana": "banan" is 1 edit, correct;
		 * "bann" is 2 edits, 33%, almost; "ba" is 4 edits, 67%, incorrect.
		 */
		public static int validateAnswer(String triedAnswer, CategoryLogo logo) {
			int result = ANSWER_CORRECT;

			if (triedAnswer != null && triedAnswer.length() > 0) {

				float minDistance = computeLevenshteinDistance(triedAnswer, (logo.getsAnswer1().toLowerCase()));
				float minDistance2 = 100;
				float minDistance3 = 100;
				Utils.debugLog(TAG, "min distabce 1 ::" + minDistance + "  % " + (minDistance / logo.getsAnswer1().length() * 100));
				if (minDistance <= 1) {
					return result;
				} else {
					if (logo.getsAnswer2().length() > 0) {
						minDistance2 = computeLevenshteinDistance(triedAnswer, (logo.getsAnswer2().toLowerCase()));
						Utils.debugLog(TAG, "min distabce 2 ::" + minDistance2);
						if (minDistance2 <= 1) {
							return result;
						}

					}
					if (logo.getsAnswer3().length() > 0) {
						minDistance3 = computeLevenshteinDistance(triedAnswer, (logo.getsAnswer3().toLowerCase()));
						Utils.debugLog(TAG, "min distabce 1 ::" + minDistance3);
						if (minDistance3 <= 1) {
							return result;
						}
					}
				}

				// 100 marks an alternative answer that does not exist
				boolean answer1Validation = ((minDistance / logo.getsAnswer1().length() * 100)) <= 40;
				// Float division gives a real percentage: 2 edits on a 5-letter answer is exactly
				// 40%, which still counts as almost right.
				boolean answer2Validation = minDistance2 != 100 && minDistance2 / (logo.getsAnswer2().length()) * 100 <= 40;
				boolean answer3Validation = minDistance3 != 100 && minDistance3 / (logo.getsAnswer3().length()) * 100 <= 40;

				// Incorrect only when no answer passes the 40% test.
				if (!(answer1Validation) && !(answer2Validation) && !answer3Validation) {
					result = ANSWER_INCORRECT;
				} else {
					result = ANSWER_ALMOST_CORRECT;
				}
			} else {
				result = ANSWER_INCORRECT;
			}
			return result;
		}

		/**
		 * Dynamic-programming edit distance. distance[i][j] is the cheapest way to turn the first
		 * i chars of str1 into the first j of str2, with insert, delete and substitute each
		 * costing 1. Example: "kitten" to "sitting" is 3.
		 */
		public static int computeLevenshteinDistance(CharSequence str1, CharSequence str2) {
			if (str2.length() > 0) {
				int[][] distance = new int[str1.length() + 1][str2.length() + 1];

				for (int i = 0; i <= str1.length(); i++)
					distance[i][0] = i;
				for (int j = 1; j <= str2.length(); j++)
					distance[0][j] = j;

				// Each cell takes the cheapest of a deletion from above, an insertion from the
				// left, or a match or substitution from the diagonal.
				for (int i = 1; i <= str1.length(); i++)
					for (int j = 1; j <= str2.length(); j++)
						distance[i][j] = minimum(
								distance[i - 1][j] + 1,
								distance[i][j - 1] + 1,
								distance[i - 1][j - 1] + ((str1.charAt(i - 1) == str2.charAt(j - 1)) ? 0 : 1));

				return distance[str1.length()][str2.length()];
			} else {
				// An empty target returns 2, which is above the one-edit limit, so it never counts
				// as correct.
				return 2;
			}
		}
	}

}

/*
 * Shows one quiz level's logos as swipeable pages of 16, each page an ImageGridFragment whose
 * GridView decodes logo assets in background tasks. onCreate reads the level from the intent and
 * loads its logos into a static list, normally on a worker thread that then posts to a Handler to
 * attach the pager adapter and page indicator. The fragments, grid adapters and pager adapter all
 * read the static list, level, placeholder bitmap and clickedLogoView, and onDestroy clears them.
 * Tapping a cell opens CategoryQuestionActivity with request code 0. A RESULT_OK result marks that
 * logo answered, refreshes the header, counts down toward unlocking the next locked level, and
 * rewards a finished page with hints.
 */
package com.solrirel.ninja.logoquiz.category;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.ninja.logoquiz.Constants;
import com.solrirel.ninja.logoquiz.FlurryEnums;
import com.solrirel.ninja.logoquiz.FlurryStats;
import com.solrirel.ninja.logoquiz.INotifyPurchase;
import com.solrirel.ninja.logoquiz.InAppHelper;
import com.solrirel.ninja.logoquiz.JLog;
import com.solrirel.ninja.logoquiz.JuneFlurryHandler;
import com.solrirel.ninja.logoquiz.PopupActivity;
import com.solrirel.ninja.logoquiz.QuestionsDataSource;
import com.solrirel.ninja.logoquiz.R;
import com.solrirel.ninja.logoquiz.Typefaces;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;
import com.pollfish.interfaces.PollfishSurveyCompletedListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Only onClick, onPollfishSurveyCompleted and the lifecycle methods do work; the purchase and ad
 * listener callbacks below have empty bodies.
 */
public class CategoryLogoGridActivity extends FragmentActivity implements
		View.OnClickListener, INotifyPurchase,PollfishSurveyCompletedListener,IAdListener {

	private static final String TAG = CategoryLogoGridActivity.class.toString();
	/**
	 * Indices are global across pages: cell c on page p is list index p * 16 + c.
	 * loadLevelLogoList replaces the whole list rather than editing it.
	 */
	private static ArrayList<CategoryLogo> list = null;
	/**
	 * Taken from the "CATEGORY" extra. Its answered count is raised locally in onActivityResult,
	 * alongside the database update.
	 */
	private static Level level = null;

	/**
	 * Reset to zero in onCreate; nothing else in this class reads or changes it.
	 */
	public static int streakCount = 0;
	/**
	 * Target size, in pixels, for the longest edge of a decoded logo. onCreate overwrites it from
	 * R.string.logo_grid_Size, which must parse as an int. It is static so the static fragment
	 * class can read it.
	 */
	private static int maxSize = 125;

	private ImageView backButton;

	/**
	 * Application context kept statically so the static fragment class can open assets without
	 * holding this activity.
	 */
	private static Context mContext = null;

	private MyAdapter mAdapter;

	private ViewPager mPager;

	private BroadcastReceiver mReceiver, receiver;
	/**
	 * unlockOffset counts the correct answers still needed before the next level unlocks;
	 * Integer.MAX_VALUE means no countdown, since decrementing it never reaches zero in practice.
	 * lockedLevelId is a position in the getlevels() list, not a level id.
	 */
	private int unlockOffset = 0, lockedLevelId = 0;
	/**
	 * Shown in each cell while its logo decodes. It is decoded on the loading thread and recycled
	 * in onDestroy.
	 */
	private static Bitmap mPlaceHolderBitmap;
	private boolean isAdVisible = false;
	private View adView = null;

	/**
	 * Set once checkUnlockingLevel finds no locked level left to count toward, which stops later
	 * unlock checks.
	 */
	private boolean isAllCategoryUnlocked = false;

	/**
	 * Lets onStop end the analytics session only after onStart has begun one.
	 */
	private boolean isFlurryInitialised=false;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		UserDetails usr = UserDetails.getInstance(CategoryLogoGridActivity.this);
		level = (Level) intent.getSerializableExtra("CATEGORY");
		unlockOffset = intent.getExtras().getInt("UnlockCategoryOffset");
		streakCount = 0; // resetstreak count
		lockedLevelId = intent.getExtras().getInt("lockedCategoryId");
		// && binds tighter than ||, so this reads as: level id 10, or (locked index 5, unpaid game
		// and non-premium user). Either case disables the unlock countdown.
		if (level.getId()==10||(lockedLevelId == 5 && !Constants.isGamePaid) && !usr.IsPremiumUser()) {
			unlockOffset = Integer.MAX_VALUE;
		}
		setContentView(R.layout.category_fragment_grid_layout);
		// Integer.valueOf throws NumberFormatException if the resource string is not a plain
		// integer.
		maxSize =Integer.valueOf(getResources().getString(R.string.logo_grid_Size));

		mContext = getApplicationContext();
		// Pages restored with the activity bind their grids in onStart and read the static list,
		// so a restore loads it here instead of in the thread.
		if (savedInstanceState != null)
			loadLevelLogoList(level.getId());
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The database read runs off the UI thread unless a restore did it above. The
				// pager adapter is only attached once the list is ready, because the adapters
				// read the static list.
				if (savedInstanceState == null)
					loadLevelLogoList(level.getId());
				// The pager is only looked up here. It is first used inside the handler, on the UI
				// thread.
				mPager = (ViewPager) findViewById(R.id.pager);
				mPlaceHolderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_image);
				// The handler field is initialised when this Runnable is constructed inside
				// onCreate, on the UI thread. The no-argument Handler therefore binds to the main
				// looper, so handleMessage runs the view setup on the UI thread.
				handler.sendEmptyMessage(0);
			}

			private Handler handler = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// The user may have left before the list was loaded.
					if (isFinishing())
						return;
					// The pager's page count is computed from the static list, which the worker
					// thread has filled by the time this message arrives.
					mAdapter = new MyAdapter(getSupportFragmentManager());
					mPager.setAdapter(mAdapter);

					CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
					indicator.setViewPager(mPager);
					indicator.setSnap(true);
					final float density = getResources().getDisplayMetrics().density;

					// Paint circles - that's what you see
					indicator.setBackgroundColor(Color.TRANSPARENT);
					// Sizes are in dp scaled to pixels. For example, density 2.0 gives a 12 px
					// radius and a 2 px stroke.
					indicator.setRadius(6 * density);
					indicator.setFillColor(0x88222222);
					indicator.setPageColor(0xFFEEEEEE);
					indicator.setStrokeColor(0xFFFF88AA);
					indicator.setStrokeWidth(1 * density);
				};
			};
		}).start();

		backButton = (ImageView) findViewById(R.id.back_image);

		backButton.setOnClickListener(this);
		// Closes this screen whenever a "HOMEPRESSED" broadcast arrives. onDestroy unregisters it.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CategoryLogoGridActivity.this.finish();
			}
		};

		registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Adds screen on/off handling to ScreenReceiver. Only a screen-off while isAdVisible is
		// true goes further: it removes the ad from container, calls onPause and onStop directly,
		// and then kills this app's own process.
		mReceiver = new ScreenReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (isAdVisible
						&& intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

					Utils.debugLog(TAG, " on Screen Off.....");
					FlurryAgent.removeAd(context, "Guess The Movie",
							container);
					CategoryLogoGridActivity.this.onPause();
					CategoryLogoGridActivity.this.onStop();
					android.os.Process
							.killProcess(android.os.Process.myPid());

				}
			}
		};
		registerReceiver(mReceiver, filter);
		// Needs level, which is read from the intent above.
		setCurrentStatus();

		findViewById(R.id.free_hint).setOnClickListener(this);
		// Created after the receivers are registered. Broadcasts are delivered on the main thread
		// after onCreate returns, so the screen receiver sees it set.
		container = new FrameLayout(this);
		Utils.debugLog(TAG, "On Create Activity");
	}

	FrameLayout container;

	@Override
	protected void onResume() {
		super.onResume();

		// Premium users never see the free-hint button.
		if(UserDetails.getInstance(this).IsPremiumUser()){
			findViewById(R.id.free_hint).setVisibility(View.INVISIBLE);

		}
		// Pending notification hints are shown once in a type 4 popup, then the stored count is
		// set to 0 so later resumes don't repeat it.
		if(UserDetails.getInstance(this).getNotificationHints()>0){
			System.out.println("SHOW GIFT POPUP");
			Intent intent=new Intent(this, PopupActivity.class);
			intent.putExtra("POPUP_TYPE",(byte) 4);
			intent.putExtra("HINT_COUNT",UserDetails.getInstance(this).getNotificationHints());
			startActivity(intent);
			UserDetails.getInstance(this).setNotificationHintCount(0);

		}
		Utils.debugLog(TAG, "On resume");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		UserDetails usr=UserDetails.getInstance(this);
		if(usr.isVolumeOn())
			Utils.startBackGroundMusic(CategoryLogoGridActivity.this);
		// An interstitial is requested on every resume, but only for non-premium users of the
		// unpaid game when the isKindle resource is not "true".
		if(!usr.IsPremiumUser()&&!Constants.isGamePaid&&!getResources().getString(R.string.isKindle).equalsIgnoreCase("true")){
			JuneAdManager.showAd(this,AdType.ANAdNetAdTypeInterstitial,this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Utils.checkMusicPlaysbackStatus(getApplicationContext());
	}

	/**
	 * Fills the header from level: the answered/total text, a progress icon chosen by integer
	 * percent, and header and footer backgrounds themed by level id. For example, 7 of 20 answered
	 * gives 700 / 20 = 35. getTotalLogos() must be nonzero, because integer division by zero
	 * throws ArithmeticException.
	 */
	private void setCurrentStatus() {
		TextView categoryCurrentStatusTxtView = (TextView) findViewById(R.id.category_type_completion_textview);
		categoryCurrentStatusTxtView.setText(level.getAnsweredLogos() + " / " + level.getTotalLogos());
		categoryCurrentStatusTxtView.setTypeface(Typefaces.get(this,"fonts/Futura.ttf"));
		ImageView progressIcon = (ImageView) findViewById(R.id.progress_icon);
		progressIcon.setImageResource(Utils.getProgressResource(level.getAnsweredLogos() * 100/ level.getTotalLogos()));

		View header = findViewById(R.id.category_header_layout);

		View footer = findViewById(R.id.linearLayout1);
		// Only ids 2 to 10 have themed rows. Any other id keeps the backgrounds set in the layout.
		switch (level.getId()) {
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
		}
	}

	/**
	 * Replaces the shared static list with the database rows for this level id. It runs on the
	 * worker thread at first launch and on the UI thread after a restore or an answer. Each call
	 * opens and closes its own data source.
	 */
	private void loadLevelLogoList(int id) {

		// This empty list is replaced by the query result two lines below.
		list = new ArrayList<CategoryLogo>();

		QuestionsDataSource datasource = new QuestionsDataSource(this, false);
		datasource.open();

		list = datasource.getAllLevelLogos(id);

		datasource.close();

	}

	@Override
	public void onClick(View v) {
		// Animation
		if (v == backButton) {
			Animation fadeAnim = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			v.startAnimation(fadeAnim);
			onBackPressed();
		} else if(v.getId()==R.id.free_hint){
			Animation fadeAnim = AnimationUtils.loadAnimation(this,
					R.anim.disabled_button_anim);
			v.startAnimation(fadeAnim);
			fadeAnim.setFillAfter(false);
			Intent intent=new Intent(CategoryLogoGridActivity.this,GetFreeHintsActivity.class);
			intent.putExtra("LEVELID",level.getId());
			startActivity(intent);
			overridePendingTransition(R.anim.push_from_bottom, R.anim.dummy);
			

		} else if(v.getId()==R.id.remove_ad_layout){
			System.out.println("REMOVE ADS");
			Intent intent = new Intent(CategoryLogoGridActivity.this,
					PopupActivity.class);

			intent.putExtra("SHOW_DIALOG", true);
			intent.putExtra("POPUP_TYPE", (byte) 6);
			// Registers this activity for purchase notifications before the type 6 popup opens.
			// Its OnPurchaseComplete does nothing.
			InAppHelper.registerPurchaseHandler(this);
			startActivity(intent);
		
		}
	}

	@Override
	public void onBackPressed() {
		// The transition is set right after finish so the screen slides out to the right.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

	}

	/**
	 * Decodes only the bounds of the progress bar resource to get its width, scales by density,
	 * subtracts 12 dp, and takes the given percent of the result. For example, a width of 200 at
	 * density 2.0 gives 400 - 24 = 376, and 50% of that is 188. Negative results are clamped to 0.
	 */
	private int getProgressImageWidth(double percentage) {
		int width, progressBarWidth;
		BitmapFactory.Options dimensions = new BitmapFactory.Options();
		dimensions.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(
				this.getResources(), R.drawable.progress_bar_bg_base,
				dimensions);
		progressBarWidth = (int) (dimensions.outWidth * this.getResources().getDisplayMetrics().density
				- 12 * this.getResources().getDisplayMetrics().density);
		width = (int) ((progressBarWidth * percentage) / 100.0);
		Utils.debugLog(this.getClass().getName(), " Progress width " + width
				+ "Progress " + percentage + " Oy=utW	dth " + finalWidth);

		if (width < 0)
			width = 0;

		return width;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the one used when a logo is opened from the grid.
		if (resultCode == RESULT_OK && requestCode == 0) {

			JLog.d(TAG, "in result");

			// Marks the returned logo answered in the database, using the id from the "LOGO"
			// extra.
			QuestionsDataSource datasource = new QuestionsDataSource(CategoryLogoGridActivity.this, false);
			datasource.open();
			datasource.updateLogoStatusById(((CategoryLogo) data.getSerializableExtra("LOGO")).getLogoId());
			datasource.close();

			level.setAnsweredLogos(level.getAnsweredLogos() + 1);
			// Reloads so the static list carries the new status. checkPageFull below and any grid
			// that rebinds read this list.
			loadLevelLogoList(level.getId());
			try {
				// clickedLogoView is the cell frame set in the grid adapter's onClick. Either
				// branch finds the checkbox next to the logo image. A null or missing view is
				// caught and only logged.
				if (clickedLogoView.getId() == R.id.grid_frame) {
					clickedLogoView.findViewById(R.id.category_checkbox).setVisibility(View.VISIBLE);
				} else {
					((View) clickedLogoView.getParent())
							.findViewById(R.id.category_checkbox)
							.setVisibility(View.VISIBLE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			setCurrentStatus();

			// Each correct answer brings the unlock countdown one step closer. When it reaches
			// zero, the next locked level unlocks unless every level is already marked unlocked.
			unlockOffset--;

			if (!isAllCategoryUnlocked && unlockOffset <= 0) {
				checkUnlockingLevel();
			}
			// The frame's tag holds the page index that onClick wrote. A fully answered page
			// grants 5 hints, shows popup type 5 and logs a page event. If the whole level is now
			// answered, a level event is also logged.
			if (checkPageFull((Integer) clickedLogoView.getTag())) {

				Intent intent = new Intent(CategoryLogoGridActivity.this, PopupActivity.class);
				UserDetails.getInstance(CategoryLogoGridActivity.this).incrementHint(5);

				intent.putExtra("POPUP_TYPE",(byte) 5);

				FlurryStats st=new FlurryStats();
				st.setLevelPageParam(level.getName()+"-"+clickedLogoView.getTag());

				JuneFlurryHandler
				.logEvent(FlurryEnums.LEVEL_PAGE_COMPLETED, st);
				if(level.getTotalLogos()==level.getAnsweredLogos()){
					FlurryStats stats1=new FlurryStats();
					stats1.setLevelName(level.getName());
					JuneFlurryHandler
					.logEvent(FlurryEnums.LEVELX_COMPLETED, stats1);
				}
				startActivity(intent);

			}

		}

		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * Reports whether every logo on the page is answered, where a status of 0 means unanswered.
	 * The scan stops at the list end, so with 40 logos page 2 covers indices 32 to 39. A page
	 * beyond the list scans nothing and returns true.
	 */
	private boolean checkPageFull(int pageNo) {

		int startOffset = pageNo * 16;

		// the last page may hold fewer than 16 logos
		for (int i = startOffset; i < startOffset + 16 && i < list.size(); i++) {

			if (list.get(i).getStatus() == 0) {
				return false;

			}

		}
		return true;
	}

	/**
	 * Unlocks the level at position lockedLevelId, both in the database and in memory, then looks
	 * for the first level still locked to set the next countdown. For paid or premium players, and
	 * for free players when that position is 4 or less, the countdown comes from the previous
	 * level's unlock offset. Otherwise it stays at MAX_VALUE while lockedLevelId still moves. A
	 * locked level at position 0 would make get(i - 1) throw.
	 */
	private void checkUnlockingLevel() {
		Utils.debugLog(" unLock Offset", " " + unlockOffset
				+ " ** locked level id" + lockedLevelId);

		QuestionsDataSource datasource = new QuestionsDataSource(
				CategoryLogoGridActivity.this, false);
		datasource.open();

		ArrayList<Level> lvlList = datasource.getlevels();

		datasource.unLockLevel(lvlList.get(lockedLevelId).getId());
		lvlList.get(lockedLevelId).setLocked(false);
		unlockOffset = Integer.MAX_VALUE;
		String levelname = lvlList.get(lockedLevelId).getName();
		for (int i = 0; i < lvlList.size(); i++) {
			if (lvlList.get(i).isLocked()) {
				if(Constants.isGamePaid||UserDetails.getInstance(CategoryLogoGridActivity.this).IsPremiumUser()){

					unlockOffset = lvlList.get(i - 1).getUnlockOffset();	
					lockedLevelId = i;
					break;
				}else if(i<=4)
					unlockOffset = lvlList.get(i - 1).getUnlockOffset();

				lockedLevelId = i;
				break;
			}
		}
		// Set both when no level is locked and when a free player's next locked level is beyond
		// position 4. Either way, later answers stop calling this method.
		if (unlockOffset == Integer.MAX_VALUE)
			isAllCategoryUnlocked = true;

		datasource.close();

		Intent intent = new Intent(CategoryLogoGridActivity.this, PopupActivity.class);
		intent.putExtra("POPUP_TYPE", (byte) 3);
		// The unlocked level's name goes under the "lockedCategoryId" key for the type 3 popup.
		intent.putExtra("lockedCategoryId", levelname);

		intent.putExtra("POPUP_TYPE", (byte) 3);

		startActivity(intent);
	}

	/**
	 * Recursively detaches background drawable callbacks, then empties each ViewGroup. AdapterView
	 * subclasses such as GridView throw UnsupportedOperationException from removeAllViews, and
	 * that exception is swallowed here.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				((ViewGroup) view).removeAllViews();
			} catch (UnsupportedOperationException e) {
			}

		}
	}

	int finalWidth;

	/**
	 * Unregisters both receivers that onCreate registered, then clears the static state. This
	 * matters because static fields outlive the activity, and clickedLogoView would otherwise keep
	 * its view tree.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		unregisterReceiver(mReceiver);
		Utils.debugLog(this.getClass().getName(), "****On destroy Grid activity**** ISACTIVITY SHOWN  ::");

		// The loading thread sets mPager, list and the placeholder; they are still null if the
		// user left before it finished.
		if (mPager != null) {
			unbindDrawables(mPager);

			mPager.removeAllViews();
		}
		level = null;
		if (list != null)
			list.clear();
		list = null;
		mAdapter = null;
		clickedLogoView = null;
		if (mPlaceHolderBitmap != null)
			mPlaceHolderBitmap.recycle();
		mPlaceHolderBitmap = null;
		unbindDrawables(findViewById(R.id.category_grid_parent_layout));
		System.gc();
		Runtime.getRuntime().gc();



	}

	@Override
	protected void onStart() {
		super.onStart();
		Utils.debugLog(TAG, "ONSTART");
		// Starts the analytics session that onStop ends.
		FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);
		isFlurryInitialised=true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(isFlurryInitialised)
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Page fragment showing up to 16 logos from the shared static list. Its page index is passed
	 * both to the constructor and as the "num" argument, which onCreate reads back.
	 */
	public static class ImageGridFragment extends Fragment {

		/**
		 * Global list offset for this page is pageIndex * 16. onCreate restores it from the "num"
		 * argument.
		 */
		int pageIndex;


		public static ImageGridFragment newInstance(int num) {
			ImageGridFragment f = new ImageGridFragment(num);

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		GridView mGridView;

		/**
		 * onDestroyView has normally already released and nulled mGridView, so the null check
		 * skips a second pass.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			Utils.debugLog(TAG, "onDestroy   position ImageGridFragment");
			if (mGridView != null) {
				Utils.unbindDrawables(mGridView);
				mGridView=null;
				
			}
			gridAdapter=null;
			System.gc();
			Runtime.getRuntime().gc();
			
			
		}

		@Override
		public void onDestroyView() {
			
			super.onDestroyView();
			Utils.debugLog(TAG, "onDestroyView   position " + pageIndex);

			// Releases the grid's drawables through the shared helper, then drops the reference so
			// the fragment no longer holds the view.
			Utils.unbindDrawables(mGridView);
			mGridView=null;
			System.gc();
			Runtime.getRuntime().gc();
			
			
		}

		private CustomGridAdapter gridAdapter = null;

		public ImageGridFragment() {

		}

		public ImageGridFragment(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// A page restored through the no-argument constructor gets its index back from here.
			pageIndex = getArguments().getInt("num");
			Utils.debugLog(TAG, "OnCreate  " + pageIndex);

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			Utils.debugLog(TAG, "OnCreate View position" + pageIndex);

			View view = inflater.inflate(R.layout.grid_fragment_layout,
					container, false);

			mGridView = (GridView) view.findViewById(R.id.category_grid);

			// Created here but attached in onActivityCreated, after the host activity has been
			// created.
			gridAdapter = new CustomGridAdapter(pageIndex, inflater);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			Utils.debugLog(TAG, "onActivityCreated  position" + pageIndex);
			mGridView.setAdapter(gridAdapter);
		}

		/**
		 * Returns true when a new decode should start. An in-flight task for a different asset is
		 * cancelled. A task that has not reached doInBackground still has data "" and so is also
		 * cancelled. A task already decoding the same name is kept and this returns false.
		 */
		public boolean cancelPotentialWork(String data,
				ImageView imageView) {
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (bitmapWorkerTask != null) {
				final String bitmapData = bitmapWorkerTask.data;
				// If bitmapData is not yet set or it differs from the new data
				if (!bitmapData.equalsIgnoreCase(data)) {
					// Cancel previous task
					bitmapWorkerTask.cancel(true);
				} else {
					// The same work is already in progress
					return false;
				}
			}
			// No task associated with the ImageView, or an existing task was
			// cancelled
			return true;
		}

		/**
		 * Decodes one asset off the UI thread and holds its ImageView weakly, so a recycled or
		 * destroyed cell is not kept alive by the task.
		 */
		class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
			private final WeakReference<ImageView> imageViewReference;
			private String data = "";

			public BitmapWorkerTask(ImageView imageView) {
				// Use a WeakReference to ensure the ImageView can be garbage
				// collected
				imageViewReference = new WeakReference<ImageView>(imageView);
			}

			// Decode image in background.
			@Override
			protected Bitmap doInBackground(String... params) {
				// Records the asset name so cancelPotentialWork can compare it against a new
				// request for the same ImageView.
				data = params[0];
				return getDownSampling(data);

			}

			// Once complete, see if ImageView is still around and set bitmap.
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (isCancelled()) {
					bitmap = null;
				}

				if (imageViewReference != null && bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					// A recycled cell gets a new AsyncDrawable pointing at a newer task. The
					// bitmap is set only if this task is still the view's current one, so stale
					// results are dropped.
					final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
					if (this == bitmapWorkerTask && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}

		private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
			if (imageView != null) {
				final Drawable drawable = imageView.getDrawable();
				if (drawable instanceof AsyncDrawable) {
					final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
					return asyncDrawable.getBitmapWorkerTask();
				}
			}
			return null;
		}

		/**
		 * A placeholder drawable that also records which task is filling its ImageView. That is
		 * how getBitmapWorkerTask finds the task from the view.
		 */
		class AsyncDrawable extends BitmapDrawable {
			private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

			public AsyncDrawable(Resources res, Bitmap bitmap,
					BitmapWorkerTask bitmapWorkerTask) {
				super(res, bitmap);
				bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
						bitmapWorkerTask);
			}

			public BitmapWorkerTask getBitmapWorkerTask() {
				return bitmapWorkerTaskReference.get();
			}
		}

		/**
		 * Decodes the asset twice: first bounds only, then with inSampleSize = longest edge /
		 * maxSize. For example, 500x300 with maxSize 125 gives 4. BitmapFactory treats values of 1
		 * or less as 1 and rounds others down to a power of two, so 400x200 gives 3, which decodes
		 * at 2. The Rect argument only receives the image's padding.
		 */
		public Bitmap getDownSampling(String resourceName) {
			Bitmap scaledBitmap = null;
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;

			try {
				InputStream bounds = mContext.getAssets().open("logos/"+resourceName);
				BitmapFactory.decodeStream(bounds, new Rect(20, 20, 20,
						20), options);
				bounds.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int imageWidth = options.outWidth;
			int imageHeight = options.outHeight;

			int dimension = imageWidth > imageHeight ? imageWidth : imageHeight;

			int scale = dimension / maxSize;

			options = new BitmapFactory.Options();
			options.inSampleSize = scale;

			try {
				InputStream image = mContext.getAssets().open("logos/"+resourceName);
				scaledBitmap = BitmapFactory.decodeStream(image, new Rect(20, 20,20, 20),options);
				image.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Null when the second open or decode fails. onPostExecute then leaves the placeholder
			// in place.
			return scaledBitmap;
		}

		class CustomGridAdapter extends BaseAdapter implements View.OnClickListener {
			private int pageIndex;
			private LayoutInflater inflator = null;

			public void setPageIndex(int pageIndex) {
				this.pageIndex = pageIndex;
			}

			public CustomGridAdapter(int pageIndex, LayoutInflater inflator) {
				Utils.debugLog(TAG, " Constructor CustomGridAdapter pos" + pageIndex);
				this.pageIndex = pageIndex;
				this.inflator = inflator;
			}

			@Override
			public int getCount() {

				// A full page shows 16 cells, and the last page shows the remainder. With 40
				// logos, page 1 gives 16 because 32 < 40, and page 2 gives 40 - 32 = 8.
				return ((pageIndex + 1) * 16 < list.size() ? 16 : list.size()
						- pageIndex * 16);
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int cellIndex, View convertView,
					ViewGroup parent) {

				// Converts the page-local cell index to the index in the shared list.
				int position = cellIndex + pageIndex * 16;

				if (convertView == null)
					convertView = inflator.inflate(
							R.layout.category_grid_item_layout, null);

				ImageView logoImage = (ImageView) convertView
						.findViewById(R.id.category_logo_image);
				// The tag holds the list index here. The click handler later overwrites the
				// clicked cell frame's tag with the page index, but not the image's.
				logoImage.setTag(position);

				String assetName = list.get(position).getLogoImageSourceId();
				loadBitmap(assetName, logoImage);
				logoImage.setOnClickListener(this);
				logoImage.setFocusable(false);
				logoImage.setFocusableInTouchMode(false);
				{
					// Status 1 shows the checkmark. Both branches set visibility because
					// convertView may be a recycled cell from another logo.
					if (list.get(position).getStatus() == 1) {
						convertView.findViewById(R.id.category_checkbox).setVisibility(View.VISIBLE);
					}

					else {
						convertView.findViewById(R.id.category_checkbox)
								.setVisibility(View.GONE);
					}
				}
				// Holds the list index until the cell is clicked. onClick then replaces it with
				// the page index for onActivityResult.
				convertView.setTag(position);
				convertView.setFocusable(true);
				convertView.setFocusableInTouchMode(true);
				convertView.setOnClickListener(this);

				return convertView;
			}

			@Override
			public void onClick(View v) {
				
					// Fires for both the image and its cell frame. The request goes through the
					// activity with code 0, so the activity's onActivityResult receives the
					// answer.
					Intent intent = new Intent(getActivity(),
							CategoryQuestionActivity.class);
					JuneFlurryHandler
							.logEvent(FlurryEnums.LOGO_SELECTED, null);
					// The logo image keeps the list index; the cell frame's tag may hold the page.
					intent.putExtra("LOGO", list.get((Integer) v
							.findViewById(R.id.category_logo_image).getTag()));
					intent.putExtra("LEVELID", level.getId());
					getActivity().startActivityForResult(intent, 0);
					getActivity().overridePendingTransition(
							R.anim.pull_right_out, R.anim.pull_right_in);
					// Always stores the cell frame, never the image, and tags it with this page's
					// index for checkPageFull.
					if (v.getId() != R.id.category_logo_image)
						clickedLogoView = v;
					else
						clickedLogoView = (View) v.getParent();

					clickedLogoView.setTag(pageIndex);
				
			}

			/**
			 * Shows the placeholder and starts a decode, unless the same asset is already decoding
			 * for this view.
			 */
			public void loadBitmap(String assetName, ImageView imageView) {
				if (cancelPotentialWork(assetName, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(
							imageView);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							getResources(), mPlaceHolderBitmap, task);
					imageView.setImageDrawable(asyncDrawable);
					task.execute(assetName);
				}

			}
		}

	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Utils.debugLog(TAG, "Fragment getItem   position" + position);

			return ImageGridFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Rounds up to whole pages of 16. For example, 40 logos give 3 pages, 32 give 2 and an
			// empty list gives 0.
			return list.size() % 16 == 0 ? list.size() / 16
					: list.size() / 16 + 1;
		}

	}

	/**
	 * Static so the static fragment's click handler can set it. onDestroy clears it.
	 */
	private static View clickedLogoView = null;

	@Override
	public void OnPurchaseComplete(String productId) {
		
		
	}

	/**
	 * Shows a confirmation dialog and a type 4 popup carrying a hint count of 10.
	 * FLAG_ACTIVITY_NEW_TASK is set on the popup intent.
	 */
	@Override
	public void onPollfishSurveyCompleted() {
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
		Intent intent=new Intent(this, PopupActivity.class);
		intent.putExtra("POPUP_TYPE",(byte) 4);
		intent.putExtra("HINT_COUNT",10);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

	@Override
	public void adShown() {
		
	}

	@Override
	public void adClicked() {
		
	}

	@Override
	public void adCancelled() {
		
	}



}

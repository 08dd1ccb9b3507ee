/*
 * Shows the game's levels as a scrolling list and sends each tap either into that level's logo
 * grid or to a purchase popup. Each onResume reloads levels through loadLevels. That pass unlocks
 * levels in storage and records the next unlock target and its answer count, which the click
 * handler passes on with every opened level. Level indices 0 to 4 are free, and later levels need
 * premium status or Constants.isGamePaid. Receivers tie the activity to a shared HOMEPRESSED
 * broadcast and to screen-off. The lifecycle methods pair Flurry sessions, save and restore the
 * scroll row, and release views and receivers on destroy.
 */
package com.solrirel.ninja.logoquiz.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import java.util.ArrayList;

public class CategoriesPlayActivity extends Activity implements View.OnClickListener, INotifyPurchase {

    private final String TAG = this.getClass().getName();
    private ListView categoryListView = null;
    private CustomAdapter adapter = null;
    private QuestionsDataSource dataSource = null;
    private ArrayList<Level> levels = null;
    /**
     * Index in levels of the locked level where loadLevels stopped, sent as lockedCategoryId.
     * loadLevels never resets it, so when the scan finds nothing the value from an earlier load
     * stays.
     */
    private int toUnlockLevelIndex = 0;
    /**
     * Calls finish on any HOMEPRESSED broadcast, including the one this activity sends from
     * onBackPressed.
     */
    private BroadcastReceiver receiver;
    private BroadcastReceiver mReceiver;
    /**
     * Saved in onStop and restored with setSelection in onResume, so returning from another screen
     * keeps the scroll row.
     */
    private int firstVisibleRow = 0;
    private UserDetails userDetails = null;
    private View lockPopupLayout = null;
    /**
     * Answers needed to unlock toUnlockLevelIndex, copied from the unlock offset of the level
     * before it. It holds Integer.MAX_VALUE when that level is past index 4 for a non-premium,
     * unpaid user. It stays Integer.MIN_VALUE until a scan reaches a locked level.
     */
    private int unlockLevelOffset = Integer.MIN_VALUE;
    /**
     * Row view that opened the purchase popup, kept after buySuperHardLevel is called.
     */
    private View buyView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.catogeries_play_layout);
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.settings).setOnClickListener(this);


        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();

            }
        };

        userDetails = UserDetails.getInstance(this);

        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity, not just while the activity is visible.
        registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));

        categoryListView = (ListView) findViewById(R.id.category_listview);

        AnimationSet listViewAnimationSet = new AnimationSet(true);

        Animation alphaAnimation = new AlphaAnimation(0.f, 1.f);
        alphaAnimation.setDuration(50);

        listViewAnimationSet.addAnimation(alphaAnimation);

        // Each row starts one of its own heights above its slot and slides down to it while fading
        // in.
        Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(200);

        listViewAnimationSet.addAnimation(translateAnimation);

        // The set takes the longer child duration, 200 ms, so each row starts 0.75 × 200 = 150 ms
        // after the row before it.
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(listViewAnimationSet, 0.75f);
        categoryListView.setLayoutAnimation(layoutAnimationController);
        categoryListView.setDivider(null);
        categoryListView.setDividerHeight(0);


        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        mReceiver = new ScreenReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // ScreenReceiver's own handling runs first. Music is stopped only on screen-off,
                // and screen-on does not restart it here.
                super.onReceive(context, intent);
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Utils.stopBackgroundMusic();
                }
            }
        };

        registerReceiver(mReceiver, filter);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Utils.debugLog(TAG, "Screen size " + metrics.heightPixels / metrics.ydpi);
        // Height in inches is pixels divided by vertical dpi. For example, 1920 px at 480 ydpi
        // gives 4.0 in, which is neither small nor large.
        if (metrics.heightPixels / metrics.ydpi <= 3.2f) {
            userDetails.setSmallScreen();
        } else if (metrics.heightPixels / metrics.ydpi >= 5.5f) {
            userDetails.setLargeScreen();
        }
    }

    /**
     * Reloads levels and unlocks, in storage and in the list, every locked level whose predecessor
     * needs no answers. It stops at the first locked level that still needs answers and records its
     * index and required count.
     */
    private void loadLevels() {

        // Kept in the field because OnPurchaseComplete reuses this data source for its background
        // reload.
        dataSource = new QuestionsDataSource(this, false);

        dataSource.open();
        levels = dataSource.getlevels();
        dataSource.close();

        for (int i = 0; i < levels.size(); i++) {

            if (levels.get(i).isLocked()) {
                // If the previous level still has an answer target, this is the next level to
                // earn, and the scan ends here either way.
                if (levels.get(i - 1).getUnlockOffset() > 0) {
                    // Free range is index 0 to 4; past it, only premium users or the paid build
                    // get a real target.
                    if ((i > 4 && UserDetails.getInstance(this).IsPremiumUser()) || Constants.isGamePaid || i <= 4) {
                        unlockLevelOffset = levels.get(i - 1).getUnlockOffset();
                        toUnlockLevelIndex = i;
                        break;
                    } else {
                        // A level that cannot be earned by answering is given Integer.MAX_VALUE as
                        // its count.
                        unlockLevelOffset = Integer.MAX_VALUE;
                        toUnlockLevelIndex = i;
                        break;
                    }
                } else {
                    // The previous level needs no answers, so this level is unlocked at once, both
                    // in the database and in the in-memory list the adapter reads.
                    if ((i > 4 && (UserDetails.getInstance(this).IsPremiumUser() || Constants.isGamePaid)) || i <= 4) {
                        dataSource.open();
                        dataSource.unLockLevel(levels.get(i).getId());
                        dataSource.close();
                        levels.get(i).setLocked(false);
                    } else {
                        unlockLevelOffset = Integer.MAX_VALUE;
                        // The scan keeps going. Every later locked level is also past index 4, so
                        // it ends in one of the two non-premium branches.
                        continue;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs before the adapter is built, so every row reads the lock state just written by the
        // unlock pass.
        loadLevels();

        // Removes any press animation left on the settings button from onClick before the screen
        // is shown again.
        findViewById(R.id.settings).clearAnimation();

        if (userDetails.isVolumeOn()) {
            Utils.startBackGroundMusic(this);
        }
        adapter = new CustomAdapter();
        categoryListView.setAdapter(adapter);
        categoryListView.bringChildToFront(categoryListView.getChildAt(0));
        categoryListView.setSelection(firstVisibleRow);
        adapter.notifyDataSetChanged();

        // Pending hint gifts open popup type 4 with the count. The count is then zeroed so the
        // same gift does not show again on the next resume.
        if (UserDetails.getInstance(this).getNotificationHints() > 0) {

            System.out.println("SHOW GIFT POPUP");

            Intent intent = new Intent(this, PopupActivity.class);
            intent.putExtra("POPUP_TYPE", (byte) 4);
            intent.putExtra("HINT_COUNT", UserDetails.getInstance(this).getNotificationHints());
            startActivity(intent);
            UserDetails.getInstance(this).setNotificationHintCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_image) {
            Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.disabled_button_anim);
            v.startAnimation(buttonAnimation);
            onBackPressed();
        } else if (v.getId() == R.id.settings) {
            Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.disabled_button_anim);
            // With fill-after off, the button goes back to its normal look when the press
            // animation ends.
            buttonAnimation.setFillAfter(false);
            v.startAnimation(buttonAnimation);
            Intent intent = new Intent(this, PopupActivity.class);
            intent.putExtra("POPUP_TYPE", (byte) 0);
            startActivity(intent);
            overridePendingTransition(
                    R.anim.push_from_bottom,
                    R.anim.dummy
            );
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes; the explicit finish and transition repeat that for
        // this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        finish();
        System.gc();
        // Any activity that registered for HOMEPRESSED finishes too, so leaving here closes those
        // screens as well.
        sendBroadcast(new Intent("HOMEPRESSED"));

    }

    /**
     * Row p draws level p's header background and status icon, plus the footer of level p-1 with
     * its progress or unlock text. The rowBg and rowBgFooter arrays hold ten entries and case 10
     * is the trailing row, so the layout matches a list of ten levels.
     */
    class CustomAdapter extends BaseAdapter {

        private final int[] rowBg = {R.drawable.row_01, R.drawable.row_02, R.drawable.row_03, R.drawable.row_04, R.drawable.row_05, R.drawable.row_06, R.drawable.row_07, R.drawable.row_08, R.drawable.row_09, R.drawable.row_10};
        private final int[] rowBgFooter = {R.drawable.row_01_lower, R.drawable.row_02_lower, R.drawable.row_03_lower, R.drawable.row_04_lower, R.drawable.row_05_lower, R.drawable.row_06_lower, R.drawable.row_07_lower, R.drawable.row_08_lower, R.drawable.row_09_lower, R.drawable.row_10_lower};

        @Override
        public int getCount() {
            // One row more than there are levels, so the last level's footer gets a row of its
            // own.
            return levels.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            Utils.debugLog("Play Activity", "get View called for Grid with index:::" + position);

            // Recycled views keep whatever a previous binding set, so flag visibility is reset and
            // each case sets the visibilities it depends on.
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) CategoriesPlayActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflator.inflate(R.layout.categorylist_grid_item,
                        null);
            }

            ImageView flag = (ImageView) convertView.findViewById(R.id.flag);
            flag.setVisibility(View.INVISIBLE);

            // A new listener is made on every bind, and it captures the row position it was bound
            // for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag is read at click time. It is the position, or position - 1 for the
                    // trailing row, so it names the same level as position < 10 ? position :
                    // position - 1.
                    if (!levels.get((Integer) view.getTag()).isLocked()) {

                        FlurryStats stats = new FlurryStats();
                        stats.setLevelName(levels.get(position < 10 ? position : position - 1).getName());
                        JuneFlurryHandler.logEvent(FlurryEnums.LEVEL_USED, stats);

                        // LEVEL_STARTED is logged only when userDetails reports the level as not
                        // yet started, while LEVEL_USED is logged on every open.
                        if (!userDetails.isLevelStarted(
                                position < 10 ?
                                        levels.get(position).getName() :
                                        levels.get(position - 1).getName()
                        )) {

                            JuneFlurryHandler.logEvent(FlurryEnums.LEVEL_STARTED, stats);
                        }


                        Intent intent = new Intent(CategoriesPlayActivity.this, CategoryLogoGridActivity.class);

                        intent.putExtra("CATEGORY", levels.get(position < 10 ? position : position - 1));
                        // Both unlock values come from the last loadLevels call, not from the
                        // level being opened.
                        intent.putExtra("UnlockCategoryOffset", unlockLevelOffset);
                        intent.putExtra("lockedCategoryId", toUnlockLevelIndex);

                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_right_out,
                                R.anim.pull_right_in);
                    } else {
                        // Locked rows in the free range ignore the tap. A locked level past index
                        // 4 opens the purchase popup for a non-premium, unpaid user.
                        if ((position > 4 && !(UserDetails.getInstance(CategoriesPlayActivity.this).IsPremiumUser()) && !Constants.isGamePaid)) {
                            buySuperHardLevel();
                            buyView = view;
                        }
                    }
                }
            });

            convertView.setTag(position);
            TextView textView = (TextView) convertView.findViewById(R.id.category_type_completion_textview);
            textView.setTypeface(Typefaces.get(CategoriesPlayActivity.this, "fonts/Futura.ttf"));

            ImageView statusIcon = (ImageView) convertView
                    .findViewById(R.id.status_icon);
            ImageView progressView = (ImageView) convertView.findViewById(R.id.category_done_indicator);

            RelativeLayout rowBackgroundLayout = (RelativeLayout) convertView.findViewById(R.id.levels_row_bg);
            ImageView footerView = (ImageView) convertView.findViewById(R.id.level_row_footer);

            switch (position) {
                case 0:
                    textView.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);

                    progressView.setVisibility(View.GONE);

                    rowBackgroundLayout.setVisibility(View.VISIBLE);
                    rowBackgroundLayout.setBackgroundResource(rowBg[position]);

                    // Row 0 has no level above it, so it shows no footer and no text, and hides
                    // its status icon once level 0 is fully answered.
                    if (levels.get(position).getAnsweredLogos() == levels.get(position).getTotalLogos()) {
                        statusIcon.setVisibility(View.GONE);
                    } else {
                        flag.setVisibility(View.INVISIBLE);
                        statusIcon.setVisibility(View.VISIBLE);
                    }
                    break;
                case 10:
                    // Last row only shows the footer of the previous level
                    rowBackgroundLayout.setVisibility(View.GONE);

                    footerView.setVisibility(View.VISIBLE);
                    footerView.setImageResource(rowBgFooter[position - 1]);

                    // The trailing row has no header and reports only on level 9.
                    if (!levels.get(position - 1).isLocked()) {
                        convertView.findViewById(R.id.category_done_indicator).setVisibility(View.GONE);
                        statusIcon.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.GONE);
                    } else {
                        textView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);
                        if (!(userDetails.IsPremiumUser()) && !Constants.isGamePaid) {
                            // position - 2 is the level before the one in this footer, and its
                            // unlock offset is the answer count shown.
                            textView.setText(String.format("Available for Premium User!", levels.get(position - 2).getUnlockOffset()));
                        } else {
                            textView.setText(String.format("Answer %d logos to Unlock", levels.get(position - 2).getUnlockOffset()));
                        }
                    }

                    // Overrides the tag set above, so the click handler looks up level 9 instead
                    // of an index equal to the level count.
                    convertView.setTag(position - 1);
                    textView.setTextColor(Color.WHITE);
                    break;
                default:
                    rowBackgroundLayout.setVisibility(View.VISIBLE);
                    rowBackgroundLayout.setBackgroundResource(rowBg[position]);

                    footerView.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.level_completion_indicator).setVisibility(View.VISIBLE);

                    footerView.setImageResource(rowBgFooter[position - 1]);
                    footerView.setVisibility(View.VISIBLE);

                    // The status icon belongs to level position, while the text and progress below
                    // belong to level position - 1 in the footer.
                    if (levels.get(position).isLocked()) {
                        convertView.findViewById(R.id.flag).setVisibility(View.INVISIBLE);
                        statusIcon.setImageResource(R.drawable.tableview_lock);
                    } else {
                        convertView.findViewById(R.id.category_type_completion_textview).setVisibility(View.GONE);
                        statusIcon.setImageResource(R.drawable.tableview_arrow);
                        statusIcon.setClickable(false);
                        textView.setVisibility(View.GONE);

                    }

                    // Reading index position - 2 for row 1 would be index -1, so this relies on
                    // level 0 being unlocked when row 1 is bound.
                    if (levels.get(position - 1).isLocked() && levels.get(position - 2).getUnlockOffset() > 0) {

                        statusIcon.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                        progressView.setVisibility(View.GONE);

                        // The premium label starts at row 6, matching the free range of index 0 to
                        // 4 used in loadLevels for level position - 1.
                        if (!(userDetails.IsPremiumUser()) && !Constants.isGamePaid && (position > 5)) {
                            textView.setText(String.format("Available for Premium User!", levels.get(position - 2).getUnlockOffset()));
                        } else {
                            textView.setText(String.format("Answer %d logos to Unlock", levels.get(position - 2).getUnlockOffset()));
                        }

                        // With ten levels, only row 9 gets white text and the earlier rows get
                        // black.
                        if (position >= levels.size() - 1) {
                            textView.setTextColor(Color.WHITE);
                        } else {
                            textView.setTextColor(Color.BLACK);
                        }
                    } else {
                        if (position != 0) {
                            progressView.setVisibility(View.VISIBLE);
                        } else {
                            progressView.setVisibility(View.GONE);
                        }

                        // A level with 0 of 0 answered counts as completed, so the percentage
                        // division below never sees a zero total with zero answered.
                        if (levels.get(position - 1).getAnsweredLogos() == levels.get(position - 1).getTotalLogos()) {
                            progressView.setVisibility(View.GONE);
                            textView.setText(String.format("Completed"));
                            textView.setVisibility(View.VISIBLE);
                            textView.setTypeface(Typefaces.get(CategoriesPlayActivity.this, "fonts/Futura.ttf"));
                        } else {
                            // The percentage uses integer division: 7 of 20 answered gives 700 /
                            // 20 = 35, which picks the progress image.
                            progressView.setImageResource(Utils.getProgressResource((levels.get(position - 1).getAnsweredLogos() * 100) / levels.get(position - 1).getTotalLogos()));
                            statusIcon.setVisibility(View.VISIBLE);

                            if (position != 0) {
                                progressView.setVisibility(View.VISIBLE);
                            } else {
                                progressView.setVisibility(View.GONE);
                            }
                            textView.setVisibility(View.GONE);

                        }
                    }

                    break;
            }
            return convertView;
        }
    }

    /**
     * Converts a progress percentage into a pixel width on the progress track image, never below
     * zero.
     */
    private int getProgressImageWidth(double progress) {

        // Only the bounds of the resource are decoded
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_bg_base, options);

        // Track width is the image width scaled by density, minus 12 density-scaled pixels. For
        // example, 200 × 2 − 12 × 2 = 376, and progress 50 then gives 188.
        int trackWidth = (int)(options.outWidth * getResources().getDisplayMetrics().density - 12 * getResources().getDisplayMetrics().density);
        int widthofProgress = (int) (trackWidth * progress / 100.0);

        Utils.debugLog(getClass().getName(), " Progress width " + widthofProgress + "Progress " + progress + " Oy=utW\tdth ");

        // A negative progress, or a track narrower than 12 dp, would give a negative width, so the
        // result is clamped to 0.
        if (widthofProgress < 0) {
            widthofProgress = 0;
        }

        return widthofProgress;
    }


    /**
     * Opens purchase popup type 6 only when a network is available; otherwise it shows a long
     * toast.
     */
    private void buySuperHardLevel() {

        if (LogoQuizUtil.isNetworkAvailable(this.getApplicationContext())) {
            Intent intent = new Intent(this, PopupActivity.class);
            intent.putExtra("FROM", "SPLASH");
            intent.putExtra("POPUP_TYPE", (byte) 6);
            startActivity(intent);

            // Registers this activity as the INotifyPurchase handler with InAppHelper, so purchase
            // results can reach OnPurchaseComplete.
            InAppHelper.registerPurchaseHandler(this);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet!." +
                    " You require internet to buy. Please check your internet and try again.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Utils.debugLog(TAG, "ON Destroy....Categories PLay Activity");

        // Drawables are detached and child views removed before references are dropped, so the
        // list rows stop holding on to this activity.
        unbindDrawables(findViewById(R.id.category_listview));

        adapter = null;
        levels.clear();
        levels = null;

        if (lockPopupLayout != null) {
            unbindDrawables(lockPopupLayout);
            lockPopupLayout = null;
        }

        ((RelativeLayout) findViewById(R.id.category_play_parent_layout)).removeAllViews();
        // These calls pair with the two registerReceiver calls in onCreate. Unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        unregisterReceiver(mReceiver);
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.checkMusicPlaysbackStatus(getApplicationContext());
    }

    /**
     * Walks the view tree depth-first, detaching each background from its view and then emptying
     * each group once its children are done.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from holding a reference back to the view.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // AdapterView subclasses such as ListView throw UnsupportedOperationException from
            // removeAllViews. The exception is swallowed so that the rest of the tree is still
            // unbound.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {

            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starts a Flurry session here that onStop ends, so each visible period is one session.
        FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

        // Saved here for onResume to restore, because the adapter is replaced on every resume.
        firstVisibleRow = categoryListView.getFirstVisiblePosition();

    }

    @Override
    public void OnPurchaseComplete(String productId) {

        // Levels are reloaded off the main thread and handed to this handler, which swaps them in
        // on the main thread and refreshes the list.
        new Thread(new Runnable() {

            // Built in the Runnable's field initializer, so it is created on the thread that calls
            // OnPurchaseComplete, before start, and is bound to that thread's Looper.
            private Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The adapter reads the levels field directly, so swapping the list and then
                    // notifying is enough to redraw.
                    levels = (ArrayList<Level>) msg.obj;
                    adapter.notifyDataSetChanged();
                }
            };

            @Override
            public void run() {
                // Uses the data source from the last loadLevels call. The reloaded list skips the
                // unlock pass, which runs again only on the next onResume.
                dataSource.open();
                ArrayList<Level> reloaded = dataSource.getlevels();
                dataSource.close();
                handler.obtainMessage(0, reloaded).sendToTarget();
            }
        }).start();
    }
}

/*
 * Launch screen activity: onCreate shows the splash layout full screen, runs one-time startup work
 * and opens a name popup on first run. It also registers two receivers: one stops background music
 * when the screen turns off, the other finishes the activity on a "HOMEPRESSED" broadcast. onStart
 * builds a SoundManager whose tap sound plays on the new-game button and onStop releases it;
 * onResume starts music when the stored volume setting is on, and onDestroy unregisters both
 * receivers. Pressing back broadcasts "HOMEPRESSED" and then ends the whole process.
 */
package com.solrirel.ninja.logoquiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.ninja.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.ninja.logoquiz.category.CategoryQuestionActivity;
import com.solrirel.ninja.logoquiz.category.ScreenReceiver;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.localnotification.LocalNotificationTask;
import com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Utils;
import com.solrirel.ninja.logoquiz.sound.SoundManager;


public class MainActivity extends Activity implements OnClickListener {

    private static final String TAG = MainActivity.class.toString();
    private ImageView settingsImageView;
    private ImageView rate;
    private Button newgame_imageview, scores_imageview;

    public static String DEVICE_ID = "DEVICE_ID";
    public static String USER_NAME = "USERNAME";

    private BroadcastReceiver receiver;
    private SoundManager mSoundManager;
    private String sAnswer;
    private String sAnswerFilename;
    private String sUserName;
    private String sDevice_Id;
    private Boolean userDetailsSet = true;
    /**
     * Static, so it outlives this activity instance: the rater, notification task and ad manager
     * start once per process even when the activity is recreated.
     */
    private static boolean doneOnce = false;
    ScreenReceiver mReceiver;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        rate = (ImageView) findViewById(R.id.rate);
        newgame_imageview = (Button) findViewById(R.id.newgame_imageview);
        scores_imageview = (Button) findViewById(R.id.scores_imageview);

        rate.setOnClickListener(this);
        newgame_imageview.setOnClickListener(this);
        if (!doneOnce) {
            AppRater.app_launched(this);
            new LocalNotificationTask(getApplicationContext());
            JuneAdManager.startUp(getApplicationContext());
            doneOnce = true;
        }

        JLog.d(TAG, "OnCreate()");

        userDetailsSet = LogoQuizUtil.getUserDetailsSet(getApplicationContext());

        if (!userDetailsSet) {
            //Call the PopupDialog to pick the
            //user name for the first time
            Intent popupintent = new Intent(this, PopupActivity.class);
            popupintent.putExtra("POPUP_TYPE", (byte) 2);
            // Request code 1; the name entered comes back through onActivityResult, which does not
            // check the code.
            startActivityForResult(popupintent, 1);
            // The flag is saved straight after launching the popup rather than on its result. The
            // popup therefore appears on the first launch only, even if the user leaves it without
            // answering.
            userDetailsSet = LogoQuizUtil.setUserDetailsSet(getApplicationContext());

        }

        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size class and density are only logged here; nothing in this method changes based
        // on them.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            JLog.d(TAG, "Large Screen");
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            JLog.d(TAG, "Normal Screen");
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            JLog.d(TAG, "small Screen");
        } else {
            JLog.d(TAG, "Neithr Large,small or normal Screen");
        }
        JLog.d(TAG, "Density" + dm.toString());
        JLog.d(TAG, "Density" + dm.density);
        JLog.d(TAG, "Density DPI" + dm.densityDpi);

        //Stop the background music when the screen goes off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Runs the ScreenReceiver behaviour first, then stops music only on screen off; screen on
        // is left to the parent class.
        mReceiver = new ScreenReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    Utils.debugLog(TAG, " on Screen Off.....");
                    Utils.stopBackgroundMusic();
                }
            }
        };
        registerReceiver(mReceiver, filter);

        // Finishes this activity on the custom "HOMEPRESSED" action, which onBackPressed sends, so
        // any instance registered for it closes.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                finish();
            }
        };
        registerReceiver(receiver, new IntentFilter("HOMEPRESSED"));
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Constants.FLURRY_API_KEY);
        JLog.d(TAG, "OnStart()");
        //Make sure we use the media sounds
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        //Initialize the sound manager and add the sound effects
        mSoundManager = new SoundManager();
        // A new SoundManager is made on each start and released in onStop; sound id 1 is the one
        // onClick plays.
        mSoundManager.initSounds(getBaseContext());
        mSoundManager.addSound(1, R.raw.tap_sound);

    }

    @Override
    public void onStop() {
        super.onStop();
        JLog.d(TAG, "OnStop()");
        FlurryAgent.onEndSession(this);
        mSoundManager.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        JLog.d(TAG, "OnPause()");
        Utils.checkMusicPlaysbackStatus(getApplicationContext());
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is read; the username extra and a freshly built device id are
        // kept in fields.
        if (resultCode == RESULT_OK) {
            sUserName = data.getStringExtra("username");
            sDevice_Id = LogoQuizUtil.getUniqueIdFromDevice(getApplicationContext());

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            JLog.d(TAG, "OnResume()");
            // Any exception from loading user details or starting music is printed and swallowed,
            // so resuming continues.
            UserDetails userDetails = UserDetails.getInstance(this);
            if (userDetails.isVolumeOn()) {
                Utils.startBackGroundMusic(getApplicationContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are unregistered here; skipping either would leak
        // it past the activity.
        unregisterReceiver(receiver);
        JLog.d(TAG, "onDestroy()");
        newgame_imageview = null;
        scores_imageview = null;
        settingsImageView = null;
        mSoundManager.release();
        mSoundManager = null;
        userDetailsSet = true;
        sUserName = null;
        sDevice_Id = null;
        sAnswer = null;
        sAnswerFilename = null;
        receiver = null;
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == newgame_imageview.getId()) {
            JLog.d(TAG, "New Game");
            System.out.println("AARAMWIAR");
            mSoundManager.playSound(1);
            getIntent().getBooleanExtra("isGameInPlay", false);
            // The launching intent decides the target. With isGameInCategory true, the "LOGO"
            // extra is forwarded to CategoryQuestionActivity in a new task; otherwise the
            // categories screen opens. The two paths use different transition animations.
            boolean isGameInCategory = getIntent().getBooleanExtra("isGameInCategory", false);
            if (isGameInCategory) {
                Intent i = new Intent(MainActivity.this, CategoryQuestionActivity.class);
                i.putExtra("LOGO", getIntent().getSerializableExtra("LOGO"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.push_from_top, R.anim.pull_from_bottom);
            } else {
                startActivity(new Intent(MainActivity.this, CategoriesPlayActivity.class));
                overridePendingTransition(R.anim.pull_right_out, R.anim.pull_right_in);
            }
        } else if (v.getId() == scores_imageview.getId())
        {
            overridePendingTransition(R.anim.pull_right_out, R.anim.pull_right_in);

        }
    }

    @Override
    public void onBackPressed() {

        // Finishes, queues the "HOMEPRESSED" broadcast, then kills this process and exits with
        // status 1, so nothing after killProcess can be relied on.
        this.finish();
        sendBroadcast(new Intent("HOMEPRESSED"));
        Process.killProcess(Process.myPid());
        System.exit(1);
    }

}

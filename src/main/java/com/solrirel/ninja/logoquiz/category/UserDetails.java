/*
 * Keeps the player's settings, hint balance, ad state and one-off flags in one process-wide object
 * backed by a private SharedPreferences file. getInstance(Context) must run before getUserDetails
 * or any instance method, because only the constructor sets the static context that every accessor
 * uses, and getUserDetails returns null until then. Sound, vibration and hints are loaded into
 * memory once and written through on each change, while every other flag and counter is read from
 * or written to preferences on each call. showAd spaces full-screen ads with an in-memory
 * countdown that incrementAdClicked can lengthen or end for good.
 */
package com.solrirel.ninja.logoquiz.category;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;
import com.solrirel.ninja.logoquiz.Constants;

public class UserDetails {

	/**
	 * Created on the first getInstance call and then reused, so the Context passed to later calls
	 * is ignored.
	 */
	private static UserDetails instance = null;
	/**
	 * Set once by the constructor and used by every preference read and write below.
	 */
	private static Context context = null;

	/**
	 * In-memory hint balance; the constructor replaces it with the stored "HINTS" value, which
	 * also defaults to 20.
	 */
	private static int hintsCount = 20;
	/**
	 * Countdown of showAd calls until the next ad; it lives only in memory, so a new process
	 * starts again at 5.
	 */
	private static int adOffest = 5;
	private static boolean isScreenLarge = false;
	private static final int DEFAULT_AD_OFFSET = 5;
	protected final String TAG = this.getClass().getName();

	private boolean isVolumeOn = true;
	private boolean isVibrationOn = true;
	private final String SOUND = "sound";
	private final String VIBRATION = "VIBRATION";
	/**
	 * File name shared by every accessor here; changing it would leave all previously stored
	 * values behind under the old name.
	 */
	public final String PREFERENCE = "LQM_PREFERNCES";

	private UserDetails(Context con) {
		context = con;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		isVolumeOn = pref.getBoolean(SOUND, isVolumeOn);
		isVibrationOn = pref.getBoolean(VIBRATION, isVibrationOn);
		hintsCount = pref.getInt("HINTS", 20);
	}

	/**
	 * Lazy singleton: only the first call builds the object and loads the stored settings.
	 */
	public static UserDetails getInstance(Context con) {
		if (instance == null) {
			instance = new UserDetails(con);
		}

		return instance;
	}

	public static UserDetails getUserDetails() {
		return instance;
	}

	public boolean isVolumeOn() {
		return isVolumeOn;
	}

	/**
	 * Commits the value before updating the field, so the stored and in-memory values agree once
	 * this returns.
	 */
	public void setVolumeOn(boolean isVolumeOn) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(SOUND, isVolumeOn);
		edit.commit();
		this.isVolumeOn = isVolumeOn;
	}

	public boolean isVibrationOn() {
		return isVibrationOn;
	}

	public void setVibrationOn(boolean isVibrationOn) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(VIBRATION, isVibrationOn);
		edit.commit();
		this.isVibrationOn = isVibrationOn;
	}

	/**
	 * Writes the three in-memory values back under the same keys the setters and the hint methods
	 * use.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(VIBRATION, isVibrationOn);
		edit.putBoolean(SOUND, isVolumeOn);
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}

	public int getHints() {
		return hintsCount;
	}

	/**
	 * Any int is accepted, so a negative argument lowers the balance; the new total is committed
	 * at once.
	 */
	public void incrementHint(int hint) {

		hintsCount += hint;

		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}

	/**
	 * No lower bound is applied, so the stored balance can go below zero.
	 */
	public void decrementHint(int hints) {
		hintsCount -= hints;

		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("HINTS", hintsCount);
		edit.commit();
	}

	public void setAdOffset(int offset) {
		adOffest = offset;
	}

	/**
	 * Returns true when the caller should show a full-screen ad, and starts a prefetch five calls
	 * earlier; nothing moves while ads are removed.
	 */
	public boolean showAd(int levelID, final Context contx) {

		boolean shown = false;
		if (!isAdRemoved()) {
			// Post-decrement compares the old value: starting at 5, call 1 leaves 4 and starts the
			// prefetch, calls 2 to 5 leave 3, 2, 1, 0, and call 6 sees 0, shows the ad and resets
			// to 5. After incrementAdClicked sets 10, the ad comes on the eleventh call.
			if (adOffest-- == 0) {
				adOffest = DEFAULT_AD_OFFSET;
				shown = true;
			} else if (adOffest == 4) {

				// Prefetch the full-screen ad ahead of the next display
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// Gives this new background thread a Looper before the ad fetch; any
							// exception is printed rather than ending the thread.
							Looper.prepare();
							FlurryAgent.fetchAdsForSpace(contx,
									"LogoQuizNinja-FullScreen",
									FlurryAdSize.FULLSCREEN);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}).start();

			}
		}
		return shown;
	}

	/**
	 * Also sets DEVICE_SIZE, which checkDeviceSize reports, so either screen setter marks the size
	 * as already decided.
	 */
	public void setSmallScreen() {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("DEVICE_SIZE", true);
		edit.putBoolean("SMALL_DEVICE", true);
		edit.commit();
	}

	public boolean isScreenSmall() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("SMALL_DEVICE", false);
	}

	public boolean isAdRemoved() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("ADREMOVED", false);
	}

	public void setAdRemoved() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("ADREMOVED", true);
		edit.commit();

	}

	public boolean IsPremiumUser(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("IsPremiumUser", false);
	}
	
	public void setIsPremiumUser(boolean status){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("IsPremiumUser", status);
		edit.commit();
		
	}
	
	public boolean isAppRated() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("APP_RATED", false);
	}

	public void setAppRated() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("APP_RATED", true);
		edit.commit();
	}

	public boolean isFacebookShared() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("FACEBOOK_SHARE", false);
	}

	public void setFacebookShare() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("FACEBOOK_SHARE", true);
		edit.commit();
	}

	public void setTwitterShare() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("TWITTER", true);
		edit.commit();
	}

	public boolean isTwitted() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("TWITTER", false);
	}

	/**
	 * Counts ad clicks across sessions: clicks 1 to 9 push the next ad further off by setting the
	 * countdown to 10, and the tenth click turns ads off for good.
	 */
	public void incrementAdClicked() {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		int count = pref.getInt("ADCLICKEDCOUNT", 0);

		edit.putInt("ADCLICKEDCOUNT", ++count);
		edit.commit();
		if (count >= 10) {
			setAdRemoved();
		} else {
			setAdOffset(DEFAULT_AD_OFFSET * 2);
		}
	}

	public void setLargeScreen() {

		isScreenLarge = true;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("DEVICE_SIZE", true);
		edit.putBoolean("LARGE_DEVICE", true);
		edit.commit();
	}

	public boolean isScreenLarge() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("LARGE_DEVICE", false);
	}

	

	public boolean checkDeviceSize() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getBoolean("DEVICE_SIZE", false);

	}

	/**
	 * Falls back to Constants.PAID_APP_URL until setAdLinkUrl stores a value.
	 */
	public String getAdLinkUrl() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getString("AD_LINK_URL", Constants.PAID_APP_URL);
	}

	public void setAdLinkUrl(String url) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("AD_LINK_URL", url);
		edit.commit();
	}

	/**
	 * Falls back to a fixed default address until setAdImageUrl stores one.
	 */
	public String getAdImageUrl() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		return pref.getString("AD_IMAGE_URL",
				"http://cdn.example/ad9.png");
	}

	public void setAdImageUrl(String url) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("AD_IMAGE_URL", url);
		edit.commit();
	}

	public boolean isPollFishRemoved() {
		return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE)
				.getBoolean("POLL_FISH", false);
	}

	public void pollFishRemoved() {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean("POLL_FISH", true);
		edit.commit();
	}

	public void incrementInAPPcancelled(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		int currentCount = pref.getInt("INAPP_CANCELLED", 0);
		currentCount ++;
		edit.putInt("INAPP_CANCELLED", currentCount);
		edit.commit();
	}
	
	public String getInAppCancelledCount(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE,
				Context.MODE_PRIVATE);
		// The stored count is turned into a String by concatenation.
		return pref.getInt("INAPP_CANCELLED", 0)+"";
	}
	
	
	/**
	 * Reads through the Context argument, which shadows the static field of the same name.
	 */
	public int getStoreCancelledCount(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return  pref.getInt("STORE_CANCELED_COUNT", 0);
	}
	
	public void incrementStoreCancelledCount(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("STORE_CANCELED_COUNT", getStoreCancelledCount(context)+1);
		edit.commit();
	}
	
	/**
	 * Reading also counts: returns the stored value and saves it plus one, so the first call
	 * returns 0, the next 1, and so on.
	 */
	public int getStoreShownCount(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		int cnt = pref.getInt("STORE_SHOWN_COUNT", 0);
		edit.putInt("STORE_SHOWN_COUNT", cnt+1);
		edit.commit();
		return cnt;
	}
	
	/**
	 * Returns whether this level name was seen before and marks it as seen, so the first call for
	 * a name returns false and every later call returns true. The name is used directly as a key
	 * in the same file as all the other settings.
	 */
	public boolean isLevelStarted(String levelName){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		boolean status =  pref.getBoolean(levelName, false);
		if(!status){
			SharedPreferences.Editor edit = pref.edit();
			edit.putBoolean(levelName, true);
			edit.commit();
		}
		return status;
	}
	
	/**
	 * Overwrites any earlier gift count rather than adding to it.
	 */
	public void setNotificationHintCount(int gift){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("NotificationHintCount", gift);
		edit.commit();
	}
	
	public int getNotificationHints(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		return pref.getInt("NotificationHintCount", 0);
	}
	
	
	/**
	 * Acts as a toggle: storing 7 keeps 7, storing 7 again resets it to -1, and a different id
	 * replaces it.
	 */
	public void setLastAttemptedLogo(int logoId){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		if(pref.getInt("LastAttemptedLogo", -1) !=logoId){
			edit.putInt("LastAttemptedLogo", logoId);
		}else{
			edit.putInt("LastAttemptedLogo", -1);
		}
		edit.commit();
	}
	
	public int getLastAttemptedLogo(){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		// -1 means no logo is recorded.
		return pref.getInt("LastAttemptedLogo", -1);
	}
}

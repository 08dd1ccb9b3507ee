/*
 * Loads short sound effects into a SoundPool and plays them by a caller-chosen index, scaled to
 * the music stream's current volume. initSounds must run before addSound or either play method,
 * because it creates the pool, the index map and the audio manager. release frees the pool on a
 * background thread. Both play methods and that thread lock the same runnable, so a play either
 * finishes before the release or finds a null pool and does nothing. playSound also checks a user
 * volume flag and a saved sound setting; playLoopedSound does not.
 */
package com.solrirel.ninja.logoquiz.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.solrirel.ninja.logoquiz.category.UserDetails;

import java.util.HashMap;

/**
 * Sound Manager Class to play the sounds
 * 
 */

public class SoundManager {

	// SoundPool
	private SoundPool mSoundPool;
	private Context mContext;
	private static final String TAG = SoundManager.class.toString();
	private HashMap<Integer, Integer> mSoundPoolMap;
	private AudioManager mAudioManager;
	/**
	 * Serves both as the release task and as the lock shared with the play methods.
	 */
	private Runnable releaseRunnable = null;
	private Thread releaseThread;

	/**
	 * Constructor
	 */
	public SoundManager() {
		releaseRunnable = new Runnable() {

			@Override
			public void run() {
				synchronized (releaseRunnable) {
					mSoundPool.release();
					mSoundPool = null;
				}
			}
		};

		releaseThread = new Thread(releaseRunnable);
	}

	/**
	 * Method for initialization of Sound Manager
	 * 
	 * @param theContext
	 */
	public void initSounds(Context theContext) {

		mContext = theContext;

		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// A Thread can be started only once, so each initSounds call creates a new one and release
		// works again.
		releaseThread = new Thread(releaseRunnable);

		mSoundPoolMap = new HashMap<Integer, Integer>();

		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * Releases the sound pool on a background thread.
	 */
	public void release() {

		try {
			// A second release before the thread has nulled the pool starts the same thread again,
			// which throws IllegalThreadStateException; the catch below handles it.
			if (mSoundPool != null)
				releaseThread.start();
			Log.d(TAG, "SoundPool release");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * UtilityMethod to add sound to SoundPoolMap
	 * 
	 * @param Index
	 * @param SoundID
	 */
	public void addSound(int Index, int SoundID) {
		// Loading is asynchronous, so the stored id may not be playable yet. Adding an index again
		// replaces its id.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	/**
	 * Method to play Sound
	 * 
	 * @param index
	 */
	public void playSound(int index) {

		if (UserDetails.getInstance(mContext).isVolumeOn()) {
			SharedPreferences myPrefs = mContext.getSharedPreferences(
					"LOGOQUIZ_SETTINGS_PREFERENCE", Context.MODE_PRIVATE);
			boolean isSound = myPrefs.getBoolean("SOUND_SETTINGS", true);
			if (isSound) {

				// Current volume over the maximum; for example, 7 of 15 gives about 0.47 for both
				// channels.
				float streamVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC)
						/ (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				synchronized (releaseRunnable) {
					// The index must have been added; otherwise the map returns null and unboxing
					// it throws.
					if (mSoundPool != null)
						mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
								streamVolume, 1, 0, 1f);
				}

			}
		}

	}

	// method to play the sound in a loop
	public void playLoopedSound(int index) {

		float streamVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		synchronized (releaseRunnable) {
			// A loop count of -1 repeats the sound until the stream is stopped.
			if (mSoundPool != null)
				mSoundPool.play(mSoundPoolMap.get(index), streamVolume,
						streamVolume, 1, -1, 1f);
		}

	}

}

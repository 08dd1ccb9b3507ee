package com.solrirel.ninja.logoquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mibevio.dungeons.inapphandler.BillingActivity;
import com.solrirel.adnet.AdDNA;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.CategoryLogoGridActivity;
import com.solrirel.ninja.logoquiz.category.Level;
import com.solrirel.ninja.logoquiz.category.UserDetails;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test in a fresh app: the game keeps process-wide singletons, which a new process would
 * not have, so they are cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The names must match the declared private fields. getDeclaredField throws
		// NoSuchFieldException if one is renamed or moved to a superclass.
		setStatic(UserDetails.class, "instance", null);
		setStatic(Player.class, "_instance", null);
		setStatic(MainActivity.class, "doneOnce", false);
		setStatic(JuneAdManager.class, "instance", null);
		setStatic(AdDNA.class, "instance", null);
		setStatic(InAppHelper.class, "mHandler", null);
		// Public statics are reset directly.
		JuneAdManager.adEventListener = null;
		CategoryLogoGridActivity.streakCount = 0;
		Constants.isGamePaid = false;
		BillingActivity.completePurchasesForTest(false);
		// The host has no media decoder: every sound plays as a minute-long clip, so no looping track restarts while a test runs.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/**
	 * Passing null as the target works only for static fields. The field must be declared on that
	 * exact class.
	 */
	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs what is due on the main thread. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread for the given time, as the clock moves on. */
	static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets background work finish, running the main thread meanwhile, until the check holds. */
	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		// This tries at most 200 times, 25 ms apart, which is about 5 s. When time runs out it
		// returns without failing, so callers assert afterwards.
		for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
	}

	/** The analytics events sent so far, as the Flurry stand-in logged them. */
	static List<String> events() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (item.msg.startsWith("logEvent ")) {
				// Strips the 9 characters of "logEvent ".
				events.add(item.msg.substring(9));
			}
		}
		return events;
	}

	/** Wi-Fi connected, or no network at all. */
	void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, connected,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Mobile is cleared so that only Wi-Fi decides. When disconnected there is no active
		// network at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
	}

	/** A logo as the game reads it from the quiz database. */
	CategoryLogo logo(int logoId) {
		// Each helper opens and closes its own source, so no database handle stays open after it
		// returns.
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		CategoryLogo logo = data.getCurrentAnswer(logoId);
		data.close();
		return logo;
	}

	/** Marks logos answered, as the grid does after a right answer. */
	void answered(int... logoIds) {
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		for (int id : logoIds) {
			data.updateLogoStatusById(id);
		}
		data.close();
	}

	/** The levels with their progress, as the level list reads them. */
	ArrayList<Level> levels() {
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		ArrayList<Level> levels = data.getlevels();
		data.close();
		return levels;
	}

	int hints() {
		return UserDetails.getInstance(app).getHints();
	}

	/** The last event of that name as sent, with its parameters, or null. */
	static String event(String name) {
		String found = null;
		for (String event : events()) {
			// Matches the bare name or the name followed by " {", so "LEVEL" does not match
			// "LEVEL-USED". The last match wins.
			if (event.equals(name) || event.startsWith(name + " {")) {
				found = event;
			}
		}
		return found;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idles so the work the click posted runs before the caller asserts.
		idle();
	}

	static Intent nextStarted(Activity activity) {
		// Each call takes the next started intent off the queue. It returns null when none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}
}

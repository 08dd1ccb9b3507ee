/*
 * Checks rules that sit outside any single screen: the parameters each analytics code needs, when
 * sounds play, how the player profile and the UserDetails counters persist, what the questions
 * data source returns, and how often ads show. Tests call the classes directly with the test
 * application context and read results back. They use setStatic to clear a singleton so the next
 * getInstance or getPlayer has to reload from storage. Private state with no getter, such as the
 * sound pool, is reached by reflection.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.sound.SoundManager;

import org.junit.Test;

import java.lang.reflect.Field;

/** Analytics, sound, the player profile and helpers, and the user's counters. */
public class RulesTest extends AppTestBase {

	@Test
	public void eachAnalyticsCodeSendsOneEventWithItsRequiredParameters() {
		FlurryStats wrong = new FlurryStats();
		// LOGO_WRONG sends its code with LG set to the attempted logo string exactly as given.
		wrong.setAttemptedLogo("Zentora-zentoa");
		JuneFlurryHandler.logEvent(FlurryEnums.LOGO_WRONG, wrong);
		assertEquals("LOGO-WRONG {LG=Zentora-zentoa}", event("LOGO-WRONG"));

		FlurryStats level = new FlurryStats();
		level.setLevelName("Beginner");
		// LEVELX_COMPLETED builds its event name from the level name, with no parameters appended.
		JuneFlurryHandler.logEvent(FlurryEnums.LEVELX_COMPLETED, level);
		assertEquals("Beginner_COMPLETED", event("Beginner_COMPLETED"));
		FlurryStats days = new FlurryStats();
		// The duration is formatted as a double in front of the code, so 3 becomes
		// "3.0DAY-NOTIFICATION-SHOWN".
		days.setDuration(3);
		JuneFlurryHandler.logEvent(FlurryEnums.DAY_NOTIFICATION_SHOWN, days);
		assertEquals("3.0DAY-NOTIFICATION-SHOWN", event("3.0DAY-NOTIFICATION-SHOWN"));
		// HINT_WON needs no stats, so null is accepted.
		JuneFlurryHandler.logEvent(FlurryEnums.HINT_WON, null);
		assertEquals("HINT-WON", event("HINT-WON"));
	}

	@Test
	public void aMissingRequiredParameterThrowsBeforeAnythingIsSent() {
		// Only some counters are filled, so each of the four codes lacks a field it needs; each
		// call must throw NullPointerException and record no event.
		FlurryStats store = new FlurryStats();
		store.setStoreShownCount("1");
		store.setPurchaseCancelledCount("0");
		store.setTotalAnsweredLogos("4");
		store.setLevelsCompletedCount("0");
		for (FlurryEnums code : new FlurryEnums[] {FlurryEnums.LOGO_WRONG, FlurryEnums.STORE_SHOWN,
				FlurryEnums.RESOLVE_HINT_CONSUMED, FlurryEnums.LEVEL_STARTED}) {
			try {
				JuneFlurryHandler.logEvent(code, store);
				fail(code + " was sent without its parameters");
			} catch (NullPointerException expected) {
			}
			assertNull(event(code.getValue()));
		}
	}

	private SoundPool pool(SoundManager sounds) throws Exception {
		// Reflection reaches the private pool so the Robolectric shadow can report which resources
		// were played.
		Field field = SoundManager.class.getDeclaredField("mSoundPool");
		field.setAccessible(true);
		return (SoundPool) field.get(sounds);
	}

	@Test
	public void soundsPlayOnlyWithSoundOnInSettingsAndPreferences() throws Exception {
		SoundManager sounds = new SoundManager();
		sounds.initSounds(app);
		sounds.addSound(1, R.raw.correct);
		sounds.playSound(1);
		assertTrue(shadowOf(pool(sounds)).wasResourcePlayed(R.raw.correct));

		// Cleared so the next check only sees plays made after volume is turned off.
		shadowOf(pool(sounds)).clearPlayed();
		UserDetails.getInstance(app).setVolumeOn(false);
		sounds.playSound(1);
		assertFalse(shadowOf(pool(sounds)).wasResourcePlayed(R.raw.correct));

		UserDetails.getInstance(app).setVolumeOn(true);
		// Volume on in UserDetails with SOUND_SETTINGS false in the settings preferences still
		// blocks playback: both have to allow sound.
		app.getSharedPreferences("LOGOQUIZ_SETTINGS_PREFERENCE", Context.MODE_PRIVATE).edit()
				.putBoolean("SOUND_SETTINGS", false).commit();
		sounds.playSound(1);
		assertFalse(shadowOf(pool(sounds)).wasResourcePlayed(R.raw.correct));
	}

	@Test
	public void thePlayerProfileIsKeptInPreferences() throws Exception {
		Player player = LogoQuizUtil.getPlayer(app);
		// A fresh player starts with 50 hints and 30 category hints.
		assertEquals(50, (int) player.getnHints());
		assertEquals(30, (int) player.getCategoryHints());
		player.incrementStreak();
		player.incrementStreak();
		player.decrementHint(5);
		// incrementCategoryHints returns false twice and true on the third call; after these calls
		// the saved profile reads back 31 category hints.
		assertFalse(player.incrementCategoryHints());
		assertFalse(player.incrementCategoryHints());
		assertTrue(player.incrementCategoryHints());
		LogoQuizUtil.setPlayer(app, player);

		// Clearing the singleton makes getPlayer read the profile back from preferences, which
		// shows setPlayer stored it.
		setStatic(Player.class, "_instance", null);
		Player again = LogoQuizUtil.getPlayer(app);
		assertEquals(45, (int) again.getnHints());
		// The two streak increments leave the highest streak at 2.
		assertEquals(2, (int) again.getnHighest());
		assertEquals(31, (int) again.getCategoryHints());
		again.decrementHint(0);
		assertEquals(0, (int) again.getnHints());

		assertArrayEquals(new int[] {1, 2}, LogoQuizUtil.getAnyTwo(4));
		assertTrue(LogoQuizUtil.isMultipleOf5(10));
		assertFalse(LogoQuizUtil.isMultipleOf5(7));
		// getRandom is only checked for its range, 1 to 5 inclusive.
		int random = LogoQuizUtil.getRandom();
		assertTrue(random >= 1 && random <= 5);
	}

	@Test
	public void aClassicQuestionKeepsItsAnswerWhenTheOptionsAreShuffled() {
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		// Both reads happen while the data source is open; it is closed only after both.
		Question second = data.getQuestionFromDataSource(1, 2);
		Question missing = data.getQuestionFromDataSource(3, 99);
		data.close();

		String[] options = {second.getsOption1(), second.getsOption2(), second.getsOption3(), second.getsOption4()};
		// nAnswer is 1-based, so one is taken off to index the four options.
		assertEquals("Marnovi", options[second.getnAnswer() - 1]);
		assertEquals("marnovi_q.png", second.getsQuestionFileName());
		// No question 99: the first question of series 1 stands in.
		assertEquals(1, (int) missing.getnId());
	}

	@Test
	public void categoryLogosAndCompletedLevelsReadTheLogosTable() {
		// Marks logos 1 and 20 answered, so the first logo reads status 1 while level 1 still
		// counts as incomplete.
		answered(1, 20);
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		CategoryLogo first = data.getCategoryLogos(1).get(0);
		int completed = data.getCompletedLevels();
		data.close();

		assertEquals("zentora_q.png", first.getLogoImageSourceId());
		assertEquals("Zentora", first.getsAnswer1());
		assertEquals(1, first.getStatus());
		assertEquals("Began as a two-person gadget workshop above a noodle shop.", first.getShortTrivia());
		// Level 1 is only partly answered.
		assertEquals(0, completed);
	}

	@Test
	public void userCountersAdCadenceAndTenAdClicksRemoveAds() throws Exception {
		UserDetails user = UserDetails.getInstance(app);
		StringBuilder shown = new StringBuilder();
		// With no ad clicks, showAd returns true on every sixth call: twelve calls give five
		// misses then a show, twice.
		for (int call = 0; call < 12; call++) {
			shown.append(user.showAd(1, app) ? 'Y' : '.');
		}
		assertEquals(".....Y.....Y", shown.toString());

		// After one ad click the gap widens and only the eleventh call shows an ad.
		user.incrementAdClicked();
		shown.setLength(0);
		for (int call = 0; call < 11; call++) {
			shown.append(user.showAd(1, app) ? 'Y' : '.');
		}
		assertEquals("..........Y", shown.toString());
		// Clicks 2 to 10 bring the total to ten; ads stay until the tenth click, after which
		// isAdRemoved is true and showAd returns false.
		for (int click = 2; click <= 10; click++) {
			assertFalse(user.isAdRemoved());
			user.incrementAdClicked();
		}
		assertTrue(user.isAdRemoved());
		assertFalse(user.showAd(1, app));

		// getStoreShownCount returns the count and then increments it: 0 on the first call, 1 on
		// the next.
		assertEquals(0, user.getStoreShownCount());
		assertEquals(1, user.getStoreShownCount());
		user.incrementHint(7);
		user.decrementHint(2);
		user.incrementInAPPcancelled();
		// isLevelStarted returns false the first time for a level and marks it, so the second call
		// is true.
		assertFalse(user.isLevelStarted("Beginner"));
		assertTrue(user.isLevelStarted("Beginner"));
		user.setLastAttemptedLogo(5);
		user.setLastAttemptedLogo(5);
		// After the singleton is cleared the values come from storage, so the hint changes, the
		// cancelled count and the last attempted logo all have to have been saved.
		setStatic(UserDetails.class, "instance", null);
		UserDetails again = UserDetails.getInstance(app);
		assertEquals(25, again.getHints());
		assertEquals("1", again.getInAppCancelledCount());
		assertEquals(-1, again.getLastAttemptedLogo());
	}
}

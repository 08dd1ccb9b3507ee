/*
 * Runs the trivia conversation, the free-hints screen and the popup activity and checks what each
 * shows, which activities it starts, and how hints, counters and events change. PopupActivity
 * picks its content from the POPUP_TYPE byte extra. These tests use 0 for settings, 3 for an
 * unlocked level, 4 for a gift, 5 for a full page, 6 for the store and 7 for credits. Screens are
 * built with their extras, time is advanced with later() where they animate, and started intents
 * are taken with nextStarted().
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.GetFreeHintsActivity;
import com.solrirel.ninja.logoquiz.category.TriviaConversationActivity;
import com.solrirel.ninja.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The trivia conversation, the free-hints screen and the popups. */
public class ScreensTest extends AppTestBase {

	@Test
	public void triviaPlaysFiveStepsFromTheDatabaseAndTapsSkipAhead() {
		// Trivia takes the same LOGO and LEVELID extras as the question screen.
		Intent intent = new Intent(app, TriviaConversationActivity.class)
				.putExtra("LOGO", logo(1)).putExtra("LEVELID", 1);
		TriviaConversationActivity trivia = Robolectric.buildActivity(TriviaConversationActivity.class, intent)
				.setup().get();
		// After 1100 ms the ninja's first line is showing; 2000 ms more brings the sensei's reply,
		// read from the database.
		later(1100);
		assertEquals(View.VISIBLE, trivia.findViewById(R.id.ninja_dialog_text).getVisibility());
		assertFalse(text(trivia, R.id.ninja_dialog_text).isEmpty());

		later(2000);
		assertEquals(View.VISIBLE, trivia.findViewById(R.id.sensei_dialog_text).getVisibility());
		assertEquals("Its founders built the first prototype from parts of a broken toaster.",
				text(trivia, R.id.sensei_dialog_text));

		// Each tap on the layout skips to the next step without waiting: ninja, then sensei, and
		// the third tap is the fifth step, which finishes the screen.
		click(trivia, R.id.conversation_parent_layout);
		assertEquals("Whoa! I did not see that coming.", text(trivia, R.id.ninja_dialog_text));
		click(trivia, R.id.conversation_parent_layout);
		assertEquals("Knowledge is the sharpest blade.", text(trivia, R.id.sensei_dialog_text));
		assertFalse(trivia.isFinishing());
		click(trivia, R.id.conversation_parent_layout);
		assertTrue(trivia.isFinishing());
	}

	@Test
	public void triviaForALogoWhoseImageCannotBeOpenedClosesCleanly() {
		// A logo whose image files are not in the test data; the screen must still get through its
		// whole lifecycle without throwing.
		CategoryLogo logo = new CategoryLogo(1, "missing_q.png", "missing_a.png", "Missing", "", "", 1);
		Intent intent = new Intent(app, TriviaConversationActivity.class)
				.putExtra("LOGO", logo).putExtra("LEVELID", 1);
		ActivityController<TriviaConversationActivity> trivia = Robolectric.buildActivity(TriviaConversationActivity.class, intent)
				.setup();
		trivia.pause().stop().destroy();
		assertTrue(trivia.get().isDestroyed());
	}

	private GetFreeHintsActivity freeHints() {
		return Robolectric.buildActivity(GetFreeHintsActivity.class, new Intent().putExtra("LEVELID", 1))
				.setup().get();
	}

	@Test
	public void freeHintsForRatingAndTweetingOnceButNotForACancelledShare() {
		network(true);
		int before = hints();
		GetFreeHintsActivity screen = freeHints();
		assertEquals(String.valueOf(before), text(screen, R.id.hint_text));

		// Rating adds 10 hints and opens the store page; tweeting adds another 10 and opens the
		// tweet page with the game's hashtag.
		click(screen, R.id.rate_hints);
		assertEquals(before + 10, hints());
		assertEquals("http://app.example/logoquiz", nextStarted(screen).getDataString());
		click(screen, R.id.twitter_hints);
		assertEquals(before + 20, hints());
		assertTrue(nextStarted(screen).getDataString().contains("button_hashtag=guessthelogo"));
		// A Facebook share that ends cancelled adds nothing and logs its cancel event.
		click(screen, R.id.fb_hints);
		assertEquals(before + 20, hints());
		assertTrue(events().contains("FREEHINTS-FACEBOOK-CANCELED"));

		// The rewards are given once: a new screen sees the app as rated and tweeted, so the same
		// taps leave the count at before + 20, which the label also shows.
		GetFreeHintsActivity again = freeHints();
		click(again, R.id.rate_hints);
		click(again, R.id.twitter_hints);
		assertEquals(before + 20, hints());
		assertEquals(String.valueOf(before + 20), text(again, R.id.hint_text));

		// Remove ads sends the player to the store popup, type 6.
		click(again, R.id.remove_ads);
		Intent store = nextStarted(again);
		assertEquals(PopupActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(6, store.getByteExtra("POPUP_TYPE", (byte) -1));
	}

	@Test
	public void freeHintsNeedTheNetwork() {
		// With the network off, rating shows a "No Network" alert and neither grants hints nor
		// marks the app rated.
		network(false);
		int before = hints();
		GetFreeHintsActivity screen = freeHints();
		click(screen, R.id.rate_hints);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Network", shadowOf(alert).getTitle());
		assertEquals(before, hints());
		assertFalse(UserDetails.getInstance(app).isAppRated());
	}

	@Test
	public void freeHintsTakeASignInResultAfterBeingRecreated() {
		ActivityController<GetFreeHintsActivity> screen = Robolectric.buildActivity(GetFreeHintsActivity.class,
				new Intent().putExtra("LEVELID", 1)).setup();
		// The screen is recreated before the result arrives, so onActivityResult for request code
		// 32665 reaches the new instance, which must not finish because of it.
		screen.recreate();
		shadowOf(screen.get()).callOnActivityResult(32665, Activity.RESULT_CANCELED, null);
		assertFalse(screen.get().isFinishing());
	}

	private PopupActivity popup(int type, Intent extras) {
		// The extras are added first and POPUP_TYPE last, so a type inside extras would be
		// overwritten.
		Intent intent = new Intent(app, PopupActivity.class).putExtras(extras).putExtra("POPUP_TYPE", (byte) type);
		return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
	}

	@Test
	public void settingsToggleSoundResetProgressMailSupportAndShowCredits() throws Exception {
		// Three logos are answered so the reset has something to clear and reports MC=3.
		answered(1, 2, 3);
		PopupActivity settings = popup(0, new Intent());
		// Each tap flips the volume and logs one event, off then on.
		click(settings, R.id.sound);
		assertFalse(UserDetails.getInstance(app).isVolumeOn());
		click(settings, R.id.sound);
		assertTrue(UserDetails.getInstance(app).isVolumeOn());
		assertTrue(events().containsAll(java.util.Arrays.asList("SETTINGS-SOUND-OFF", "SETTINGS-SOUND-ON")));

		// The positive button keeps the progress: the three statuses still add up to 3 afterwards.
		click(settings, R.id.reset_progress);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(3, logo(1).getStatus() + logo(2).getStatus() + logo(3).getStatus());
		// The negative button resets; the reset finishes asynchronously, so the test waits for
		// logo 1 to read 0 before summing.
		click(settings, R.id.reset_progress);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> logo(1).getStatus() == 0);
		assertEquals(0, logo(1).getStatus() + logo(2).getStatus() + logo(3).getStatus());
		assertTrue(events().contains("RESET-PROGRESS {MC=3}"));

		click(settings, R.id.support);
		// Support starts an intent that wraps the mail intent under EXTRA_INTENT, which carries
		// the subject and the recipient.
		Intent mail = nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Feedback for Logo Quiz", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		click(settings, R.id.credits);
		// Credits starts popup type 7, which is then built from that intent to check its text.
		Intent credits = nextStarted(settings);
		assertEquals(7, credits.getByteExtra("POPUP_TYPE", (byte) -1));
		PopupActivity creditsPopup = Robolectric.buildActivity(PopupActivity.class, credits).setup().get();
		assertTrue(text(creditsPopup, R.id.credits_texts).contains("Logo Quiz"));
	}

	@Test
	public void giftStoreAndUnlockPopups() {
		int before = hints();
		// The gift popup credits HINT_COUNT as soon as it opens, and the event records the new and
		// old counts as NHC and OHC.
		PopupActivity gift = popup(4, new Intent().putExtra("HINT_COUNT", 3));
		assertEquals("You've received 3 Hints", text(gift, R.id.gift_message));
		assertEquals(before + 3, hints());
		assertTrue(events().contains("GIFT-CLAIMED {NHC=" + (before + 3) + ", OHC=" + before + "}"));

		PopupActivity store = popup(6, new Intent());
		assertEquals(Constants.PREMIUM_USER_PRICE, text(store, R.id.go_premium));
		// STORE-SHOWN carries all five counters; HR is the hint count after the gift.
		String shown = event("STORE-SHOWN");
		for (String param : new String[] {"SC=0", "MC=0", "VC=0", "HR=" + (before + 3), "PC=0"}) {
			assertTrue(shown, shown.contains(param));
		}
		// Closing the store finishes it and counts one store cancel.
		click(store, R.id.close);
		assertTrue(store.isFinishing());
		assertEquals(1, UserDetails.getInstance(app).getStoreCancelledCount(app));

		PopupActivity unlocked = popup(3, new Intent().putExtra("lockedCategoryId", "Apprentice"));
		// The unlocked popup shows the category id from lockedCategoryId in upper case.
		assertEquals("APPRENTICE", text(unlocked, R.id.label_description));
		PopupActivity pageFull = popup(5, new Intent());
		assertEquals("Page full of logos", text(pageFull, R.id.label_description));
		assertEquals(View.VISIBLE, pageFull.findViewById(R.id.hint_label).getVisibility());
	}

	@Test
	public void screensShowTheGiftOfANotificationOnce() {
		// A pending gift of 2 notification hints: the free-hints screen starts nothing, while
		// trivia starts the gift popup once and the stored count drops to 0.
		UserDetails.getInstance(app).setNotificationHintCount(2);
		GetFreeHintsActivity screen = freeHints();
		assertEquals(null, nextStarted(screen));
		Intent intent = new Intent(app, TriviaConversationActivity.class)
				.putExtra("LOGO", logo(1)).putExtra("LEVELID", 1);
		TriviaConversationActivity trivia = Robolectric.buildActivity(TriviaConversationActivity.class, intent)
				.setup().get();
		Intent gift = nextStarted(trivia);
		assertEquals(4, gift.getByteExtra("POPUP_TYPE", (byte) -1));
		assertEquals(2, gift.getIntExtra("HINT_COUNT", 0));
		assertEquals(0, UserDetails.getInstance(app).getNotificationHints());
		trivia.onBackPressed();
	}
}

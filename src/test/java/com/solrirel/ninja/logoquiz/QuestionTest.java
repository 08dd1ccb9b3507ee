/*
 * Exercises the logo question screen: answer checking, the status icon, the sensei's help text,
 * hint and resolve costs, the right-answer streak, zoom and sharing. Most tests open a question
 * with open(), which builds the activity with a test logo and level 1. They then type an answer
 * with type(), let time pass, and read views, the activity result, logged events and the hint
 * count. The answer matcher is also called directly through LevenshteinDistance.validateAnswer,
 * whose three return codes the CORRECT, ALMOST and WRONG constants name. Shared static state such
 * as CategoryLogoGridActivity.streakCount is set directly by the tests that need it.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.CategoryLogoGridActivity;
import com.solrirel.ninja.logoquiz.category.CategoryQuestionActivity;
import com.solrirel.ninja.logoquiz.category.CategoryQuestionActivity.LevenshteinDistance;
import com.solrirel.ninja.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends AppTestBase {

	/**
	 * The three codes validateAnswer returns, in the order the assertions expect them.
	 */
	private static final int CORRECT = 0, ALMOST = 1, WRONG = 2;

	/** Opens a logo's question as the grid does, and lets the logo's entrance finish. */
	private CategoryQuestionActivity open(int logoId) {
		// The logo goes under LOGO as a serializable extra, the same key the result intent is
		// later read with.
		Intent intent = new Intent(app, CategoryQuestionActivity.class)
				.putExtra("LOGO", logo(logoId)).putExtra("LEVELID", 1);
		CategoryQuestionActivity question = Robolectric.buildActivity(CategoryQuestionActivity.class, intent)
				.setup().get();
		later(1000);
		return question;
	}

	/**
	 * Fills the answer field and presses the check button, the same path a player's tap takes.
	 */
	private void type(CategoryQuestionActivity question, String answer) {
		((EditText) question.findViewById(R.id.category_answer_edittext)).setText(answer);
		click(question, R.id.checkAnswer);
	}

	/**
	 * Returns the drawable resource id the status icon was created from, which is how the tests
	 * tell the tick, wrong and almost icons apart.
	 */
	private int statusIcon(Activity activity) {
		ImageView status = activity.findViewById(R.id.status_icon);
		return shadowOf(status.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aRightAnswerRevealsTheLogoAndReportsItBackToTheGrid() {
		CategoryQuestionActivity question = open(2);
		assertEquals(View.VISIBLE, question.findViewById(R.id.category_answer_layout).getVisibility());

		// Typed in lower case, so this passes only if matching ignores case against the stored
		// name.
		type(question, "fizzlo cola");
		// Waits out the reveal before the title, icon and result are read.
		later(2000);

		assertEquals(R.drawable.correct_tick, statusIcon(question));
		assertEquals("Fizzlo Cola", text(question, R.id.movie_title));
		assertTrue(events().contains("LOGO-RIGHT"));
		// A right answer returns RESULT_OK with the answered logo under LOGO, which is what the
		// grid receives.
		assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
		assertEquals(2, ((CategoryLogo) shadowOf(question).getResultIntent().getSerializableExtra("LOGO")).getLogoId());
	}

	@Test
	public void leavingRightAfterARightAnswerClosesCleanly() {
		Intent intent = new Intent(app, CategoryQuestionActivity.class)
				.putExtra("LOGO", logo(2)).putExtra("LEVELID", 1);
		// The controller is kept so the test can drive pause, stop and destroy itself.
		ActivityController<CategoryQuestionActivity> controller = Robolectric.buildActivity(CategoryQuestionActivity.class, intent).setup();
		later(1000);
		type(controller.get(), "fizzlo cola");
		// Destroying 400 ms into the reveal leaves its delayed steps pending; the 2000 ms wait
		// lets them run against the destroyed activity, and the test only asks that it ends
		// finishing without throwing.
		later(400);
		controller.pause().stop().destroy();
		later(2000);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aWrongAnswerGetsAnInsultAndIsReported() {
		CategoryQuestionActivity question = open(2);
		type(question, "Sparkle");

		assertEquals(R.drawable.wrong_tick, statusIcon(question));
		// The event joins the logo name and the answer lower-cased: "Sparkle" is logged as
		// "sparkle".
		assertTrue(events().contains("LOGO-WRONG {LG=Fizzlo Cola-sparkle}"));
		assertEquals(View.VISIBLE, question.findViewById(R.id.sensei_help_text).getVisibility());
		assertFalse(text(question, R.id.sensei_help_text).isEmpty());
		// A wrong answer sets no result, so the code stays 0.
		assertEquals(0, shadowOf(question).getResultCode());

		// Fizzla Kola is two substitutions away from Fizzlo Cola, near enough for the almost icon.
		type(question, "Fizzla Kola");
		assertEquals(R.drawable.almost_icon, statusIcon(question));
	}

	@Test
	public void anInsultWithAnotherFaceIsShownToo() {
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		// Every insult row gets the FACESAD1 emotion code, so the wrong answer below has to be
		// shown with that face.
		data.database.execSQL("UPDATE tInsult SET sEmotionCode = ?", new Object[] { "FACESAD1" });
		data.close();
		CategoryQuestionActivity question = open(2);
		type(question, "Sparkle");

		assertEquals(View.VISIBLE, question.findViewById(R.id.sensei_help_text).getVisibility());
		assertFalse(text(question, R.id.sensei_help_text).isEmpty());
	}

	@Test
	public void answersAreCheckedAgainstEverySpelling() {
		CategoryLogo quillmark = logo(3);
		// Dropping one l still counts as right, and so does quilmarc with a second change;
		// "quillmark pen" matches another spelling of the same logo.
		assertEquals(CORRECT, LevenshteinDistance.validateAnswer("quillmark", quillmark));
		assertEquals(CORRECT, LevenshteinDistance.validateAnswer("quilmark", quillmark));
		assertEquals(CORRECT, LevenshteinDistance.validateAnswer("quillmark pen", quillmark));
		assertEquals(CORRECT, LevenshteinDistance.validateAnswer("quilmarc", quillmark));
		// kwilmark is further off and only reaches ALMOST, while an unrelated name or an empty
		// answer is WRONG.
		assertEquals(ALMOST, LevenshteinDistance.validateAnswer("kwilmark", quillmark));
		assertEquals(WRONG, LevenshteinDistance.validateAnswer("zentora", quillmark));
		assertEquals(WRONG, LevenshteinDistance.validateAnswer("", quillmark));
		// An empty alternative spelling never matches.
		assertEquals(WRONG, LevenshteinDistance.validateAnswer("x", logo(1)));
	}

	@Test
	public void everyThirdRightAnswerInARowEarnsAHint() {
		// Two right answers in a row are preset, so this one is the third: it adds a hint, shows a
		// toast, updates the hint label and resets the streak to 0.
		CategoryLogoGridActivity.streakCount = 2;
		int before = hints();
		CategoryQuestionActivity question = open(2);
		// "Fizzlo" alone is accepted as a right answer here.
		type(question, "Fizzlo");

		assertEquals(before + 1, hints());
		assertEquals(0, CategoryLogoGridActivity.streakCount);
		assertTrue(ShadowToast.getLatestToast() != null);
		assertEquals(String.valueOf(before + 1), text(question, R.id.hint_text));
	}

	@Test
	public void theHintCostsOneHintOnceAndNoHintsLeadToTheStore() {
		network(true);
		int before = hints();
		CategoryQuestionActivity question = open(2);
		click(question, R.id.hint_text);
		later(1000);
		// The hint spells the name with some letters blanked, each character followed by a space,
		// so the space inside the name shows as a wider gap.
		assertEquals("F _ Z Z _ O   C _ L A ", text(question, R.id.sensei_help_text));
		assertEquals(before - 1, hints());
		assertTrue(events().contains("HINT-TEXT-CONSUMED-BUTTON {LN=Fizzlo Cola}"));
		// Opening help again after the hint costs nothing: the count stays one below where it
		// started.
		click(question, R.id.sensei_help);
		later(1000);
		assertEquals(before - 1, hints());

		// The current count is passed so the next hint tap finds no hints and starts the store
		// popup, type 6, instead of giving a hint.
		UserDetails.getInstance(app).decrementHint(hints());
		CategoryQuestionActivity second = open(3);
		click(second, R.id.hint_text);
		later(1000);
		assertEquals(6, nextStarted(second).getByteExtra("POPUP_TYPE", (byte) -1));
	}

	@Test
	public void resolvingCostsFiveHintsOrOpensTheStoreWhenShort() {
		network(true);
		int before = hints();
		CategoryQuestionActivity question = open(2);
		click(question, R.id.ninja_blade);
		// The negative button is the one that accepts the five-hint price, as the count drops by 5
		// afterwards and the logo is solved.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Solve this question for 5 hints?", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		later(2000);

		assertEquals(before - 5, hints());
		assertEquals("Fizzlo Cola", text(question, R.id.movie_title));
		assertEquals(Activity.RESULT_OK, shadowOf(question).getResultCode());
		assertTrue(events().contains("HINT-RESOLVE-CONSUMED {LN=Fizzlo Cola}"));

		// Leaves the player short of the five-hint price, so the blade opens the store popup
		// instead of the confirmation.
		UserDetails.getInstance(app).decrementHint(hints() - 4);
		CategoryQuestionActivity second = open(3);
		click(second, R.id.ninja_blade);
		assertEquals(6, nextStarted(second).getByteExtra("POPUP_TYPE", (byte) -1));
	}

	@Test
	public void theSenseiTauntsZoomAndSharing() {
		CategoryQuestionActivity question = open(2);
		// Each call toggles the sensei bubble: the first hides it, the second shows it again with
		// a taunt.
		question.helpPopupHandler(question);
		assertEquals(View.INVISIBLE, question.findViewById(R.id.sensei_dailog).getVisibility());
		question.helpPopupHandler(question);
		assertEquals(View.VISIBLE, question.findViewById(R.id.sensei_dailog).getVisibility());
		assertFalse(text(question, R.id.sensei_help_text).isEmpty());

		click(question, R.id.movie_icon);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.zoom_movie_icon) != null);

		click(question, R.id.share_toggle);
		assertEquals(View.VISIBLE, question.findViewById(R.id.share_layout).getVisibility());
		// The Facebook share ends cancelled under the test and logs that cancel event.
		click(question, R.id.facebook);
		assertTrue(events().contains("QUIZ-FACEBOOK-CANCELED"));
		click(question, R.id.twitter);
		// The tweet is opened as an ACTION_VIEW intent carrying the game's hashtag, and the tap is
		// logged with the logo name.
		Intent tweet = nextStarted(question);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		assertTrue(tweet.getDataString().startsWith("https://twitter.com/intent/tweet?button_hashtag=logoquizninja"));
		assertTrue(events().contains("QUIZ-TWEET-TAP {LN=Fizzlo Cola}"));
	}
}

/*
 * Drives the grid of level 1 through CategoryLogoGridActivity. It covers the paging of logos, the
 * ticks, the progress text, the reward and level unlock that follow a right answer, recreation,
 * and leaving before loading ends. The progress comes from the database helpers of AppTestBase
 * (answered, levels, hints). The grid loads its logos off the main thread, so each test waits for
 * the pager adapter and then runs the looper 500 ms before it looks at the pages.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.solrirel.ninja.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.ninja.logoquiz.category.CategoryLogo;
import com.solrirel.ninja.logoquiz.category.CategoryLogoGridActivity;
import com.solrirel.ninja.logoquiz.category.CategoryQuestionActivity;
import com.solrirel.ninja.logoquiz.category.GetFreeHintsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class GridTest extends AppTestBase {

	/** Opens level 1's grid from the level list, as a tap on its row does. */
	private CategoryLogoGridActivity openLevelOne() throws Exception {
		CategoriesPlayActivity list = Robolectric.buildActivity(CategoriesPlayActivity.class).setup().get();
		ListView listView = list.findViewById(R.id.category_listview);
		// Clicking the adapter's row view does what a tap does: the list starts the grid intent,
		// and the grid is then built from that same intent.
		listView.getAdapter().getView(0, null, listView).performClick();
		idle();
		CategoryLogoGridActivity grid = Robolectric.buildActivity(CategoryLogoGridActivity.class, nextStarted(list))
				.setup().get();
		ViewPager pager = grid.findViewById(R.id.pager);
		// waitFor gives up after 200 checks of 25 ms, about 5 s, without failing. The asserts that
		// follow catch an adapter that never arrived.
		waitFor(() -> pager.getAdapter() != null);
		later(500);
		return grid;
	}

	@Test
	public void gridShowsPagesOfSixteenWithTicksAndProgress() throws Exception {
		// Level 1 holds 20 logos split 16 + 4, which gives two pages and "1 / 20". Cell index 1
		// shows the tick for the answered logo, and cell 0 shows none.
		answered(2);
		CategoryLogoGridActivity grid = openLevelOne();
		ViewPager pager = grid.findViewById(R.id.pager);

		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1 / 20", text(grid, R.id.category_type_completion_textview));
		GridView first = pager.getChildAt(0).findViewById(R.id.category_grid);
		assertEquals(16, first.getAdapter().getCount());
		View answered = first.getAdapter().getView(1, null, first);
		View open = first.getAdapter().getView(0, null, first);
		assertEquals(View.VISIBLE, answered.findViewById(R.id.category_checkbox).getVisibility());
		assertEquals(View.GONE, open.findViewById(R.id.category_checkbox).getVisibility());

		// The free-hint button passes the level id, 1, to GetFreeHintsActivity.
		click(grid, R.id.free_hint);
		Intent freeHints = nextStarted(grid);
		assertEquals(GetFreeHintsActivity.class.getName(), freeHints.getComponent().getClassName());
		assertEquals(1, freeHints.getIntExtra("LEVELID", 0));
	}

	@Test
	public void answeringTheLastLogoOfAPageGivesFiveHintsAndUnlocksTheNextLevel() throws Exception {
		// With logos 11 to 19 answered, logo 20 is the only open cell on the 4-logo page, at index
		// 3. Answering it fills that page and brings the total to 10.
		answered(11, 12, 13, 14, 15, 16, 17, 18, 19);
		CategoryLogoGridActivity grid = openLevelOne();
		ViewPager pager = grid.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		later(500);
		GridView second = null;
		// The pager's children are not in page order, so the second page is found by its 4-cell
		// count.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView candidate = pager.getChildAt(i).findViewById(R.id.category_grid);
			if (candidate.getAdapter().getCount() == 4) {
				second = candidate;
			}
		}
		int hintsBefore = hints();
		second.getChildAt(3).performClick();
		ShadowActivity.IntentForResult question = shadowOf(grid).getNextStartedActivityForResult();
		CategoryLogo logo = (CategoryLogo) question.intent.getSerializableExtra("LOGO");
		assertEquals(CategoryQuestionActivity.class.getName(), question.intent.getComponent().getClassName());
		assertEquals(20, logo.getLogoId());

		// Sending RESULT_OK back with the question intent as its data counts as a right answer for
		// logo 20.
		shadowOf(grid).receiveResult(question.intent, Activity.RESULT_OK, question.intent);
		idle();

		assertEquals("10 / 20", text(grid, R.id.category_type_completion_textview));
		assertEquals(hintsBefore + 5, hints());
		// The page-full popup opens over the unlock notice.
		assertEquals(5, nextStarted(grid).getByteExtra("POPUP_TYPE", (byte) -1));
		// The popups start in this order: page-full (type 5) first, then the unlock notice (type
		// 3) naming "Apprentice".
		Intent unlocked = nextStarted(grid);
		assertEquals(3, unlocked.getByteExtra("POPUP_TYPE", (byte) -1));
		assertEquals("Apprentice", unlocked.getStringExtra("lockedCategoryId"));
		assertTrue(events().contains("LEVEL-PAGE-COMPLETED {LPN=Beginner-1}"));
		QuestionsDataSource data = new QuestionsDataSource(app, false);
		data.open();
		// The unlock is also written to the database: the level at index 1 reads unlocked, and the
		// answered total is 10.
		assertFalse(data.getlevels().get(1).isLocked());
		assertEquals(10, data.getTotalLogosAnswered());
		data.close();

		// Tapping the same cell again opens the same logo.
		second.getChildAt(3).performClick();
		// An answered cell still opens its question with the same logo.
		logo = (CategoryLogo) shadowOf(grid).getNextStartedActivityForResult().intent.getSerializableExtra("LOGO");
		assertEquals(20, logo.getLogoId());
	}

	/** The grid cells of the page that holds the given number of logos, or null. */
	private static GridView page(ViewPager pager, int logos) {
		// Returns the first child whose grid holds exactly that many cells.
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView candidate = pager.getChildAt(i).findViewById(R.id.category_grid);
			if (candidate.getAdapter().getCount() == logos) {
				return candidate;
			}
		}
		return null;
	}

	/** Level 1's grid as the level list starts it. */
	private ActivityController<CategoryLogoGridActivity> levelOneGrid() {
		// These extras match what the level list passes for level 1, as the list test checks.
		Intent intent = new Intent(app, CategoryLogoGridActivity.class).putExtra("CATEGORY", levels().get(0))
				.putExtra("UnlockCategoryOffset", 10).putExtra("lockedCategoryId", 1);
		return Robolectric.buildActivity(CategoryLogoGridActivity.class, intent);
	}

	@Test
	public void aRecreatedGridShowsEachPageAgain() throws Exception {
		ActivityController<CategoryLogoGridActivity> controller = levelOneGrid().setup();
		ViewPager pager = controller.get().findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		later(500);
		// recreate() destroys the activity and builds a new one, which must load its logos again
		// and rebuild both pages.
		controller.recreate();
		ViewPager restored = controller.get().findViewById(R.id.pager);
		waitFor(() -> restored.getAdapter() != null);
		later(500);
		assertEquals(2, restored.getAdapter().getCount());
		assertTrue(page(restored, 16) != null);
		assertTrue(page(restored, 4) != null);
	}

	@Test
	public void leavingTheGridBeforeItsLogosLoadCloses() throws Exception {
		// The activity is never set up completely and the test does not wait for the loader, so
		// the close happens while logos are still loading.
		ActivityController<CategoryLogoGridActivity> controller = levelOneGrid().create().start().resume();
		controller.get().onBackPressed();
		// Neither the close nor the loader finishing afterwards may throw.
		controller.pause().stop().destroy();
		// The sleep lets the background load finish, and idle() then runs its main-thread callback
		// after destroy. The test passes if nothing throws.
		Thread.sleep(1000);
		idle();
	}
}

/*
 * Tests the home screen, MainActivity, and the level list, CategoriesPlayActivity. It covers the
 * first start and its name popup, the rating prompt on the fifth launch, the row texts that show
 * unlock progress, taps on locked and premium levels, and the list refreshing after a purchase.
 * Progress is set up with the database helpers of AppTestBase, and the tests check started
 * intents, popup types and the logged analytics events.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.ninja.logoquiz.category.CategoriesPlayActivity;
import com.solrirel.ninja.logoquiz.category.CategoryLogoGridActivity;
import com.solrirel.ninja.logoquiz.category.Level;
import com.solrirel.ninja.logoquiz.category.UserDetails;
import com.solrirel.ninja.logoquiz.localnotification.AlarmDatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeAndLevelsTest extends AppTestBase {

	@Test
	public void homeAsksTheNameStartsSyncAndAdsAndOpensTheLevelList() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

		Intent namePopup = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(PopupActivity.class.getName(), namePopup.getComponent().getClassName());
		// With fresh user details, home asks for the name through popup type 2, started for a
		// result.
		assertEquals(2, namePopup.getByteExtra("POPUP_TYPE", (byte) -1));
		assertTrue(LogoQuizUtil.getUserDetailsSet(app));
		assertEquals("New Game", text(home, R.id.newgame_imageview));
		// The notification sync found no server and kept the stored alarms.
		waitFor(() -> app.getDatabasePath("ALARMTABLE").exists());
		// The stored last-updated stamp keeps the value it had before the failed sync.
		assertEquals(201307031938L, new AlarmDatabaseHelper(app).getLastUpdatedTimeStamp());
		// The ad manager's instance is private, so reflection reads it to show that home started
		// the ad manager.
		Field adManager = JuneAdManager.class.getDeclaredField("instance");
		adManager.setAccessible(true);
		assertNotNull(adManager.get(null));

		click(home, R.id.newgame_imageview);
		assertEquals(CategoriesPlayActivity.class.getName(), nextStarted(home).getComponent().getClassName());

		// The HOMEPRESSED broadcast makes home finish itself.
		app.sendBroadcast(new Intent("HOMEPRESSED"));
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void fifthLaunchAsksForARatingUntilRated() {
		// Four launches stay under the threshold. Building home then counts the fifth launch and
		// shows the dialog.
		for (int launch = 1; launch <= 4; launch++) {
			AppRater.app_launched(app);
		}
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(events().contains("APPIRATER-POPUP-SHOWN"));

		// "Rate" marks the app rated and opens the store link from the app's string resources.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(UserDetails.getInstance(app).isAppRated());
		assertEquals("http://app.example/logoquiz", nextStarted(home).getDataString());
	}

	private CategoriesPlayActivity levelList() {
		return Robolectric.buildActivity(CategoriesPlayActivity.class).setup().get();
	}

	private String rowText(CategoriesPlayActivity list, int row) {
		ListView listView = list.findViewById(R.id.category_listview);
		View view = listView.getAdapter().getView(row, null, listView);
		TextView text = view.findViewById(R.id.category_type_completion_textview);
		// A hidden completion text reads as "", which is how the "Completed" and unlock texts are
		// told apart from empty rows.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
	}

	@Test
	public void levelListShowsTenLevelsWithWhatUnlocksEach() {
		CategoriesPlayActivity list = levelList();
		ListView listView = list.findViewById(R.id.category_listview);

		assertEquals(11, listView.getAdapter().getCount());
		// These rows show how many more answers each locked level still needs, and the premium row
		// shows its own note.
		assertEquals("Answer 10 logos to Unlock", rowText(list, 2));
		assertEquals("Answer 13 logos to Unlock", rowText(list, 3));
		assertEquals("Available for Premium User!", rowText(list, 7));

		listView.getAdapter().getView(0, null, listView).performClick();
		idle();
		Intent grid = nextStarted(list);
		assertEquals(CategoryLogoGridActivity.class.getName(), grid.getComponent().getClassName());
		assertEquals("Beginner", ((Level) grid.getSerializableExtra("CATEGORY")).getName());
		assertEquals(10, grid.getIntExtra("UnlockCategoryOffset", 0));
		assertEquals(1, grid.getIntExtra("lockedCategoryId", 0));
		// Opening a level logs exactly these two events, in this order, and nothing else has been
		// logged before them.
		assertEquals("[LEVEL-USED {LV=Beginner}, LEVEL-STARTED {LV=Beginner}]", events().toString());

		click(list, R.id.settings);
		// The settings button opens popup type 0.
		assertEquals(0, nextStarted(list).getByteExtra("POPUP_TYPE", (byte) -1));
	}

	@Test
	public void lockedLevelsOpenOnlyWhenTapped() {
		network(true);
		CategoriesPlayActivity list = levelList();
		ListView listView = list.findViewById(R.id.category_listview);

		// A tap on a locked level starts nothing.
		listView.getAdapter().getView(1, null, listView).performClick();
		idle();
		assertEquals(null, nextStarted(list));
		// A locked premium level offers the store instead.
		listView.getAdapter().getView(6, null, listView).performClick();
		idle();
		Intent store = nextStarted(list);
		assertEquals(PopupActivity.class.getName(), store.getComponent().getClassName());
		assertEquals(6, store.getByteExtra("POPUP_TYPE", (byte) -1));
	}

	@Test
	public void theListUnlocksALevelOnceHalfOfTheLogosBeforeItAreAnswered() {
		// Nine answered logos leave one to go. The tenth unlocks the level at index 1, and the
		// next row's count moves on to 3.
		answered(1, 2, 3, 4, 5, 6, 7, 8, 9);
		assertEquals("Answer 1 logos to Unlock", rowText(levelList(), 2));
		assertTrue(levels().get(1).isLocked());

		answered(10);
		CategoriesPlayActivity list = levelList();
		assertFalse(levels().get(1).isLocked());
		assertEquals("Answer 3 logos to Unlock", rowText(list, 3));
		// The unlocked level opens at once, not only on the next visit.
		ListView listView = list.findViewById(R.id.category_listview);
		listView.getAdapter().getView(1, null, listView).performClick();
		idle();
		assertEquals("Apprentice", ((Level) nextStarted(list).getSerializableExtra("CATEGORY")).getName());
	}

	@Test
	public void premiumLevelsStayLockedForFreePlayers() throws Exception {
		// With 42 logos answered, the level at index 4 is open and the one at index 5 stays locked
		// for a free player, even though its row reads "Completed".
		for (int id = 1; id <= 42; id++) {
			answered(id);
		}
		CategoriesPlayActivity list = levelList();
		ArrayList<Level> levels = levels();
		assertFalse(levels.get(4).isLocked());
		assertTrue(levels.get(5).isLocked());
		assertEquals("Completed", rowText(list, 5));

		// The premium flag alone unlocks that level in the data the list reads.
		UserDetails.getInstance(app).setIsPremiumUser(true);
		assertFalse(levels().get(5).isLocked());

		// A purchase made while the list is shown refreshes it.
		boolean[] refreshed = {false};
		ListView listView = list.findViewById(R.id.category_listview);
		listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				refreshed[0] = true;
			}
		});
		// The purchase callback refreshes the adapter off the main thread, so the test waits for
		// the observer's onChanged before it taps.
		list.OnPurchaseComplete("com.solrirel.ninja.logoquiz.gopremium");
		waitFor(() -> refreshed[0]);
		assertTrue(refreshed[0]);
		listView.getAdapter().getView(5, null, listView).performClick();
		idle();
		assertEquals(CategoryLogoGridActivity.class.getName(), nextStarted(list).getComponent().getClassName());
	}
}

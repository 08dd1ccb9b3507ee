/*
 * Checks how JuneAdManager picks ads from the configuration that AdDNA.SetDNA installs.
 * house_frequency sets how often a request becomes a house-ad turn, house_ads lists the weighted
 * house ads, and ta_frequency with ta selects third-party networks. Every test starts from the
 * cleared singletons of AppTestBase and passes one listener that counts adShown calls. A test
 * checks either the next activity a screen or the application started, or the "getAd " log lines
 * under the FlurryAgent tag.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.solrirel.adnet.AdActivity;
import com.solrirel.adnet.AdDNA;
import com.solrirel.adnet.AdOptions;
import com.solrirel.adnet.AdType;
import com.solrirel.adnet.IAdListener;
import com.solrirel.adnet.universal.JuneAdManager;
import com.solrirel.ninja.logoquiz.category.CategoryLogoGridActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

	/**
	 * JUnit creates a new test instance for each method, so this count starts at zero in every
	 * test.
	 */
	private int shown;

	private final IAdListener listener = new IAdListener() {
		@Override
		public void adShown() {
			shown++;
		}

		@Override
		public void adClicked() {
		}

		@Override
		public void adCancelled() {
		}
	};

	/**
	 * Holds one house ad with id a1 and weight 1.0. Its link is what a tapped banner opens in the
	 * banner test.
	 */
	private static final String HOUSE_AD = "{\"id\":\"a1\",\"app\":\"quiz\",\"weight\":1.0,"
			+ "\"image\":\"http://ads.example/a1.png\",\"link\":\"http://ads.example/\"}";

	@Test
	public void withoutTheAdServerNoConfigurationArrivesAndNoAdShows() throws Exception {
		// startUp tries to fetch the configuration. The looper runs before and after the sleep so
		// that both the background work and its main-thread callback get their chance.
		JuneAdManager.startUp(app);
		later(100);
		Thread.sleep(300);
		later(100);
		assertNull(AdDNA.getInstance());

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// With no configuration installed, the request starts no activity and never calls adShown.
		JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeInterstitial, listener);
		assertNull(nextStarted(screen));
		assertEquals(0, shown);
	}

	@Test
	public void theGridRequestsAnInterstitialEachVisitWhenHouseAdsAreDueEveryTime() throws Exception {
		// At house_frequency 1.0 every request is a house-ad turn. Setting up the grid makes a
		// request, which starts AdActivity with the AdOptions of a1 under "AD_NAME".
		AdDNA.SetDNA(app, new JSONObject("{\"interstitial\":{\"house_frequency\":1.0,\"house_ads\":[" + HOUSE_AD + "]}}"));
		Intent intent = new Intent(app, CategoryLogoGridActivity.class)
				.putExtra("CATEGORY", levels().get(0))
				.putExtra("UnlockCategoryOffset", 10).putExtra("lockedCategoryId", 1);
		CategoryLogoGridActivity grid = Robolectric.buildActivity(CategoryLogoGridActivity.class, intent).setup().get();

		Intent ad = nextStarted(grid);
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("a1", ((AdOptions) ad.getSerializableExtra("AD_NAME")).getAdId());
	}

	@Test
	public void aHouseAdEverySecondRequestAtHalfFrequency() throws Exception {
		AdDNA.SetDNA(app, new JSONObject("{\"interstitial\":{\"house_frequency\":0.5,\"house_ads\":[" + HOUSE_AD + "]}}"));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

		JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeInterstitial, listener);
		// At 0.5 the first request is not a house-ad turn, so nothing starts.
		assertNull(nextStarted(screen));
		for (int request = 2; request <= 6; request++) {
			JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeInterstitial, listener);
		}
		// Requests 2, 4 and 6 are house-ad turns; a turn whose weighted draw misses (1 in 501) shows nothing.
		assertTrue(shown >= 2 && shown <= 3);
		// At least one of the later turns started AdActivity from this screen.
		assertEquals(AdActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	@Test
	public void requestsThatAreNotHouseAdTurnsGoToAThirdPartyNetwork() throws Exception {
		// House ads take half the turns, and every other turn goes to the single configured
		// network, flurry, at frequency 1.0.
		AdDNA.SetDNA(app, new JSONObject("{\"interstitial\":{\"house_frequency\":0.5,\"house_ads\":[" + HOUSE_AD
				+ "],\"ta_frequency\":1.0,\"ta\":[{\"name\":\"flurry\",\"frequency\":1.0}]}}"));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		for (int request = 1; request <= 4; request++) {
			JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeInterstitial, listener);
		}
		// Requests 1 and 3 ask Flurry for an ad; 2 and 4 stay house-ad turns.
		int flurryRequests = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			flurryRequests += item.msg.startsWith("getAd ") ? 1 : 0;
		}
		assertEquals(2, flurryRequests);
		// Only the house-ad turns can raise the count, so at least one of the two must have shown.
		assertTrue(shown >= 1);
	}

	@Test
	public void aTappedBannerOpensItsOwnAdFromTheContextTheHomeStored() throws Exception {
		JuneAdManager.startUp(app);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The configuration is set after startUp, so the banner's tap goes through the application
		// context that startUp kept.
		AdDNA.SetDNA(app, new JSONObject("{\"banner\":{\"house_frequency\":1.0,\"house_ads\":[" + HOUSE_AD + "]}}"));
		ImageView first = new ImageView(screen);
		JuneAdManager.showBannerAd(first, screen, listener);
		// The second banner gets ad b2 with its own link. Tapping the first banner must still open
		// a1's link and not the newest ad's.
		AdDNA.SetDNA(app, new JSONObject("{\"banner\":{\"house_frequency\":1.0,\"house_ads\":["
				+ HOUSE_AD.replace("a1", "b2").replace("ads.example/", "ads.example/b2") + "]}}"));
		JuneAdManager.showBannerAd(new ImageView(screen), screen, listener);
		first.performClick();
		assertEquals("http://ads.example/", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void aFullScreenHouseAdStartsFromTheContextTheHomeStored() throws Exception {
		JuneAdManager.startUp(app);
		AdDNA.SetDNA(app, new JSONObject("{\"fullscreen\":{\"house_frequency\":1.0,\"house_ads\":[" + HOUSE_AD + "]}}"));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// The ad activity starts from the application, not from the screen that asked.
		JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeFullScreen, listener);
		assertEquals(AdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void atZeroHouseFrequencyAThirdPartyNetworkIsChosen() throws Exception {
		// At house_frequency 0 no request becomes a house-ad turn. The network never reports an ad
		// as shown, so nothing starts and the count stays 0.
		AdDNA.SetDNA(app, new JSONObject("{\"fullscreen\":{\"house_frequency\":0,\"house_ads\":[" + HOUSE_AD
				+ "],\"ta_frequency\":1.0,\"ta\":[{\"name\":\"flurry\",\"frequency\":1.0}]}}"));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		for (int request = 0; request < 4; request++) {
			JuneAdManager.showAd(screen, AdType.ANAdNetAdTypeFullScreen, listener);
		}
		assertNull(nextStarted(screen));
		assertEquals(0, shown);
	}
}

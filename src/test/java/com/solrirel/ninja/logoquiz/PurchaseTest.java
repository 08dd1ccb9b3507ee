/*
 * Drives the store popup's purchase buttons through to the billing activity and checks what each
 * outcome does to hints, the premium flag, the cancelled-purchase counter and the analytics
 * events. Each test opens the store as popup type 6, clicks a button, takes the purchase intent
 * the popup started, and passes it to billing(), which runs whatever activity the manifest
 * resolves for it. The first test leaves BillingActivity.completePurchasesForTest unset and
 * expects a cancellation. The paid tests set it to true before opening the store.
 */
package com.solrirel.ninja.logoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.mibevio.dungeons.inapphandler.BillingActivity;
import com.solrirel.ninja.logoquiz.category.UserDetails;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PurchaseTest extends AppTestBase {

	private PopupActivity store() {
		// POPUP_TYPE is put as a byte, matching the getByteExtra reads the other tests use for
		// popup types.
		Intent intent = new Intent(app, PopupActivity.class).putExtra("POPUP_TYPE", (byte) 6);
		return Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
	}

	/** Hands the purchase request to the billing activity the manifest names for it. */
	private void billing(Intent request) throws Exception {
		// resolveActivity consults the manifest, so the assert fails if the purchase action
		// resolves to any other activity; with no match at all, handler is null and the next line
		// throws.
		ResolveInfo handler = app.getPackageManager().resolveActivity(request, 0);
		assertEquals(BillingActivity.class.getName(), handler.activityInfo.name);
		// Building from the resolved name instead of the class literal runs exactly what the
		// manifest declares; setup() takes it through create, start and resume with the request as
		// its intent.
		Robolectric.buildActivity(Class.forName(handler.activityInfo.name).asSubclass(android.app.Activity.class),
				request).setup();
		idle();
	}

	@Test
	public void anUnpaidPurchaseIsCountedAsCancelled() throws Exception {
		// Read before the purchase so the unchanged count can be compared after the cancellation.
		int before = hints();
		PopupActivity store = store();
		click(store, R.id.buy_hints);
		Intent request = nextStarted(store);
		assertEquals("com.solrirel.ninja.logoquiz.billing.PURCHASE", request.getAction());
		assertEquals("com.solrirel.ninja.logoquiz.hints.packageone", request.getStringExtra("PRODUCT_ID"));
		assertTrue(event("STORE-PACKAGE-1-TAPPED") != null);

		billing(request);

		// An unpaid run leaves hints untouched and raises the cancelled counter from 0 to 1, which
		// the cancel event reports as PC=1.
		assertEquals(before, hints());
		assertEquals("1", UserDetails.getInstance(app).getInAppCancelledCount());
		assertTrue(event("INAPP-PACKAGE-1-CANCELLED").contains("PC=1"));
		assertFalse(UserDetails.getInstance(app).IsPremiumUser());
	}

	@Test
	public void aPaidHintsPackAddsTwentyFiveHints() throws Exception {
		BillingActivity.completePurchasesForTest(true);
		int before = hints();
		PopupActivity store = store();
		click(store, R.id.buy_hints);
		billing(nextStarted(store));

		// Package one adds 25: if hints were 20 before, the count becomes 45 and the event must
		// contain HR=45.
		assertEquals(before + 25, hints());
		assertTrue(event("INAPP-PACKAGE-1-PURCHASED").contains("HR=" + (before + 25)));
		// A paid purchase leaves the cancelled counter at its starting 0.
		assertEquals("0", UserDetails.getInstance(app).getInAppCancelledCount());
	}

	@Test
	public void goingPremiumRemovesAdsAndTellsTheStore() throws Exception {
		BillingActivity.completePurchasesForTest(true);
		PopupActivity store = store();
		click(store, R.id.go_premium);
		Intent request = nextStarted(store);
		assertEquals("com.solrirel.ninja.logoquiz.gopremium", request.getStringExtra("PRODUCT_ID"));
		billing(request);

		assertTrue(UserDetails.getInstance(app).IsPremiumUser());
		assertTrue(UserDetails.getInstance(app).isAdRemoved());
		// Once the player is premium, the open store hides its button layout.
		assertEquals(View.GONE, store.findViewById(R.id.popup_button_layout).getVisibility());
		assertTrue(event("INAPP-PREMIUM-PURCHASED") != null);
	}
}

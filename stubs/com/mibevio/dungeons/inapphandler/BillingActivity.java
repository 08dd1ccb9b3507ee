/* Stand-in for the billing library's purchase screen: it answers the app's purchase request by
 * broadcasting <package>.billing.action_cancelled (nothing is charged) and closing. It answers
 * <package>.billing.action_done only after a test has called completePurchasesForTest(true). */
package com.mibevio.dungeons.inapphandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BillingActivity extends Activity {

	private static volatile boolean completePurchases;

	/** Only tests call this: true makes every later purchase request answer as paid. */
	public static void completePurchasesForTest(boolean complete) {
		completePurchases = complete;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result = completePurchases ? ".billing.action_done" : ".billing.action_cancelled";
		sendBroadcast(new Intent(getPackageName() + result).setPackage(getPackageName()));
		finish();
	}
}

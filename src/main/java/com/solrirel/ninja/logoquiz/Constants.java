package com.solrirel.ninja.logoquiz;

import android.content.Context;

/**
 * App-wide keys, server addresses and build values. The sender and Facebook ids are the ones the
 * network utility constants already hold.
 */
public class Constants {

	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	public static final String TAP_TO_LEARN_APP_NAME = "LogoQuiz";
	/**
	 * Both ids are read from the network utility constants, so each value is set in one place
	 * only.
	 */
	public static final String GCM_SENDERID = com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Constants.GCM_SENDERID;
	public static final String FACEBOOK_APP_ID = com.solrirel.ninja.logoquiz.multiplayergame.network.utility.Constants.FACEBOOK_APPID;
	public static final String GIFT_CHECK_URL = "https://api.quizbackend.example/logoquizcommon/Gift/Check";
	public static final String GIFT_CLAIM_URL = "https://api.quizbackend.example/logoquizcommon/Gift/Claim";
	public static final String PAID_APP_URL = "http://app.example/logoquiz-paid";
	public static final String PREMIUM_USER_PRICE = "Go Premium $1.99";

	/**
	 * True only in the paid build, whose package name ends in ".paid"; the free build keeps the
	 * premium levels and the store.
	 */
	public static boolean isGamePaid = false;

	/**
	 * Sets the build values from the running package; a receiver may run in a fresh process, so it
	 * calls this before using them.
	 */
	public static void setValues(Context context) {
		// Only the package suffix decides. For example, "x.paid" is paid, while "x.paidlite" and
		// every other name count as free.
		isGamePaid = context.getPackageName().endsWith(".paid");
	}
}

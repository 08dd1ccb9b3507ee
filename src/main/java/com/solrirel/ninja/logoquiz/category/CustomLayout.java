package com.solrirel.ninja.logoquiz.category;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the question screen; it keeps the activity that shows it.
 */
public class CustomLayout extends RelativeLayout {

	/**
	 * This is static, so every instance shares the last activity set here. It stays referenced
	 * until another one replaces it.
	 */
	private static Activity activity = null;

	public CustomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setActivity(Activity questionActivity) {
		activity = questionActivity;
	}
}

/*
 * Wraps android.util.Log so every tag carries the LogoQuiz prefix, and shows verbose and debug
 * output only when LogoQuizUtil reports a development build. Info, warning and error calls always
 * pass through. A suppressed call returns 0 instead of Log's result.
 */
package com.solrirel.ninja.logoquiz;

import android.util.Log;

public final class JLog {
	private static final JLog _instance = new JLog();
	
	private JLog() {
	}
	
	public static JLog getInstance() {
		assert(_instance != null);
		return _instance;
	}
	
	public static final String TAG = "";
	public static final String TAG_PREFIX = "LogoQuiz";
	
	/**
	 * Adds the prefix unless the tag already starts with it: "Net" becomes "LogoQuizNet",
	 * "LogoQuizNet" is kept as it is, and a null tag becomes "LogoQuiznull".
	 */
	private static String appendTag(String tag) {
		String ret = "";
		if (tag != null && tag.indexOf(TAG_PREFIX) == 0) {
			ret += tag;
		} else {
			ret += TAG_PREFIX + tag;
		}
		return ret;
	}
	
	/**
	 * Read once when the class loads; every gated method below uses this value.
	 */
	public static final boolean isDebugBuild = LogoQuizUtil.isDev();
	
	
	public static final boolean LOGWARN = true;
	public static final boolean LOGERROR = true;
	public static final boolean LOGINFO = true;
	public static final boolean LOGDEBUG = isDebugBuild;
	public static final boolean LOGVERBOSE = isDebugBuild;
		
	/**
	 * Logs the prefixed text itself as the message, under the empty TAG.
	 */
	public static int nln(String s) {
		int r = 0;
		s = appendTag(s);
		if (LOGVERBOSE)
			r = Log.v(TAG, s);
		return r;
	}
	
	public static int v(String tag, String s) {
		int r = 0;
		tag = appendTag(tag);
		if (LOGVERBOSE)
			r = Log.v(tag, s);
		return r;
	}
	
	public static int v(String tag, String s, Throwable tr) {
		int r = 0;
		tag = appendTag(tag);
		if (LOGVERBOSE)
			r = Log.v(tag, s, tr);
		return r;
	}
	
	public static int d(String tag, String s) {
		int r = 0;
		tag = appendTag(tag);
		if (LOGDEBUG)
			r = Log.d(tag, s);
		return r;
	}
	
	public static int d(String tag, String s, Throwable tr) {
		int r = 0;
		tag = appendTag(tag);
		if (LOGDEBUG)
			r = Log.d(tag, s, tr);
		return r;
	}
	
	/**
	 * Not gated by any flag: always forwarded to Log.i.
	 */
	public static int i(String tag, String s) {
		tag = appendTag(tag);
		return Log.i(tag, s);
	}
	
	public static int i(String tag, String s, Throwable tr) {
		tag = appendTag(tag);
		return Log.i(tag, s, tr);
	}
	
	public static int w(String tag, String s) {
		tag = appendTag(tag);
		return Log.w(tag, s);
	}
	
	public static int w(String tag, String s, Throwable tr) {
		tag = appendTag(tag);
		return Log.w(tag, s, tr);
	}
	
	public static int w(String tag, Throwable tr) {
		tag = appendTag(tag);
		return Log.w(tag, tr);
	}
	
	public static int e(String tag, String s) {
		tag = appendTag(tag);
		return Log.e(tag, s);
	}
	
	public static int e(String tag, String s, Throwable tr) {
		tag = appendTag(tag);
		return Log.e(tag, s, tr);
	}
}

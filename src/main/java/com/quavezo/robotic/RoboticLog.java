package com.quavezo.robotic;

import android.content.Context;
import android.util.Log;

/**
 * The game's log and its context for resources; the activity sets the context at start.
 */
public final class RoboticLog {

	private static final String TAG = "Robotic";

	/**
	 * This must be set before formatString or any resource lookup. The activity sets it first
	 * thing in onCreate.
	 */
	public static Context context;

	public static void log(String text) {
		Log.i(TAG, text);
	}

	public static void warn(String text) {
		Log.w(TAG, text);
	}

	public static void logError(String text, Throwable t) {
		Log.e(TAG, text, t);
	}

	public static void logException(Throwable t) {
		Log.e(TAG, "Exception", t);
	}

	public static String formatString(int resId, Object... args) {
		return context.getString(resId, args);
	}

}

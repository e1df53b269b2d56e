package analytics;

import android.util.Log;

/**
 * Stand-in for the outside analytics service: it only logs the events that the game tracks.
 */
public final class Analytics {

	public void trackEvent(String name) {
		Log.d("Analytics", name);
	}

}

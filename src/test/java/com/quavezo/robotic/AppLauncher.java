package com.quavezo.robotic;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pka.android.ui.screen.Screen;

/**
 * Starts the app under Robolectric (not a test: run it with mvn test -Dtest=AppLauncher, see the
 * README). -DroomCode joins a room, -Dslot continues a savegame in a new room; it runs the main
 * looper for -Dseconds (60) and prints each screen that shows and the room code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp")
public class AppLauncher {

	@Test
	public void run() throws InterruptedException {
		// Without -DroomCode the extra is null; without -Dslot it is -1.
		Intent intent = new Intent(Intent.ACTION_MAIN)
			.putExtra(RoboticPlanetActivity.EXTRA_ROOM_CODE, System.getProperty("roomCode"))
			.putExtra(RoboticPlanetActivity.EXTRA_SLOT, Integer.getInteger("slot", -1));
		RoboticPlanetActivity activity = Robolectric.buildActivity(RoboticPlanetActivity.class, intent).setup().get();
		Screen shown = null;
		String code = null;
		long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 60);
		while (System.currentTimeMillis() < end && !activity.isFinishing()) {
			// Advances the looper's clock 50 ms and runs what is due; the sleep gives network
			// threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
			Screen screen = activity.navigator.getCurrent();
			// Printed only when a different screen instance shows.
			if (screen != shown) {
				shown = screen;
				System.out.println("Screen: " + screen.getClass().getSimpleName());
			}
			if (screen instanceof WanConnectionScreen) {
				String status = WanConnectionScreen.getConnectScreen((WanConnectionScreen) screen).statusText;
				// Printed once for each change of the status text.
				if (status != null && !status.equals(code)) System.out.println("Room code: " + (code = status));
			}
		}
	}
}

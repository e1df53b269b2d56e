/*
 * Starts the game on one full-screen view. onCreate sets the shared log context and settings,
 * builds the screens and opens the connection screen from the launch intent. Taps reach the
 * current screen when the finger lifts, and back goes to a MenuScreen's onBack. A self-reposting
 * runnable on the main looper ticks the current screen every 50 ms between onResume and onPause.
 */
package com.quavezo.robotic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quavezo.robotic.core.Settings;

import analytics.Analytics;
import pka.android.ui.event.UpdateEvent;
import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.screen.Screen;

/**
 * The game's activity: one full-screen view whose taps, back key and frame ticks go to the screen
 * that shows.
 */
public final class RoboticPlanetActivity extends Activity {

	/** Launch extras: the code of a room to join, or the save slot to continue in a new room. */
	public static final String EXTRA_ROOM_CODE = "roomCode", EXTRA_SLOT = "slot";

	private static final int FRAME_MILLIS = 50;

	final Analytics analytics = new Analytics();
	final ScreenNavigator navigator = new ScreenNavigator(this);
	Multiplayer multiplayer;
	GameScreen gameScreen;
	MessageScreen messageScreen;
	public MultiplayerSession multiplayerSession;
	View view;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * It reposts itself after each tick, so the one post in onResume keeps ticks coming until
	 * onPause removes it. With no screen showing it still reposts.
	 */
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			Screen screen = navigator.getCurrent();
			if (screen != null) screen.onUpdate(new UpdateEvent(SystemClock.uptimeMillis()));
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before any screen is built, since LevelCatalog and RoboticLog.formatString
		// read this context.
		RoboticLog.context = getApplicationContext();
		Settings.instance = new Settings(this);

		view = new View(this);
		view.setOnTouchListener((v, event) -> {
			Screen screen = navigator.getCurrent();
			// Only the finger lift counts as a tap. Returning true takes every event, so the later
			// events of a gesture still arrive.
			if (event.getAction() == MotionEvent.ACTION_UP && screen != null) {
				screen.onTap((int) event.getX(), (int) event.getY());
			}
			return true;
		});
		setContentView(view);

		multiplayer = new Multiplayer(this);
		gameScreen = new GameScreen(this);
		messageScreen = new MessageScreen(this);
		multiplayerSession = new MultiplayerSession(this);

		WanConnectionScreen wan = new WanConnectionScreen(this);
		String roomCode = getIntent().getStringExtra(EXTRA_ROOM_CODE);
		// A room code means joining that room; otherwise setMode gets the slot extra, which is -1
		// when absent.
		navigator.show(roomCode != null ? wan.setRoomCode(roomCode) : wan.setMode(getIntent().getIntExtra(EXTRA_SLOT, -1)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
	}

	@Override
	public void onBackPressed() {
		Screen screen = navigator.getCurrent();
		if (screen instanceof MenuScreen) {
			((MenuScreen) screen).onBack();
		} else {
			super.onBackPressed();
		}
	}

}

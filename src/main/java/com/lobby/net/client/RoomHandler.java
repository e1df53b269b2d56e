package com.lobby.net.client;

import com.quavezo.robotic.R;
import com.quavezo.robotic.RoboticLog;
import com.quavezo.robotic.WanConnectingScreen;
import com.quavezo.robotic.WanConnectionScreen;

import java.io.IOException;

import pka.android.util.net.Connection;

/**
 * Hears the lobby for a room this player joins by its code. Called on the lobby's thread.
 */
public final class RoomHandler {

	private final WanConnectionScreen owner;

	public RoomHandler(WanConnectionScreen owner) {
		this.owner = owner;
	}

	void onJoined(Connection connection) {
		// The room is let go of first. The session then goes on over the joined connection alone.
		WanConnectionScreen.releaseRoomConnection(owner);
		startSession(owner, connection);
	}

	void onFailed(final FailReason reason) {
		owner.activity.runOnUiThread(() -> WanConnectionScreen.showConnectError(owner, reason));
	}

	/**
	 * Shows that the link is being set up, shakes hands over it, tells the player and shows the
	 * multiplayer setup on it.
	 */
	static void startSession(final WanConnectionScreen owner, Connection connection) {
		// The screen is looked up here, but its dialog is shown on the UI thread.
		final WanConnectingScreen screen = WanConnectionScreen.getConnectScreen(owner);
		owner.activity.runOnUiThread(() -> WanConnectingScreen.getDialogLayer(screen).show(WanConnectingScreen.getEstablishingDialog(screen)));
		try {
			// The handshake runs on the calling lobby thread, not on the UI thread, so it can
			// block without freezing the screen.
			WanConnectionScreen.performHandshake(connection);
		} catch (IOException e) {
			// On failure the connection is closed and the error shown. The return keeps the setup
			// screen from opening on a dead link.
			connection.close();
			owner.activity.runOnUiThread(() -> WanConnectionScreen.showConnectError(owner, FailReason.LOST_CONNECTION));
			return;
		}
		WanConnectionScreen.showNotice(owner, RoboticLog.context.getString(R.string.connect_establishing));
		WanConnectionScreen.getOwnerScreen(owner).show(owner.activity.multiplayerSession.prepare(connection, WanConnectionScreen.getMode(owner)));
	}

}

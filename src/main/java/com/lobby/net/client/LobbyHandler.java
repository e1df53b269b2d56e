package com.lobby.net.client;

import com.quavezo.robotic.WanConnectionScreen;


import pka.android.util.net.Connection;

/**
 * Hears the lobby for a room this player opened: shows the room code, and when the partner has
 * joined, shakes hands and goes on to the multiplayer setup. Called on the lobby's thread.
 */
public final class LobbyHandler {

	private final WanConnectionScreen owner;

	public LobbyHandler(WanConnectionScreen owner) {
		this.owner = owner;
	}

	/**
	 * This runs on the lobby's thread, so the status text is changed on the UI thread instead.
	 */
	void onRoomCreated(final String code) {
		owner.activity.runOnUiThread(() -> WanConnectionScreen.getConnectScreen(owner).setStatusText(code));
	}

	void onPartnerFound(Connection connection) {
		// The lobby is let go of before the handshake, which runs and may block on this thread.
		WanConnectionScreen.releaseLobbyConnection(owner);
		RoomHandler.startSession(owner, connection);
	}

	void onFailed(final FailReason reason) {
		owner.activity.runOnUiThread(() -> WanConnectionScreen.showConnectError(owner, reason));
	}

}

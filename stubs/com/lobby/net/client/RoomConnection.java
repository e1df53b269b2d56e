package com.lobby.net.client;

import java.io.IOException;

/**
 * Stand-in lobby client: joins the room of the given code on the lobby server.
 */
public final class RoomConnection extends LobbySocket {

	private final String roomCode;
	private final RoomHandler handler;

	public RoomConnection(String address, String roomCode, String userName, String model, RoomHandler handler) {
		super(address);
		this.roomCode = roomCode;
		this.handler = handler;
	}

	@Override
	void exchange() throws IOException {
		send("JOIN " + roomCode);
		if (receive()[0].equals("JOINED")) handler.onJoined(connection());
	}

	@Override
	void onFailed(FailReason reason) {
		handler.onFailed(reason);
	}

}

package com.lobby.net.client;

import java.io.IOException;

/**
 * Stand-in lobby client: opens a room on the lobby server, reports its code and then the partner
 * who joined with it.
 */
public final class LobbyConnection extends LobbySocket {

	private final String version;
	private final LobbyHandler handler;

	public LobbyConnection(String address, String deviceId, String packageName, String version,
			String userName, String model, LobbyHandler handler) {
		super(address);
		this.version = version;
		this.handler = handler;
	}

	@Override
	void exchange() throws IOException {
		send("CREATE " + version);
		String[] room = receive();
		if (room[0].equals("ROOM")) {
			handler.onRoomCreated(room[1]);
			if (receive()[0].equals("PAIRED")) handler.onPartnerFound(connection());
		}
	}

	@Override
	void onFailed(FailReason reason) {
		handler.onFailed(reason);
	}

}

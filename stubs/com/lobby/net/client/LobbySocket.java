package com.lobby.net.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import pka.android.util.net.Connection;

/**
 * Stand-in lobby client: one line-based exchange with the lobby server on its own thread, after
 * which the socket carries the players' bytes. The system property lobby.address (host:port)
 * takes the place of the address the game names.
 */
abstract class LobbySocket implements Runnable {

	private final String address;
	private volatile Socket socket;
	private volatile boolean closed;

	LobbySocket(String address) {
		this.address = System.getProperty("lobby.address", address);
	}

	public final void start() {
		new Thread(this, "Lobby").start();
	}

	public final void close() {
		closed = true;
		if (socket != null) new Connection(socket).close();
	}

	@Override
	public final void run() {
		try {
			int colon = address.lastIndexOf(':');
			socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
			if (closed) socket.close();
			exchange();
		} catch (IOException | RuntimeException e) {
			if (!closed) onFailed(FailReason.LOST_CONNECTION);
		}
	}

	/** Talks to the server until the partner is found or the server refuses. */
	abstract void exchange() throws IOException;

	abstract void onFailed(FailReason reason);

	final void send(String line) throws IOException {
		OutputStream output = socket.getOutputStream();
		output.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		output.flush();
	}

	/** The server's next line, its words split; a refusal ends the exchange with its reason. */
	final String[] receive() throws IOException {
		InputStream input = socket.getInputStream();
		StringBuilder line = new StringBuilder();
		for (int c = input.read(); c != '\n'; c = input.read()) {
			if (c < 0) throw new IOException("Lobby closed");
			line.append((char) c);
		}
		String[] words = line.toString().split(" ");
		if (words[0].equals("FAIL")) {
			closed = true;
			onFailed(FailReason.valueOf(words[1]));
			socket.close();
		}
		return words;
	}

	final Connection connection() {
		return new Connection(socket);
	}

}

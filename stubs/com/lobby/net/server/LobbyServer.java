package com.lobby.net.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Random;

/**
 * Stand-in lobby server: a creator gets a room code, the player who gives that code is paired with
 * it, and from then on the server relays bytes between the two. An unknown code, a room that is
 * already paired and a creator older than the minimum version are refused.
 * Run: java com.lobby.net.server.LobbyServer [port [minimum version]]
 */
public final class LobbyServer implements Runnable {

	private final ServerSocket server;
	private final String minVersion;
	private final HashMap<String, Socket> rooms = new HashMap<>();
	private final Random random = new Random();

	public LobbyServer(int port, String minVersion) throws IOException {
		this.server = new ServerSocket(port);
		this.minVersion = minVersion;
	}

	public static void main(String[] args) throws IOException {
		LobbyServer lobby = new LobbyServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "0");
		System.out.println("Lobby on port " + lobby.getPort());
		lobby.run();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			}
		} catch (IOException e) {
			// Closed.
		}
	}

	private void serve(Socket client) {
		try {
			String[] request = readLine(client.getInputStream()).split(" ", -1);
			if (request[0].equals("CREATE")) {
				if (compareVersions(request[1], minVersion) < 0) {
					refuse(client, "DEPRECATED_VERSION");
					return;
				}
				String code;
				synchronized (rooms) {
					do {
						code = Integer.toString(1000 + random.nextInt(9000));
					} while (rooms.containsKey(code));
					rooms.put(code, client);
				}
				send(client, "ROOM " + code);
			} else {
				Socket creator;
				synchronized (rooms) {
					creator = rooms.get(request[1]);
					if (creator != null) rooms.put(request[1], null);
				}
				if (creator == null) {
					refuse(client, rooms.containsKey(request[1]) ? "BUSY" : "INACTIVE");
					return;
				}
				send(creator, "PAIRED");
				send(client, "JOINED");
				relay(creator, client);
				relay(client, creator);
			}
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException closed) {
				// Already closed.
			}
		}
	}

	private static void refuse(Socket client, String reason) throws IOException {
		send(client, "FAIL " + reason);
		client.close();
	}

	private static void relay(Socket from, Socket to) {
		new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				InputStream input = from.getInputStream();
				OutputStream output = to.getOutputStream();
				for (int n = input.read(buffer); n >= 0; n = input.read(buffer)) {
					output.write(buffer, 0, n);
					output.flush();
				}
			} catch (IOException e) {
				// One side went away.
			}
			try {
				to.close();
				from.close();
			} catch (IOException e) {
				// Already closed.
			}
		}).start();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) return d;
		}
		return 0;
	}

	private static void send(Socket socket, String line) throws IOException {
		socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
		socket.getOutputStream().flush();
	}

	private static String readLine(InputStream input) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = input.read(); c != '\n'; c = input.read()) {
			if (c < 0) throw new IOException("Client closed");
			line.append((char) c);
		}
		return line.toString();
	}

}

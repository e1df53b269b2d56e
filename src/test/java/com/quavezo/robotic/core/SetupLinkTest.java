/*
 * Runs the setup protocol over a real loopback socket between two sides. Each side's protocol
 * writes packets through a PacketTransport on its connection's output stream, and a LinkReader
 * reads the input stream and hands the decoded messages back to that side's SetupMessages methods.
 * Each side logs every call as a string in a blocking queue, so a test can send on one side and
 * then poll the other side's queue in order. The tests check that values and ordering survive,
 * that stopping the reader inside a callback ends delivery without closing the link, and that
 * unreadable input is reported differently from a closed peer.
 */
package com.quavezo.robotic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.robotic.ConnectionLinkListener;
import com.quavezo.robotic.core.net.LinkReader;
import com.quavezo.robotic.data.protocol.PacketRegistry;
import com.quavezo.robotic.data.protocol.PacketTransport;
import com.quavezo.robotic.data.protocol.SetupMessages;

import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pka.android.util.net.Connection;
import pka.packet.PacketType;
import pka.serial.ClassRegistry;

public class SetupLinkTest {

	/** One player's side of the link, wired as MultiplayerSession.onShow wires it. */
	static final class Side implements SetupMessages {
		final Connection connection;
		/**
		 * Sends through the transport that the constructor gives it; the reader below decodes what
		 * the other side sends.
		 */
		final SetupProtocol protocol = new SetupProtocol();
		final LinkReader reader = new LinkReader(registry(), new ClassRegistry());
		/**
		 * Routes each decoded message from the reader into this side's methods, and reports when
		 * the link has closed.
		 */
		final ConnectionLinkListener listener = new ConnectionLinkListener(this);
		/**
		 * The reading side adds to this queue while the test thread drains it, which is why the
		 * queue is blocking and thread-safe.
		 */
		final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
		/**
		 * When set, ready() stops this side's reader before it logs "ready".
		 */
		boolean stopOnReady;

		Side(Socket socket) throws Exception {
			// The transport is opened and the protocol's registry and sender are set before the
			// reader starts, so each side can send and receive as soon as it is built.
			connection = new Connection(socket);
			PacketTransport transport = new PacketTransport(new ClassRegistry());
			transport.open(connection.getOutputStream());
			protocol.registry = registry();
			protocol.sender = transport;
			reader.start(connection.getInputStream(), listener);
		}

		static PacketRegistry registry() {
			// Each call builds a new registry of the setup packet types, so the reader and the
			// protocol do not share one instance.
			return new PacketRegistry(10, new PacketType[][] { SetupPackets.types });
		}

		String next() throws InterruptedException {
			// Returns null after five seconds with no message, so a message that never arrives
			// fails its assertEquals instead of blocking the test.
			return heard.poll(5, TimeUnit.SECONDS);
		}

		public void hello(int version, boolean client, int rand, boolean otherSavegame, int benchmark, int random) {
			heard.add("hello " + version + " " + client + " " + rand + " " + otherSavegame + " " + benchmark + " " + random);
		}

		public void ready() {
			if (stopOnReady) reader.stop();
			heard.add("ready");
		}

		public void confirmOption(int setting, int value) { heard.add("confirm " + setting + " " + value); }

		public void requestOption(int setting, int value) { heard.add("request " + setting + " " + value); }

		public void keepAlive() { heard.add("keepAlive"); }

		public void setOption(int setting, int value) { heard.add("set " + setting + " " + value); }

		public void chat(String text) { heard.add("chat " + text); }
	}

	private Side a, b;

	@Before
	public void connect() throws Exception {
		// Port 0 lets the system pick a free port. The client side is built first: its connect
		// completes through the listen backlog before accept() runs. Closing the ServerSocket at
		// the end of the try block stops only the listening socket, so both connected sockets stay
		// open.
		try (ServerSocket server = new ServerSocket(0)) {
			Socket client = new Socket("localhost", server.getLocalPort());
			a = new Side(client);
			b = new Side(server.accept());
		}
	}

	@After
	public void close() {
		// Closing both connections ends the reader on each side, so no reading outlives the test.
		a.connection.close();
		b.connection.close();
	}

	@Test
	public void everyMessageArrivesWithItsValues() throws Exception {
		// Mixes false and true, zero, and a negative value, so that the encoding of each field is
		// checked.
		a.protocol.hello(4, false, 48, true, 1234, -7);
		a.protocol.confirmOption(0, 1);
		a.protocol.requestOption(101, -5);
		a.protocol.keepAlive();
		a.protocol.setOption(1, 3);
		a.protocol.chat("hi there");
		// The same chat is sent twice, so a repeated message must arrive both times.
		a.protocol.chat("hi there");
		// A message in the other direction at the same time must reach a's queue alone, and must
		// not mix with b's stream.
		b.protocol.chat("back");
		a.protocol.ready();

		assertEquals("hello 4 false 48 true 1234 -7", b.next());
		assertEquals("confirm 0 1", b.next());
		assertEquals("request 101 -5", b.next());
		assertEquals("keepAlive", b.next());
		assertEquals("set 1 3", b.next());
		assertEquals("chat hi there", b.next());
		assertEquals("chat hi there", b.next());
		assertEquals("ready", b.next());
		assertEquals("chat back", a.next());
	}

	@Test
	public void stopInsideReadyEndsReadingWithoutClosing() throws Exception {
		// b stops its reader from inside its own ready callback. The chat sent after ready must
		// then not arrive within 300 ms, and the listener must still report the link open.
		b.stopOnReady = true;
		a.protocol.ready();
		a.protocol.chat("after ready");
		assertEquals("ready", b.next());
		assertNull(b.heard.poll(300, TimeUnit.MILLISECONDS));
		assertFalse(b.listener.isClosed());
	}

	@Test
	public void closedLinkAndUnknownPacketAreSeen() throws Exception {
		DataOutputStream raw = new DataOutputStream(a.connection.getOutputStream());
		// Writes two raw bytes straight to the socket, outside the packet transport. b's reader
		// has to treat them as an unknown packet, close its listener and flag the link
		// incompatible. The loop waits at most 50 × 100 ms for this.
		raw.writeShort(9);
		raw.flush();
		for (int i = 0; i < 50 && !b.listener.isClosed(); i++) Thread.sleep(100);
		assertTrue(b.reader.isIncompatible());

		// Closing b's end gives a an ordinary end of stream. a's listener closes, but its reader
		// must not flag the link incompatible, so the two failures stay distinguishable.
		b.connection.close();
		for (int i = 0; i < 50 && !a.listener.isClosed(); i++) Thread.sleep(100);
		assertTrue(a.listener.isClosed());
		assertFalse(a.reader.isIncompatible());
	}
}

/*
 * Robolectric tests that link two app activities through a local socket pair and drive the
 * multiplayer setup screens. The first test covers deciding host and client, swapping colours,
 * choosing and generating a level, chatting and starting the game. The others cover continuing a
 * savegame, a peer with an incompatible hello, both sides asking to continue savegames, and a lost
 * link. Helpers pump the main looper until a condition holds, and they find and tap widgets by
 * hit-testing a grid over the 1024x600 screen.
 */
package com.quavezo.robotic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.quavezo.robotic.core.SetupPackets;
import com.quavezo.robotic.core.SetupProtocol;
import com.quavezo.robotic.data.level.LevelCatalog;
import com.quavezo.robotic.data.protocol.PacketRegistry;
import com.quavezo.robotic.data.protocol.PacketTransport;
import com.quavezo.robotic.world.World;
import com.quavezo.robotic.world.map.LevelMap;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pka.android.ui.screen.Screen;
import pka.android.ui.widget.Widget;
import pka.android.util.net.Connection;
import pka.packet.PacketType;
import pka.serial.ClassRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp")
public class MultiplayerSetupTest {

	static RoboticPlanetActivity start() {
		return Robolectric.buildActivity(RoboticPlanetActivity.class).setup().get();
	}

	static Socket[] socketPair() throws Exception {
		// Port 0 lets the system choose a free port. The server socket is closed after accept,
		// which leaves the two connected ends.
		try (ServerSocket server = new ServerSocket(0)) {
			Socket client = new Socket("localhost", server.getLocalPort());
			return new Socket[] { client, server.accept() };
		}
	}

	/**
	 * loadSlot is -1 when no savegame should be continued; the session is returned so tests can
	 * poll its state.
	 */
	static MultiplayerSession showSession(RoboticPlanetActivity activity, Socket socket, int loadSlot) {
		activity.navigator.show(activity.multiplayerSession.prepare(new Connection(socket), loadSlot));
		return activity.multiplayerSession;
	}

	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Idles the main looper in 50 ms steps and sleeps briefly so the socket threads can run,
		// for at most 60 seconds; the assert fails the test if the condition never held.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !condition.getAsBoolean();) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The widget of the given class, or with the given text, that a tap on the current screen reaches. */
	static Widget find(RoboticPlanetActivity activity, Object classOrText) {
		Screen screen = activity.navigator.getCurrent();
		// Probes every fourth pixel of the area set by the Config qualifiers, row by row from the
		// top, and returns the first widget that matches.
		for (int y = 0; y < 600; y += 4) {
			for (int x = 0; x < 1024; x += 4) {
				Widget w = screen.getLayer().findAt(x, y);
				// A Class argument matches only that exact class; a String matches a TextButton's
				// text.
				if (w != null && (w.getClass() == classOrText || w instanceof TextButton && ((TextButton) w).text.equals(classOrText))) {
					return w;
				}
			}
		}
		return null;
	}

	static void tap(RoboticPlanetActivity activity, Object classOrText) {
		Screen screen = activity.navigator.getCurrent();
		Widget target = find(activity, classOrText);
		assertNotNull("no " + classOrText, target);
		// find returns only the widget, so the grid is scanned again for a point whose hit test
		// gives it, and a down and an up event are sent there.
		for (int y = 0; y < 600; y += 4) {
			for (int x = 0; x < 1024; x += 4) {
				if (screen.getLayer().findAt(x, y) == target) {
					long now = SystemClock.uptimeMillis();
					activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
					activity.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
					return;
				}
			}
		}
	}

	static String info(RoboticPlanetActivity activity) {
		return ((SetupInfoText) find(activity, SetupInfoText.class)).getText();
	}

	@Test
	public void twoPlayersAgreeChatAndStartTheGame() throws Exception {
		Socket[] pair = socketPair();
		RoboticPlanetActivity a = start(), b = start();
		MultiplayerSession sa = showSession(a, pair[0], -1), sb = showSession(b, pair[1], -1);
		// Waits until both sessions have started and exactly one side is host; which side that is
		// varies, so the roles are taken from sa.host.
		runUntil(() -> sa.started && sb.started && sa.host != sb.host);
		RoboticPlanetActivity host = sa.host ? a : b, client = sa.host ? b : a;
		// At first the host plays slot 0 and the client slot 1; the client's colour tap then swaps
		// them, as the next wait checks.
		runUntil(() -> info(host).contains("§P0, the other player plays §P1") && info(client).contains("§P1, the other player plays §P0"));
		assertTrue(info(host).contains(a.getString(R.string.multiplayersetup_info_this)));
		assertTrue(info(client).contains(a.getString(R.string.multiplayersetup_info_other)));

		tap(client, a.getString(R.string.multiplayersetup_color));
		runUntil(() -> host.multiplayerSession.playerSlot == 1 && client.multiplayerSession.playerSlot == 0);

		tap(host, a.getString(R.string.multiplayersetup_level));
		tap(host, "Plateau");
		runUntil(() -> info(host).contains("Plateau") && info(client).contains("Plateau"));

		// Generating a 96x96 level shows its size and seed on both sides, and the host's
		// levelIndex becomes -1.
		tap(client, a.getString(R.string.levelselect_generate));
		tap(client, "Size");
		tap(client, a.getString(R.string.levelgenerate_title));
		String summary = "(96x96 #" + client.multiplayerSession.setupScreen.generatorPanel.getParameter(GeneratorPanel.SEED) + ")";
		runUntil(() -> info(host).contains(summary) && info(client).contains(summary) && host.multiplayerSession.levelIndex == -1);

		tap(client, "Chat");
		// The chat button opens a dialog with a text field; its positive button sends the text,
		// which the host's chat log shows prefixed with "Chat: ".
		AlertDialog chat = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(chat).getView()).setText("good luck");
		chat.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil(() -> host.multiplayerSession.setupScreen.chatLog.getLines().length == 1);
		assertEquals("Chat: good luck", host.multiplayerSession.setupScreen.chatLog.getLines()[0]);

		runUntil(() -> ((StartButton) find(host, StartButton.class)).enabled);
		// After the host taps start and the option labelled 2, the client's own start moves both
		// players to the game screen.
		tap(host, a.getString(R.string.levelselect_start));
		tap(host, "2");
		tap(client, a.getString(R.string.levelselect_start));
		runUntil(() -> host.navigator.getCurrent() == host.gameScreen && client.navigator.getCurrent() == client.gameScreen);
		World world = host.multiplayer.world;
		assertEquals(96, world.grid.width);
		assertEquals(a.getString(R.string.levelgenerate_gen_level), world.name);
		assertTrue(host.multiplayer.slotFile(1).length() > 0);
		assertEquals(2, host.multiplayer.playerSlot);
		assertEquals(1, client.multiplayer.playerSlot);
	}

	@Test
	public void hostContinuingASlotLoadsTheSavedWorld() throws Exception {
		RoboticPlanetActivity a = start(), b = start();
		// Starts the first catalog level in slot 2 and then clears the live world, so the world
		// seen after the game starts must come from what was stored.
		LevelMap saved = LevelMap.fromLevel(LevelCatalog.getInstance().getLevel(0));
		saved.prepare();
		a.multiplayer.startLevel(saved, 2);
		a.multiplayer.world = null;

		Socket[] pair = socketPair();
		// a passes slot 2 as its load slot and ends up as host; b is told that a savegame will be
		// continued.
		MultiplayerSession sa = showSession(a, pair[0], 2), sb = showSession(b, pair[1], -1);
		runUntil(() -> sa.host && sb.started);
		runUntil(() -> info(b).contains(a.getString(R.string.multiplayersetup_continue_savegame)));
		runUntil(() -> ((StartButton) find(a, StartButton.class)).enabled && ((StartButton) find(b, StartButton.class)).enabled);
		tap(a, a.getString(R.string.levelselect_start));
		tap(a, "1");
		tap(b, a.getString(R.string.levelselect_start));
		runUntil(() -> a.navigator.getCurrent() == a.gameScreen && b.navigator.getCurrent() == b.gameScreen);
		assertEquals("Crossing", a.multiplayer.world.name);
		assertEquals(32, a.multiplayer.world.grid.width);
		assertNotNull(a.multiplayer.world.eventQueue);
	}

	@Test
	public void setupEndsOnOtherVersionBothSavegamesAndLostLink() throws Exception {
		Socket[] pair = socketPair();
		RoboticPlanetActivity a = start();
		showSession(a, pair[0], -1);
		// A bare SetupProtocol writes packets straight onto the socket and sends a hello that a
		// rejects, so a shows the incompatible message.
		SetupProtocol peer = new SetupProtocol();
		PacketTransport transport = new PacketTransport(new ClassRegistry());
		transport.open(pair[1].getOutputStream());
		peer.registry = new PacketRegistry(10, new PacketType[][] { SetupPackets.types });
		peer.sender = transport;
		peer.hello(5, false, 48, false, 1, 1);
		runUntil(() -> a.navigator.getCurrent() == a.messageScreen);
		assertEquals(a.getString(R.string.multiplayersetup_incompatible), a.messageScreen.getMessage());

		pair = socketPair();
		RoboticPlanetActivity b = start(), c = start();
		// Both sides ask to continue a savegame (slots 0 and 1), and both end up back on the WAN
		// connection screen.
		showSession(b, pair[0], 0);
		showSession(c, pair[1], 1);
		runUntil(() -> b.navigator.getCurrent() instanceof WanConnectionScreen && c.navigator.getCurrent() instanceof WanConnectionScreen);

		pair = socketPair();
		RoboticPlanetActivity d = start(), e = start();
		MultiplayerSession sd = showSession(d, pair[0], -1);
		showSession(e, pair[1], -1);
		runUntil(() -> sd.started);
		// Closing e's end of the link makes d show the connection-lost dialog and then return to
		// the WAN connection screen.
		pair[1].close();
		runUntil(() -> sd.setupScreen.dialogLayer.getCurrent() == sd.setupScreen.connectionLostDialog);
		runUntil(() -> d.navigator.getCurrent() instanceof WanConnectionScreen);
	}
}

/*
 * Robolectric test of the internet lobby. A LobbyServer on a free local port, given a minimum
 * client version, pairs a room creator with a joiner in the multiplayer setup. A wrong room code
 * and a client older than the minimum version each get an error dialog. Each activity finds the
 * lobby through the lobby.address system property, which is set just before it starts, and helpers
 * read the connecting screen and its shown message.
 */
package com.quavezo.robotic;

import static com.quavezo.robotic.MultiplayerSetupTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lobby.net.server.LobbyServer;
import com.quavezo.robotic.core.gui.dialog.MessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp")
public class WanLobbyTest {

	static RoboticPlanetActivity start(LobbyServer lobby, String roomCode) {
		// The property is JVM-wide, so it is set again for each activity. A null roomCode creates
		// a room and a given code joins one.
		System.setProperty("lobby.address", "localhost:" + lobby.getPort());
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(RoboticPlanetActivity.EXTRA_ROOM_CODE, roomCode);
		return Robolectric.buildActivity(RoboticPlanetActivity.class, intent).setup().get();
	}

	static LobbyServer lobby(String minVersion) throws Exception {
		// Port 0 picks a free port, and the server runs on its own thread until it is closed.
		LobbyServer lobby = new LobbyServer(0, minVersion);
		new Thread(lobby).start();
		return lobby;
	}

	static WanConnectingScreen connecting(RoboticPlanetActivity activity) {
		return WanConnectionScreen.getConnectScreen((WanConnectionScreen) activity.navigator.getCurrent());
	}

	static String shownError(RoboticPlanetActivity activity) throws InterruptedException {
		WanConnectingScreen screen = connecting(activity);
		runUntil(() -> WanConnectingScreen.getDialogLayer(screen).isShowing());
		return ((MessageDialog) WanConnectingScreen.getDialogLayer(screen).getCurrent()).getText();
	}

	@Test
	public void roomCreatorAndJoinerMeetInTheSetup() throws Exception {
		LobbyServer lobby = lobby("0.4");
		RoboticPlanetActivity creator = start(lobby, null);
		WanConnectingScreen screen = connecting(creator);
		// A non-null status text is the room code. The invite share intent must carry it as its
		// text, and the joiner uses it to join.
		runUntil(() -> screen.statusText != null);
		NotificationManager notifications = (NotificationManager) creator.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the room posts exactly one notification.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());

		MultiplayerSetupTest.tap(creator, InviteButton.class);
		Intent chooser = shadowOf(creator).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.statusText, share.getStringExtra(Intent.EXTRA_TEXT));

		RoboticPlanetActivity joiner = start(lobby, screen.statusText);
		runUntil(() -> creator.navigator.getCurrent() == creator.multiplayerSession
			&& joiner.navigator.getCurrent() == joiner.multiplayerSession);
		runUntil(() -> creator.multiplayerSession.started && joiner.multiplayerSession.started
			&& creator.multiplayerSession.host != joiner.multiplayerSession.host);

		RoboticPlanetActivity wrongCode = start(lobby, "x");
		assertEquals(creator.getString(R.string.multiplayerwan_fail_inactive), shownError(wrongCode));
		lobby.close();

		// A lobby that requires version 9.0 rejects this client with the deprecated-version
		// message.
		LobbyServer newer = lobby("9.0");
		RoboticPlanetActivity old = start(newer, null);
		assertEquals(creator.getString(R.string.multiplayerwan_fail_deprecated_version), shownError(old));
		newer.close();
	}
}

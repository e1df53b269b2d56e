/*
 * Connects to an internet game service in one of two ways: a lobby connection that waits to be
 * matched, when a mode was set with setMode, or a join to an existing room when a code was set
 * with setRoomCode. onShow builds a WanConnectingScreen layer, closes any earlier connections and
 * starts the new one. onHide clears notifications and closes connections. Static accessors expose
 * the connecting layer, the navigator and the mode, show errors and notices, and let a caller drop
 * a stored connection.
 */
package com.quavezo.robotic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lobby.net.client.FailReason;
import com.lobby.net.client.LobbyConnection;
import com.lobby.net.client.LobbyHandler;
import com.lobby.net.client.RoomConnection;
import com.lobby.net.client.RoomHandler;
import com.quavezo.robotic.core.Settings;

import java.io.EOFException;
import java.io.IOException;

import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.screen.Screen;
import pka.android.util.net.Connection;

public final class WanConnectionScreen extends MenuScreen {

	// Number of zero bytes written and then read back during the handshake
	private final static int HANDSHAKE_LENGTH = 16;
	
	/**
	 * Writes every zero byte before reading any, and throws EOFException if the stream ends before
	 * the same number of bytes has arrived.
	 */
	public static void performHandshake(Connection client) throws IOException {
		for (int i=0; i<HANDSHAKE_LENGTH; i++) {
			client.getOutputStream().write(0);
		}
		for (int i=0; i<HANDSHAKE_LENGTH; i++) {
			if (client.getInputStream().read() == -1) throw new EOFException();
		}
	}
	
	private LobbyConnection lobbyConnection;
	private WanConnectingScreen connectScreen;
	
	private RoomConnection roomConnection;
	/**
	 * Created once with this screen and reused by every connection started in onShow.
	 */
	private LobbyHandler lobbyHandler = new LobbyHandler(this);
	private RoomHandler roomHandler = new RoomHandler(this);
	
	// Requested mode, -1 when joining a room by its code
	private int mode;
	
	// Code of an existing room to join, or null
	private String roomCode;
	
	public WanConnectionScreen(RoboticPlanetActivity owner) {
		super(owner);
		analytics = owner.analytics;
	}
	
	/**
	 * Clearing the room code makes onShow open a lobby connection instead of a room connection.
	 */
	public Screen setMode(int mode) {
		this.mode = mode;
		roomCode = null;
		return this;
	}
	
	/**
	 * Mode -1 marks a join by code for getMode.
	 */
	public Screen setRoomCode(String code) {
		mode = -1;
		roomCode = code;
		return this;
	}
	
	@Override
	protected void resetLayout() {
		super.resetLayout();
		keepScreenOn();
	}
	
	/**
	 * The null checks let this run when either, both or neither connection exists, which onShow
	 * needs the first time it runs.
	 */
	private void stopConnections() {
		if (lobbyConnection != null) {
			lobbyConnection.close();
			lobbyConnection = null;
		}
		
		if (roomConnection != null) {
			roomConnection.close();
			roomConnection = null;
		}
	}
	
	@Override
	public void onShow(ScreenNavigator prevScreen) {
		super.onShow(prevScreen);
			
		// Connect to multiplayer server

		// Create UI
		resetLayout();
		setLayer(connectScreen = new WanConnectingScreen(this));
		
		// Close any previous connection and create new
		stopConnections();
		
		if (roomCode == null) {
			// Create game lobby connection protocol object
			lobbyConnection = new LobbyConnection("lobby.example:8080", Long.toHexString(Settings.instance.deviceId), activity.getPackageName(), "0.4.8", "uname", Build.MODEL, lobbyHandler);
			
			// Start connecting to game server
			lobbyConnection.start();
		} else {
			Long.toHexString(Settings.instance.deviceId);
			
			// Create game room connection protocol object
			roomConnection = new RoomConnection("lobby.example:8080", roomCode, "uname", Build.MODEL, roomHandler);
			
			// Start connecting to game server
			roomConnection.start();
		}
		
		// Only the lobby path posts the ongoing wait notification; joining by code shows none.
		if (roomCode == null) {
			showNotification(RoboticLog.context.getString(R.string.multiplayerwan_wait_for_connection), R.drawable.notification_wait, false);
		}
	}
	
	/**
	 * The notification opens this activity's class when tapped. Wait notices use id 1 without
	 * vibration, while vibrating notices use id 2 and cancel id 1, so they replace the wait
	 * notice. Failures in notify are logged and otherwise ignored.
	 */
	private void showNotification(String text, int icon, boolean vibrate) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(icon, text, System.currentTimeMillis());
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
		notification.defaults = vibrate ? Notification.DEFAULT_ALL : 0;
		notification.audioStreamType = -1;
		Context applicationContext = getContext().getApplicationContext();
		CharSequence contentTitle = RoboticLog.context.getString(R.string.app_name);
		Intent intent = new Intent(getContext(), getContext().getClass());
		notification.setLatestEventInfo(applicationContext, contentTitle, text, PendingIntent.getActivity(getContext(), 0, intent, 0));

		int notifyID = vibrate ? 2 : 1;
		try {
			notificationManager.notify(notifyID, notification);
		} catch (Throwable t) {
			RoboticLog.logError("notify", t);
		}
		if (vibrate) {
			notificationManager.cancel(1);

		}
	}

	private Object getSystemService(String name) {
		return activity.getSystemService(name);
	}
	
	/**
	 * cancelAll also removes notices posted through showNotice, not only the wait notification.
	 */
	@Override
	public void onHide() {
		super.onHide();
		
		// Close any game connection on exit
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		stopConnections();
	}

	public static WanConnectingScreen getConnectScreen(WanConnectionScreen owner) {
		return owner.connectScreen;
	}

	public static ScreenNavigator getOwnerScreen(WanConnectionScreen owner) {
		return owner.navigator;
	}

	public static ScreenNavigator getRoomOwnerScreen(WanConnectionScreen owner) {
		return owner.navigator;
	}

	public static int getMode(WanConnectionScreen owner) {
		return owner.mode;
	}

	/**
	 * INACTIVE, BUSY and DEPRECATED_VERSION get their own messages; any other reason is shown as a
	 * lost connection.
	 */
	public static void showConnectError(WanConnectionScreen owner, FailReason reason) {
		switch (reason) {
		case INACTIVE: owner.connectScreen.statusView.show(RoboticLog.context.getString(R.string.multiplayerwan_fail_inactive)); break;
		case BUSY: owner.connectScreen.statusView.show(RoboticLog.context.getString(R.string.multiplayerwan_fail_busy)); break;
		case DEPRECATED_VERSION: owner.connectScreen.statusView.show(RoboticLog.context.getString(R.string.multiplayerwan_fail_deprecated_version)); break;
		default: owner.connectScreen.statusView.show(RoboticLog.context.getString(R.string.multiplayerwan_fail_lost_connection));
		}
	}

	public static void showNotice(WanConnectionScreen owner, String text) {
		owner.showNotification(text, R.drawable.notification, true);
	}

	/**
	 * Drops the stored lobby connection without closing it, so stopConnections will not close it
	 * later. The return value is always null.
	 */
	public static LobbyConnection releaseLobbyConnection(
			WanConnectionScreen instance) {
		instance.lobbyConnection = null;
		return null;
	}

	/**
	 * Same as releaseLobbyConnection, for the room connection.
	 */
	public static RoomConnection releaseRoomConnection(
			WanConnectionScreen instance) {
		instance.roomConnection = null;
		return null;
	}
	
}

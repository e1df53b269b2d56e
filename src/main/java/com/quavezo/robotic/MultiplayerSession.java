/*
 * Runs the two-player setup phase over an already open Connection. prepare stores the connection,
 * then onShow builds the setup layer, sends a hello and starts a LinkReader whose messages reach
 * handleHello and the setup screen through SessionCallbacks. update runs each frame, watches for a
 * broken link and, once both sides are ready, hands the connection over as server or client. Only
 * the host builds a level map.
 */
package com.quavezo.robotic;

import android.os.SystemClock;
import android.util.Log;

import com.quavezo.robotic.core.Settings;
import com.quavezo.robotic.core.SetupPackets;
import com.quavezo.robotic.core.SetupProtocol;
import com.quavezo.robotic.core.gui.dialog.MessageDialog;
import com.quavezo.robotic.core.net.LinkReader;
import com.quavezo.robotic.data.level.LevelCatalog;
import com.quavezo.robotic.data.protocol.PacketRegistry;
import com.quavezo.robotic.data.protocol.PacketTransport;
import com.quavezo.robotic.data.protocol.SetupMessages;
import com.quavezo.robotic.data.res.Textures;
import com.quavezo.robotic.world.map.LevelMap;

import java.io.IOException;

import pka.android.opengl.texture.TextureImage;
import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.screen.Screen;
import pka.android.ui.util.Benchmark;
import pka.android.ui.util.RandomSource;
import pka.android.util.log.DebugLog;
import pka.android.util.net.Connection;
import pka.serial.ClassRegistry;
import pka.packet.PacketType;

public final class MultiplayerSession extends MenuScreen {
	static final TextureImage connectingTexture = new TextureImage(Textures.connecting);
	static final TextureImage waitingTexture = new TextureImage(Textures.waiting);
	
	private static final ClassRegistry packetCodec = new ClassRegistry();
	
	MultiplayerSetupScreen setupScreen;
	boolean host;
	/**
	 * loadSlot is -1 when no savegame is continued; slotIndex is the slot picked in the slot
	 * dialog and passed to startLevel.
	 */
	int loadSlot, slotIndex;
	public boolean remoteSaveGame;
	boolean savegameLoaded, started;
	int playerSlot = 0;
	int levelIndex = 1;
	/**
	 * localReady is set when the peer's ready message arrives and ready when this side has applied
	 * its level; update starts the game only when both are true.
	 */
	public boolean localReady;
	private boolean ready;

	private Connection connection;
	/**
	 * timeoutUntil is nonzero only while the connection-lost dialog is up; update closes the
	 * screen once uptime passes it.
	 */
	private long timeoutUntil, nextRetryTime;
	
	int benchmark, randomId;
	SetupMessages session;
	LinkReader linkReader;
	private ConnectionLinkListener listener;
	private LevelMap levelMap;
	private Thread loadThread;
	private PacketTransport transport;
	
	static void handleHello(MultiplayerSession owner, int version, boolean client, boolean otherSavegame, int benchmark, int random) {
		if (version != 4) {
			owner.showIncompatible();
		} else {
			owner.remoteSaveGame = client;
			Settings.instance.getClientVersion();
			if (owner.loadSlot != -1 && otherSavegame) {
				// Both want to continue a savegame, can't decide
				RoboticLog.log("Multiplayer: both player want to load savegame");
				owner.close();
			} else {
				// Loading a savegame always makes this side host; otherwise it hosts only if the
				// peer isn't loading one and it wins on benchmark, with the random id breaking
				// ties. For example benchmark 120 against 95 makes this side host, and 100 against
				// 100 with random 7 against 3 does too.
				owner.host = owner.loadSlot != -1 || (!otherSavegame && (owner.benchmark > benchmark || (owner.benchmark == benchmark && owner.randomId > random)));
				Log.d("sphdeb", "continueSavegame: this="+owner.loadSlot+" other="+otherSavegame);
				Log.d("sphdeb", "benchmark: this="+owner.benchmark+" other="+benchmark);
				Log.d("sphdeb", "random: this="+owner.randomId+" other="+random);
				Log.d("sphdeb", "serverWhileGame="+owner.host);

				owner.savegameLoaded = owner.loadSlot != -1 || otherSavegame;
				owner.started = true;
				owner.setupScreen.refreshInfo();

				// The host pushes the initial slot (setting 0) and level index (setting 1).
				// applySetting applies each locally first, so slot 0 here is sent to the peer as
				// 1.
				if (owner.host) {
					owner.applySetting(0, 0);
					owner.applySetting(1, 1);
				}
			}
		}
	}
	
	static void onLevelGenerated(MultiplayerSession owner, LevelMap map) {
		owner.applyLevel(map);
	}
	
	private static PacketRegistry createPacketRegistry() {
		return new PacketRegistry(10, new PacketType[][] { SetupPackets.types });
	}

	public MultiplayerSession(RoboticPlanetActivity owner) {
		super(owner);
		analytics = owner.analytics;
		
	}
	
	public Screen prepare(Connection connection, int loadSlot) {
		this.connection = connection;
		this.loadSlot = loadSlot;
		localReady = false;
		ready = false;
		timeoutUntil = 0;
		started = false;
		savegameLoaded = false;
		return this;
	}
	
	/**
	 * Checked in order: a pending close after an error, then a closed transport or listener, then
	 * both ready flags.
	 */
	public final void update() {
		if (timeoutUntil != 0) {
			// Wait until error message hides
			if (SystemClock.uptimeMillis() > timeoutUntil) {
				close();
			}
		} else
			if (transport.closed || listener.closed) {
				DebugLog.instance.log("MultiDebug", "Connection broken");
				activity.analytics.trackEvent("multiplayerSetup Err 2."+(linkReader.isIncompatible()?1:0));
				if (linkReader.isIncompatible()) {
					showIncompatible();
				} else {
					showConnectionLost();
				}
			} else
			if (ready && localReady) {
				// The host starts the server, then either a fresh level in the chosen slot or the
				// savegame; the client only starts. Both then switch to the game screen.
				if (host) {
					activity.multiplayer.startServer(connection, (byte) (playerSlot + 1));

					if (loadSlot == -1) {
						activity.multiplayer.startLevel(levelMap, slotIndex);
					} else {
						activity.multiplayer.loadSavegame(loadSlot);
					}
				} else {
					activity.multiplayer.startClient(connection, (byte) (playerSlot + 1));
				}
			
				navigator.show(activity.gameScreen);
			} else {
				if (SystemClock.uptimeMillis() > nextRetryTime) {
					nextRetryTime = SystemClock.uptimeMillis() + 500;
				}
			}
	}
	
	final void showIncompatible() {
		DebugLog.instance.log("MultiDebug", "incompatible versions");
		navigator.show(activity.messageScreen.withMessage(RoboticLog.context.getString(R.string.multiplayersetup_incompatible)));
	}
	
	private void applySetting(int setting, int value) {
		value = setupScreen.applyOption(setting, value);
		session.setOption(setting, value);
	}
	
	private void showConnectionLost() {
		timeoutUntil = SystemClock.uptimeMillis() + 2000;
		
		setupScreen.dialogLayer.show(setupScreen.connectionLostDialog);
	}

	@Override
	protected void onBack() {
		DebugLog.instance.log("MultiDebug", "onBack");
		// With a dialog open, back only dismisses it, unless it is a message dialog such as the
		// waiting or connection-lost one, in which case the session also closes.
		if (setupScreen.dialogLayer.isShowing()) {
			boolean canInterrupt = setupScreen.dialogLayer.getCurrent() instanceof MessageDialog;
			setupScreen.dialogLayer.close();
			
			if (canInterrupt) {
				close();
			}
		} else {
			close();
		}
	}
	
	@Override
	public void close() {
		super.close();
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
	
	/**
	 * True only after the hello has been handled, while no error close is pending and before the
	 * peer has reported ready.
	 */
	public boolean canStart() {
		return !localReady && timeoutUntil == 0 && started;
	}
	
	/**
	 * A generated level (index -1) is built on a background thread behind a wait dialog, and a
	 * catalog level is applied at once. The client has no map to build.
	 */
	protected void loadLevel() {
		if (host) {
			if (levelIndex == -1) {
				loadThread = new SessionLoadThread(this);
				loadThread.start();
				
				setupScreen.dialogLayer.show(WaitDialog.instance);
			} else {
				applyLevel(LevelMap.fromLevel(LevelCatalog.getInstance().getLevel(levelIndex)));
			}
		} else {
			applyLevel((LevelMap) null);
		}
	}
	
	/**
	 * The client passes null, and map is only touched on the host. session.ready tells the peer;
	 * ready lets update proceed.
	 */
	private void applyLevel(LevelMap map) {
		if (host) {
			map.prepare();
			levelMap = map;
		}
		setupScreen.dialogLayer.show(setupScreen.waitingForPlayerDialog);
		session.ready();
		ready = true;
	}
	
	@Override
	public void onShow(ScreenNavigator prev) {
		super.onShow(prev);
		
		resetLayout();
		setLayer(setupScreen = new MultiplayerSetupScreen(this));

		activity.analytics.trackEvent("multiplayerSetup");

		try {
			transport = new PacketTransport(packetCodec);
			transport.open(connection.getOutputStream());

			SetupProtocol protocol = new SetupProtocol();
			protocol.registry = createPacketRegistry();
			protocol.sender = transport;
			
			// Kept so handleHello can compare them with the values the peer sends.
			benchmark = Benchmark.measure(200);
			randomId = RandomSource.random.nextInt();
			protocol.hello(4, false, Settings.instance.getClientVersion(), loadSlot != -1, benchmark, randomId);
			session = protocol;
			
			linkReader = new LinkReader(createPacketRegistry(), packetCodec);
			linkReader.start(connection.getInputStream(), listener = new ConnectionLinkListener(new SessionCallbacks(this)));
		} catch (IOException e) {
			activity.analytics.trackEvent("multiplayerSetup E1");
			RoboticLog.logError("Multiplayer setup init failure", e);
			showConnectionLost();
		}
	}
	
	@Override
	public void onHide() {
		super.onHide();
		
		// Interrupting makes the load thread skip delivering its map to a screen that is no longer
		// shown.
		levelMap = null;
		if (loadThread != null) {
			loadThread.interrupt();
			loadThread = null;
		}
	}

}

package com.quavezo.robotic;

import com.quavezo.robotic.model.sim.queue.EventQueue;
import com.quavezo.robotic.world.World;
import com.quavezo.robotic.world.WorldTypes;
import com.quavezo.robotic.world.agent.lane.Junction;
import com.quavezo.robotic.world.map.LevelMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pka.android.util.net.Connection;
import pka.serial.ClassRegistry;

/**
 * The game between two players. The in-game network engine is not in these files: this stand-in
 * keeps the connection and the player's slot. The host builds the level's World and saves it in
 * the chosen slot, or reads a saved one back.
 */
final class Multiplayer {

	/**
	 * Every world type must be registered before any save or load. The static block does this
	 * once, when the class loads.
	 */
	private static final ClassRegistry worldCodec = new ClassRegistry((byte) 0);

	static {
		WorldTypes.registerAll(worldCodec);
	}

	private final RoboticPlanetActivity activity;
	Connection connection;
	byte playerSlot;
	World world;

	Multiplayer(RoboticPlanetActivity activity) {
		this.activity = activity;
	}

	void startServer(Connection connection, byte playerSlot) {
		this.connection = connection;
		this.playerSlot = playerSlot;
	}

	void startClient(Connection connection, byte playerSlot) {
		// A client keeps the same connection and slot, and drops any world left from an earlier
		// game.
		startServer(connection, playerSlot);
		world = null;
	}

	void startLevel(LevelMap map, int slot) {
		World level = new World(map.width, map.height, map.robSpaces,
			new Junction[] { null, new Junction(), new Junction() }, false, 0, map.level.getName());
		level.eventQueue = new EventQueue();
		world = level;
		// The world is kept even if the save below fails, so the game goes on without the file.
		try (OutputStream output = new FileOutputStream(slotFile(slot))) {
			worldCodec.writeObject(level, output);
		} catch (IOException e) {
			// A failed save is only logged.
			RoboticLog.logError("Saving slot " + slot, e);
		}
	}

	void loadSavegame(int slot) {
		try (InputStream input = new FileInputStream(slotFile(slot))) {
			world = (World) worldCodec.readObject(input, World.class);
			// A fresh queue replaces whatever the read left, just as on a new level.
			world.eventQueue = new EventQueue();
		} catch (IOException e) {
			// On a failed load, world keeps its previous value, which may be null.
			RoboticLog.logError("Loading slot " + slot, e);
		}
	}

	File slotFile(int slot) {
		// E.g. slot 2 maps to "slot2.sav" in the app's private files directory.
		return activity.getFileStreamPath("slot" + slot + ".sav");
	}

}

package com.quavezo.robotic.data.level;

import com.quavezo.robotic.R;
import com.quavezo.robotic.RoboticLog;
import com.quavezo.robotic.generation.world.GridSpace;
import com.quavezo.robotic.levelgen.LevelData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import geometry.CellMath;

/**
 * The levels that ship with the game, read from res/raw/levels.txt: one line a level with its
 * name, width, height, the two spawns (x, y and the direction into the map) and its limit.
 */
public final class LevelCatalog {

	private static LevelCatalog instance;

	private final ArrayList<LevelData> levels = new ArrayList<>();

	/**
	 * This is synchronized so two threads cannot build two catalogs. It builds on first use and
	 * needs RoboticLog.context set.
	 */
	public static synchronized LevelCatalog getInstance() {
		if (instance == null) instance = new LevelCatalog();
		return instance;
	}

	private LevelCatalog() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RoboticLog.context.getResources().openRawResource(R.raw.levels)))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Lines starting with # are comments. Every other line must carry all ten fields.
				if (line.startsWith("#")) continue;
				// The fields are: 0 name, 1 width, 2 height, 3 to 5 the first spawn's x, y and
				// direction, 6 to 8 the second's, and 9 the limit. The split is on bare commas, so
				// a name cannot contain one.
				String[] f = line.split(",");
				LevelData level = LevelData.create(new GridSpace(Integer.parseInt(f[1]), Integer.parseInt(f[2])));
				level.name = f[0];
				for (int i = 0; i < 2; i++) {
					// Spawn i reads fields 3+3i to 5+3i. E.g. i = 1 gives fields 6, 7 and 8.
					level.spawns[i].cell = CellMath.pack(Integer.parseInt(f[3 + 3 * i]), Integer.parseInt(f[4 + 3 * i]));
					level.spawns[i].direction = Byte.parseByte(f[5 + 3 * i]);
				}
				level.limit = Integer.parseInt(f[9]);
				levels.add(level);
			}
		} catch (IOException e) {
			// A read error keeps the levels parsed so far and logs it. A bad number throws out of
			// the constructor instead.
			RoboticLog.logError("Level catalog", e);
		}
	}

	public int size() {
		return levels.size();
	}

	public LevelData getLevel(int index) {
		return levels.get(index);
	}

}

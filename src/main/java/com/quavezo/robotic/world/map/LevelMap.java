package com.quavezo.robotic.world.map;

import com.quavezo.robotic.levelgen.LevelData;

/**
 * A level on its way to a World: prepare() takes the world's size and the spawn cells
 * (the World's robSpaces) from the level.
 */
public final class LevelMap {

	public final LevelData level;
	public int width, height;
	public int[] robSpaces;

	private LevelMap(LevelData level) {
		this.level = level;
	}

	public static LevelMap fromLevel(LevelData level) {
		return new LevelMap(level);
	}

	/**
	 * Until this runs, width and height are 0 and robSpaces is null.
	 */
	public void prepare() {
		width = level.grid.getWidth();
		height = level.grid.getHeight();
		// Only the first two spawns are used; a level with fewer than two throws here.
		robSpaces = new int[] { level.spawns[0].cell, level.spawns[1].cell };
	}

}

package com.quavezo.robotic.levelgen;

import com.quavezo.robotic.model.map.grid.TileGrid;

/**
 * A level ready to start: its tile map, the two players' spawns (a packed cell and the direction
 * that leads from it into the map), its limit and its name.
 */
public class LevelData {
    public static final class Spawn {
        public int cell = -268435457;
        public byte direction;
    }

    public TileGrid grid;
    /**
     * There are always two spawns, one per player. Fill them in place rather than replacing them.
     */
    public final Spawn[] spawns = {new Spawn(), new Spawn()};
    public int limit;
    public String name;

    /**
     * Leaves the spawns at their defaults, limit at 0 and name null.
     */
    public static LevelData create(TileGrid grid) {
        LevelData data = new LevelData();
        data.grid = grid;
        return data;
    }

    public String getName() {
        return this.name;
    }
}

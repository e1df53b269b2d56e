/*
 * Supplies GridSearch with successors for LevelGenerator.carvePaths: up to four orthogonal
 * neighbours that the map lets a node step into, skipping the step back to prev.
 */
package com.quavezo.robotic.levelgen;

import com.quavezo.robotic.model.map.grid.TileGrid;

import pka.android.engine.space.grid.Directions4;
import pka.util.ai.search.grid.NeighborProvider;

public final class PathNeighbors implements NeighborProvider {
    TileGrid map;

    @Override
    public final int getSuccessors(int node, int prev, int[] result, float[] costs) {
        // Stays -1 when stepDirection finds no direction from prev to node, so no neighbour is
        // excluded.
        byte direction = -1;
        byte forward = Directions4.stepDirection(prev, node);
        if (forward != -1) {
            direction = Directions4.opposite(forward);
        }
        int count = 0;
        for (byte i = 0; i < 4; i++) {
            if (i != direction) {
                int next = Directions4.OFFSETS[i] + node;
                if (this.map.canStep(next, i, (byte) 0)) {
                    result[count] = next;
                    // turning costs more than going straight
                    costs[count] = forward == i ? 1.0f : 1.2f;
                    count++;
                }
            }
        }
        return count;
    }
}

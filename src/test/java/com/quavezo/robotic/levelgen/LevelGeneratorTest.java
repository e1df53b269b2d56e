/*
 * Runs the level generator under Robolectric, so that Android string resources resolve. It checks
 * the size, name, spawn cells and directions, and which tile types appear, for two map sizes. It
 * then checks that the same seed gives the same grid and that another seed gives a different one.
 * Cells are packed with y in the high 16 bits and x in the low 16 bits.
 */
package com.quavezo.robotic.levelgen;

import static org.junit.Assert.*;

import com.quavezo.robotic.R;
import com.quavezo.robotic.RoboticLog;
import com.quavezo.robotic.model.map.grid.TileGrid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelGeneratorTest {
    /**
     * One generator serves every call; generate() reseeds it each time, so a reused generator
     * still gives repeatable results.
     */
    private final LevelGenerator generator = new LevelGenerator();

    private LevelData generate(long seed, int size) {
        // The seed is set before generate(), and the level is read back only afterwards with
        // toLevelData().
        generator.setSeed(seed);
        generator.generate(size);
        return generator.toLevelData();
    }

    private static String describe(TileGrid grid) {
        // Joins the level, flags, type and ring of each cell in row order, so equal strings mean
        // equal grids in these four values.
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                int pos = (y << 16) + x;
                text.append(grid.level(pos)).append(grid.flags(pos)).append(grid.type(pos)).append(grid.ring(pos)).append(',');
            }
        }
        return text.toString();
    }

    @Test
    public void generatesARepeatableLevelWithSpawnsAndFeatures() {
        // Without a context, getString below could not resolve the expected level name.
        RoboticLog.context = RuntimeEnvironment.getApplication();
        for (int size : new int[] {64, 96}) {
            LevelData level = generate(7, size);
            TileGrid grid = level.grid;
            assertEquals(size, grid.getWidth());
            assertEquals(RoboticLog.context.getString(R.string.levelgenerate_gen_level), level.getName());
            for (int i = 0; i < 2; i++) {
                int cell = level.spawns[i].cell;
                // Each spawn must sit on a cell with a level above 0.
                assertTrue(grid.level(cell) > 0);
                assertEquals(i == 0 ? 2 : 0, level.spawns[i].direction);
                // spawn 0 near the top right corner, spawn 1 near the bottom left one
                assertEquals(i == 0, (short) cell > size / 2 && cell >> 16 < size / 2);
            }
            // Sized so that index 12 is valid; the checks below expect types 1, 4, 5, 6 and 8 to
            // appear at least once and type 12 never.
            int[] counts = new int[13];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    counts[grid.type((y << 16) + x)]++;
                }
            }
            for (int type : new int[] {1, 4, 5, 6, 8}) {
                assertTrue("type " + type, counts[type] > 0);
            }
            assertEquals(0, counts[12]);
        }
        // Seed 3 twice must give identical grids, and seed 4 must give a different one.
        String first = describe(generate(3, 64).grid);
        assertEquals(first, describe(generate(3, 64).grid));
        assertNotEquals(first, describe(generate(4, 64).grid));
    }
}

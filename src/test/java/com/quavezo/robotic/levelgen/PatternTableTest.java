package com.quavezo.robotic.levelgen;

import static org.junit.Assert.assertEquals;

import com.quavezo.robotic.map.distance.DistanceMap;

import geometry.CellMath;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatternTableTest {
    private final PatternTable table = new PatternTable(new String[] {"S+0000000:+"});

    // (3, 3) and its neighbours at level 1, then the cell (x, y) at value
    private int adjusted(int x, int y, int value) {
        // Rows come first: cells[y][x].
        byte[][] cells = new byte[8][8];
        for (byte[] row : cells) {
            Arrays.fill(row, (byte) 1);
        }
        cells[y][x] = (byte) value;
        DistanceMap map = new DistanceMap(cells);
        table.adjust(map, CellMath.pack(3, 3));
        return map.cellAt(3, 3);
    }

    @Test
    public void adjustAppliesThePatternItsRotationsAndItsMirror() {
        assertEquals(2, adjusted(3, 2, 2)); // north higher
        assertEquals(2, adjusted(2, 3, 2)); // west higher
        assertEquals(0, adjusted(3, 4, 0)); // south lower: the mirror
        // An unchanged 1 shows that a diagonal neighbour does not count as a rotated north.
        assertEquals(1, adjusted(4, 2, 2)); // north-east is no rotation of north
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPatternOfTheWrongLengthThrows() {
        // Shorter than the valid pattern above, so the constructor rejects it.
        new PatternTable(new String[] {"S+00:+"});
    }
}

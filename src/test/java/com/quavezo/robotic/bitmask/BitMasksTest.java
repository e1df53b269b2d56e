/*
 * Checks two bit-mask helpers: the neighbour mask of an empty selection, and the order that a
 * distance comparator with a fixed origin gives to positioned items.
 */
package com.quavezo.robotic.bitmask;

import static org.junit.Assert.assertEquals;

import geometry.CellMath;

import java.util.Arrays;

import org.junit.Test;

import pka.android.engine.space.grid.Positioned;

public class BitMasksTest
{
   @Test
   public void neighbourMaskOfNoSelectionIsTheRingAroundTheCentre()
   {
      int expected = 0;
      // Read as rows of five bits, these eight bits surround bit 12: 6, 7, 8 above it, 11 and 13
      // beside it, and 16, 17, 18 below it.
      for (int bit : new int[] { 6, 7, 8, 11, 13, 16, 17, 18 })
      {
         expected |= 1 << bit;
      }
      assertEquals(expected, BitMasks.neighbourMask((byte)0));
   }

   @Test
   public void distanceComparatorSortsNearestFirst()
   {
      Positioned[] items = { () -> CellMath.pack(5, 0), () -> CellMath.pack(1, 1), () -> CellMath.pack(4, 3) };
      // From (3, 3), the cell (4, 3) is one step away, (1, 1) is two steps in x and y, and (5, 0)
      // is two in x and three in y, so (5, 0) sorts last under any usual grid metric.
      Arrays.sort(items, DistanceComparator.INSTANCE.withOrigin(CellMath.pack(3, 3)));
      assertEquals(CellMath.pack(4, 3), items[0].getPosition());
      assertEquals(CellMath.pack(5, 0), items[2].getPosition());
   }
}

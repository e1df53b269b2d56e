package com.quavezo.robotic.map.distance;

import static org.junit.Assert.assertEquals;

import geometry.CellMath;

import org.junit.Test;

public class DistanceMapTest
{
   @Test
   public void relaxPullsNeighboursWithoutLeavingTheCornerGrid()
   {
      // Points run from 0 to 4 on each axis, one more than the size, as the corner checks show.
      DistanceMap map = new DistanceMap(4, 4);
      // x = 0: the west step must not wrap onto the row above
      map.relax(CellMath.pack(0, 1), (byte)3);
      // Each neighbour of the relaxed cell gets one less: 3 gives 2.
      assertEquals(2, map.cellAt(0, 0));
      assertEquals(2, map.cellAt(1, 1));
      assertEquals(2, map.cellAt(0, 2));
      assertEquals(0, map.cellAt(4, 0));
      // the last corner point (width, height) still belongs to the grid
      map.relax(CellMath.pack(4, 4), (byte)2);
      assertEquals(1, map.cellAt(3, 4));
      assertEquals(1, map.cellAt(4, 3));
   }

   @Test
   public void computeDistancesCapsAtTheBorderAndSmoothsSlopes()
   {
      DistanceMap map = new DistanceMap(6, 6);
      // (3,3) is three cells from every edge, so 9 is cut to 3. (0,2) sits on the edge and falls
      // to 0.
      map.setCellAt(3, 3, (byte)9);
      map.setCellAt(0, 2, (byte)5);
      map.computeDistances();
      assertEquals(3, map.cellAt(3, 3));
      assertEquals(0, map.cellAt(0, 2));
      // Values then fall off by distance from (3,3): 2 beside it, 1 diagonally.
      assertEquals(2, map.cellAt(2, 3));
      assertEquals(1, map.cellAt(2, 2));
      assertEquals(0, map.cellAt(1, 1));
   }
}

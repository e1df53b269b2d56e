/*
 * Builds int bit masks over a 5x5 cell grid, one bit per cell as given by CellMath.toIndex with
 * width 5, centred on cell (2,2); a selection byte picks which of the centre's 8 neighbours also
 * add their own surrounding cells.
 */
package com.quavezo.robotic.bitmask;

import geometry.CellMath;

import pka.android.engine.space.grid.Directions4;
import pka.android.engine.space.grid.Directions8;

public final class BitMasks
{
   private static int center = CellMath.pack(2, 2);

   /**
    * Drops bit dir*2 from the selection before building the mask, then also clears the bit of the
    * cell one Directions4 step from the centre.
    */
   public static int excludingMask(byte selection, byte dir)
   {
      return neighbourMask(CellMath.clearBit(selection, dir * 2)) & ~(1 << CellMath.toIndex(center + Directions4.OFFSETS[dir], 5));
   }

   // Bits of a 5x5 grid for the cells around the centre and around each selected neighbour
   public static int neighbourMask(byte selection)
   {
      int mask = 0;

      // dir -1 stands for the centre itself, so its ring is always included; the centre's own bit
      // is never set.
      for (byte dir = -1; dir < 8; ++dir)
      {
         if (dir == -1 || (1 << dir & selection) != 0)
         {
            int base = dir == -1 ? center : center + Directions8.OFFSETS[dir];

            for (byte around = 0; around < 8; ++around)
            {
               int pos = Directions8.OFFSETS[around] + base;
               if (pos != center)
               {
                  mask |= 1 << CellMath.toIndex(pos, 5);
               }
            }
         }
      }

      return mask;
   }
}

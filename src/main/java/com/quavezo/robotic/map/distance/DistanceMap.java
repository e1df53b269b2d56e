/*
 * Holds a byte per cell of a grid with width+1 columns and height+1 rows, stored as [y][x], with
 * packed positions keeping y in the upper 16 bits and x in the low 16 as setCell and cell decode
 * them. computeDistances caps each cell by its distance to the border and then raises cells until
 * neighbours differ by at most one, while relax applies one local clamp around a single cell.
 */
package com.quavezo.robotic.map.distance;

import geometry.CellMath;

import pka.android.engine.space.grid.Directions4;

public class DistanceMap extends GridBase
{
   static
   {
      byte[] cornerX = new byte[] { 1, 1, 0, 0 };
      byte[] cornerY = new byte[] { 0, 1, 1, 0 };
   }

   private byte[][] cells;

   public DistanceMap(int width, int height)
   {
      super(width, height);
      // One more row and column
      this.cells = new byte[height + 1][width + 1];
   }

   /**
    * Fixed 7 by 7 size, so the array must be 8 by 8 to cover indices 0 to 7 inclusive; the asserts
    * check this only with assertions enabled.
    */
   public DistanceMap(byte[][] cells)
   {
      super(7, 7);

      assert cells.length == 8;
      assert cells[0].length == 8;

      this.cells = cells;
   }


   @Override
   public final int getWidth()
   {
      return this.width;
   }

   @Override
   public final int getHeight()
   {
      return this.height;
   }

   public final void setCell(int pos, byte value)
   {
      this.cells[pos >> 16][(short)pos] = value;
   }

   public final void setCellAt(int x, int y, byte value)
   {
      this.cells[y][x] = value;
   }

   public final byte cellAt(int x, int y)
   {
      return this.cells[y][x];
   }

   public final byte cell(int pos)
   {
      return this.cells[pos >> 16][(short)pos];
   }

   /**
    * Only the four direct neighbours are clamped into value-1 to value+1, with no further spread;
    * for example value 5 lifts a neighbour holding 2 to 4, lowers one holding 9 to 6 and leaves 4
    * to 6 alone.
    */
   public final void relax(int center, byte value)
   {
      // Set cell to value
      this.setCell(center, value);

      // Compute max difference allowed between two neighbour cells
      byte low = (byte)(value - 1);
      byte high = (byte)(value + 1);

      for (byte dir = 0; dir < 4; ++dir)
      {
         int neighbour = Directions4.OFFSETS[dir] + center;

         // Neighbours beyond width or height are skipped, on top of CellMath.isValid.
         if (CellMath.isValid(neighbour) && (short)neighbour <= this.width && neighbour >> 16 <= this.height)
         {
            byte current = this.cell(neighbour);
            if (current < low)
            {
               this.setCell(neighbour, low);
            }
            else if (current > high)
            {
               this.setCell(neighbour, high);
            }
         }
      }
   }

   public final void computeDistances()
   {
      int x,y;

      // Cap each cell at its distance to the border
      for (y = 0; y <= this.height; ++y)
      {
         for (x = 0; x <= this.width; ++x)
         {
            int cellPos = CellMath.pack(x, y);
            // Example: on a 6 by 6 map cell (1,3) gets min(1, 3, 5, 3) = 1, and every edge cell is
            // capped at 0.
            byte distToBoundary = (byte)Math.min(x, Math.min(y, Math.min(this.width - x, this.height - y)));
            if (this.cell(cellPos) > distToBoundary)
            {
               this.setCell(cellPos, distToBoundary);
            }
         }
      }

      int changed = 1;

      // Each sweep lifts any 4-neighbour below this cell's value minus one up to that value, in
      // place, so raises spread within the same sweep; sweeps repeat until one changes nothing.
      // Values only grow and stay below the largest starting value, so the loop ends with adjacent
      // cells differing by at most one.
      while (changed != 0)
      {
         changed = 0;

         for (y = 0; y <= this.height; ++y)
         {
            for (x = 0; x <= this.width; ++x)
            {
               int cellPos = CellMath.pack(x, y);
               byte value = (byte)(this.cell(cellPos) - 1);

               if (y < this.height)
               {
                  if (this.cell(CellMath.pack(x, y + 1)) < value)
                  {
                     this.setCellAt(x, y + 1, value);
                     changed = 1;
                  }
               }

               if (x < this.width)
               {
                  if (this.cell(CellMath.pack(x + 1, y)) < value)
                  {
                     this.setCellAt(x + 1, y, value);
                     changed = 1;
                  }
               }

               if (y > 0)
               {
                  if (this.cell(CellMath.pack(x, y - 1)) < value)
                  {
                     this.setCellAt(x, y - 1, value);
                     changed = 1;
                  }
               }

               if (x > 0)
               {
                  if (this.cell(CellMath.pack(x - 1, y)) < value)
                  {
                     this.setCellAt(x - 1, y, value);
                     changed = 1;
                  }
               }
            }
         }
      }
   }
}

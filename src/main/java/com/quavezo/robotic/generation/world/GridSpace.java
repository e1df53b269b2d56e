package com.quavezo.robotic.generation.world;

import com.quavezo.robotic.model.map.grid.TileGrid;

/**
 * The tile map a level generator fills.
 */
public class GridSpace extends TileGrid
{
   /**
    * Every tile starts at zero: level 0, no piece, not outside.
    */
   public GridSpace(int width, int height)
   {
      super(width, height);
   }
}

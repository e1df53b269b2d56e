package com.quavezo.robotic.world.grid;

import com.quavezo.robotic.world.agent.piece.Piece;

/**
 * One grid cell's place for a piece; changed is set by GridSpace.refresh for whoever draws it.
 */
public class Tile
{
   /**
    * Null while no piece sits on the cell, as every new tile starts.
    */
   public Piece piece;
   public boolean changed;
}

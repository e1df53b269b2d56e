package com.quavezo.robotic.model;

/**
 * Told about the cells of a road as RoadTracer.visitAll walks it.
 */
public interface WalkListener
{
   /**
    * Called once for each cell of the road, given as a packed cell.
    */
   public void visit(int pos);

   /**
    * The road from pos in direction dir has no cell before the next marked one.
    */
   public void onEmptyRoad(int pos, byte dir);
}

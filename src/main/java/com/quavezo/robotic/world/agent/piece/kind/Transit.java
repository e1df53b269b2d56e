package com.quavezo.robotic.world.agent.piece.kind;

import com.quavezo.robotic.world.agent.piece.Piece;

/**
 * What a vehicle becomes while it crosses: a piece in the vehicle's place, lane and direction.
 */
public class Transit extends Piece
{
   private Transit()
   {
   }

   public Transit(Vehicle vehicle)
   {
      // Copies the vehicle's fields once; the vehicle itself is not kept.
      this.laneId = vehicle.laneId;
      this.pos = vehicle.pos;
      this.dir = vehicle.dir;
      this.footprint = vehicle.footprint;
      this.index = vehicle.index;
   }
}

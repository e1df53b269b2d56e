package com.quavezo.robotic.world.agent.vehicle;

import com.quavezo.robotic.world.agent.lane.Junction;

/**
 * Where World.moveVehicle takes a vehicle: the target lane.
 */
public class MoveContext
{
   /**
    * The lane given at construction; a context never changes lane.
    */
   private final Junction lane;

   public MoveContext(Junction lane)
   {
      this.lane = lane;
   }

   public Junction getLane()
   {
      return this.lane;
   }
}

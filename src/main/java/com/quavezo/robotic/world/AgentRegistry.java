package com.quavezo.robotic.world;

import pka.android.engine.timing.TimedQueue;

/**
 * The world's agents by the time they are next due; the registry's time is the world's clock.
 */
public class AgentRegistry extends TimedQueue
{
   private final World world;

   public AgentRegistry(World world)
   {
      this.world = world;
   }

   @Override
   public int getTime()
   {
      // Read from the world on every call, so the queue follows the clock without being told.
      return this.world.clock;
   }
}

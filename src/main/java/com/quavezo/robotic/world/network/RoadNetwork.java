package com.quavezo.robotic.world.network;

import com.quavezo.robotic.world.agent.Walker;

import java.util.ArrayList;

/**
 * The agents on the roads; World registers each agent it adds once the network is set.
 */
public class RoadNetwork
{
   private final ArrayList<Walker> walkers = new ArrayList<>();

   public void register(Walker walker)
   {
      // Keeps registration order; registering a walker twice lists it twice.
      this.walkers.add(walker);
   }
}

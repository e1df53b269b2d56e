/*
 * Registers with a ClassRegistry every class a saved World holds, so its objects can be written
 * and read back by id. World, Junction and ShortStack bring their own TYPE registrations; the
 * other eight get a ClassRegistration, whose id comes from the class name.
 */
package com.quavezo.robotic.world;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.world.agent.Controller;
import com.quavezo.robotic.world.agent.Generator;
import com.quavezo.robotic.world.agent.lane.Junction;
import com.quavezo.robotic.world.agent.piece.kind.PieceSpec;
import com.quavezo.robotic.world.agent.piece.kind.Transit;
import com.quavezo.robotic.world.agent.piece.kind.Vehicle;
import com.quavezo.robotic.world.grid.GridSpace;
import com.quavezo.robotic.world.grid.Spawner;

import pka.serial.ClassRegistry;
import pka.util.collect.ShortStack;

/**
 * The registrations of every class a saved World holds.
 */
public final class WorldTypes
{
   public static void registerAll(ClassRegistry registry)
   {
      registry.register(World.TYPE);
      registry.register(Junction.TYPE);
      registry.register(ShortStack.TYPE);
      // Each of these needs a byte or no-argument constructor, or ClassRegistration throws
      // IllegalArgumentException.
      for (Class type : new Class[] {GridSpace.class, Spawner.class, Controller.class,
         Generator.class, Vehicle.class, Transit.class, PieceSpec.class, Pattern.class})
      {
         registry.register(new ClassRegistration(type));
      }
   }
}

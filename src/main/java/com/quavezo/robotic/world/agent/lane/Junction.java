package com.quavezo.robotic.world.agent.lane;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.world.ClassRegistration;
import com.quavezo.robotic.world.World;
import com.quavezo.robotic.world.agent.Actor;
import com.quavezo.robotic.world.agent.Walker;
import com.quavezo.robotic.world.agent.piece.kind.Vehicle;
import com.quavezo.robotic.world.sensor.Sensor;

import java.io.IOException;
import java.util.ArrayList;

import pka.serial.Registration;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * A player's lane: its index in World.lanes, the actors that belong to it (each once) and its
 * claims on grid cells. A lane is owned by its own player, so getOwner() is the lane itself.
 * The actors are not saved: each actor joins its lane again when loaded. The probes are not saved
 * either: whoever listens to a lane adds its probes again after a load or a restart.
 */
public class Junction extends Walker
{
   /**
    * Registered through WorldTypes.registerAll.
    */
   public static final Registration TYPE = new ClassRegistration(Junction.class);

   /**
    * How many actors have left a lane, counted over all lanes.
    */
   public static int detachedCount;

   public byte index;
   /**
    * Transient. restart replaces it with an empty Sensor, and listeners add their probes again.
    */
   public transient Sensor probeSet = new Sensor();
   /**
    * Transient. Refilled by Actor.onLoaded through addActor.
    */
   public final transient ArrayList<Actor> actors = new ArrayList<>();

   /**
    * Only counts. No lane's actors list changes here.
    */
   public static void onActorDetached()
   {
      detachedCount++;
   }

   public void init(byte index, World world)
   {
      this.index = index;
      this.world = world;
   }

   /**
    * Starts the lane again in the given world, without its probes.
    */
   public void restart(World world)
   {
      this.world = world;
      // A new Sensor drops every probe the old one held.
      this.probeSet = new Sensor();
   }

   public Junction getOwner()
   {
      return this;
   }

   public void setClaimed(int pos, boolean claimed)
   {
      // The claim is recorded under this lane's index.
      this.world.grid.setClaim(pos, this.index, claimed);
   }

   /**
    * Adds the actor unless it is already here.
    */
   public void addActor(Actor actor)
   {
      // The contains check keeps each actor in the list only once.
      if (!this.actors.contains(actor))
      {
         this.actors.add(actor);
      }
   }

   public void removeVehicle(Vehicle vehicle)
   {
      // Does nothing if the vehicle is not in this lane.
      this.actors.remove(vehicle);
   }

   /**
    * The world allows the pattern and the cell holds no piece and is not blocked.
    */
   public boolean canCreate(Pattern pattern, int pos, byte dir)
   {
      // All three checks must pass.
      return this.world.acceptsPattern(pattern) && this.world.grid.tileAt(pos).piece == null
         && !this.world.grid.isBlocked(pos);
   }

   /**
    * Places a loaded vehicle of this lane on the grid (and so adds it to the world and the lane).
    */
   public Vehicle createVehicle(Pattern pattern, int pos, byte dir)
   {
      // true makes the vehicle loaded, so canTransit allows it to cross.
      return place(new Vehicle(pattern, true), pos, dir);
   }

   /**
    * As createVehicle, but the vehicle starts empty.
    */
   public Vehicle spawnVehicle(Pattern pattern, int pos, byte dir)
   {
      return place(new Vehicle(pattern, false), pos, dir);
   }

   private Vehicle place(Vehicle vehicle, int pos, byte dir)
   {
      // Lane, position and direction must be set before placePiece, which places the vehicle by
      // them.
      vehicle.laneId = this.index;
      vehicle.pos = pos;
      vehicle.dir = dir;
      this.world.placePiece(vehicle);
      return vehicle;
   }

   @Override
   public void writeState(ObjectWriter writer) throws IOException
   {
      // Only the index is saved. The world comes back through onLoaded, the actors by rejoining,
      // and the probes from listeners.
      writer.output.writeByte(this.index);
   }

   @Override
   public void readState(ObjectReader reader, int version) throws IOException
   {
      this.index = reader.input.readByte();
   }
}

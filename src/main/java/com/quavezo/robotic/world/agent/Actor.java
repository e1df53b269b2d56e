package com.quavezo.robotic.world.agent;

import com.quavezo.robotic.world.World;
import com.quavezo.robotic.world.agent.lane.Junction;

import java.io.IOException;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * An agent with a place on the grid that may belong to a lane (laneId 0: none). It is active from
 * the time it is added until it is deactivated; it joins its lane's actors again when loaded and
 * leaves them when removed.
 */
public abstract class Actor extends Walker
{
   public byte laneId;
   public int pos;
   public boolean active;

   public void deactivate()
   {
      this.active = false;
   }

   public Junction getLane()
   {
      // laneId indexes World.lanes directly.
      return this.laneId == 0 ? null : this.world.lanes[this.laneId];
   }

   @Override
   public void onAdded(World world)
   {
      super.onAdded(world);
      // Runs after super, so the world is already set.
      this.active = true;
   }

   @Override
   public void onLoaded(World world)
   {
      super.onLoaded(world);
      if (this.laneId != 0)
      {
         // addActor ignores repeats, so a lane that already holds this actor keeps a single entry.
         getLane().addActor(this);
      }
   }

   public void onRemoved()
   {
      if (this.laneId != 0)
      {
         // Removing an actor the lane does not hold does nothing.
         getLane().actors.remove(this);
      }
   }

   @Override
   public void writeState(ObjectWriter writer) throws IOException
   {
      // Order: laneId, pos, active. readState reads them in the same order, and subclasses append
      // their fields after calling super.
      writer.output.writeByte(this.laneId);
      writer.writeInt(this.pos);
      writer.writeBoolean(this.active);
   }

   @Override
   public void readState(ObjectReader reader, int version) throws IOException
   {
      this.laneId = reader.input.readByte();
      this.pos = reader.input.readInt();
      this.active = reader.input.readBoolean();
   }
}

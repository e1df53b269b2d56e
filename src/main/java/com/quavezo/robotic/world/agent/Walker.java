package com.quavezo.robotic.world.agent;

import com.quavezo.robotic.world.World;

import java.io.IOException;

import pka.serial.Persistable;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * An agent of the world, known by its id (its slot in World.slots). A save writes each agent once
 * through writeObject (writeTo: the id, so World can refill its slots) and then, after the world's
 * own fields, the rest of its state (writeState).
 */
public abstract class Walker implements Persistable
{
   /**
    * -1 until an id is assigned or read back.
    */
   public short id = -1;

   /**
    * The world the agent was added to or loaded into.
    */
   protected transient World world;

   public void onAdded(World world)
   {
      this.world = world;
   }

   /**
    * Called once every agent and the world's fields are read back.
    */
   public void onLoaded(World world)
   {
      this.world = world;
   }

   /**
    * Writes nothing by default, for agents with no state of their own, such as Controller and
    * Generator.
    */
   public void writeState(ObjectWriter writer) throws IOException
   {
   }

   public void readState(ObjectReader reader, int version) throws IOException
   {
   }

   @Override
   public final void writeTo(ObjectWriter writer) throws IOException
   {
      // Final, so subclasses must put their fields in writeState and readState.
      writer.writeInt(this.id);
   }

   @Override
   public final void readFrom(ObjectReader reader, int version) throws IOException
   {
      // Written as an int and narrowed back to a short.
      this.id = (short)reader.input.readInt();
   }
}

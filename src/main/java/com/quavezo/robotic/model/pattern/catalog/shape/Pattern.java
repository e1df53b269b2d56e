package com.quavezo.robotic.model.pattern.catalog.shape;

import java.io.IOException;

import pka.serial.Persistable;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * The shape of a piece: the 8-neighbours it covers (footprint bits, Directions8 order), whether a
 * lane may spawn it empty, and the world ids it is allowed in.
 */
public class Pattern implements Persistable
{
   public byte footprint;
   private boolean spawnable;
   private int[] worlds;

   /**
    * Used by ClassRegistration on load. readFrom fills the fields afterwards.
    */
   private Pattern()
   {
   }

   public Pattern(byte footprint, boolean spawnable, int... worlds)
   {
      this.footprint = footprint;
      this.spawnable = spawnable;
      this.worlds = worlds;
   }

   /**
    * An empty worlds list allows no world at all.
    */
   public boolean isAllowedIn(int worldId)
   {
      for (int world : this.worlds)
      {
         if (world == worldId)
         {
            return true;
         }
      }
      return false;
   }

   public boolean isSpawnable()
   {
      return this.spawnable;
   }

   @Override
   public void writeTo(ObjectWriter writer) throws IOException
   {
      // The field order here must match readFrom: footprint, spawnable, worlds.
      writer.output.writeByte(this.footprint);
      writer.writeBoolean(this.spawnable);
      writer.writeObject(this.worlds);
   }

   @Override
   public void readFrom(ObjectReader reader, int version) throws IOException
   {
      // version is ignored; every version has the same layout.
      this.footprint = reader.input.readByte();
      this.spawnable = reader.input.readBoolean();
      this.worlds = (int[])reader.readObject(int[].class);
   }
}

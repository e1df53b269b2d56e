package com.quavezo.robotic.world.agent.piece.kind;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.world.agent.piece.Piece;

import java.io.IOException;

import pka.android.engine.space.grid.Directions4;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * A piece of a lane's traffic, shaped by its pattern, that carries stock and wants goods (demand)
 * in 14 slots and has a count. A loaded vehicle can cross as a Transit. Its front is the cell it
 * faces, its rear the cell behind it.
 */
public class Vehicle extends Piece
{
   private Pattern pattern;
   private boolean loaded;
   private int count;
   /**
    * 14 slots each. setStock and setDemand take a slot from 0 to 13 and throw outside that range.
    */
   private short[] stock = new short[14];
   private short[] demand = new short[14];

   private Vehicle()
   {
   }

   public Vehicle(Pattern pattern, boolean loaded)
   {
      this.pattern = pattern;
      this.loaded = loaded;
      this.footprint = pattern.footprint;
   }

   public Pattern getPattern()
   {
      return this.pattern;
   }

   public boolean isLoaded()
   {
      return this.loaded;
   }

   public boolean canTransit()
   {
      // Only a loaded vehicle can cross.
      return this.loaded;
   }

   public int getFrontPos()
   {
      // dir must be a Directions4 index, 0 to 3. Its offset is added to the packed cell.
      return this.pos + Directions4.OFFSETS[this.dir];
   }

   public int getRearPos()
   {
      // Uses the same offset as getFrontPos, subtracted instead.
      return this.pos - Directions4.OFFSETS[this.dir];
   }

   public void saveStock(short[] out)
   {
      // out needs room for 14 entries.
      System.arraycopy(this.stock, 0, out, 0, 14);
   }

   public void saveDemand(short[] out)
   {
      System.arraycopy(this.demand, 0, out, 0, 14);
   }

   public void setStock(byte slot, short amount)
   {
      this.stock[slot] = amount;
   }

   public void setDemand(byte slot, short amount)
   {
      this.demand[slot] = amount;
   }

   public int getCount()
   {
      return this.count;
   }

   public void setCount(int count)
   {
      this.count = count;
   }

   /**
    * Takes the other vehicle's count and index; stock and demand are set one slot at a time.
    */
   public void copyFrom(Vehicle other)
   {
      // pattern, loaded, stock and demand stay this vehicle's own.
      this.count = other.count;
      this.index = other.index;
   }

   @Override
   public void writeState(ObjectWriter writer) throws IOException
   {
      super.writeState(writer);
      // Order: Piece's fields, then pattern, loaded, count, stock, demand. readState follows the
      // same order.
      writer.writeObject(this.pattern);
      writer.writeBoolean(this.loaded);
      writer.writeInt(this.count);
      writer.writeObject(this.stock);
      writer.writeObject(this.demand);
   }

   @Override
   public void readState(ObjectReader reader, int version) throws IOException
   {
      super.readState(reader, version);
      this.pattern = (Pattern)reader.readObject(Pattern.class);
      this.loaded = reader.input.readBoolean();
      this.count = reader.input.readInt();
      // Replaces the arrays, so their length is whatever was saved.
      this.stock = reader.readShortArray();
      this.demand = reader.readShortArray();
   }
}

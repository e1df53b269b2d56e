package com.quavezo.robotic.world.agent.piece;

import com.quavezo.robotic.world.World;
import com.quavezo.robotic.world.agent.Actor;
import com.quavezo.robotic.world.grid.Tile;

import java.io.IOException;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * An actor that World.placePiece puts on a grid tile, facing dir (a Directions4 index) and covering
 * the 8-neighbours whose bits are set in footprint. Once placed it claims its cell for its lane;
 * when removed it frees its tile and footprint (World releases the claim). A loaded piece takes
 * its tile again (the grid saves the footprint).
 */
public abstract class Piece extends Actor
{
   public byte dir;
   public byte footprint;
   public byte ownerIndex;
   public byte index;

   public void onPlaced()
   {
      if (this.laneId != 0)
      {
         // Only a piece in a lane claims its cell.
         getLane().setClaimed(this.pos, true);
      }
   }

   @Override
   public void onRemoved()
   {
      // Leaves the lane first, then the tile.
      super.onRemoved();
      Tile tile = this.world.grid.tileAt(this.pos);
      // Clears the tile only if this piece still holds it, so another piece now on the tile stays
      // put.
      if (tile.piece == this)
      {
         tile.piece = null;
         this.world.grid.setFootprint(this.pos, this.footprint, false);
      }
   }

   @Override
   public void onLoaded(World world)
   {
      super.onLoaded(world);
      // Overwrites whatever piece the tile holds.
      world.grid.tileAt(this.pos).piece = this;
   }

   @Override
   public void writeState(ObjectWriter writer) throws IOException
   {
      super.writeState(writer);
      // Appended after Actor's fields. readState reads them back in the same order.
      writer.output.writeByte(this.dir);
      writer.output.writeByte(this.footprint);
      writer.output.writeByte(this.ownerIndex);
      writer.output.writeByte(this.index);
   }

   @Override
   public void readState(ObjectReader reader, int version) throws IOException
   {
      super.readState(reader, version);
      this.dir = reader.input.readByte();
      this.footprint = reader.input.readByte();
      this.ownerIndex = reader.input.readByte();
      this.index = reader.input.readByte();
   }
}

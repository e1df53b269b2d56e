package com.quavezo.robotic.world.grid;

import java.io.IOException;

import pka.android.engine.space.grid.Directions8;
import pka.serial.Persistable;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * The world's cells, addressed by packed position ((y << 16) + x). Positions off the grid are
 * ignored by the setters and refresh, and claimCount is 0 there. Per cell it keeps:
 * - occupancy: how many placed pieces cover it; a covered cell is blocked until its last cover
 *   goes (setBlocked can open one, as the cell a piece faces);
 * - reservations: one for each of the robSpaces cells given at creation;
 * - claims: lane l claims a cell or not (bit l - 1, lanes 1 to 8), so claimCount is 0 or 1;
 * - a state and the lane that set it (World.tryConnect sets 11);
 * - a tile for its piece. Tiles are not saved: loaded pieces take them again.
 */
public class GridSpace implements Persistable
{
   public int width;
   public int height;
   private byte[] occupancy;
   private byte[] reservations;
   private byte[] claims;
   private byte[] states;
   private byte[] stateLanes;
   private byte[] blocked;
   private transient Tile[] tiles;

   /**
    * Leaves every layer null until readFrom fills them.
    */
   private GridSpace()
   {
   }

   public GridSpace(int width, int height, int[] robSpaces)
   {
      this.width = width;
      this.height = height;
      int cells = width * height;
      this.occupancy = new byte[cells];
      this.reservations = new byte[cells];
      this.claims = new byte[cells];
      this.states = new byte[cells];
      this.stateLanes = new byte[cells];
      this.blocked = new byte[cells];
      makeTiles();
      // Each listed position adds one reservation, so a position listed twice holds two. A
      // position off the grid gives index -1 and throws.
      for (int pos : robSpaces)
      {
         this.reservations[cell(pos)]++;
      }
   }

   private void makeTiles()
   {
      this.tiles = new Tile[this.width * this.height];
      for (int i = 0; i < this.tiles.length; i++)
      {
         this.tiles[i] = new Tile();
      }
   }

   /**
    * The cell's index, or -1 off the grid.
    */
   private int cell(int pos)
   {
      // The low 16 bits, sign-extended, are x and the rest is y. On a width of 10, pos (3 << 16) +
      // 5 is cell 35. A negative x borrows one from y, but x < 0 is rejected anyway.
      int x = (short)pos;
      int y = pos >> 16;
      return x < 0 || y < 0 || x >= this.width || y >= this.height ? -1 : y * this.width + x;
   }

   /**
    * Unlike the setters, the getters expect an on-grid position: -1 as an index throws
    * ArrayIndexOutOfBoundsException.
    */
   public Tile tileAt(int pos)
   {
      return this.tiles[cell(pos)];
   }

   public int occupancy(int pos)
   {
      return this.occupancy[cell(pos)];
   }

   public int reservations(int pos)
   {
      return this.reservations[cell(pos)];
   }

   public int claimCount(int pos, byte lane)
   {
      int c = cell(pos);
      // Lane 8 uses the byte's sign bit; & 1 cuts away the sign extension from >>.
      return c < 0 ? 0 : this.claims[c] >> (lane - 1) & 1;
   }

   public boolean isClaimedBy(int pos, byte lane)
   {
      return claimCount(pos, lane) != 0;
   }

   public void setClaim(int pos, byte lane, boolean claimed)
   {
      int c = cell(pos);
      if (c >= 0)
      {
         this.claims[c] = (byte)(claimed ? this.claims[c] | 1 << (lane - 1)
            : this.claims[c] & ~(1 << (lane - 1)));
      }
   }

   public int state(int pos)
   {
      return this.states[cell(pos)];
   }

   public void setState(int pos, int state, byte lane)
   {
      int c = cell(pos);
      if (c >= 0)
      {
         this.states[c] = (byte)state;
         this.stateLanes[c] = lane;
      }
   }

   public boolean isBlocked(int pos)
   {
      return this.blocked[cell(pos)] != 0;
   }

   public void setBlocked(int pos, boolean blocked)
   {
      int c = cell(pos);
      if (c >= 0)
      {
         this.blocked[c] = (byte)(blocked ? 1 : 0);
      }
   }

   /**
    * Marks the cell's tile as changed.
    */
   public void refresh(int pos)
   {
      int c = cell(pos);
      if (c >= 0)
      {
         this.tiles[c].changed = true;
      }
   }

   /**
    * Adds (or takes away) one cover on the cell and on each 8-neighbour whose footprint bit is set.
    */
   public void setFootprint(int pos, byte footprint, boolean placed)
   {
      cover(pos, placed);
      for (int dir = 0; dir < 8; dir++)
      {
         if ((footprint & 1 << dir) != 0)
         {
            // Neighbours past an edge fall off the grid rather than wrapping, because cell()
            // rejects x = -1 and x = width.
            cover(pos + Directions8.OFFSETS[dir], placed);
         }
      }
   }

   private void cover(int pos, boolean placed)
   {
      int c = cell(pos);
      if (c >= 0)
      {
         // Placing and removing must pair up: the count is not clamped, and a byte holds at most
         // 127 covers.
         this.occupancy[c] += placed ? 1 : -1;
         // Blocked is recomputed from the count, so the next cover change overwrites any
         // setBlocked on this cell.
         this.blocked[c] = (byte)(this.occupancy[c] != 0 ? 1 : 0);
      }
   }

   @Override
   public void writeTo(ObjectWriter writer) throws IOException
   {
      writer.writeInt(this.width);
      writer.writeInt(this.height);
      for (byte[] layer : new byte[][] {this.occupancy, this.reservations, this.claims, this.states,
         this.stateLanes, this.blocked})
      {
         // The layer order must match readFrom exactly.
         writer.writeObject(layer);
      }
   }

   @Override
   public void readFrom(ObjectReader reader, int version) throws IOException
   {
      this.width = reader.input.readInt();
      this.height = reader.input.readInt();
      this.occupancy = (byte[])reader.readObject(byte[].class);
      this.reservations = (byte[])reader.readObject(byte[].class);
      this.claims = (byte[])reader.readObject(byte[].class);
      this.states = (byte[])reader.readObject(byte[].class);
      this.stateLanes = (byte[])reader.readObject(byte[].class);
      this.blocked = (byte[])reader.readObject(byte[].class);
      // Tiles are rebuilt for the loaded width and height, all empty.
      makeTiles();
   }
}

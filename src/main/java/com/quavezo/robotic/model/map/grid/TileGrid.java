package com.quavezo.robotic.model.map.grid;

import com.quavezo.robotic.map.distance.DistanceMap;

import geometry.CellMath;
import pka.android.engine.space.grid.Directions4;

/**
 * The tile map a level is made of, addressed by packed cells. Each tile has:
 * - four corner heights, taken from a DistanceMap's corner points by applyCosts; refresh derives
 *   the level (the lowest corner) and the slope bits (bit 0..3 set where the NW, NE, SE, SW corner
 *   lies above the level; 0 is a flat tile);
 * - flags: the slope bits, plus OUTSIDE once resetFlags has folded in the outside marks;
 * - an outside mark (setOutside, isFillable): LevelGenerator.fillOutside marks every level-0 tile,
 *   then unmarks those a fill from the border reaches, so the marks end on low tiles shut in by
 *   raised ground;
 * - a piece: a type (0 none; 12 reserves a tile while pieces are placed) and a ring, the piece's
 *   reach in steps around its tile (place, type, ring, clear);
 * - a ground kind (setTile, typeAt): prepare gives 0 to level-0 tiles, 1 to flat and 2 to sloped
 *   raised tiles; finish gives each piece's type to the free flat tiles of its level within its
 *   ring.
 * matchesMask(pos, mask, level) tests the tiles under a BitMasks 5x5 mask for one level.
 * Readers give 0 (or false) for cells off the map.
 */
public class TileGrid
{
   public static final byte OUTSIDE = 16;

   public short width;
   public short height;
   private final int[] corners;
   private final byte[] levels;
   private final byte[] flags;
   private final boolean[] outside;
   private final byte[] types;
   private final byte[] rings;
   private final byte[] tiles;

   public TileGrid(int width, int height)
   {
      // Width and height must fit in a short. inBounds compares them with the packed cell's 16-bit
      // halves.
      this.width = (short)width;
      this.height = (short)height;
      int size = width * height;
      this.corners = new int[size];
      this.levels = new byte[size];
      this.flags = new byte[size];
      this.outside = new boolean[size];
      this.types = new byte[size];
      this.rings = new byte[size];
      this.tiles = new byte[size];
   }

   public int getWidth()
   {
      return this.width;
   }

   public int getHeight()
   {
      return this.height;
   }

   public final boolean inBounds(int pos)
   {
      // The low 16 bits are x and the high bits are y. For example, (3 << 16) | 5 is x 5, y 3.
      return CellMath.isValid(pos) && (short)pos < this.width && pos >> 16 < this.height;
   }

   /**
    * On the map and not on its outermost ring of tiles.
    */
   public final boolean isInside(int pos)
   {
      // pos >= 0 rules out negative y first. On a 5x5 map, only x and y in 1..3 count as inside.
      return pos >= 0 && (short)pos >= 1 && (short)pos < this.width - 1 && pos >> 16 >= 1 && pos >> 16 < this.height - 1;
   }

   private int index(int pos)
   {
      return CellMath.toIndex(pos, this.width);
   }

   public final byte level(int pos)
   {
      return inBounds(pos) ? this.levels[index(pos)] : 0;
   }

   public final byte flags(int pos)
   {
      return inBounds(pos) ? this.flags[index(pos)] : 0;
   }

   public final byte type(int pos)
   {
      return inBounds(pos) ? this.types[index(pos)] : 0;
   }

   public final byte ring(int pos)
   {
      return inBounds(pos) ? this.rings[index(pos)] : 0;
   }

   public final byte typeAt(int x, int y)
   {
      // Takes x and y separately, and indexes the array directly once the packed cell is on the
      // map.
      return inBounds(CellMath.pack(x, y)) ? this.tiles[y * this.width + x] : 0;
   }

   public final void place(int pos, int type, int ring)
   {
      if (inBounds(pos))
      {
         // type and ring are cut down to bytes.
         this.types[index(pos)] = (byte)type;
         this.rings[index(pos)] = (byte)ring;
      }
   }

   /**
    * Removes the piece on the tile.
    */
   public final void clear(int pos)
   {
      place(pos, 0, 0);
   }

   public final void setTile(int pos, byte kind)
   {
      if (inBounds(pos))
      {
         this.tiles[index(pos)] = kind;
      }
   }

   /**
    * On the map, flat, not outside and without a piece.
    */
   public final boolean isOpen(int pos)
   {
      // flags == 0 needs both flat ground and no OUTSIDE bit. Outside marks only count here after
      // resetFlags has folded them in.
      return inBounds(pos) && this.flags[index(pos)] == 0 && this.types[index(pos)] == 0;
   }

   /**
    * Whether a walker heading in direction dir may enter the tile: raised, holding a piece of the
    * given type (0: no piece), and flat or a ramp rising along dir's axis.
    */
   public final boolean canStep(int pos, byte dir, byte type)
   {
      // Level-0 ground is never walkable.
      if (!inBounds(pos) || this.levels[index(pos)] <= 0 || this.types[index(pos)] != type)
      {
         return false;
      }
      int slope = this.flags[index(pos)] & 15;
      // Slope 6 (NE and SE raised) or 9 (NW and SW raised) is a ramp along x. Slope 3 (NW and NE)
      // or 12 (SE and SW) is a ramp along y. Any other set of raised corners blocks the tile.
      return slope == 0 || (Directions4.isHorizontal(dir) ? slope == 6 || slope == 9 : slope == 3 || slope == 12);
   }

   /**
    * Still marked outside, so the fill from the border may take it.
    */
   public final boolean isFillable(int pos)
   {
      return inBounds(pos) && this.outside[index(pos)];
   }

   public final void setOutside(int pos, boolean value)
   {
      if (inBounds(pos))
      {
         this.outside[index(pos)] = value;
      }
   }

   /**
    * True when every tile under the mask lies on the map at the given level; mask bit r * 5 + c
    * stands for the tile c - 2 columns and r - 2 rows away from pos (BitMasks' 5x5 layout).
    */
   public final boolean matchesMask(int pos, int mask, byte level)
   {
      for (int bit = 0; bit < 25; bit++)
      {
         if ((mask & 1 << bit) != 0)
         {
            // Bit 12 (row 2, column 2) is pos itself.
            int cell = CellMath.offset(pos, bit / 5 - 2, bit % 5 - 2);
            // A set bit that falls off the map fails the whole match. Mask 0 always matches.
            if (!inBounds(cell) || this.levels[index(cell)] != level)
            {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Takes the corner heights of every tile from the map's corner points; a tile whose corners
    * change loses its piece (a carved path clears what stood on it). refresh() then derives the
    * levels and slopes.
    */
   public final void applyCosts(DistanceMap costs)
   {
      for (int y = 0; y < this.height; y++)
      {
         for (int x = 0; x < this.width; x++)
         {
            // Packs the corner points' low bytes into bytes 0..3 in NW, NE, SE, SW order. The
            // points run one past the last tile in x and y. Corners 1, 1, 2, 2 give 0x02020101.
            int corner = costs.cellAt(x, y) & 255 | (costs.cellAt(x + 1, y) & 255) << 8
                  | (costs.cellAt(x + 1, y + 1) & 255) << 16 | (costs.cellAt(x, y + 1) & 255) << 24;
            int i = y * this.width + x;
            // Only a tile whose corners changed loses its piece; unchanged tiles keep theirs.
            if (corner != this.corners[i])
            {
               this.corners[i] = corner;
               this.types[i] = 0;
               this.rings[i] = 0;
            }
         }
      }
   }

   public final void refresh()
   {
      for (int i = 0; i < this.corners.length; i++)
      {
         // 127 is the largest byte, so any corner can only lower it.
         int level = 127;
         for (int c = 0; c < 4; c++)
         {
            // The cast reads each corner as a signed byte, so 200 reads as -56.
            level = Math.min(level, (byte)(this.corners[i] >> 8 * c));
         }
         int slope = 0;
         for (int c = 0; c < 4; c++)
         {
            // Corners NW 2, NE 3, SE 3, SW 2 give level 2 and slope bits 6.
            if ((byte)(this.corners[i] >> 8 * c) > level)
            {
               slope |= 1 << c;
            }
         }
         this.levels[i] = (byte)level;
         // Keeps OUTSIDE and replaces only the slope bits.
         this.flags[i] = (byte)(this.flags[i] & OUTSIDE | slope);
      }
   }

   /**
    * Sets every tile's flags to its slope bits plus OUTSIDE where it is marked outside.
    */
   public final void resetFlags()
   {
      for (int i = 0; i < this.flags.length; i++)
      {
         // Keeps the slope bits, drops any other high bits, and sets OUTSIDE from the outside
         // mark.
         this.flags[i] = (byte)(this.flags[i] & 15 | (this.outside[i] ? OUTSIDE : 0));
      }
   }

   public final void prepare()
   {
      for (int i = 0; i < this.tiles.length; i++)
      {
         // Only the slope bits are read, so OUTSIDE never turns a flat raised tile into kind 2.
         this.tiles[i] = (byte)(this.levels[i] == 0 ? 0 : (this.flags[i] & 15) == 0 ? 1 : 2);
      }
   }

   public final void finish()
   {
      for (int y = 0; y < this.height; y++)
      {
         for (int x = 0; x < this.width; x++)
         {
            int i = y * this.width + x;
            // -1 leaves the loops empty for tiles without a piece. Ring r covers a diamond of
            // 2r²+2r+1 tiles: 1 tile for ring 0, 5 for ring 1.
            int reach = this.types[i] == 0 ? -1 : this.rings[i];
            for (int dy = -reach; dy <= reach; dy++)
            {
               for (int dx = Math.abs(dy) - reach; dx <= reach - Math.abs(dy); dx++)
               {
                  int cell = CellMath.pack(x + dx, y + dy);
                  // isOpen skips flagged and occupied tiles, so the piece's own tile keeps its
                  // kind. Where reaches overlap, the piece that comes later in row order wins.
                  if (isOpen(cell) && this.levels[index(cell)] == this.levels[i])
                  {
                     this.tiles[index(cell)] = this.types[i];
                  }
               }
            }
         }
      }
   }
}

package com.quavezo.robotic.model.map;

/**
 * Width in tiles of the area a piece type takes: 8 lake, 4 tree, 5 rock, 6 river, 7 and 1 small
 * pieces, 12 the 9x9 reserve around a spawn; 1 for any other type.
 */
public final class TileSizes
{
   private static final byte[] SIZES = { 1, 1, 1, 1, 3, 3, 1, 1, 7, 1, 1, 1, 9 };

   public static int sizeOf(byte type)
   {
      // Negative or unlisted types fall back to 1, so callers need no range check.
      return type >= 0 && type < SIZES.length ? SIZES[type] : 1;
   }
}

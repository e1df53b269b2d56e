package pka.android.engine.space.grid;

/**
 * The eight directions N, NE, E, SE, S, SW, W, NW as steps between packed cells; 4-direction d is
 * 8-direction 2d.
 */
public final class Directions8
{
  public static final int[] OFFSETS =
    {-0x10000, -0x10000 + 1, 1, 0x10000 + 1, 0x10000, 0x10000 - 1, -1, -0x10000 - 1};

  /**
   * Keeps the side bits (0, 2, 4, 6) of an 8-direction mask as a 4-direction mask N, E, S, W.
   */
  public static byte sideMask(int mask)
  {
    // Bits 0, 2, 4 and 6 move to 0, 1, 2 and 3, and the corner bits are dropped. N, E, S (0b10101)
    // becomes 0b0111.
    return (byte) ((mask & 1) | (mask >> 1 & 2) | (mask >> 2 & 4) | (mask >> 3 & 8));
  }
}

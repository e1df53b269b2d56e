package pka.android.engine.space.grid;

/**
 * The four directions N, E, S, W as steps between packed cells (pos = (y << 16) + x); N is -y.
 */
public final class Directions4
{
  public static final int[] OFFSETS = {-0x10000, 1, 0x10000, -1};

  public static byte opposite(int dir)
  {
    // E (1) gives W (3); N (0) gives S (2).
    return (byte) ((dir + 2) & 3);
  }

  /**
   * The direction whose single step leads from one cell to the other, or -1 when they are not
   * neighbours.
   */
  public static byte stepDirection(int from, int to)
  {
    for (byte dir = 0; dir < 4; dir++)
    {
      if (from + OFFSETS[dir] == to) return dir;
    }
    return -1;
  }

  /**
   * The direction along the axis on which target lies further away (vertical on a tie), e.g. E
   * for a target 5 right and 2 down.
   */
  public static byte towards(int from, int to)
  {
    int dx = (short) to - (short) from;
    // Subtracting x before the shift keeps y right when x is negative.
    int dy = (to - (short) to >> 16) - (from - (short) from >> 16);
    if (Math.abs(dx) > Math.abs(dy)) return (byte) (dx > 0 ? 1 : 3);
    // When from equals to, this gives N (0).
    return (byte) (dy > 0 ? 2 : 0);
  }

  public static boolean isHorizontal(int dir)
  {
    // E and W are the odd directions.
    return (dir & 1) != 0;
  }
}

package pka.android.engine.space.grid;

/**
 * The four directions N, E, S, W as steps between packed cells (pos = (y << 16) + x); N is -y.
 */
public final class Directions4
{
  public static final int[] OFFSETS = {-0x10000, 1, 0x10000, -1};

  public static byte opposite(int dir)
  {
    return (byte) ((dir + 2) & 3);
  }
}

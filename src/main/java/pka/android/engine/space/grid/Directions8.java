package pka.android.engine.space.grid;

/**
 * The eight directions N, NE, E, SE, S, SW, W, NW as steps between packed cells; 4-direction d is
 * 8-direction 2d.
 */
public final class Directions8
{
  public static final int[] OFFSETS =
    {-0x10000, -0x10000 + 1, 1, 0x10000 + 1, 0x10000, 0x10000 - 1, -1, -0x10000 - 1};
}

package geometry;

/**
 * Packed cells: pos = (y << 16) + x, so (short) pos is x and pos >> 16 is y for any x in 0..32767.
 * Distances are Manhattan distances (the number of 4-neighbour steps).
 */
public final class CellMath
{
  public static int pack(int x, int y)
  {
    // Valid for x in 0..32767. A negative x borrows one from y, so pos >> 16 reads pack(-1, 2) as
    // y = 1.
    return (y << 16) + x;
  }

  public static int offset(int pos, int dy, int dx)
  {
    return pos + (dy << 16) + dx;
  }

  /**
   * Steps between two cells, or -1 when either is not a valid cell.
   */
  public static int distance(int a, int b)
  {
    if (!isValid(a) || !isValid(b)) return -1;
    // distance(pack(1, 2), pack(4, 0)) is 3 + 2 = 5.
    return Math.abs((short) a - (short) b) + Math.abs((a >> 16) - (b >> 16));
  }

  /**
   * Row-major index of a cell in a grid of the given width.
   */
  public static int toIndex(int pos, int width)
  {
    // pack(5, 3) with width 10 gives 35; no bounds check is made.
    return (pos >> 16) * width + (short) pos;
  }

  /**
   * True when x and y are both at least 0; a step left of x = 0 or above y = 0 is not valid.
   */
  public static boolean isValid(int pos)
  {
    // pos >= 0 covers y in 0..32767; (short) pos >= 0 covers x in 0..32767.
    return pos >= 0 && (short) pos >= 0;
  }

  public static byte clearBit(byte bits, int bit)
  {
    return (byte) (bits & ~(1 << bit));
  }

  public static byte firstBit(byte bits)
  {
    // Integer.numberOfTrailingZeros sees the sign-extended int, so bit 7 alone still gives 7.
    return (byte) (bits == 0 ? -1 : Integer.numberOfTrailingZeros(bits));
  }

  /**
   * Index of the n-th set bit (n = 0 is the lowest), or -1 when there are fewer bits.
   */
  public static byte nthBit(byte bits, int n)
  {
    int rest = bits & 0xff;
    // rest &= rest - 1 drops the lowest set bit each round; nthBit(0b10110, 1) is 2.
    for (; rest != 0; rest &= rest - 1)
    {
      if (n-- == 0) return (byte) Integer.numberOfTrailingZeros(rest);
    }
    return -1;
  }

  public static String format(int pos)
  {
    // Subtracting x before the shift undoes the borrow of a negative x, so pack(-1, 2) formats as
    // (-1,2).
    return "(" + (short) pos + "," + (pos - (short) pos >> 16) + ")";
  }
}

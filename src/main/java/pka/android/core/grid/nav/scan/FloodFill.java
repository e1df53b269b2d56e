package pka.android.core.grid.nav.scan;

import com.quavezo.robotic.model.map.grid.TileGrid;

import java.util.Arrays;

import pka.android.engine.space.grid.Directions4;

/**
 * Breadth-first flood over the map's cells in 4-neighbour steps, nearest cells first.
 * start(pos, min, max): next() hands out every on-map cell whose step count from pos lies in
 * min..max (start(pos, 0, r) is every cell within r steps, pos itself first; start(pos, 3, 8) is
 * the band 3 to 8 steps away), then -268435457. The flood spreads over every on-map cell: the
 * map only gives the bounds.
 */
public final class FloodFill
{
  private TileGrid map;
  private int[] cells = new int[0];
  private byte[] steps = new byte[0];
  private boolean[] seen = new boolean[0];
  private int head;
  private int tail;
  private int origin;
  private int min;
  private int max;

  /**
   * Leaves map null; setMap must run before start, which calls map.inBounds.
   */
  public FloodFill()
  {
  }

  public FloodFill(TileGrid map)
  {
    this.map = map;
  }

  public void setMap(TileGrid map)
  {
    this.map = map;
  }

  public void start(int pos, int min, int max)
  {
    // Every cell within max steps of pos lies in the square of side 2 * max + 1 around it; max 2
    // gives side 5. Buffers only grow, and only the first side * side flags are cleared.
    int side = 2 * max + 1;
    if (seen.length < side * side)
    {
      seen = new boolean[side * side];
      cells = new int[side * side];
      steps = new byte[side * side];
    }
    Arrays.fill(seen, 0, side * side, false);
    this.origin = pos;
    this.min = min;
    this.max = max;
    head = tail = 0;
    // An off-map start queues nothing, so next returns the end value at once.
    if (map.inBounds(pos)) add(pos, 0);
  }

  public int next()
  {
    while (head < tail)
    {
      int pos = cells[head];
      int step = steps[head++];
      // Cells below min still spread, so a band flood reaches past its inner ring.
      if (step < max)
      {
        for (int dir = 0; dir < 4; dir++)
        {
          int cell = pos + Directions4.OFFSETS[dir];
          if (map.inBounds(cell)) add(cell, step + 1);
        }
      }
      // The cell is returned only after its neighbours are queued, which keeps the breadth-first
      // order for the next call.
      if (step >= min) return pos;
    }
    return -268435457;
  }

  private void add(int cell, int step)
  {
    int side = 2 * max + 1;
    // The offset from the origin, shifted by max, gives a 0-based index. With max 2, pos itself
    // lands at 2 * 5 + 2 = 12.
    int i = ((cell >> 16) - (origin >> 16) + max) * side + (short) cell - (short) origin + max;
    if (!seen[i])
    {
      seen[i] = true;
      cells[tail] = cell;
      // Steps are kept in bytes, so max must not exceed 127.
      steps[tail++] = (byte) step;
    }
  }
}

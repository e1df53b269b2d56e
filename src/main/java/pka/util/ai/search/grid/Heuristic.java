package pka.util.ai.search.grid;

/**
 * Estimates of the cost between two packed cells: all[0] none (plain Dijkstra), all[1]
 * Chebyshev (8-way steps), all[2] Manhattan (4-way steps).
 */
public final class Heuristic
{
  public static final Heuristic[] all = {new Heuristic(0), new Heuristic(1), new Heuristic(2)};

  private final int kind;

  private Heuristic(int kind)
  {
    this.kind = kind;
  }

  public float estimate(int from, int to)
  {
    int dx = Math.abs((short) to - (short) from);
    // x sits in the low 16 bits as a signed short; subtracting it before the shift keeps y exact.
    // For example, x -1 and y 2 pack to 131071, and (131071 - -1) >> 16 = 2.
    int dy = Math.abs((to - (short) to >> 16) - (from - (short) from >> 16));
    return kind == 0 ? 0 : kind == 1 ? Math.max(dx, dy) : dx + dy;
  }
}

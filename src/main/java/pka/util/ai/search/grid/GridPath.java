package pka.util.ai.search.grid;

/**
 * A path of packed cells with a fixed capacity.
 */
public final class GridPath
{
  private final int[] cells;
  private int size;

  public GridPath(int capacity)
  {
    cells = new int[capacity];
  }

  public void clear()
  {
    // Keeps the array; later adds overwrite the old cells.
    size = 0;
  }

  public void add(int cell)
  {
    // Throws ArrayIndexOutOfBoundsException once size reaches the capacity.
    cells[size++] = cell;
  }

  /**
   * The last cell, or -268435457 when the path is empty.
   */
  public int last()
  {
    return size == 0 ? -268435457 : cells[size - 1];
  }
}

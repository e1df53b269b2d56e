package pka.android.engine.space.grid;

/**
 * Something that stands on one packed cell.
 */
public interface Positioned
{
  /**
   * Packed as (y << 16) + x, the form the Directions offsets step through.
   */
  int getPosition();
}

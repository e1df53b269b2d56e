package pka.android.core.grid;

import java.util.Random;

/**
 * One seeded random source shared by the grid code, so a seed set once repeats a whole run.
 */
public final class RandomGen
{
  /**
   * Static and shared: every caller draws from one sequence, so an extra draw anywhere shifts all
   * later ones.
   */
  private static final Random random = new Random();

  public static void setSeed(long seed)
  {
    random.setSeed(seed);
  }

  public static int nextInt(int bound)
  {
    // bound must be positive; Random.nextInt throws IllegalArgumentException otherwise.
    return random.nextInt(bound);
  }

  /**
   * 0 up to bound - 1; a bound of 0 or less gives 0.
   */
  public static byte nextByte(int bound)
  {
    return (byte) (bound <= 0 ? 0 : random.nextInt(bound));
  }

  /**
   * A cell at most radius columns and radius rows away from pos; it may lie off the map.
   */
  public static int near(int pos, int radius)
  {
    int side = 2 * radius + 1;
    // With radius 1, side is 3 and each offset is -1, 0 or 1. The row is drawn before the column;
    // swapping them changes every seeded run.
    return pos + ((random.nextInt(side) - radius) << 16) + random.nextInt(side) - radius;
  }

  public static boolean chance(double probability)
  {
    return random.nextDouble() < probability;
  }
}

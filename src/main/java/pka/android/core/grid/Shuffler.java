package pka.android.core.grid;

import java.util.Random;

/**
 * Seeded Fisher-Yates shuffle: the same seed gives the same order.
 */
public final class Shuffler
{
  private final Random random;

  public Shuffler(int seed)
  {
    random = new Random(seed);
  }

  public void shuffle(int[] items, int n)
  {
    // Only items[0..n-1] are shuffled. n must not exceed items.length, and an n of 0 or 1 changes
    // nothing.
    for (int i = n - 1; i > 0; i--)
    {
      // j can equal i, which keeps every order equally likely.
      int j = random.nextInt(i + 1);
      int item = items[i];
      items[i] = items[j];
      items[j] = item;
    }
  }
}

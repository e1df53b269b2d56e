package pka.android.ui.util;

/**
 * Measures the device's speed on the real clock.
 */
public final class Benchmark
{
  /**
   * How many rounds of a fixed piece of arithmetic run in the given milliseconds.
   */
  public static int measure(int millis)
  {
    // Long arithmetic: 3000 ms is 3 000 000 000 ns, past the int range.
    final long end = System.nanoTime() + millis * 1000000L;
    int rounds = 0;
    float value = 1;
    while (System.nanoTime() < end)
    {
      for (int i = 0; i < 1000; i++) value = value * 1.0001f + 0.5f / value;
      rounds++;
    }
    // value starts at 1 and every step keeps it positive, so the count comes back positive.
    return value > 0 ? rounds : -rounds;
  }
}

/*
 * A single program-wide random source, shared through one static field.
 */
package pka.android.ui.util;

import java.util.Random;

public final class RandomSource
{
  public static final Random random = new Random();
}

/*
 * Generates smooth 2D gradient noise from tables filled by a seeded java.util.Random, so the same
 * seed always gives the same tables. Construction allocates the tables, and initialize shuffles a
 * 256-entry permutation. buildTables then fills random values and unit 2D and 3D gradients, and
 * shuffles an index table. noise(x, y) hashes the integer cell through gradientIndex and takes the
 * dot products of the four corner gradients with the point's offsets. It blends those products
 * with the fade curve, and the output repeats every 256 units on each axis.
 */
package pka.noise;

import java.util.Random;

public final class PerlinNoise
{
  private static final double LOG_HALF = Math.log(0.5);

  /**
   * Table size. Each table holds 2B + 2 entries so that index sums up to B + 255 need no
   * wrap-around masking.
   */
  private static final int B = 0x1000;

  /**
   * Shuffled permutation of the first 256 indices.
   */
  private int[] permutation;

  /**
   * Shuffled lookup table of gradient indices.
   */
  private int[] gradientIndex;

  /**
   * Unit gradient vectors.
   */
  private float[][] gradients3;
  private float[][] gradients2;

  private float[] valueTable;  // random values in [-1;1].

  /**
   * Every default instance uses seed 100, so all of them produce identical noise.
   */
  public PerlinNoise()
  {
    permutation = new int[512];
    gradientIndex = new int[B + B + 2];
    gradients3 = new float[B + B + 2][3];
    gradients2 = new float[B + B + 2][2];
    valueTable = new float[B + B + 2];

    initialize(100);
  }

  public PerlinNoise(int seed)
  {
    permutation = new int[512];
    gradientIndex = new int[B + B + 2];
    gradients3 = new float[B + B + 2][3];
    gradients2 = new float[B + B + 2][2];
    valueTable = new float[B + B + 2];

    initialize(seed);
  }

  private void initialize(int seed)
  {
    Random r = new Random(seed);

    //----  Create permutation vector.

    int i;
    for (i = 0; i < 256; i++) permutation[i] = i;

    // After the fill loop i is 256, so the swaps run for slots 255 down to 1.
    while (--i > 0)
    {
      int k = permutation[i];
      // Masking with 0xFF picks any slot from 0 to 255.
      final int rn = (int) (r.nextLong() & 0xFF);
      permutation[i] = permutation[rn];
      permutation[rn] = k;
    }

    buildTables(r);
  }

  public final float noise(float x, float y)
  {
    final float tt = B;
    // Adding B keeps x positive for any x above -B, so the int cast floors it and rx stays in [0,
    // 1). For x = 1.25, x becomes 4097.25, bx = 4097 & 0xff = 1, rx = 0.25 and sx = -0.75.
    x += tt;
    final int bx = (int) x & 0xff;
    final float rx = x - (int) x;
    final float sx = rx - 1;
    y += tt;
    final int by = (int) y & 0xff;
    final int by1 = (by + 1) & 0xff;
    final float ry = y - (int) y;
    final float sy = ry - 1;

    // Entries of gradientIndex are below B, so i + by and j + by1 reach at most B + 255, which
    // stays inside the duplicated upper half of the table.
    final int i = gradientIndex[bx];
    final int j = gradientIndex[(bx + 1) & 0xff];

    final int b00 = gradientIndex[i + by];
    final int b10 = gradientIndex[by + j];
    final int b01 = gradientIndex[i + by1];
    final int b11 = gradientIndex[j + by1];

    // fade(0.25) = 0.0625 * 2.5 = 0.15625, which eases the blend so it has zero slope at cell
    // edges.
    final float fadeX = fade(rx);
    final float fadeY = fade(ry);

    // t blends the bottom corner gradients along x and u blends the top ones, each gradient dotted
    // with the offset from its corner. The return line blends t and u along y.
    float[] v = gradients2[b00];
    float t = v[0] * rx + v[1] * ry;
    v = gradients2[b10];
    t += (v[0] * sx + v[1] * ry - t) * fadeX;
    v = gradients2[b01];
    float u = v[0] * rx + v[1] * sy;
    v = gradients2[b11];
    u += (v[0] * sx + v[1] * sy - u) * fadeX;
    return t + (u - t) * fadeY;
  }

  private static float fade(float x)
  {
    // This is 3x^2 - 2x^3, which runs from 0 at x = 0 to 1 at x = 1.
    return x * x * (3 - 2 * x);
  }

  private void buildTables(Random r)
  {
    float[] v;
    int k;
    int i;
    final float s = 2.1474836E09F;

    for (i = 0; i < B; i++)
    {
      gradientIndex[i] = i;
      // A float in [0, 2^31) taken modulo 2B, shifted down by B and divided by B gives a value in
      // [-1, 1).
      valueTable[i] = ((((r.nextFloat() * s) % (B + B)) - B) / (float) B);
      for (k = 0; k < 2; k++)
      {
        gradients2[i][k] = ((((r.nextFloat() * s) % (B + B)) - B) / (float) B);
      }
      v = gradients2[i];
      // Scaling by the reciprocal length makes each 2D gradient unit length. The 3D gradients
      // below are normalised the same way.
      final float ik = (float) (1 / Math.sqrt(v[0] * v[0] + v[1] * v[1]));
      v[0] *= ik;
      v[1] *= ik;

      for (k = 0; k < 3; k++)
      {
        gradients3[i][k] = ((((r.nextFloat() * s) % (B + B)) - B) / (float) B);
      }

      v = gradients3[i];
      final float sik = (float) (1 / Math.sqrt(v[0] * v[0] +
                                               v[1] * v[1] +
                                               v[2] * v[2]));
      v[0] *= sik;
      v[1] *= sik;
      v[2] *= sik;
    }

    // Swaps each index slot from B - 1 down to 1 with a random slot in [0, B), leaving a
    // permutation of 0 to B - 1 in the lower half.
    while (--i > 0)
    {
      k = gradientIndex[i];
      final int s2 = (int) ((r.nextFloat() * s) % B);
      gradientIndex[i] = gradientIndex[s2];
      gradientIndex[s2] = k;
    }

    // Copies the first B + 2 entries of every table into the upper half, so reads at index B + k
    // return the same data as index k.
    for (i = 0; i < B + 2; i++)
    {
      gradientIndex[B + i] = gradientIndex[i];
      valueTable[B + i] = valueTable[i];
      for (int j = 0; j < 2; j++) gradients2[B + i][j] = gradients2[i][j];
      for (int j = 0; j < 3; j++) gradients3[B + i][j] = gradients3[i][j];
    }
  }
}

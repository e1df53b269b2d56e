/*
 * Static helpers for integer and float arithmetic: base-2 logarithm, clamping, power-of-two
 * testing and rounding, sign extraction, and mapping floats in [-1, 1] to signed bytes and back.
 */
package pka.math;

public class MathUtil
{
  private static final double LOG2 = Math.log(2.0);

  public static int floorLog2(int n)
  {
    // The result is the index of the highest set bit. For example, floorLog2(10) is 31 - 28 = 3.
    // Zero and negative input give Integer.MIN_VALUE.
    return n <= 0 ? Integer.MIN_VALUE : 31 - Integer.numberOfLeadingZeros(n);
  }

  public static float clamp(float min, float max, float v)
  {
    return v < min ? min : v > max ? max : v;
  }

  public static int clamp(int min, int max, int v)
  {
    return v < min ? min : v > max ? max : v;
  }

  public static boolean isPowerOfTwo(int value)
  {
    return (value & (value - 1)) == 0;
  }

  public static int nextPowerOfTwo(int value)
  {
    if (value == 0) return 1;
    // Decrementing first makes an exact power of two map to itself. The shifts then copy the top
    // set bit into every lower bit, so 10 becomes 9 (1001b), then 1111b, and the result is 16.
    value--;
    value |= value >> 1;
    value |= value >> 2;
    value |= value >> 4;
    value |= value >> 8;
    value |= value >> 16;
    return value + 1;
  }

  public static byte atLeastOne(byte value)
  {
    return value <= 0 ? 1 : value;
  }

  public static byte signOf(float value)
  {
    return (byte) (value == 0 ? 0 : value > 0 ? 1 : -1);
  }

  public static byte floatToSignedByte(float f)
  {
    assert f >= -1 && f <= 1 : f;
    // The cast truncates toward zero, so 1 maps to 127, -1 to -127 and 0.5 to 63.
    return (byte) (f * 127f);
  }

  public static float signedByteToFloat(byte b)
  {
    return b / 127f;
  }
}

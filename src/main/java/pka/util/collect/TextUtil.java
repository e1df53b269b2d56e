/*
 * String helpers for space indentation, fixed-width hex and zero-padded decimal formatting,
 * element-wise toString, and counting stars. They also enumerate every word of a given length over
 * an alphabet and pack an int into six base64 characters.
 */
package pka.util.collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TextUtil
{
  private static final char[] HEX_DIGITS = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  /**
   * @param level indentation level; each level is two spaces
   */
  public static CharSequence indent(int level)
  {
    final String string = "                                                                                                             ";
    // Takes level * 2 spaces from the literal, so a level past half its length throws
    // StringIndexOutOfBoundsException.
    return string.subSequence(0, level << 1);
  }

  public static String toHexByte(byte value)
  {
    // The byte is sign-extended but only two digits are kept, so (byte) -1 gives "ff".
    return toHex(value, 2);
  }

  /**
   * digitCount is the number of hex digits, and higher digits are dropped: toHex(0x1234, 2) gives
   * "34".
   */
  public static String toHex(int number, int digitCount)
  {
    StringBuffer result = new StringBuffer(digitCount);
    for (int i = digitCount - 1; i >= 0; i--)
    {
      // The unsigned shift prints negative numbers in two's complement, so toHex(-1, 4) gives
      // "ffff".
      final int digit = (number >>> (i << 2)) & 0x0f;
      if (digit < 10) result.append((char) ('0' + digit));
      else result.append((char) ('a' + (digit - 10)));
    }
    return result.toString();
  }

  public static String formatPadded(int number)
  {
    // The loop leaves digitCount at 3 and remainder at 100, the place value of the leading digit.
    int digitCount = 1;
    int remainder = 1;
    int digitsLeft = 3;
    while (--digitsLeft > 0)
    {
      digitCount++;
      remainder *= 0x0a;
    }

    String result;

    // Values of 1000 and above, or -100 and below, take the plain branch, while 999 still pads as
    // "999".
    final int nextRemainder = number / 0x0a;
    // Numbers too wide for the padded form are printed in full.
    if (nextRemainder >= remainder || number <= -remainder)
    {
      result = Integer.toString(number);
    } else
    {
      StringBuffer out = new StringBuffer(digitCount);

      if (number < 0)
      {
        // A negative number gets a sign and two digits, so -5 becomes "-05".
        remainder = 10;
        out.append('-');
        number = -number;
      }

      // Each pass emits one digit, most significant first, so 7 gives "007" and 42 gives "042".
      while (remainder != 0)
      {
        out.append((char) (number / remainder + '0'));
        number %= remainder;
        remainder /= 0x0a;
      }

      result = out.toString();
    }

    return result;
  }

  public static String[] toStringArray(Object[] array)
  {
    String[] result = new String[array.length];
    // A null element throws NullPointerException.
    for (int i = 0; i < result.length; i++) result[i] = array[i].toString();
    return result;
  }

  public static int countStars(String s)
  {
    int result = 0;
    for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '*') result++;
    return result;
  }

  public static List wordsOfLength(String alphabet, int wordLength)
  {
    List result;
    if (wordLength == 0)
    {
      // Length zero yields an immutable empty list, not a list holding one empty word.
      result = Collections.EMPTY_LIST;
    } else
    {
      StringBuilder prefix = new StringBuilder();
      result = buildWords(prefix, alphabet.toCharArray(), wordLength);
    }

    return result;
  }

  /**
   * Walks the alphabet depth-first with one shared prefix. Each letter is appended, then either
   * completes a word or recurses, and is removed afterwards, so ("ab", 2) gives aa, ab, ba, bb.
   * There are alphabet.length to the power of the length results, with repeats if the alphabet
   * repeats a letter.
   */
  private static List buildWords(StringBuilder prefix,
                                 char[] alphabet, int nextWordLength)
  {
    ArrayList words = new ArrayList();
    final int i = nextWordLength - 1;
    for (int j = 0; j < alphabet.length; j++)
    {
      final char letter = alphabet[j];
      prefix.append(letter);
      if (i == 0) words.add(prefix.toString());
      else words.addAll(buildWords(prefix, alphabet, i));
      prefix.deleteCharAt(prefix.length() - 1);
    }
    return words;
  }

  private static char[] BASE64_ALPHABET =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".
      toCharArray();

  public static String encodeBase64(int value)
  {
    // The first four characters cover bits 31 to 8. The fifth takes the top six bits of the last
    // byte, and the sixth takes its low two bits shifted up, so its index is 0, 16, 32 or 48.
    // Index 64 is never reached, so no padding character appears, and 0 encodes as AAAAAA.
    final int b0 = value >>> 24;
    final int b1 = (value >>> 16) & 0xff;
    final int b2 = (value >>> 8) & 0xff;
    final int b3 = value & 0xff;

    return "" +
      BASE64_ALPHABET[b0 >> 2] +
      BASE64_ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)] +
      BASE64_ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] +
      BASE64_ALPHABET[b2 & 0x3f] +
      BASE64_ALPHABET[b3 >> 2] +
      BASE64_ALPHABET[((b3 & 0x03) << 4)];
  }
}

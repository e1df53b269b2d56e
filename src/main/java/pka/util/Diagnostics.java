/*
 * Builds short debugging text: identity labels of the form Name@hex, class names with the package
 * stripped and cached per Class, and stack traces rendered as one tab-indented "at" line per
 * frame. describeThrowable prints the class, message and frames of a throwable, then recurses into
 * its cause after a "Caused by: " prefix. Its two-argument form caps each throwable in the chain
 * to its first frames.
 */
package pka.util;

import java.text.SimpleDateFormat;
import java.util.IdentityHashMap;

import pka.text.TextSink;
import pka.util.collect.TextUtil;

public final class Diagnostics
{
  private static final IdentityHashMap simpleNameCache = new IdentityHashMap();

  private static final SimpleDateFormat SHORT_DATE = new SimpleDateFormat("yyMMdd");

  public static String identityString(Object object)
  {
    // toHex with four digits keeps only the low 16 bits of the identity hash, so distinct objects
    // can print the same label.
    return object == null ? "null" : object.getClass().getSimpleName() +
      '@' + TextUtil.toHex(System.identityHashCode(object), 4);
  }

  /**
   * The method is synchronized because the shared IdentityHashMap is not thread-safe. Keys compare
   * by reference, which suits Class objects.
   */
  public static synchronized String simpleName(Class type)
  {
    String result = (String) simpleNameCache.get(type);
    if (result == null)
    {
      result = type.getName();
      final int k = result.lastIndexOf('.');
      // Only the package prefix is cut, so a nested class keeps its Outer$Inner form, unlike
      // getSimpleName.
      if (k >= 0) result = result.substring(k + 1);
      simpleNameCache.put(type, result);
    }
    return result;
  }

  public static void appendIdentity(TextSink textSink, Object object)
  {
    if (object == null)
    {
      textSink.append("null");
    } else
    {
      textSink.append(simpleName(object.getClass()));
      textSink.append('@');

      int hashCode = System.identityHashCode(object);
      int digitCount = 4;
      // A negative hash prints a minus sign and three digits of its magnitude, keeping the label
      // four characters wide. For example, -0x12345 prints as -345.
      if (hashCode < 0)
      {
        textSink.append('-');
        hashCode = -hashCode;
        digitCount = 3;
      }

      for (int i = digitCount - 1; i >= 0; i--)
      {
        final int nibble = (hashCode >>> (i << 2)) & 0x0f;
        if (nibble < 10) textSink.append((char) ('0' + nibble));
        else textSink.append((char) ('a' + (nibble - 10)));
      }
    }
  }

  public static String callerStackTrace()
  {
    // Frame 0 is this method itself, so starting at 1 makes the trace begin at its caller.
    final StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
    return formatFrames(stackTraceElements, 1, stackTraceElements.length);
  }

  public static String formatStackTrace(StackTraceElement[] stackTraceElements)
  {
    return formatFrames(stackTraceElements, 0, stackTraceElements.length);
  }

  private static String formatTopFrames(Throwable throwable, int frameCount)
  {
    final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
    // Capping at the array length lets callers ask for more frames than exist, and a negative
    // count yields no frames.
    final int endFrame = Math.min(frameCount, stackTraceElements.length);
    return formatFrames(stackTraceElements, 0, endFrame);
  }

  private static String formatFrames(StackTraceElement[] stackTraceElements,
                                     int startFrame, int endFrame)
  {
    StringBuilder result = new StringBuilder();

    for (int i = startFrame; i < endFrame; i++)
    {
      final StackTraceElement e = stackTraceElements[i];
      result.append("\tat " + e + "\n");
    }

    return result.toString();
  }

  public static String describeThrowable(Throwable throwable)
  {
    return throwable == null ? "null" :
      throwable.getClass().getName() +
        (throwable.getMessage() == null ? "" : ": " + throwable.getMessage()) +
        "\n" +
        formatStackTrace(throwable.getStackTrace()) +
        (throwable.getCause() == null ? "" : "Caused by: " + describeThrowable(throwable.getCause()));
  }

  public static String describeThrowable(Throwable throwable, int frameCount)
  {
    // frameCount limits every throwable in the cause chain, not just the outermost one.
    return throwable == null ? "null" :
      throwable.getClass().getName() +
        (throwable.getMessage() == null ? "" : ": " + throwable.getMessage()) +
        "\n" +
        formatTopFrames(throwable, frameCount) +
        (throwable.getCause() == null ? "" : "Caused by: " + describeThrowable(throwable.getCause(), frameCount));
  }
}

/*
 * Static helpers for object and primitive arrays. They cover concatenation and range copies that
 * keep or set the runtime component type, and removal that either shifts items down or swaps in
 * the last item. There are identity and equals-based linear searches over whole arrays or ranges,
 * zero-padded primitive copies, bulk instantiation and fixed-size sampling. Methods that take a
 * length or range treat only that span as live.
 */
package pka.util.collect;

import java.lang.reflect.Array;

public class ArrayUtil
{
  public static Object[] concat(Object[] x, Object... y)
  {
    final int length = x.length + y.length;
    // The result takes x's runtime component type, so a y element that type cannot hold makes
    // arraycopy throw ArrayStoreException.
    Object[] result = newArrayLike(x, length);
    System.arraycopy(x, 0, result, 0, Math.min(length, x.length));
    System.arraycopy(y, 0, result, x.length, y.length);
    return result;
  }

  /**
   * Shifts the tail left to close the gap, then nulls the freed last slot, keeping order. For
   * example, [a,b,c,d] with index 1 and length 4 becomes [a,c,d,null].
   */
  public static void removeAt(Object[] array, int index, int arrayLength)
  {
    assert index >= 0 && index < arrayLength;
    final int lastIndex = arrayLength - 1;
    if (lastIndex != arrayLength)
      System.arraycopy(array, index + 1, array, index, arrayLength - index - 1);
    array[lastIndex] = null;
  }

  public static void removeUnordered(Object[] array, int index, int arrayLength)
  {
    assert index >= 0 && index < arrayLength;
    final int lastIndex = arrayLength - 1;
    // The last live item moves into the hole instead of shifting, so order changes: [a,b,c,d] at
    // index 1 becomes [a,d,c,null]. Removing the last index just nulls it.
    array[index] = array[lastIndex];
    array[lastIndex] = null;
  }

  /**
   * Each indexOf method is a linear scan that compares with == and returns the first match or -1.
   * For Object arrays this means identity, not equals.
   */
  public static int indexOf(byte[] array, byte object)
  {
    int index = -1;

    final int length = array.length;
    for (int i = 0; i < length; i++)
    {
      if (array[i] == object)
      {
        index = i;
        break;
      }
    }

    return index;
  }

  public static int indexOf(Object[] array, Object object)
  {
    int index = -1;

    final int length = array.length;
    for (int i = 0; i < length; i++)
    {
      if (array[i] == object)
      {
        index = i;
        break;
      }
    }

    return index;
  }

  /**
   * Only the first length slots are searched.
   */
  public static int indexOfBefore(Object[] array, Object object, int length)
  {
    int index = -1;

    for (int i = 0; i < length; i++)
    {
      if (array[i] == object)
      {
        index = i;
        break;
      }
    }

    return index;
  }

  /**
   * startIndex is inclusive and endIndex is exclusive.
   */
  public static int indexOfInRange(Object[] array, Object object,
                                   int startIndex, int endIndex)
  {
    int index = -1;

    for (int i = startIndex; i < endIndex; i++)
    {
      if (array[i] == object)
      {
        index = i;
        break;
      }
    }

    return index;
  }

  public static int indexOfEqualInRange(Object[] array,
                                        Object object,
                                        int startIndex, int endIndex)
  {
    int index = -1;

    for (int i = startIndex; i < endIndex; i++)
    {
      // A null slot matches only a null object. Otherwise the slot's equals method decides.
      final boolean found = (array[i] == null ? object == null : array[i].equals(object));
      if (found)
      {
        index = i;
        break;
      }
    }

    return index;
  }

  /**
   * pastEndIndex is exclusive, and null elements print as "null". An empty range gives "[  ]".
   */
  public static String arrayToString(Object[] array,
                                     int startIndex, int pastEndIndex)
  {
    StringBuilder result = new StringBuilder();
    result.append("[ ");
    for (int i = startIndex; i < pastEndIndex; i++)
    {
      if (i != startIndex) result.append(", ");
      result.append(array[i]);
    }
    result.append(" ]");
    return result.toString();
  }

  private static Object[] newArrayLike(Object[] prototype, int length)
  {
    // The new array uses the prototype's runtime component type, so a String[] prototype yields a
    // String[].
    return (Object[])
      Array.newInstance(prototype.getClass().getComponentType(), length);
  }

  private static Object[] newArray(Class componentType, int length)
  {
    return (Object[]) Array.newInstance(componentType, length);
  }

  public static Object[] createInstances(Class objectType)
  {
    final int arrayLength = 32;
    Object[] result;
    // Fills all 32 slots with separate instances from the no-argument constructor. Any reflection
    // failure is rethrown wrapped in a RuntimeException.
    try
    {
      result = newArray(objectType, arrayLength);
      for (int i = 0; i < arrayLength; i++)
        result[i] = objectType.newInstance();
    } catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return result;
  }

  public static Object[] copyRange(Object[] array,
                                   int startIndex, int pastEndIndex,
                                   Class componentType)
  {
    // pastEndIndex is exclusive, and componentType must accept every copied element or arraycopy
    // throws ArrayStoreException.
    final int length = pastEndIndex - startIndex;
    Object[] subArray = newArray(componentType, length);
    System.arraycopy(array, startIndex, subArray, 0, length);
    return subArray;
  }

  public static byte[] copyOf(byte[] array, int length)
  {
    assert length <= array.length;
    byte[] result = new byte[length];
    System.arraycopy(array, 0, result, 0, length);
    return result;
  }

  public static void copyZeroPadded(int[] source, int[] target)
  {
    // target must be at least as long as source or arraycopy throws. Slots past source.length are
    // then zeroed; the other overloads follow the same rule.
    System.arraycopy(source, 0, target, 0, source.length);
    if (target.length > source.length)
      for (int i = source.length; i < target.length; i++) target[i] = 0;
  }

  public static void copyZeroPadded(short[] source, short[] target)
  {
    System.arraycopy(source, 0, target, 0, source.length);
    if (target.length > source.length)
      for (int i = source.length; i < target.length; i++) target[i] = 0;
  }

  public static void copyZeroPadded(byte[] source, byte[] target)
  {
    System.arraycopy(source, 0, target, 0, source.length);
    if (target.length > source.length)
      for (int i = source.length; i < target.length; i++) target[i] = 0;
  }

  public static void copyZeroPadded(float[] source, float[] target)
  {
    System.arraycopy(source, 0, target, 0, source.length);
    if (target.length > source.length)
      for (int i = source.length; i < target.length; i++) target[i] = 0;
  }

  public static Object[] downsample(Object[] array)
  {
    final Object[] result = newArrayLike(array, 16);
    // Picks 16 evenly spaced items at index i * length / 16, so 40 elements give indices 0, 2, 5,
    // 7, 10 and so on. Shorter arrays repeat items, and an empty array fails on array[0].
    for (int i = 0; i < 16; i++)
      result[i] = array[i * array.length / 16];
    return result;
  }
}

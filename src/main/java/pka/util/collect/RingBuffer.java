/*
 * Append-only circular buffer of ints with a fixed capacity. add writes after the tail, wrapping
 * to slot 0, and returns false once count reaches capacity. With zero capacity, every add fails.
 */
package pka.util.collect;

public final class RingBuffer
{
  public int[] elements;
  public int count;
  public int mark;
  private int tailIndex;

  public RingBuffer(int capacity)
  {
    elements = new int[capacity];
    // The tail starts at -1 so the first add lands in slot 0.
    tailIndex = -1;
  }

  public final boolean isEmpty()
  {
    return count == 0;
  }

  public final boolean add(int item)
  {
    boolean result;
    if (count == elements.length)
    {
      result = false;
    } else
    {
      tailIndex = nextIndex(tailIndex);
      elements[tailIndex] = item;
      count++;
      result = true;
    }
    return result;
  }

  public final int nextIndex(int index)
  {
    final int k = index + 1;
    return k == elements.length ? 0 : k;
  }
}

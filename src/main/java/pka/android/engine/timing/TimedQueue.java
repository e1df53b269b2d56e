package pka.android.engine.timing;

import java.io.IOException;
import java.util.Arrays;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * Objects ordered by the time they are due; objects due at the same time keep the order they were
 * scheduled in. The current time comes from the subclass (its clock).
 */
public abstract class TimedQueue
{
  private Object[] items = new Object[16];
  private int[] times = new int[16];
  private int size;

  public abstract int getTime();

  public final void schedule(Object item, int time)
  {
    if (size == items.length)
    {
      // Capacity starts at 16 and doubles when full; nothing ever shrinks it.
      items = Arrays.copyOf(items, size * 2);
      times = Arrays.copyOf(times, size * 2);
    }
    int i = size;
    // Strict > stops before an equal time, so A and B both due at 5 stay A, then B.
    for (; i > 0 && times[i - 1] > time; i--)
    {
      items[i] = items[i - 1];
      times[i] = times[i - 1];
    }
    items[i] = item;
    times[i] = time;
    size++;
  }

  public final boolean remove(Object item)
  {
    // Matches by identity; an object queued twice is removed from its earlier slot only.
    final int i = indexOf(item);
    if (i < 0) return false;
    size--;
    System.arraycopy(items, i + 1, items, i, size - i);
    System.arraycopy(times, i + 1, times, i, size - i);
    // Clears the freed slot so the queue keeps no reference to the removed object.
    items[size] = null;
    return true;
  }

  public final boolean contains(Object item)
  {
    return indexOf(item) >= 0;
  }

  private int indexOf(Object item)
  {
    for (int i = 0; i < size; i++) if (items[i] == item) return i;
    return -1;
  }

  /**
   * The queued objects in time order.
   */
  public final Object[] toArray()
  {
    // A new array; changing it leaves the queue untouched.
    return Arrays.copyOf(items, size);
  }

  /**
   * Makes every due time relative to the current time, for a clock that restarts at 0.
   */
  public final void resetTime()
  {
    final int now = getTime();
    // With now at 100, a due time of 130 becomes 30 and an overdue 90 becomes -10. Every time
    // moves by the same amount, so the order is kept.
    for (int i = 0; i < size; i++) times[i] -= now;
  }

  /**
   * Writes each object (through writeObject) with its due time.
   */
  public final void writeTo(ObjectWriter writer) throws IOException
  {
    writer.writeInt(size);
    for (int i = 0; i < size; i++)
    {
      writer.writeObject(items[i]);
      writer.writeInt(times[i]);
    }
  }

  /**
   * Replaces the contents with what writeTo wrote; the objects are read as the given type.
   */
  public final void readAll(ObjectReader reader, Class type) throws IOException
  {
    // Existing entries are dropped first, so loading never merges.
    for (int i = 0; i < size; i++) items[i] = null;
    size = 0;
    for (int n = reader.input.readInt(); n > 0; n--)
    {
      Object item = reader.readObject(type);
      // The entries were written in time order, so each schedule here appends at the end and ties
      // keep their saved order.
      schedule(item, reader.input.readInt());
    }
  }
}

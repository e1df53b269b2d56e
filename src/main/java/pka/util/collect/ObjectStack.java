/*
 * Fixed-capacity stack of objects kept directly in the array passed to its constructor. It never
 * grows, so a push past capacity throws ArrayIndexOutOfBoundsException. Only the first size slots
 * are live. Removal either swaps the last item into the gap or shifts later items down, and clear
 * nulls the live slots.
 */
package pka.util.collect;

import java.io.Serializable;

public class ObjectStack implements Serializable, IndexedItems
{
  private Object[] items;
  private int size;

  public ObjectStack(Object... items)
  {
    // The caller's array is adopted as is and the stack starts full.
    this.items = items;
    size = items.length;
  }

  public ObjectStack(Object[] items, byte unused)
  {
    this.items = items;
    // This form starts empty and uses the given array only as storage.
    size = 0;
  }

  public final void push(Object item)
  {
    if (size >= items.length) throw new ArrayIndexOutOfBoundsException(size);
    items[size] = item;
    size++;
  }

  public final boolean remove(Object item)
  {
    // The search covers the first size slots only, and compares by identity.
    final int i = ArrayUtil.indexOfBefore(items, item, size);
    boolean result;
    if (i == -1)
    {
      result = false;
    } else
    {
      // The gap is filled with the last live item, so the order of the remaining items changes.
      ArrayUtil.removeUnordered(items, i, size);
      size--;
      result = true;
    }
    return result;
  }

  public final boolean removeUnordered(Object item)
  {
    final int i = ArrayUtil.indexOfBefore(items, item, size);
    boolean result;
    if (i == -1)
    {
      result = false;
    } else
    {
      // Later items shift down, keeping their order.
      ArrayUtil.removeAt(items, i, size);
      size--;
      result = true;
    }
    return result;
  }

  public final void clear()
  {
    for (int i = 0; i < size; i++) items[i] = null;
    size = 0;
  }

  @Override
  public Object get(int index)
  {
    assert index < size && index >= 0;
    return items[index];
  }

  @Override
  public final Object[] getItems()
  {
    // Returns the backing array itself, including the slots past size.
    return items;
  }

  public final boolean isFull()
  {
    return size >= items.length;
  }

  @Override
  public int size()
  {
    return size;
  }

  public final int capacity()
  {
    return items.length;
  }

  @Override
  public String toString()
  {
    return ArrayUtil.arrayToString(items, 0, size);
  }
}

package pka.util.collect;

/**
 * Items that can be read by position.
 */
public interface IndexedItems
{
  Object get(int index);

  Object[] getItems();

  int size();
}

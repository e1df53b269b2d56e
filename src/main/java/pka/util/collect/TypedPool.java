package pka.util.collect;

/**
 * A pool of ready-made instances of one type, made up front through its no-argument constructor.
 */
public class TypedPool
{
  private final Object[] items;

  public TypedPool(Class type)
  {
    items = ArrayUtil.createInstances(type);
  }
}

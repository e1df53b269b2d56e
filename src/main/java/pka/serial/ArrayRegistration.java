package pka.serial;

import java.lang.reflect.Array;

/**
 * The registration of an array type; its elements are read by the registration of their own type.
 */
public final class ArrayRegistration extends Registration
{
  /**
   * arrayType must be an array class; otherwise create fails on its null component type.
   */
  public ArrayRegistration(int id, Class arrayType)
  {
    super(id, arrayType);
  }

  /**
   * An empty array; the reader makes arrays of the length it reads.
   */
  @Override
  public final Object create()
  {
    return Array.newInstance(type.getComponentType(), 0);
  }
}

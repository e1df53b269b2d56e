package pka.packet;

import pka.serial.Registration;

/**
 * A packet's type id and class; create() makes an empty packet through its no-argument constructor.
 */
public final class PacketType extends Registration
{
  public PacketType(int id, Class type)
  {
    super(id, type);
  }

  /**
   * Makes a new instance on each call; a missing, inaccessible or throwing no-argument constructor
   * ends in IllegalStateException.
   */
  @Override
  public final Object create()
  {
    try
    {
      return type.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException(e);
    }
  }
}

/*
 * Binds ShortStack to a fixed type id. create returns an instance without storage.
 */
package pka.util.collect;

import pka.serial.Registration;

final class ShortStackType extends Registration
{
  ShortStackType(Class type)
  {
    super(0x0f064288, type);
  }

  @Override
  public final Object create()
  {
    return new ShortStack((char) 0);
  }
}

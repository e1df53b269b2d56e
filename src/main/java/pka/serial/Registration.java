package pka.serial;

/**
 * Ties a numeric type id to a class and makes empty instances of it for reading.
 */
public abstract class Registration
{
  /**
   * Must be positive, because ByteEncoder keeps zero and negative tags for itself.
   */
  public final int id;
  public final Class type;

  protected Registration(int id, Class type)
  {
    this.id = id;
    this.type = type;
  }

  public abstract Object create();
}

package pka.serial.stream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import pka.serial.ClassRegistry;
import pka.serial.Persistable;
import pka.serial.Registration;
import pka.serial.codec.ByteDecoder;

/**
 * Reads back what ObjectWriter wrote, in the same order.
 */
public final class ObjectReader
{
  public final ClassRegistry registry;
  public final DataInputStream input;
  /**
   * Made on the first readObject; its reference table lasts until close.
   */
  public ByteDecoder decoder;

  /**
   * Reads arrays whose element type the caller names.
   */
  public final ObjectReader arrays = this;

  public ObjectReader(ClassRegistry registry, InputStream input)
  {
    this.registry = registry;
    this.input = new DataInputStream(new BufferedInputStream(input));
  }

  public final Object readObject(Class expectedType) throws IOException
  {
    if (decoder == null) decoder = new ByteDecoder(this);
    return decoder.read(expectedType);
  }

  /**
   * Makes an instance through the registration and reads its state into it.
   */
  public final Persistable readTyped(Registration typeInfo) throws IOException
  {
    // Pairs with ObjectWriter.writeTyped: no tag precedes the state, so the caller must name the
    // right registration.
    Persistable result = (Persistable) typeInfo.create();
    result.readFrom(this, registry.getVersion());
    return result;
  }

  /**
   * Reads an array written by ObjectWriter.writeArray into an array of the registration's type.
   */
  public final Object[] readArray(Registration elementType) throws IOException
  {
    // Only the length precedes the elements; each element carries its own tag.
    Object[] result = (Object[]) Array.newInstance(elementType.type, input.readInt());
    for (int i = 0; i < result.length; i++) result[i] = readObject(elementType.type);
    return result;
  }

  public final String readString() throws IOException
  {
    // A null tag reads back as null; any other type throws ClassCastException.
    return (String) readObject(String.class);
  }

  public final short[] readShortArray() throws IOException
  {
    return (short[]) readObject(short[].class);
  }

  public final void close()
  {
    // The next readObject starts a new reference table, so the writer must close at the same point
    // in the stream.
    decoder = null;
  }
}

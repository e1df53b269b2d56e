package pka.serial.codec;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.IdentityHashMap;

import pka.serial.Persistable;
import pka.serial.SerializationException;
import pka.serial.stream.ObjectWriter;

/**
 * Writes each value as an int tag and its contents. A tag is a registered type id, or one of the
 * non-positive ids no registration can have: 0 null, REFERENCE an object written before in this
 * stream (by its number), and the built-in types. An object written twice reads back as one.
 */
public final class ByteEncoder
{
  public static final int NULL = 0;
  public static final int REFERENCE = -1;
  public static final int STRING = -2;
  public static final int SHORTS = -3;
  public static final int INTS = -4;
  public static final int BYTES = -5;

  private final ObjectWriter writer;
  private final DataOutputStream output;
  /**
   * Keyed by identity: equal but distinct objects are written twice, and a later change to an
   * object already written is not seen.
   */
  private final IdentityHashMap<Object, Integer> written = new IdentityHashMap<>();

  public ByteEncoder(ObjectWriter writer)
  {
    this.writer = writer;
    this.output = writer.output;
  }

  public final void write(Object object) throws IOException
  {
    if (object == null)
    {
      output.writeInt(NULL);
      return;
    }
    Integer number = written.get(object);
    if (number != null)
    {
      output.writeInt(REFERENCE);
      output.writeInt(number);
      return;
    }
    // Numbered before its contents are written, the order in which ByteDecoder remembers objects;
    // null and references get no number.
    written.put(object, written.size());

    if (object instanceof String)
    {
      output.writeInt(STRING);
      // writeUTF throws UTFDataFormatException beyond 65535 encoded bytes.
      output.writeUTF((String) object);
    } else if (object instanceof short[])
    {
      short[] values = (short[]) object;
      output.writeInt(SHORTS);
      output.writeInt(values.length);
      for (short value : values) output.writeShort(value);
    } else if (object instanceof int[])
    {
      int[] values = (int[]) object;
      output.writeInt(INTS);
      output.writeInt(values.length);
      for (int value : values) output.writeInt(value);
    } else if (object instanceof byte[])
    {
      byte[] values = (byte[]) object;
      output.writeInt(BYTES);
      output.writeInt(values.length);
      output.write(values);
    } else if (object instanceof Object[])
    {
      // The array class itself needs a registration; its elements follow, each with its own tag.
      output.writeInt(writer.registry.getRegistration(object.getClass()).id);
      writer.writeArray((Object[]) object);
    } else if (object instanceof Persistable)
    {
      output.writeInt(writer.registry.getRegistration(object.getClass()).id);
      ((Persistable) object).writeTo(writer);
    } else
    {
      throw new SerializationException("Not persistable: " + object.getClass());
    }
  }
}

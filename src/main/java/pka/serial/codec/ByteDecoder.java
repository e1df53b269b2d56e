/*
 * Rebuilds values from the int-tagged stream that ByteEncoder writes, and keeps every object it
 * makes in first-read order so that a REFERENCE tag returns the same instance again. Built-in tags
 * (null, reference, string, short, int and byte arrays) are decoded directly. Any other tag goes
 * to the reader's registry, which gives either an array registration, whose elements are read
 * recursively, or a Persistable that reads its own state through the shared ObjectReader.
 */
package pka.serial.codec;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

import pka.serial.ArrayRegistration;
import pka.serial.Persistable;
import pka.serial.Registration;
import pka.serial.stream.ObjectReader;

/**
 * Reads the tags and contents that ByteEncoder writes.
 */
public final class ByteDecoder
{
  private final ObjectReader reader;
  private final DataInputStream input;
  /**
   * Index i here is the object the encoder numbered i, because both sides number an object when
   * they first meet it.
   */
  private final ArrayList<Object> read = new ArrayList<>();

  public ByteDecoder(ObjectReader reader)
  {
    this.reader = reader;
    this.input = reader.input;
  }

  public final Object read(Class expectedType) throws IOException
  {
    final int tag = input.readInt();
    switch (tag)
    {
      case ByteEncoder.NULL:
        return null;
      case ByteEncoder.REFERENCE:
        return read.get(input.readInt());
      case ByteEncoder.STRING:
        return remember(input.readUTF());
      case ByteEncoder.SHORTS:
      {
        // The array is remembered before its contents are read, as the encoder numbers it before
        // writing them; otherwise every later reference number would be off by one.
        short[] values = (short[]) remember(new short[input.readInt()]);
        for (int i = 0; i < values.length; i++) values[i] = input.readShort();
        return values;
      }
      case ByteEncoder.INTS:
      {
        int[] values = (int[]) remember(new int[input.readInt()]);
        for (int i = 0; i < values.length; i++) values[i] = input.readInt();
        return values;
      }
      case ByteEncoder.BYTES:
      {
        byte[] values = (byte[]) remember(new byte[input.readInt()]);
        input.readFully(values);
        return values;
      }
      default:
      {
        Registration registration = reader.registry.getRegistration(tag, expectedType);
        if (registration instanceof ArrayRegistration)
        {
          Class elementType = registration.type.getComponentType();
          Object[] values = (Object[]) remember(Array.newInstance(elementType, input.readInt()));
          for (int i = 0; i < values.length; i++) values[i] = read(elementType);
          return values;
        }
        // Remembered before readFrom runs, so objects it reads in turn get the same numbers the
        // encoder gave them.
        Persistable result = (Persistable) remember(registration.create());
        result.readFrom(reader, reader.registry.getVersion());
        return result;
      }
    }
  }

  private Object remember(Object object)
  {
    read.add(object);
    return object;
  }
}

/*
 * Stack of shorts over a fixed array that persists itself by writing the array and then the size,
 * and reads them back in the same order. The byte constructor fills 2048 slots with the values
 * 2048 down to 1, so pops return 1, 2, 3 and so on.
 */
package pka.util.collect;

import java.io.IOException;

import pka.serial.Persistable;
import pka.serial.Registration;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;
import pka.util.error.UnderflowException;

public class ShortStack implements Persistable
{
  public static final Registration TYPE = new ShortStackType(ShortStack.class);

  private short[] items;
  private int size;

  ShortStack(char unused)
  {
    this();
  }

  /**
   * items stays null until readFrom assigns it.
   */
  private ShortStack()
  {
  }

  public ShortStack(byte unused)
  {
    final int length = 0x1 << 11;

    items = new short[length];
    for (int i = 0; i < length; i++) items[i] = (short) (length - i);
    size = length;
  }

  public final short pop()
  {
    if (size == 0) throw new UnderflowException();
    return items[--size];
  }

  public final void push(short item)
  {
    // There is no capacity check beyond the array's own bounds.
    items[size++] = item;
  }

  @Override
  public final void writeTo(ObjectWriter stream) throws IOException
  {
    stream.writeObject(items);
    stream.writeInt(size);
  }

  @Override
  public final void readFrom(ObjectReader stream, int version) throws IOException
  {
    items = stream.readShortArray();
    size = stream.input.readInt();
  }
}

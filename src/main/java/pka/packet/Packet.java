package pka.packet;

import java.io.IOException;

import pka.serial.Persistable;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * A message of a link; its type id goes ahead of it on the stream. A packet without contents
 * keeps the empty writeTo and readFrom.
 */
public abstract class Packet implements Persistable
{
  /**
   * The type id; the base writeTo and readFrom leave it out of the contents.
   */
  public short type;

  @Override
  public void writeTo(ObjectWriter writer) throws IOException
  {
  }

  @Override
  public void readFrom(ObjectReader reader, int version) throws IOException
  {
  }
}

package pka.serial;

import java.io.IOException;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * An object that writes its own state to a stream and reads it back into a new instance.
 */
public interface Persistable
{
  /**
   * readFrom must read back exactly what this writes, in the same order.
   */
  void writeTo(ObjectWriter writer) throws IOException;

  /**
   * @param version the version of the registry that reads
   */
  void readFrom(ObjectReader reader, int version) throws IOException;
}

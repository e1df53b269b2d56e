/*
 * An IOException thrown when a value cannot be written in serialized form.
 */
package pka.serial;

import java.io.IOException;

public class SerializationException extends IOException
{
  public SerializationException(String message)
  {
    super(message);
  }
}

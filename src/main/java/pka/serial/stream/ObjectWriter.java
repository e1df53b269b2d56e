package pka.serial.stream;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import pka.serial.ClassRegistry;
import pka.serial.Persistable;
import pka.serial.codec.ByteEncoder;

/**
 * Writes objects and plain values to a buffered stream; flushing it hands the bytes on.
 */
public final class ObjectWriter
{
  public final ClassRegistry registry;
  public final DataOutputStream output;
  /**
   * Made on the first writeObject; it numbers objects until close.
   */
  public ByteEncoder encoder;

  /**
   * Writes arrays whose element type the reader already knows.
   */
  public final ObjectWriter arrays = this;

  public ObjectWriter(ClassRegistry registry, OutputStream output)
  {
    this.registry = registry;
    // Buffered: nothing reaches the stream until output is flushed.
    this.output = new DataOutputStream(new BufferedOutputStream(output));
  }

  /**
   * Writes a registered object, a string, a primitive or object array or null, with its type.
   */
  public final void writeObject(Object object) throws IOException
  {
    if (encoder == null) encoder = new ByteEncoder(this);
    encoder.write(object);
  }

  /**
   * Writes only the object's state: the reader names the type.
   */
  public final void writeTyped(Persistable object, Class expectedType) throws IOException
  {
    // Only the state goes out and expectedType is not written, so the reader must pass the
    // matching registration to readTyped.
    object.writeTo(this);
  }

  /**
   * Writes the length and then each element with its type.
   */
  public final void writeArray(Object[] items) throws IOException
  {
    // The length is untagged; ObjectReader.readArray reads it back.
    output.writeInt(items.length);
    for (Object item : items) writeObject(item);
  }

  public final void writeInt(int value) throws IOException
  {
    output.writeInt(value);
  }

  public final void writeBoolean(boolean value) throws IOException
  {
    output.writeBoolean(value);
  }

  public final void writeString(String value) throws IOException
  {
    writeObject(value);
  }

  /**
   * Ends this writer's object table; the stream stays open and is flushed by the caller.
   */
  public final void close()
  {
    // Objects written after this are written in full again, never as references to earlier ones.
    encoder = null;
  }
}

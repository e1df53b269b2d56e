/*
 * Maps numeric type ids and class names to Registration objects and runs single serialization
 * operations through them. register stores a registration plus seven derived array registrations,
 * rejecting zero or repeated ids. getRegistration looks an entry up by id or by class name and
 * throws SerializationException when it is absent. The read and write methods each build a fresh
 * ObjectWriter or ObjectReader bound to this registry and the given stream, perform one operation
 * and close it. The version range decides which versions isVersionSupported accepts.
 */
package pka.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.HashMap;

import pka.serial.codec.ByteDecoder;
import pka.serial.codec.ByteEncoder;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;
import pka.util.collect.TextUtil;

public final class ClassRegistry
{
  /**
   * The file header.
   */
  public static final byte[] HEADER = {'F', 'L', 'T', 0x0};

  /**
   * Alternate file header.
   */
  public static final byte[] ALT_HEADER = {'T', 'L', 'F'};

  private int version;
  private int minVersion;
  private int maxVersion;

  private HashMap registrationsById;

  private HashMap registrationsByName;


  public ClassRegistry()
  {
    registrationsById = new HashMap();
    registrationsByName = new HashMap();
  }

  /**
   * The byte argument is ignored. The version and both bounds are set to 1, while the no-argument
   * constructor leaves them at 0.
   */
  public ClassRegistry(byte b)
  {
    this();
    version = 1;
    minVersion = 1;
    maxVersion = 1;
  }

  public final int getVersion()
  {
    return version;
  }

  public final boolean isVersionSupported(int version)
  {
    // Both bounds are inclusive.
    return minVersion <= version && version <= maxVersion;
  }

  public final void register(Registration reg)
  {
    put(reg);

    // Also register the array types of up to seven dimensions.
    Class type = reg.type;
    int id = reg.id;
    // Dimension i goes into the top four bits, so for id 0x0f064288 the two-dimensional array gets
    // 0x2f064288. A base id must keep those bits clear, or its array ids can collide with other
    // registrations and throw.
    for (int i = 1; i < 8; i++)
    {
      // Each pass wraps the previous type one more level, giving Foo[], then Foo[][], and so on up
      // to seven dimensions.
      type = Array.newInstance(type, 0).getClass();
      put(new ArrayRegistration(i << 28 | id, type));
    }
  }

  private void put(Registration reg)
  {
    // A throw here leaves in place any entries that earlier put calls of the same register call
    // already stored.
    if (reg.id == 0) throw new RuntimeException("Illegal id: " + reg.id);
    if (registrationsById.containsKey(reg.id))
      throw new RuntimeException("Duplicate id: " + reg.id +
        "  already:" + registrationsById.get(Integer.valueOf(reg.id)));
    registrationsById.put(reg.id, reg);
    // The name map is written without a duplicate check, so the latest registration for a class
    // name wins.
    registrationsByName.put(reg.type.getName(), reg);
  }

  public final Registration getRegistration(int typeId, Class expectedSupertype)
    throws SerializationException
  {
    Registration result = (Registration) registrationsById.get(typeId);
    if (result == null)
      throw new SerializationException(
        "Unregistered class id: " + TextUtil.toHex(typeId, 8) +
          " (expected " + expectedSupertype + ")");
    return result;
  }

  public final Registration getRegistration(Class type) throws SerializationException
  {
    // The key is Class.getName, so lookups match on the binary name, such as Outer$Inner for
    // nested classes.
    Registration result = (Registration) registrationsByName.get(type.getName());
    if (result == null)
      throw new SerializationException("Unregistered class: " + type);
    return result;
  }

  public final void writeObject(Object object, OutputStream output) throws IOException
  {
    ObjectWriter objectWriter = new ObjectWriter(this, output);
    // The ByteEncoder is attached before the object is written. After close, the underlying output
    // stream is flushed.
    objectWriter.encoder = new ByteEncoder(objectWriter);

    objectWriter.writeObject(object);

    objectWriter.close();
    objectWriter.output.flush();
  }

  public final Object readObject(InputStream input, Class expectedType) throws IOException
  {
    ObjectReader objectReader = new ObjectReader(this, input);
    objectReader.decoder = new ByteDecoder(objectReader);

    Object result = objectReader.readObject(expectedType);

    objectReader.close();

    return result;
  }

  public final void writeTyped(Persistable object, Class expectedType,
                               OutputStream output) throws IOException
  {
    ObjectWriter objectWriter = new ObjectWriter(this, output);
    // Unlike writeObject, this method attaches no ByteEncoder.
    objectWriter.writeTyped(object, expectedType);
    objectWriter.close();
    objectWriter.output.flush();
  }

  public final Persistable readTyped(InputStream input, Registration typeInfo)
    throws IOException
  {
    ObjectReader objectReader = new ObjectReader(this, input);
    // Unlike readObject, this method attaches no ByteDecoder.
    Persistable result = objectReader.readTyped(typeInfo);
    objectReader.close();
    return result;
  }
}

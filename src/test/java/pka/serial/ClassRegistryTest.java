/*
 * Round-trips ShortStack objects through a ClassRegistry in its plain and typed forms. It checks
 * that popping order survives, that a stack stops with UnderflowException once emptied, that one
 * object written twice reads back as one instance, and that unknown types, unknown ids, id 0 and
 * duplicate ids are rejected.
 */
package pka.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import pka.util.collect.ShortStack;
import pka.util.error.UnderflowException;

public class ClassRegistryTest
{
  private static ClassRegistry registry()
  {
    ClassRegistry registry = new ClassRegistry((byte) 0);
    // ShortStack is the only type registered, so every other class written or read here is
    // unregistered.
    registry.register(ShortStack.TYPE);
    return registry;
  }

  private static ShortStack poppedStack()
  {
    // A new stack already has values to pop. Two are popped before 7 is pushed, and both round
    // trips expect 7 first and then the values under it.
    ShortStack stack = new ShortStack((byte) 0);
    stack.pop();
    stack.pop();
    stack.push((short) 7);
    return stack;
  }

  private static void assertPops(ShortStack stack, int... expected)
  {
    for (int value : expected) assertEquals(value, stack.pop());
  }

  @Test
  public void writeObjectRoundTripKeepsStackOrder() throws IOException
  {
    ClassRegistry registry = registry();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    registry.writeObject(poppedStack(), bytes);

    ShortStack read = (ShortStack) registry.readObject(
      new ByteArrayInputStream(bytes.toByteArray()), ShortStack.class);
    assertPops(read, 7, 3, 4);
  }

  @Test
  public void writeTypedRoundTripAndEmptyStackUnderflows() throws IOException
  {
    ClassRegistry registry = registry();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Writes with a stated class and reads with the registered type, unlike writeObject and
    // readObject above.
    registry.writeTyped(poppedStack(), ShortStack.class, bytes);

    ShortStack read = (ShortStack) registry.readTyped(
      new ByteArrayInputStream(bytes.toByteArray()), ShortStack.TYPE);
    assertPops(read, 7, 3);
    // After 7 and 3, this loop makes 2045 more pops, and the next pop must underflow.
    for (int i = 4; i <= 2048; i++) read.pop();
    assertThrows(UnderflowException.class, read::pop);
  }

  @Test
  public void objectWrittenTwiceReadsBackAsOne() throws IOException
  {
    ClassRegistry registry = registry();
    ShortStack stack = poppedStack();
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The same stack sits at indexes 0 and 2, with null between them.
    registry.writeObject(new ShortStack[] {stack, null, stack}, bytes);

    ShortStack[] read = (ShortStack[]) registry.readObject(
      new ByteArrayInputStream(bytes.toByteArray()), ShortStack[].class);
    assertEquals(3, read.length);
    // The object written twice comes back as one shared instance, not as two copies.
    assertSame(read[0], read[2]);
    assertEquals(null, read[1]);
  }

  @Test
  public void registrationErrors()
  {
    ClassRegistry registry = registry();
    // An array of an unregistered class cannot be written.
    assertThrows(SerializationException.class,
      () -> registry.writeObject(new ClassRegistryTest[0], new ByteArrayOutputStream()));
    byte[] unknownId = {0x01, 0x02, 0x03, 0x04};
    assertThrows(SerializationException.class,
      () -> registry.readObject(new ByteArrayInputStream(unknownId), Object.class));
    // Registering id 0 fails with this exact message, and reusing ShortStack's id fails with a
    // message that starts "Duplicate id".
    RuntimeException zero = assertThrows(RuntimeException.class,
      () -> registry.register(new ArrayRegistration(0, int[][].class)));
    assertEquals("Illegal id: 0", zero.getMessage());
    RuntimeException duplicate = assertThrows(RuntimeException.class,
      () -> registry.register(new ArrayRegistration(ShortStack.TYPE.id, int[][].class)));
    assertEquals(true, duplicate.getMessage().startsWith("Duplicate id"));
  }
}

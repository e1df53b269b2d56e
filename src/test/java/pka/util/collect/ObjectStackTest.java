/*
 * Checks that ObjectStack's remove and removeUnordered only look at slots below the size. "old"
 * and the trailing null lie in the backing array past the one pushed element, so neither call
 * finds anything, and the stack still holds "a" alone.
 */
package pka.util.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ObjectStackTest
{
  @Test
  public void removeIgnoresSlotsPastTheSize()
  {
    ObjectStack stack = new ObjectStack(new Object[] { null, "old", null }, (byte) 0);
    stack.push("a");
    assertFalse(stack.remove(null));
    assertFalse(stack.removeUnordered("old"));
    assertEquals(1, stack.size());
    assertEquals("a", stack.get(0));
  }
}

/*
 * Indexed float values with a size and an average.
 */
package pka.util.collect;

public interface FloatSequence
{
  float valueAt(int index);

  int size();

  float average();
}

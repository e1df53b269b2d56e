package pka.text;

/**
 * Receives text piece by piece.
 */
public interface TextSink
{
  void append(String text);

  /**
   * Single-character form of append(String).
   */
  void append(char c);
}

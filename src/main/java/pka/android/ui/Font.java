package pka.android.ui;

/**
 * A text style of a given line height; a character is half as wide as the line is high.
 */
public final class Font
{
  public final int size;

  public Font(int size)
  {
    this.size = size;
  }

  public int widthOf(String text)
  {
    // Size 20 and "abcd" give 40. Null is 0 wide, and odd products round down.
    return text == null ? 0 : text.length() * size / 2;
  }
}

package pka.android.ui.widget.textblock;

import pka.android.opengl.texture.TextureImage;
import pka.android.ui.Font;
import pka.android.ui.widget.Widget;

/**
 * Text wrapped at its width, with an optional image on its left.
 */
public class TextBlock extends Widget
{
  private final Font font;
  private String text = "";
  private TextureImage image;
  private int imagePadding;

  public TextBlock(Font font)
  {
    this.font = font;
  }

  public TextBlock(Font font, int width, String text)
  {
    this(font);
    this.text = text;
    this.width = width;
    // No height limit at construction; width is set directly, without setSize.
    reflow(Integer.MAX_VALUE);
  }

  public void setText(String text)
  {
    // The height stays as it was until reflow runs.
    this.text = text;
  }

  public final String getText()
  {
    return text;
  }

  public final void setImage(TextureImage image)
  {
    this.image = image;
  }

  public final void setImagePadding(int padding)
  {
    imagePadding = padding;
  }

  /**
   * Wraps the text at the block's width and takes the height of its lines, up to the given height.
   */
  public final void reflow(int maxHeight)
  {
    int textWidth = width - (image == null ? 0 : image.texture.width + imagePadding);
    // A character is half as wide as a line is high, so width 200 at size 20 fits 20. At least one
    // character fits per line, even when the image takes all the width.
    int perLine = Math.max(1, 2 * textWidth / font.size);
    int lines = 0;
    // The -1 limit keeps trailing empty paragraphs, and each takes one line. A 45-character
    // paragraph at 20 per line takes 3. Lines break by character count, not at words.
    for (String paragraph : text.split("\n", -1)) lines += Math.max(1, (paragraph.length() + perLine - 1) / perLine);
    height = Math.min(maxHeight, lines * font.size);
  }
}

package pka.android.ui.widget.label;

import pka.android.ui.Font;
import pka.android.ui.widget.Widget;

/**
 * One line of text, as wide as its text.
 */
public class Label extends Widget
{
  private final Font font;
  private String text;
  private int color = 0xFFFFFF;

  public Label(String text, Font font)
  {
    this.font = font;
    setText(text);
  }

  public void setText(String text)
  {
    this.text = text;
    // The size follows every text change; a null text gives width 0.
    setSize(font.widthOf(text), font.size);
  }

  public final String getText()
  {
    return text;
  }

  public final void setColor(int color)
  {
    this.color = color;
  }

  /**
   * Centres this label vertically on the other widget.
   */
  public final void alignTo(Widget other)
  {
    // Other's top 10 and height 40, with label height 20, give y = 20. Integer division rounds
    // toward zero, and both widgets are read in the same parent's coordinates.
    y = other.getTop() + (other.getHeight() - height) / 2;
  }

  /**
   * Places the label this far from its parent's left edge.
   */
  public final void setMargin(int margin)
  {
    // Sets x directly, bypassing setPosition.
    x = margin;
  }
}

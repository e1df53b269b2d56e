package pka.android.ui.widget.frame;

import pka.android.ui.widget.Panel;
import pka.android.ui.widget.Widget;

/**
 * A widget with a border of the given width around it.
 */
public class FramedBox extends Panel
{
  public FramedBox(Widget content, int border)
  {
    add(content);
    content.setPosition(border, border);
    // The border counts on both sides: content 30 wide with a border of 4 makes 38.
    setSize(content.getWidth() + 2 * border, content.getHeight() + 2 * border);
  }
}

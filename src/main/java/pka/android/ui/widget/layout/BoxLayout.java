package pka.android.ui.widget.layout;

import pka.android.ui.widget.Panel;
import pka.android.ui.widget.Widget;

/**
 * Lines its widgets up in a row, or in a column when vertical, with spacing between them.
 * Alignment places them across the line: 0 at the start, 1 in the middle, 2 at the end.
 * A centred box puts its widgets in the middle of the line when it is longer than they need.
 */
public class BoxLayout extends Panel
{
  public int spacing;
  private final boolean vertical;
  private byte alignment;
  private boolean centred;

  public BoxLayout()
  {
    this(true, 0, new Widget[0]);
  }

  public BoxLayout(boolean vertical, Widget[] widgets)
  {
    this(vertical, 0, widgets);
  }

  public BoxLayout(boolean vertical, int spacing, Widget[] widgets)
  {
    // vertical and spacing are set before pack, because pack calls setSize, which reads them.
    this.vertical = vertical;
    this.spacing = spacing;
    add(widgets);
    pack();
  }

  /**
   * Like setAlignment, this takes effect at the next setSize or pack; nothing moves now.
   */
  public final void center()
  {
    centred = true;
  }

  public final void setAlignment(byte alignment)
  {
    this.alignment = alignment;
  }

  /**
   * Takes the size its widgets need and lines them up.
   */
  public final void pack()
  {
    int along = 0, across = 0;
    for (Widget child : children)
    {
      along += (vertical ? child.getHeight() : child.getWidth()) + spacing;
      across = Math.max(across, vertical ? child.getWidth() : child.getHeight());
    }
    // Drops the spacing after the last widget. Heights 10 and 20 with spacing 5 need 35, and no
    // widgets need 0.
    along = Math.max(0, along - spacing);
    if (vertical) setSize(across, along);
    else setSize(along, across);
  }

  @Override
  public void setSize(int w, int h)
  {
    super.setSize(w, h);
    int needed = -spacing;
    for (Widget child : children) needed += (vertical ? child.getHeight() : child.getWidth()) + spacing;
    // Height 100 with 35 needed starts at 32. A box shorter than its widgets gets a negative
    // start, so they overhang both ends.
    int pos = centred ? ((vertical ? h : w) - needed) / 2 : 0;
    for (Widget child : children)
    {
      int free = vertical ? w - child.getWidth() : h - child.getHeight();
      // With 30 free, alignment 1 gives 15 and alignment 2 gives 30.
      int cross = free * alignment / 2;
      if (vertical) child.setPosition(cross, pos);
      else child.setPosition(pos, cross);
      pos += (vertical ? child.getHeight() : child.getWidth()) + spacing;
    }
  }
}

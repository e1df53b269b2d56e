package pka.android.ui.widget;

import pka.android.ui.event.UpdateEvent;

/**
 * A rectangle of the user interface, placed relative to its parent. Nothing draws here: a widget
 * keeps its position, size and state, and finds the widget under a tap.
 */
public class Widget
{
  public int x;
  protected int y, width, height;
  public boolean visible = true;

  public void setPosition(int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  /**
   * setWidth goes through here, so an overriding setSize also sees width changes.
   */
  public void setSize(int w, int h)
  {
    width = w;
    height = h;
  }

  public final void setY(int y)
  {
    // Bypasses setPosition, so an override of setPosition does not see this change.
    this.y = y;
  }

  public final void setWidth(int w)
  {
    setSize(w, height);
  }

  public final int getX()
  {
    return x;
  }

  public final int getWidth()
  {
    return width;
  }

  public final int getHeight()
  {
    return height;
  }

  public final int getRight()
  {
    return x + width;
  }

  public final int getTop()
  {
    return y;
  }

  public final int getBottom()
  {
    return y + height;
  }

  /**
   * The visible widget under the point, given in the parent's coordinates, or null.
   */
  public Widget findAt(int px, int py)
  {
    // The left and top edges are inside and the right and bottom outside: x 10 with width 5 covers
    // 10 to 14. A hidden widget is never found.
    return visible && px >= x && py >= y && px < x + width && py < y + height ? this : null;
  }

  public void onUpdate(UpdateEvent event)
  {
  }
}

/*
 * Keeps children in add order; taps are tested from the last added down, so the top one wins, and
 * ticks reach every child.
 */
package pka.android.ui.widget;

import java.util.ArrayList;

import pka.android.ui.event.UpdateEvent;

/**
 * A widget that holds others; the last added lies on top.
 */
public class Panel extends Widget
{
  protected final ArrayList<Widget> children = new ArrayList<>();

  public void add(Widget... widgets)
  {
    for (Widget widget : widgets) children.add(widget);
  }

  @Override
  public Widget findAt(int px, int py)
  {
    if (super.findAt(px, py) == null) return null;
    for (int i = children.size() - 1; i >= 0; i--)
    {
      // Child positions are relative to this panel, so shift the point.
      Widget found = children.get(i).findAt(px - x, py - y);
      if (found != null) return found;
    }
    return this;
  }

  @Override
  public void onUpdate(UpdateEvent event)
  {
    for (Widget child : children) child.onUpdate(event);
  }
}

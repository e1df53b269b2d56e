package pka.android.ui.layer;

import pka.android.ui.widget.Panel;
import pka.android.ui.widget.Widget;

/**
 * Shows one of its panels at a time, at its own size.
 */
public class PanelSwitcher extends Panel
{
  private Widget shown;

  public PanelSwitcher(Widget... panels)
  {
    // Until show is called, every panel stays visible.
    add(panels);
  }

  public void show(Widget panel)
  {
    // Passing a widget that is not a child still hides every child.
    for (Widget child : children) child.visible = child == panel;
    shown = panel;
    panel.setSize(width, height);
  }

  @Override
  public void setSize(int w, int h)
  {
    super.setSize(w, h);
    // Hidden panels keep their old size until they are shown again.
    if (shown != null) shown.setSize(w, h);
  }
}

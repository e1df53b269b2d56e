package pka.android.ui.screen;

import pka.android.ui.event.UpdateEvent;
import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.layer.Layer;
import pka.android.ui.widget.Widget;
import pka.android.ui.widget.button.Button;

/**
 * What fills the display; its layer gets the frame ticks and the taps.
 */
public abstract class Screen
{
  protected Layer layer;

  public void onShow(ScreenNavigator navigator)
  {
  }

  public void onHide()
  {
  }

  public final Layer getLayer()
  {
    return layer;
  }

  public void onUpdate(UpdateEvent event)
  {
    // Without a layer, ticks are dropped.
    if (layer != null) layer.onUpdate(event);
  }

  /**
   * A tap reaches the button under it.
   */
  public void onTap(int x, int y)
  {
    Widget target = layer == null ? null : layer.findAt(x, y);
    // Only the topmost widget counts: a tap on a label lying over a button does nothing.
    if (target instanceof Button) ((Button) target).tap();
  }
}

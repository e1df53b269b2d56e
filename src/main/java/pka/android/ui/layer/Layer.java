package pka.android.ui.layer;

import pka.android.ui.widget.Panel;

/**
 * The whole screen's widgets; it takes the screen's size.
 */
public class Layer extends Panel
{
  public void onResize(int w, int h)
  {
    // Only the layer's own size changes; its children keep theirs.
    setSize(w, h);
  }
}

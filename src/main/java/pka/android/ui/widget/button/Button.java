package pka.android.ui.widget.button;

import pka.android.ui.widget.Widget;

/**
 * A widget that acts when tapped.
 */
public abstract class Button extends Widget
{
  public boolean enabled = true;

  protected abstract void onClick();

  /**
   * What a tap on the button does: onClick while it is enabled.
   */
  public final void tap()
  {
    // A disabled button swallows the tap; onClick does not run.
    if (enabled) onClick();
  }
}

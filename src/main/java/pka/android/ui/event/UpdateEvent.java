package pka.android.ui.event;

/**
 * One frame's tick: the time in milliseconds.
 */
public final class UpdateEvent
{
  /**
   * Passed unchanged from Screen through every panel to each child.
   */
  public final long time;

  public UpdateEvent(long time)
  {
    this.time = time;
  }
}

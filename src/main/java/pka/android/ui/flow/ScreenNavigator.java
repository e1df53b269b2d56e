package pka.android.ui.flow;

import android.app.Activity;

import java.util.ArrayDeque;

import pka.android.ui.screen.Screen;

/**
 * Shows one screen at a time and keeps the earlier ones to go back to; going back from the first
 * ends the activity. Screens change on the main thread, whichever thread asks.
 */
public final class ScreenNavigator
{
  private final Activity activity;
  private final ArrayDeque<Screen> history = new ArrayDeque<>();
  private Screen current;

  public ScreenNavigator(Activity activity)
  {
    this.activity = activity;
  }

  public Screen getCurrent()
  {
    return current;
  }

  public void show(final Screen screen)
  {
    // runOnUiThread runs at once on the main thread and posts the work otherwise, so show may
    // return before the screen changes.
    activity.runOnUiThread(() -> showNow(screen));
  }

  public void back()
  {
    activity.runOnUiThread(this::backNow);
  }

  private void showNow(Screen screen)
  {
    // The old screen hides before it is stacked, and the new one shows only after current is set.
    if (current != null)
    {
      current.onHide();
      history.push(current);
    }
    current = screen;
    screen.onShow(this);
  }

  private void backNow()
  {
    if (current != null) current.onHide();
    // Takes the most recently hidden screen. With none left, current stays null and the activity
    // ends.
    current = history.poll();
    if (current == null) activity.finish();
    else current.onShow(this);
  }
}

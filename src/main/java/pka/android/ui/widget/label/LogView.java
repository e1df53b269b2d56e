/*
 * Collects lines under a lock so one thread may add while another reads a copy; each line adds one
 * font line of height and may widen it.
 */
package pka.android.ui.widget.label;

import java.util.ArrayList;

import pka.android.ui.Font;
import pka.android.ui.widget.Widget;

/**
 * A list of text lines, the newest last.
 */
public class LogView extends Widget
{
  private final ArrayList<String> lines = new ArrayList<>();
  private final Font font;

  public LogView(Font font)
  {
    this.font = font;
  }

  public synchronized void addLine(String line)
  {
    lines.add(line);
    height = lines.size() * font.size;
    width = Math.max(width, font.widthOf(line));
  }

  public synchronized String[] getLines()
  {
    return lines.toArray(new String[0]);
  }
}

/*
 * Sends debug text to the Android log at debug level through one shared instance.
 */
package pka.android.util.log;

import android.util.Log;

/**
 * The debug log.
 */
public final class DebugLog
{
  public static final DebugLog instance = new DebugLog();

  public void log(String tag, String text)
  {
    Log.d(tag, text);
  }
}

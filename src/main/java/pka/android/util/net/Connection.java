/*
 * Wraps a connected socket so callers reach its byte streams and can close it without handling a
 * close failure.
 */
package pka.android.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * An open link to the other player over a socket.
 */
public class Connection
{
  private final Socket socket;

  public Connection(Socket socket)
  {
    this.socket = socket;
  }

  public InputStream getInputStream() throws IOException
  {
    return socket.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException
  {
    return socket.getOutputStream();
  }

  public void close()
  {
    // Any IOException from closing is swallowed, so callers of close never see one.
    try
    {
      socket.close();
    } catch (IOException e)
    {
      // Already closed.
    }
  }
}

package pka.packet;

import com.quavezo.robotic.data.protocol.SetupMessages;

/**
 * A packet that turns into one call of the setup messages on the receiving side.
 */
public abstract class SetupPacket extends Packet
{
  /**
   * Called on the receiving side, where it makes exactly one call on target.
   */
  public abstract void dispatch(SetupMessages target);
}

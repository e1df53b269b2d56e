package com.quavezo.robotic.data.protocol;

import pka.packet.Packet;

/**
 * Takes the packets of a link and hears when the link closes.
 */
public interface PacketListener {

	/**
	 * Called with each packet the link receives.
	 */
	void onPacket(Packet packet);

	void onClosed();

	/**
	 * PacketTransport also reports true here after a write to its stream fails.
	 */
	boolean isClosed();

}

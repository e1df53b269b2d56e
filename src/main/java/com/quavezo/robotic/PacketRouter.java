/*
 * Creates packets by type from a registry and passes them to a listener used as the outgoing
 * sender. Both public fields must be set before use.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.protocol.PacketListener;
import com.quavezo.robotic.data.protocol.PacketRegistry;

import pka.packet.Packet;

public class PacketRouter {

	public PacketRegistry registry;
	public PacketListener sender;

	public final Packet getPacket(short packetType) {
		return (Packet) registry.create(packetType);
	}

	public final void sendPacket(Packet packet) {
		sender.onPacket(packet);
	}

}

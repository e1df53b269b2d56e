/*
 * Turns incoming setup packets into calls on a SetupMessages target and records when the link
 * closes.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.protocol.PacketListener;
import com.quavezo.robotic.data.protocol.SetupMessages;

import pka.packet.Packet;
import pka.packet.SetupPacket;

public final class ConnectionLinkListener implements PacketListener {

	/**
	 * Polled directly by MultiplayerSession.update, which treats true as a broken connection.
	 */
	boolean closed;
	private SetupMessages target;

	public ConnectionLinkListener(SetupMessages target) {
		this.target = target;
	}

	@Override
	public void onPacket(Packet packet) {
		((SetupPacket) packet).dispatch(target);
	}

	@Override
	public void onClosed() {
		closed = true;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}
	
}

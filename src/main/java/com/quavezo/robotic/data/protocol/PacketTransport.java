/*
 * Writes each packet to the stream given to open as its short type id and then its own writeTo
 * output, flushing after each; open must come first. onPacket is synchronized so concurrent
 * senders never interleave bytes.
 */
package com.quavezo.robotic.data.protocol;

import java.io.IOException;
import java.io.OutputStream;

import pka.packet.Packet;
import pka.serial.ClassRegistry;
import pka.serial.stream.ObjectWriter;

/**
 * Sends each packet it is handed over the stream: its type id, then its contents.
 */
public final class PacketTransport implements PacketListener {

	private final ClassRegistry codec;
	private ObjectWriter writer;
	public volatile boolean closed;

	public PacketTransport(ClassRegistry codec) {
		this.codec = codec;
	}

	public void open(OutputStream output) {
		writer = new ObjectWriter(codec, output);
	}

	@Override
	public synchronized void onPacket(Packet packet) {
		if (closed) return;
		try {
			writer.output.writeShort(packet.type);
			packet.writeTo(writer);
			writer.output.flush();
		} catch (IOException e) {
			// A failed write closes the transport, and later packets are dropped without error.
			closed = true;
		}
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

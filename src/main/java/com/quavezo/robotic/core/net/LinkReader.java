package com.quavezo.robotic.core.net;

import com.quavezo.robotic.data.protocol.PacketListener;
import com.quavezo.robotic.data.protocol.PacketRegistry;

import java.io.IOException;
import java.io.InputStream;

import pka.packet.Packet;
import pka.serial.ClassRegistry;
import pka.serial.stream.ObjectReader;

/**
 * Reads packets from a stream on its own thread and hands each to the listener. The end of the
 * stream, an error or a packet type it does not know closes the listener; stop() ends reading without closing it.
 */
public final class LinkReader implements Runnable {

	private final PacketRegistry registry;
	private final ClassRegistry codec;
	private ObjectReader reader;
	private PacketListener listener;
	private volatile boolean stopped;
	private volatile boolean incompatible;

	public LinkReader(PacketRegistry registry, ClassRegistry codec) {
		this.registry = registry;
		this.codec = codec;
	}

	public void start(InputStream input, PacketListener listener) {
		this.reader = new ObjectReader(codec, input);
		this.listener = listener;
		// Each call starts a new thread. The reader and listener are set before start, so the
		// thread sees them.
		new Thread(this, "LinkReader").start();
	}

	@Override
	public void run() {
		try {
			// The stop flag is checked only between packets. A blocked read ends only when the
			// stream does.
			while (!stopped) {
				Packet packet = (Packet) registry.create(reader.input.readShort());
				// A null from the registry is taken as an unknown type. The link is marked
				// incompatible and reading stops, since the bytes that follow cannot be parsed.
				if (packet == null) {
					incompatible = true;
					listener.onClosed();
					return;
				}
				// The codec's version is passed so readFrom can follow it.
				packet.readFrom(reader, codec.getVersion());
				listener.onPacket(packet);
			}
		} catch (IOException e) {
			// An error after stop() is swallowed, so stopping never calls onClosed.
			if (!stopped) listener.onClosed();
		}
	}

	public void stop() {
		stopped = true;
	}

	public boolean isIncompatible() {
		return incompatible;
	}

}

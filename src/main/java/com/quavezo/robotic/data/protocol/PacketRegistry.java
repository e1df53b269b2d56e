package com.quavezo.robotic.data.protocol;

import pka.packet.Packet;
import pka.packet.PacketType;

/**
 * Makes packets by their type id. The int is the table's size: every id of the given groups of
 * packet types lies below it. An id it does not know gives null.
 */
public final class PacketRegistry {

	private final PacketType[] types;

	public PacketRegistry(int size, PacketType[][] groups) {
		types = new PacketType[size];
		for (PacketType[] group : groups) {
			for (PacketType type : group) {
				// A later group overwrites an id an earlier group already took. An id at or above
				// size throws ArrayIndexOutOfBoundsException here.
				types[type.id] = type;
			}
		}
	}

	public Object create(short id) {
		if (id < 0 || id >= types.length || types[id] == null) {
			return null;
		}
		Packet packet = (Packet) types[id].create();
		// Stamps the id, so PacketTransport writes the same id back in front of the contents.
		packet.type = id;
		return packet;
	}

}

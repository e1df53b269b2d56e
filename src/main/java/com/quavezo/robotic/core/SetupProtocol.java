/*
 * Turns each SetupMessages call into its packet: it takes the packet for the type id from the
 * router, fills its fields and sends it. It relies on the ids in SetupPackets matching the classes
 * in their table, since each cast assumes that class.
 */
package com.quavezo.robotic.core;

import com.quavezo.robotic.PacketRouter;
import com.quavezo.robotic.data.protocol.SetupMessages;

/**
 * Sends each setup message as its packet.
 */
public final class SetupProtocol extends PacketRouter implements SetupMessages {

	@Override
	public void hello(int version, boolean client, int clientVersion, boolean otherSavegame, int benchmark, int random) {
		SetupPackets.Hello packet = (SetupPackets.Hello) getPacket(SetupPackets.HELLO);
		packet.version = version;
		packet.client = client;
		packet.clientVersion = clientVersion;
		packet.otherSavegame = otherSavegame;
		packet.benchmark = benchmark;
		packet.random = random;
		sendPacket(packet);
	}

	@Override
	public void ready() {
		sendPacket(getPacket(SetupPackets.READY));
	}

	@Override
	public void confirmOption(int setting, int value) {
		sendOption(SetupPackets.CONFIRM_OPTION, setting, value);
	}

	@Override
	public void requestOption(int setting, int value) {
		sendOption(SetupPackets.REQUEST_OPTION, setting, value);
	}

	@Override
	public void keepAlive() {
		sendPacket(getPacket(SetupPackets.KEEP_ALIVE));
	}

	@Override
	public void setOption(int setting, int value) {
		sendOption(SetupPackets.SET_OPTION, setting, value);
	}

	@Override
	public void chat(String text) {
		SetupPackets.Chat packet = (SetupPackets.Chat) getPacket(SetupPackets.CHAT);
		packet.text = text;
		sendPacket(packet);
	}

	/**
	 * The three option calls share this: CONFIRM_OPTION, REQUEST_OPTION and SET_OPTION all map to
	 * subclasses of Option, so one cast fills setting and value for any of them.
	 */
	private void sendOption(short type, int setting, int value) {
		SetupPackets.Option packet = (SetupPackets.Option) getPacket(type);
		packet.setting = setting;
		packet.value = value;
		sendPacket(packet);
	}

}

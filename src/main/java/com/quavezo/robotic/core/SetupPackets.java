/*
 * Defines the wire form of the setup exchange. types pairs each short id with its packet class,
 * and each packet writes its fields, reads them back in the same order and dispatches them as the
 * matching SetupMessages call. The three option packets share one setting-and-value layout and
 * differ only in id and dispatch.
 */
package com.quavezo.robotic.core;

import com.quavezo.robotic.data.protocol.SetupMessages;

import java.io.IOException;

import pka.packet.PacketType;
import pka.packet.SetupPacket;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * The seven setup packets, one for each call of SetupMessages, with their type ids.
 */
public final class SetupPackets {

	/**
	 * Both ends must agree on these ids, since the id names the class to build for an incoming
	 * packet.
	 */
	public static final short HELLO = 1, READY = 2, CONFIRM_OPTION = 3, REQUEST_OPTION = 4, KEEP_ALIVE = 5, SET_OPTION = 6, CHAT = 7;

	public static final PacketType[] types = {
		new PacketType(HELLO, Hello.class), new PacketType(READY, Ready.class),
		new PacketType(CONFIRM_OPTION, ConfirmOption.class), new PacketType(REQUEST_OPTION, RequestOption.class),
		new PacketType(KEEP_ALIVE, KeepAlive.class), new PacketType(SET_OPTION, SetOption.class),
		new PacketType(CHAT, Chat.class) };

	public static final class Hello extends SetupPacket {
		int version, clientVersion, benchmark, random;
		boolean client, otherSavegame;

		/**
		 * readFrom must read in this same order: version, client, clientVersion, otherSavegame,
		 * benchmark, random. Changing one side alone misreads the fields after the change.
		 */
		@Override
		public void writeTo(ObjectWriter writer) throws IOException {
			writer.writeInt(version);
			writer.writeBoolean(client);
			writer.writeInt(clientVersion);
			writer.writeBoolean(otherSavegame);
			writer.writeInt(benchmark);
			writer.writeInt(random);
		}

		@Override
		public void readFrom(ObjectReader reader, int v) throws IOException {
			version = reader.input.readInt();
			client = reader.input.readBoolean();
			clientVersion = reader.input.readInt();
			otherSavegame = reader.input.readBoolean();
			benchmark = reader.input.readInt();
			random = reader.input.readInt();
		}

		@Override
		public void dispatch(SetupMessages target) {
			target.hello(version, client, clientVersion, otherSavegame, benchmark, random);
		}
	}

	/**
	 * Ready and KeepAlive define no fields and override neither writeTo nor readFrom, so only
	 * their id tells them apart.
	 */
	public static final class Ready extends SetupPacket {
		@Override
		public void dispatch(SetupMessages target) {
			target.ready();
		}
	}

	public static final class KeepAlive extends SetupPacket {
		@Override
		public void dispatch(SetupMessages target) {
			target.keepAlive();
		}
	}

	/**
	 * Shared by ConfirmOption, RequestOption and SetOption: setting, then value, as two ints, so
	 * the id alone picks the call.
	 */
	abstract static class Option extends SetupPacket {
		int setting, value;

		@Override
		public void writeTo(ObjectWriter writer) throws IOException {
			writer.writeInt(setting);
			writer.writeInt(value);
		}

		@Override
		public void readFrom(ObjectReader reader, int v) throws IOException {
			setting = reader.input.readInt();
			value = reader.input.readInt();
		}
	}

	public static final class ConfirmOption extends Option {
		@Override
		public void dispatch(SetupMessages target) {
			target.confirmOption(setting, value);
		}
	}

	public static final class RequestOption extends Option {
		@Override
		public void dispatch(SetupMessages target) {
			target.requestOption(setting, value);
		}
	}

	public static final class SetOption extends Option {
		@Override
		public void dispatch(SetupMessages target) {
			target.setOption(setting, value);
		}
	}

	/**
	 * Unlike the other packets, text goes through the writer's and reader's own string methods
	 * rather than the raw input.
	 */
	public static final class Chat extends SetupPacket {
		String text;

		@Override
		public void writeTo(ObjectWriter writer) throws IOException {
			writer.writeString(text);
		}

		@Override
		public void readFrom(ObjectReader reader, int v) throws IOException {
			text = reader.readString();
		}

		@Override
		public void dispatch(SetupMessages target) {
			target.chat(text);
		}
	}

}

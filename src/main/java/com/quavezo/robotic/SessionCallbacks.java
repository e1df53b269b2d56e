/*
 * Applies decoded setup messages from the peer to a MultiplayerSession. The hello goes to
 * handleHello, the three option messages to the setup screen's sendSetting, and chat lines to the
 * chat log.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.protocol.SetupMessages;

public final class SessionCallbacks implements SetupMessages {

	private MultiplayerSession owner;

	public SessionCallbacks(MultiplayerSession owner) {
		this.owner = owner;
	}

	@Override
	public void hello(int version, boolean client, int clientVersion, boolean otherSavegame, int benchmark, int random) {
		MultiplayerSession.handleHello(owner, version, client, otherSavegame, benchmark, random);
	}

	@Override
	public void ready() {
		// Marks the peer ready and stops the reader, so no further setup packets are read after
		// this.
		owner.localReady = true;
		owner.linkReader.stop();
	}

	@Override
	public void confirmOption(int setting, int value) {
		owner.setupScreen.sendSetting(setting, value);
	}

	@Override
	public void requestOption(int setting, int value) {
		owner.setupScreen.sendSetting(setting, value);
	}

	@Override
	public void keepAlive() {
	}

	@Override
	public void setOption(int setting, int value) {
		owner.setupScreen.sendSetting(setting, value);
		
	}

	@Override
	public void chat(String text) {
		owner.setupScreen.chatLog.addLine("Chat: "+text);
	}

}

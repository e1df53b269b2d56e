package com.quavezo.robotic.data.protocol;

/**
 * The messages two players exchange while they set up a multiplayer game.
 */
public interface SetupMessages {

	/**
	 * Carries both sides' versions and settings in one message. The arguments are plain ints and
	 * booleans.
	 */
	void hello(int version, boolean client, int clientVersion, boolean otherSavegame, int benchmark, int random);

	void ready();

	void confirmOption(int setting, int value);

	void requestOption(int setting, int value);

	void keepAlive();

	void setOption(int setting, int value);

	void chat(String text);

}

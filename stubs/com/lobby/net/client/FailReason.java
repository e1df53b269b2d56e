package com.lobby.net.client;

/**
 * Stand-in lobby client: why the lobby refused or lost a connection.
 */
public enum FailReason {
	INACTIVE, BUSY, DEPRECATED_VERSION, LOST_CONNECTION
}

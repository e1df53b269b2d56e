/*
 * Generates a level off the UI thread and hands it to the session unless it was interrupted
 * meanwhile; on any failure it logs and closes the open dialog.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.world.map.LevelMap;

final class SessionLoadThread extends Thread {

	private MultiplayerSession owner;

	SessionLoadThread(MultiplayerSession owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			LevelMap map = owner.setupScreen.generatorPanel.generate(0, 0);
			if (!isInterrupted()) MultiplayerSession.onLevelGenerated(owner, map);
		} catch (Throwable t) {
			RoboticLog.logException(t);
			owner.setupScreen.dialogLayer.close();
		}
	}

}

package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.core.gui.dialog.MessageDialog;

/**
 * Shows why the connection to the lobby failed, on the connecting screen's dialog layer.
 */
final class ConnectionStatusView {

	private final DialogLayer layer;

	ConnectionStatusView(WanConnectionScreen owner, DialogLayer layer) {
		this.layer = layer;
	}

	/**
	 * Each call replaces any dialog the layer shows, since the layer holds only one at a time.
	 */
	void show(String text) {
		layer.show(new MessageDialog(text));
	}

}

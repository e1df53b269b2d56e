/*
 * Icon button that opens the system share chooser with the current status text, so a player can
 * send an invite to someone else.
 */
package com.quavezo.robotic;

import android.content.Intent;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.button.IconButton;

final class InviteButton extends IconButton {
	
	private WanInfoLayout panel;

	InviteButton(WanInfoLayout panel, Subtexture icon) {
		super(icon);
		this.panel = panel;
	}

	@Override
	protected void onClick() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, RoboticLog.context.getString(R.string.multiplayerwan_wanna_join));
		// The body is the text last passed to WanConnectingScreen.setStatusText, or null if that
		// was never called.
		intent.putExtra(Intent.EXTRA_TEXT, panel.owner.statusText);

		panel.owner.owner.activity.startActivity(Intent.createChooser(intent, "Send via"));
	}

}

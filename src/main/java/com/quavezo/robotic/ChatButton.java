package com.quavezo.robotic;

import android.app.AlertDialog;
import android.widget.EditText;

import pka.android.ui.Font;

/**
 * Asks for a line of text and sends it to the other player.
 */
final class ChatButton extends OptionButton {

	ChatButton(MultiplayerSetupScreen owner, Font font, String text) {
		super(owner, font, text);
	}

	@Override
	protected void onClick() {
		final EditText input = new EditText(owner.session.activity);
		// The text is sent only on OK, and an empty line is sent as it is. Cancel sends nothing.
		new AlertDialog.Builder(owner.session.activity).setTitle(text).setView(input)
			.setPositiveButton(android.R.string.ok, (dialog, which) -> owner.session.session.chat(input.getText().toString()))
			.setNegativeButton(android.R.string.cancel, null).show();
	}

}

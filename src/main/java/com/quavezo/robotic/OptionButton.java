/*
 * Gives each option button the setup screen it acts on; subclasses read owner in onClick to reach
 * the session and dialogs.
 */
package com.quavezo.robotic;

import pka.android.ui.Font;

/**
 * A button of the multiplayer setup's options.
 */
abstract class OptionButton extends TextButton {

	final MultiplayerSetupScreen owner;

	OptionButton(MultiplayerSetupScreen owner, String text) {
		super(text);
		this.owner = owner;
	}

	OptionButton(MultiplayerSetupScreen owner, Font font, String text) {
		super(font, text);
		this.owner = owner;
	}

}

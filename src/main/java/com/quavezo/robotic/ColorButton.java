package com.quavezo.robotic;

/**
 * Asks for the other player's slot.
 */
final class ColorButton extends OptionButton {

	ColorButton(MultiplayerSetupScreen owner, String text) {
		super(owner, text);
	}

	@Override
	protected void onClick() {
		// Setting 0 asks for the slot not held now: 0 gives 1, and any other slot gives 0.
		owner.forwardSetting(0, owner.session.playerSlot == 0 ? 1 : 0);
	}

}

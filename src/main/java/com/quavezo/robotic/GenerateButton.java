/*
 * Shows the owning setup screen's generator dialog when tapped; it builds nothing itself.
 */
package com.quavezo.robotic;

/**
 * Opens the level generator.
 */
final class GenerateButton extends OptionButton {

	GenerateButton(MultiplayerSetupScreen owner, String text) {
		super(owner, text);
	}

	@Override
	protected void onClick() {
		owner.generatorDialog.show();
	}

}

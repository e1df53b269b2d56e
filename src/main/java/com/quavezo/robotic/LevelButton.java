/*
 * A tap shows the owning setup screen's level select dialog, which is built elsewhere.
 */
package com.quavezo.robotic;

/**
 * Opens the level list.
 */
final class LevelButton extends OptionButton {

	LevelButton(MultiplayerSetupScreen owner, String text) {
		super(owner, text);
	}

	@Override
	protected void onClick() {
		owner.levelSelectDialog.show();
	}

}

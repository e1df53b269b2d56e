package com.quavezo.robotic;

import pka.android.ui.event.UpdateEvent;

/**
 * Starts the game while the session can: the host first picks the save slot.
 */
final class StartButton extends TextButton {

	private final MultiplayerSetupScreen owner;

	StartButton(MultiplayerSetupScreen owner, String text) {
		super(text);
		this.owner = owner;
		enabled = false;
	}

	@Override
	public void onUpdate(UpdateEvent event) {
		// The state is rechecked every tick, so the button follows the session without being told.
		enabled = owner.session.canStart();
	}

	@Override
	protected void onClick() {
		// The host must pick a save slot first, so selectionListener must be a SlotDialogListener
		// here. The client loads at once.
		if (owner.session.host) {
			((SlotDialogListener) owner.selectionListener).show();
		} else {
			owner.session.loadLevel();
		}
	}

}

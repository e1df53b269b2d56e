/*
 * Stores the picked slot on the session, closes the dialog, then loads the level, so the index is
 * set before the game starts.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;

final class SlotSelectHandler extends SlotDialogListener {

	private MultiplayerSetupScreen owner;
	
	SlotSelectHandler(MultiplayerSetupScreen owner, DialogLayer dialog) {
		super(dialog);
		this.owner = owner;
	}

	@Override
	public void onSlotSelected(int index) {
		owner.session.slotIndex = index;
		dismiss();
		owner.session.loadLevel();
	}

}

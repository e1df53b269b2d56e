/*
 * Builds, once, a dialog of numbered slot buttons whose taps call the subclass's onSlotSelected.
 * show and dismiss open and close it; a pick does not close it by itself.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.core.gui.list.select.SlotListener;

import pka.android.ui.widget.Widget;
import pka.android.ui.widget.layout.BoxLayout;

/**
 * Lists the save slots in a dialog; a tap on one picks it.
 */
abstract class SlotDialogListener implements SlotListener {

	static final int SLOT_COUNT = 3;

	private final GameDialog dialog;

	SlotDialogListener(DialogLayer layer) {
		Widget[] slots = new Widget[SLOT_COUNT];
		for (int i = 0; i < SLOT_COUNT; i++) {
			final int index = i;
			// Labels count from 1 and indexes from 0, so button 2 reports index 1.
			slots[i] = new TextButton(String.valueOf(i + 1)) {
				@Override
				protected void onClick() {
					onSlotSelected(index);
				}
			};
		}
		dialog = new GameDialog(layer, null, 200, new BoxLayout(false, 10, slots));
	}

	final void show() {
		dialog.show();
	}

	final void dismiss() {
		dialog.close();
	}

}

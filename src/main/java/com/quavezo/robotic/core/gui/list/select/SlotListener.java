package com.quavezo.robotic.core.gui.list.select;

/**
 * Hears which save slot the player picks.
 */
public interface SlotListener {

	/**
	 * The index is zero-based. The slot dialog sends 0 for the button labelled 1.
	 */
	void onSlotSelected(int index);

}

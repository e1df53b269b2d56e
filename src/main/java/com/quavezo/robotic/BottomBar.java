package com.quavezo.robotic;

/**
 * The bar at the bottom of a menu: it goes back.
 */
final class BottomBar extends TextButton {

	private final MenuScreen screen;

	BottomBar(MenuScreen screen) {
		super("Back");
		this.screen = screen;
	}

	/**
	 * Back from the bar takes the same path as the back key, so an override of onBack applies to
	 * both.
	 */
	@Override
	protected void onClick() {
		screen.onBack();
	}

}

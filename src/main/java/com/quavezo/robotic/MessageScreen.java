/*
 * Keeps a message set through withMessage and rebuilds its layer on each show, so the latest
 * message appears; back closes it through MenuScreen.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;

import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.layer.Layer;
import pka.android.ui.widget.textblock.TextBlock;

/**
 * Shows a message until the player goes back.
 */
final class MessageScreen extends MenuScreen {

	private String message;

	MessageScreen(RoboticPlanetActivity activity) {
		super(activity);
	}

	/**
	 * Returns this screen, so setting and showing fit in one expression.
	 */
	MessageScreen withMessage(String text) {
		message = text;
		return this;
	}

	String getMessage() {
		return message;
	}

	@Override
	public void onShow(ScreenNavigator navigator) {
		super.onShow(navigator);
		resetLayout();
		Layer layer = new Layer();
		TextBlock text = new TextBlock(Style.fontText, 600, message);
		text.setPosition(20, 20);
		BottomBar bar = createBottomBar();
		// The back bar sits 100 below the text's bottom, so longer text pushes it down.
		bar.setPosition(0, 100 + text.getBottom());
		layer.add(text, bar);
		setLayer(layer);
	}

}

/*
 * Centered column with a spinner above a connecting hint, shown by WanConnectingScreen until a
 * status text arrives.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;

import pka.android.ui.widget.Widget;
import pka.android.ui.widget.anim.Spinner;
import pka.android.ui.widget.layout.BoxLayout;
import pka.android.ui.widget.textblock.TextBlock;

final class WanConnectingLayout extends BoxLayout {

	private Spinner spinner = new Spinner(Style.spinner, (byte) 0);

	/**
	 * Wrapped at 450, the same width WanConnectingScreen reserves for its details panel.
	 */
	private TextBlock hintLabel = new TextBlock(Style.fontText, 450, RoboticLog.context.getString(R.string.multiplayerwan_connecting_gameserver));

	public WanConnectingLayout() {
		center();
		spacing = 10;
		setAlignment((byte) 1);
		add(new Widget[] { spinner, hintLabel });
		pack();
	}

}

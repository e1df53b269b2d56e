/*
 * Info panel shown once a status text exists. It holds two info text blocks, the highlighted
 * status label beside a framed share button, a spinner and a wait hint, all stacked top to bottom
 * in setSize.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;
import com.quavezo.robotic.data.res.Textures;

import pka.android.ui.widget.Panel;
import pka.android.ui.widget.anim.Spinner;
import pka.android.ui.widget.frame.FramedBox;
import pka.android.ui.widget.label.Label;
import pka.android.ui.widget.textblock.TextBlock;

final class WanInfoLayout extends Panel {

	final WanConnectingScreen owner;

	private TextBlock info1Label = new TextBlock(Style.fontText, 450, RoboticLog.context.getString(R.string.multiplayerwan_info1));
	private TextBlock info2Label = new TextBlock(Style.fontText, 450, RoboticLog.context.getString(R.string.multiplayerwan_info2));
	private TextBlock waitLabel = new TextBlock(Style.fontText, 450, RoboticLog.context.getString(R.string.multiplayerwan_wait_for_connection));
	private Spinner spinner = new Spinner(Style.spinner, (byte) 0);
	
	Label statusLabel = new Label(null, Style.fontHighlight);
	private FramedBox shareRow = new FramedBox(new InviteButton(this, Textures.share), MenuScreen.frameStyle);

	public WanInfoLayout(WanConnectingScreen owner) {
		this.owner = owner;
		add(info1Label, statusLabel, shareRow, info2Label, waitLabel, spinner);
	}

	/**
	 * Each row is placed from the bottom edge of the one above, so these steps must keep their
	 * order. The share row is right-aligned 20 in from the width, and the status label aligns to
	 * it with a margin of 10.
	 */
	@Override
	public void setSize(int w, int h) {
		super.setSize(w, h);
		
		int rowY = 0;
		info1Label.setPosition(0, rowY);
		rowY += info1Label.getBottom() + 4;
		
		shareRow.setPosition(w - shareRow.getWidth() - 2 * 10, rowY);
		statusLabel.alignTo(shareRow);
		statusLabel.setMargin(10);
		rowY = shareRow.getBottom() + 4;
		info2Label.setPosition(0, rowY);
		
		// Centered horizontally: for w 460 and a 60-wide spinner, x is (460-60)/2 = 200.
		spinner.x = (w - spinner.getWidth()) / 2;
		spinner.setY(info2Label.getBottom() + 16);
		
		rowY = spinner.getBottom() + 8;
		waitLabel.setPosition(0, rowY);
	}

}

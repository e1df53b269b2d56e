/*
 * One shared spinner in a framed box, made when the class loads; the private constructor keeps it
 * the only instance.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;

import pka.android.ui.widget.anim.Spinner;
import pka.android.ui.widget.frame.FramedBox;

/**
 * Shows that the game is busy.
 */
final class WaitDialog extends FramedBox {

	static final WaitDialog instance = new WaitDialog();

	private WaitDialog() {
		super(new Spinner(Style.spinner, (byte) 0), MenuScreen.frameStyle);
	}

}

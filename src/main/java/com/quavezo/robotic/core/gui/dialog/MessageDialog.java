package com.quavezo.robotic.core.gui.dialog;

import com.quavezo.robotic.data.res.Style;

import pka.android.ui.widget.textblock.TextBlock;

/**
 * A dialog that shows a message.
 */
public final class MessageDialog extends TextBlock {

	public MessageDialog(String text) {
		// The message wraps at width 400 in the text font.
		super(Style.fontText, 400, text);
	}

}

package com.quavezo.robotic;

import pka.android.ui.Font;
import pka.android.ui.widget.label.LogView;

/**
 * The lines of the setup's chat.
 */
final class ChatLogText extends LogView {

	/**
	 * This only fixes the font. Everything else the log does comes from LogView.
	 */
	ChatLogText(Font font) {
		super(font);
	}

}

package com.quavezo.robotic;

import pka.android.ui.Font;
import pka.android.ui.widget.textblock.TextBlock;

/**
 * The setup's summary: the players' slots, the level and who hosts.
 */
final class SetupInfoText extends TextBlock {

	/**
	 * Only the font is fixed here. The text is set through TextBlock.
	 */
	SetupInfoText(Font font) {
		super(font);
	}

}

package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.data.res.Style;

import pka.android.ui.widget.textblock.TextBlock;

/**
 * A dialog with a title and a text.
 */
final class NoticeDialog extends GameDialog {

	NoticeDialog(DialogLayer layer, String title, String text) {
		// The text wraps at 400, the same as the dialog's minimum width.
		super(layer, title, 400, new TextBlock(Style.fontText, 400, text));
	}

}

/*
 * Sizes each button to its text once, at construction; subclasses supply onClick.
 */
package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;

import pka.android.ui.Font;
import pka.android.ui.widget.button.Button;

/**
 * A button that shows a word.
 */
abstract class TextButton extends Button {

	final String text;

	TextButton(String text) {
		this(Style.fontText, text);
	}

	TextButton(Font font, String text) {
		this.text = text;
		// For example, text 60 wide at font size 20 gives a button 100 by 40.
		setSize(font.widthOf(text) + 2 * font.size, 2 * font.size);
	}

}

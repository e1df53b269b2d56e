package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;
import com.quavezo.robotic.data.res.Style;

import pka.android.ui.widget.Widget;
import pka.android.ui.widget.label.Label;
import pka.android.ui.widget.layout.BoxLayout;

/**
 * A dialog of the given width with a title over its content, shown on a dialog layer.
 */
class GameDialog extends BoxLayout {

	final DialogLayer layer;

	GameDialog(DialogLayer layer, String title, int width, Widget content) {
		super(true, 10, new Widget[] { new Label(title, Style.fontHighlight), content });
		this.layer = layer;
		// The width is at least the given one, and wider content keeps its own width. E.g. asking
		// for 400 with 450 of content gives 450.
		setSize(Math.max(width, getWidth()), getHeight());
	}

	final void show() {
		layer.show(this);
	}

	/**
	 * This clears whatever dialog the layer shows, even if it is not this one.
	 */
	final void close() {
		layer.close();
	}

}

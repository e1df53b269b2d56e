package com.quavezo.robotic.core.gui.dialog;

import pka.android.ui.widget.Widget;

/**
 * Shows one dialog at a time over the screen; while it shows, taps go to it alone. The byte is
 * the layer's style.
 */
public final class DialogLayer extends Widget {

	/**
	 * volatile, so a dialog set on one thread is seen by hit-testing on another.
	 */
	private volatile Widget current;

	public DialogLayer(byte style) {
	}

	public void show(Widget dialog) {
		// Every dialog is placed at 40,40 within the layer.
		dialog.setPosition(40, 40);
		current = dialog;
	}

	public void close() {
		current = null;
	}

	public boolean isShowing() {
		return current != null;
	}

	public Widget getCurrent() {
		return current;
	}

	@Override
	public Widget findAt(int px, int py) {
		Widget dialog = current;
		if (dialog == null) return null;
		// Coordinates are made relative to the layer. A tap that misses the dialog's widgets
		// returns the layer itself, so it goes no further down.
		Widget found = dialog.findAt(px - x, py - y);
		return found != null ? found : this;
	}

}

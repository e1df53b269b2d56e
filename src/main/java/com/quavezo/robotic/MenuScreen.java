/*
 * Base for the menu screens: each takes the activity's navigator, builds its widgets into one
 * layer and sizes that layer to the display. Subclasses call resetLayout before building and
 * setLayer after, and back leads to close.
 */
package com.quavezo.robotic;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quavezo.robotic.data.res.Style;

import analytics.Analytics;
import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.layer.Layer;
import pka.android.ui.screen.Screen;
import pka.android.ui.widget.Frame;
import pka.android.ui.widget.label.Label;

/**
 * A screen of the game's menus: one layer of widgets at the display's size; back closes it.
 */
public class MenuScreen extends Screen {

	/** The border width of framed boxes. */
	static final int frameStyle = 8;

	public final RoboticPlanetActivity activity;
	protected Analytics analytics;
	protected final ScreenNavigator navigator;

	public MenuScreen(RoboticPlanetActivity activity) {
		this.activity = activity;
		this.navigator = activity.navigator;
	}

	static Label createTitle(String text) {
		Label title = new Label(text, Style.fontHighlight);
		title.setPosition(10, 10);
		return title;
	}

	BottomBar createBottomBar() {
		return new BottomBar(this);
	}

	Frame createFrame() {
		return new Frame();
	}

	/**
	 * Goes back only when this screen is the current one, so closing a screen that is not on top
	 * does nothing.
	 */
	public void close() {
		if (navigator.getCurrent() == this) navigator.back();
	}

	protected void onBack() {
		close();
	}

	/**
	 * Also turns keep-screen-on off, so a screen that wants it must call keepScreenOn afterwards,
	 * as GameScreen does.
	 */
	protected void resetLayout() {
		layer = null;
		activity.view.setKeepScreenOn(false);
	}

	protected final void keepScreenOn() {
		activity.view.setKeepScreenOn(true);
	}

	/**
	 * The layer is sized to the display's pixel width and height at once.
	 */
	protected final void setLayer(Layer layer) {
		this.layer = layer;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		layer.onResize(metrics.widthPixels, metrics.heightPixels);
	}

	protected final Context getContext() {
		return activity;
	}

}

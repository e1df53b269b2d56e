package com.quavezo.robotic;

import pka.android.ui.flow.ScreenNavigator;
import pka.android.ui.layer.Layer;

/**
 * The game that started; the in-game renderer is not in these files, so this stand-in shows the
 * world's name and the player's slot.
 */
final class GameScreen extends MenuScreen {

	GameScreen(RoboticPlanetActivity activity) {
		super(activity);
	}

	@Override
	public void onShow(ScreenNavigator navigator) {
		super.onShow(navigator);
		resetLayout();
		// This must come after resetLayout, which turns keep-screen-on off.
		keepScreenOn();
		Layer layer = new Layer();
		Multiplayer game = activity.multiplayer;
		// The title is the world's name and a space, then §P and playerSlot - 1. With no world
		// only the §P part shows. E.g. slot 1 gives "§P0".
		layer.add(createTitle((game.world == null ? "" : game.world.name + " ") + "§P" + (game.playerSlot - 1)));
		setLayer(layer);
	}

}

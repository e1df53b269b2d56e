package com.quavezo.robotic;

import com.quavezo.robotic.data.level.LevelCatalog;

import pka.android.ui.widget.Widget;
import pka.android.ui.widget.layout.BoxLayout;

/**
 * The catalog's levels, one button each; a tap picks that level for both players.
 */
final class LevelListPanel extends BoxLayout {

	LevelListPanel(final MultiplayerSetupScreen owner) {
		super(true, 10, new Widget[0]);
		LevelCatalog catalog = LevelCatalog.getInstance();
		for (int i = 0; i < catalog.size(); i++) {
			// The index is copied into a final so each button keeps its own. Setting 1 takes a
			// catalog index here, while -1 stands for the generated level.
			final int index = i;
			add(new TextButton(catalog.getLevel(i).getName()) {
				@Override
				protected void onClick() {
					owner.forwardSetting(1, index);
					// This closes whatever dialog the layer shows.
					owner.dialogLayer.close();
				}
			});
		}
		pack();
	}

}

package com.quavezo.robotic;

import com.quavezo.robotic.core.gui.dialog.DialogLayer;

import pka.android.ui.util.RandomSource;
import pka.android.ui.widget.Widget;
import pka.android.ui.widget.layout.BoxLayout;

/**
 * The level generator: Size switches the map size, Generate picks a new seed and sends the
 * parameters (settings 100 + i) and the generated level (-1) to both players.
 */
final class GeneratorDialog extends GameDialog {

	GeneratorDialog(final MultiplayerSetupScreen owner, DialogLayer layer, String title, Widget content) {
		super(layer, title, 400, content);
		final GeneratorPanel panel = owner.generatorPanel;
		add(new BoxLayout(false, 10, new Widget[] {
			new TextButton("Size") {
				@Override
				protected void onClick() {
					// Size toggles between 64 and 96. Any other value goes to 64.
					panel.setParameter(GeneratorPanel.SIZE, panel.getParameter(GeneratorPanel.SIZE) == 64 ? 96 : 64);
				}
			},
			new TextButton(title) {
				@Override
				protected void onClick() {
					// The seed runs from 1 to Integer.MAX_VALUE and is never 0, because 0 makes
					// generate() fall back to the panel's own seed.
					panel.setParameter(GeneratorPanel.SEED, 1 + RandomSource.random.nextInt(Integer.MAX_VALUE));
					// Settings 100 (seed) and 101 (size) go out before setting 1 = -1, so both
					// players have the parameters before the generated level is chosen.
					for (int i = GeneratorPanel.SEED; i <= GeneratorPanel.SIZE; i++) {
						owner.forwardSetting(100 + i, panel.getParameter(i));
					}
					owner.forwardSetting(1, -1);
					close();
				}
			} }));
		pack();
	}

}

package com.quavezo.robotic;

import com.quavezo.robotic.data.res.Style;
import com.quavezo.robotic.levelgen.LevelGenerator;
import com.quavezo.robotic.world.map.LevelMap;

import pka.android.ui.widget.label.Label;

/**
 * The level generator's parameters and their summary: parameter 0 is the seed, 1 the map size.
 * generate(mapSize, seed) makes the level; 0 for either takes the panel's own parameter, as the
 * load thread does.
 */
final class GeneratorPanel extends Label {

	static final int SEED = 0, SIZE = 1;

	/**
	 * Index SEED holds the seed and SIZE the map side. They start as seed 1 on a 64x64 map.
	 */
	private final int[] parameters = { 1, 64 };

	GeneratorPanel() {
		super(null, Style.fontText);
		setParameter(SEED, 1);
	}

	/**
	 * Every change rebuilds the label text. The index must be SEED or SIZE, or the array access
	 * throws.
	 */
	void setParameter(int index, int value) {
		parameters[index] = value;
		StringBuilder sb = new StringBuilder();
		appendSummary(sb);
		setText(sb.toString());
	}

	int getParameter(int index) {
		return parameters[index];
	}

	void appendSummary(StringBuilder sb) {
		// E.g. size 64 and seed 7 give "64x64 #7".
		sb.append(parameters[SIZE]).append('x').append(parameters[SIZE]).append(" #").append(parameters[SEED]);
	}

	/**
	 * A 0 for either argument falls back to the panel's parameter, so 0 can never be passed as a
	 * real seed or size.
	 */
	LevelMap generate(int mapSize, int seed) {
		LevelGenerator generator = new LevelGenerator();
		generator.setSeed(seed != 0 ? seed : parameters[SEED]);
		generator.generate(mapSize != 0 ? mapSize : parameters[SIZE]);
		return LevelMap.fromLevel(generator.toLevelData());
	}

}

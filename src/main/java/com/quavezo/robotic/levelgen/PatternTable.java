/*
 * Builds a lookup from eight-neighbour height patterns to a +1 or -1 change, then applies it to
 * DistanceMap cells. Wildcards and rotations are expanded once at construction, so adjust needs
 * only one lookup per cell.
 */
package com.quavezo.robotic.levelgen;

import android.util.SparseIntArray;

import java.util.Collection;
import java.util.Collections;

import pka.android.engine.space.grid.Directions8;
import pka.util.collect.TextUtil;
import com.quavezo.robotic.map.distance.DistanceMap;

public final class PatternTable {

	/** Key: bits 0-7 set where a neighbour is higher ('+'), bits 8-15 where it is lower ('-'); value: amount added to the cell */
	private SparseIntArray table = new SparseIntArray();
	
	public PatternTable(String[] patterns) {
		for (String s: patterns) {
			// A leading 'S' also adds the sign-swapped copy; any other first character is simply
			// skipped.
			final boolean mirror = s.charAt(0) == 'S';
			String s1 = s.substring(1);
			if (mirror) {
				addPattern(s1);
				// also add the pattern with '+' and '-' swapped
				s1 = s1.replace('+', '_').replace('-', '+').replace('_', '-');
				addPattern(s1);
			} else {
				addPattern(s1);
			}
		}
	}
	
	private void addPattern(String pattern) {
		if (pattern.length() != 10 || pattern.charAt(8) != ':') throw new IllegalArgumentException(pattern);
		char last = pattern.charAt(9);
		if (last != '+' && last != '-') throw new IllegalArgumentException(pattern);
		int newVal = last == '+' ? 1 : -1;
		String words = pattern.substring(0, 8);
		int len = TextUtil.countStars(words);
		// With no stars, one empty filler lets the loop run once; otherwise filler words supply
		// the stars in order.
		Collection<String> c = len == 0? Collections.singleton("") : TextUtil.wordsOfLength("-+0", len);
		String word = words;
		do {
			for (String s: c) {
				int counter = 0;
				int key = 0;
				for (int i = 0; i < 8; ++i) {
					char ch = word.charAt(i);
					if (ch == '*') {
						ch = s.charAt(counter++);
					}
					switch (ch) {
					case '+': key |= 1 << i; break;
					case '-': key |= 1 << (i+8); break;
					case '0': break;
					default: throw new IllegalArgumentException(words + " char: " + ch);
					}
				}
				// An existing key is overwritten, so later patterns win.
				table.put(key, newVal);
			}
			// rotate the neighbourhood by two positions until back at the original
			word = word.substring(6, 8) + word.substring(0, 6);
		} while (!word.equals(words));
		
	}
	
	public void adjust(DistanceMap map, int pos) {
		byte myVal = map.cell(pos);
		int key = 0;
		for (byte i = 0; i < 8; ++i) {
			byte diff = (byte) (map.cell(pos + Directions8.OFFSETS[i]) - myVal);
			if (diff > 0) key |= 1 << i;
			else if (diff < 0) key |= 1 << (i+8);
		}
		// Missing keys give 0, leaving the cell unchanged; for example, only neighbour 0 higher
		// gives key 1.
		int ret = table.get(key);
		if (ret != 0) {
			map.setCell(pos, (byte) (ret + map.cell(pos)));
		}
	}
}

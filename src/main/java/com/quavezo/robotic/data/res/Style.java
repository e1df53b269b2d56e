package com.quavezo.robotic.data.res;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.Font;

/**
 * The text styles of the menus and the image of their spinners.
 */
public final class Style {

	public static final Font fontText = new Font(20);
	public static final Font fontHighlight = new Font(24);
	public static final Font smallButton = new Font(16);
	/**
	 * This is the same Subtexture object as Textures.waiting. Reading it is what loads Textures.
	 */
	public static final Subtexture spinner = Textures.waiting;

}

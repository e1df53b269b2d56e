/*
 * Menu images, each a drawable resource with its pixel size; Style reuses waiting as its spinner.
 */
package com.quavezo.robotic.data.res;

import com.quavezo.robotic.R;

import pka.android.opengl.texture.Subtexture;

/**
 * The images of the menus.
 */
public final class Textures {

	public static final Subtexture share = new Subtexture(R.drawable.share, 48, 48);
	public static final Subtexture connecting = new Subtexture(R.drawable.connecting, 64, 64);
	public static final Subtexture waiting = new Subtexture(R.drawable.waiting, 64, 64);

}

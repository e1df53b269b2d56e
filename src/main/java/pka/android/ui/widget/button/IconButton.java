package pka.android.ui.widget.button;

import pka.android.opengl.texture.Subtexture;

/**
 * A button that shows an image.
 */
public abstract class IconButton extends Button
{
  protected IconButton(Subtexture icon)
  {
    // Sized to the icon; a later setSize can change that.
    setSize(icon.width, icon.height);
  }
}

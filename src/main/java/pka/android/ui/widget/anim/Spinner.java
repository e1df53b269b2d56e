package pka.android.ui.widget.anim;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.widget.Widget;

/**
 * A turning image that shows that something is under way; the byte is its style.
 */
public class Spinner extends Widget
{
  public Spinner(Subtexture image, byte style)
  {
    // Sized to the image; the style is not kept.
    setSize(image.width, image.height);
  }
}

package pka.android.opengl.texture;

/**
 * An image to show beside text.
 */
public final class TextureImage
{
  public final Subtexture texture;

  public TextureImage(Subtexture texture)
  {
    // TextBlock subtracts texture.width from the width its text may use.
    this.texture = texture;
  }
}

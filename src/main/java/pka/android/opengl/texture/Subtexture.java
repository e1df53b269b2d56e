package pka.android.opengl.texture;

/**
 * An image resource of the given size.
 */
public final class Subtexture
{
  /**
   * Fixed once made; IconButton and Spinner take their size from width and height.
   */
  public final int resourceId, width, height;

  public Subtexture(int resourceId, int width, int height)
  {
    this.resourceId = resourceId;
    this.width = width;
    this.height = height;
  }
}

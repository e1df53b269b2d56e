package com.quavezo.robotic.map.distance;

/**
 * A grid of the given width and height.
 */
public abstract class GridBase
{
   public final int width;
   public final int height;

   protected GridBase(int width, int height)
   {
      this.width = width;
      this.height = height;
   }

   /**
    * Subclasses report the size. The fields are fixed at construction.
    */
   public abstract int getWidth();

   public abstract int getHeight();
}

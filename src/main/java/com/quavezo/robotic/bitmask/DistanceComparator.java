/*
 * Orders Positioned objects by CellMath.distance from one origin cell, nearest first; INSTANCE is
 * shared and keeps its origin between uses, so call withOrigin before each sort.
 */
package com.quavezo.robotic.bitmask;

import java.util.Comparator;

import geometry.CellMath;

import pka.android.engine.space.grid.Positioned;

public final class DistanceComparator implements Comparator
{
   public static final DistanceComparator INSTANCE = new DistanceComparator();
   private int origin;

   @Override
   public final int compare(Object first, Object second)
   {
      Positioned left = (Positioned)first;
      Positioned right = (Positioned)second;
      return CellMath.distance(this.origin, left.getPosition()) - CellMath.distance(this.origin, right.getPosition());
   }

   public final DistanceComparator withOrigin(int pos)
   {
      this.origin = pos;
      return this;
   }
}

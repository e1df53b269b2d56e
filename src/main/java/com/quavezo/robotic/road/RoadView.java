/*
 * Grid of per-cell road marks and kinds that RoadTracer reads while tracing and writes when
 * committing a road.
 */
package com.quavezo.robotic.road;

public interface RoadView
{
   public void clear();

   public void setMark(int pos, byte mark);

   public boolean isMarked(int pos);

   public byte getMark(int pos);

   public void flush();

   public byte getKind(int pos);

   public boolean isDone();

   public void markEnd(int pos);
}

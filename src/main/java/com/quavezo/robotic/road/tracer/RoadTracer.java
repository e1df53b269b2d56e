/*
 * Traces a road over cells whose marks hold a bit set of exit directions, stopping at the first
 * cell the view reports as marked. The end cell and direction found (endPos, endDir) become the
 * start that startWalk and stepWalk replay through the shared cursor, nextDir, stepDir and
 * stepCount, for walking, searching, visiting or writing marks back. setStart, followRoad or
 * resolveCross must set the start first; reset returns the tracer to unset.
 */
package com.quavezo.robotic.road.tracer;

import com.quavezo.robotic.RoboticLog;
import com.quavezo.robotic.model.WalkListener;
import com.quavezo.robotic.road.RoadView;

import geometry.CellMath;

import pka.android.engine.space.grid.Directions4;

public class RoadTracer
{
   public int endPos;
   private byte endDir;
   private byte stepDir;
   private RoadView view;
   private int cursor;
   private byte nextDir;
   private int stepCount;

   /**
    * Cycles 0, 1, 2 back to 0; -1 gives 0.
    */
   public static byte rotate(byte value)
   {
      return (byte)((value + 1) % 3);
   }

   public RoadTracer(RoadView view)
   {
      this.reset();
      assert view != null;
      this.view = view;
   }

   // -268435457 marks an unset position
   private RoadTracer reset()
   {
      this.endPos = -268435457;
      this.endDir = -1;
      return this;
   }

   public final RoadTracer setStart(int pos, byte dir)
   {
      assert dir >= 0;
      this.endPos = pos;
      this.endDir = dir;
      return this;
   }

   /**
    * Leaves each unmarked cell by the one exit bit other than fromDir and stops on the first
    * marked cell, which becomes the start together with the direction back into the road; the
    * result is the step count. A start that is already marked gives 0, while a cell with no other
    * exit or a path back to start resets the tracer and gives -1.
    */
   public final int followRoad(int start, byte fromDir)
   {
      int steps = 0;
      int pos = start;

      while (!this.view.isMarked(pos))
      {
         byte exits = CellMath.clearBit(this.view.getMark(pos), fromDir);
         assert Integer.bitCount(exits) == 1 : "" + exits;

         byte dir;
         if ((dir = CellMath.firstBit(exits)) == -1)
         {
            this.reset();
            return -1;
         }

         pos += Directions4.OFFSETS[dir];
         if (start == pos)
         {
            this.reset();
            return -1;
         }

         fromDir = Directions4.opposite(dir);
         // Past 480 steps every further step logs a warning; the 500-step assert fires only with
         // assertions enabled.
         if (steps > 480)
         {
            RoboticLog.warn("followRoad() endless  " + CellMath.format(pos));
         }

         assert steps < 500 : "Endless loop?";
         steps++;
      }

      this.setStart(pos, fromDir);
      return steps;
   }

   /**
    * Needs exactly two exit bits at pos and follows the road leaving by each; as each followRoad
    * overwrites the start, the tracer ends on the second road unless the first was shorter.
    * Example: first 3, second 7 re-follows the first, equal lengths keep the second.
    */
   public final boolean resolveCross(int pos)
   {
      byte mark = this.view.getMark(pos);
      if (Integer.bitCount(mark) != 2)
      {
         this.reset();
         return false;
      }

      int first = this.followRoad(pos, CellMath.nthBit(mark, 0));
      int second = this.followRoad(pos, CellMath.nthBit(mark, 1));
      if (first != -1 && second != -1)
      {
         // Keep the shorter of both roads
         if (second > first)
         {
            this.followRoad(pos, CellMath.nthBit(mark, 0));
         }

         return true;
      }
      else
      {
         this.reset();
         return false;
      }
   }

   public final boolean isSet()
   {
      return this.endPos != -268435457;
   }

   @Override
   public String toString()
   {
      return CellMath.format(this.endPos) + "[" + this.endDir + "]";
   }

   /**
    * Returns the marked cell where the walk stops, since stepWalk moves onto it before ending.
    */
   public final int walk()
   {
      this.startWalk();

      while (this.stepWalk() != -268435457)
         ;

      return this.cursor;
   }

   public final byte roadType()
   {
      byte kind = this.view.getKind(this.endPos + Directions4.OFFSETS[this.endDir]);
      // Kind -1 gives 0, -2 gives 3, a kind equal to (endDir + 2) % 4 gives 2 and any other gives
      // 1; endDir 1 with kind 3 gives 2.
      return kind == -1 ? (byte)0 : (kind == -2 ? (byte)3 : (kind != (this.endDir + 2) % 4 ? (byte)1 : (byte)2));
   }

   private int startWalk()
   {
      assert this.isSet() : "Try to iterate over unset road";

      this.cursor = this.endPos;
      this.nextDir = this.endDir;
      this.stepDir = -1;
      this.stepCount = 0;
      return this.cursor;
   }

   /**
    * Moves one cell along nextDir and stores in stepDir the direction back to the previous cell.
    * Reaching a marked cell returns the unset sentinel, so that cell is never returned, and later
    * calls return the sentinel without moving.
    */
   private int stepWalk()
   {
      int result = -268435457;
      assert this.isSet();

      if (this.nextDir != -1)
      {
         this.cursor += Directions4.OFFSETS[this.nextDir];
         this.stepDir = Directions4.opposite(this.nextDir);
         if (this.view.isMarked(this.cursor))
         {
            this.nextDir = -1;
         }
         else
         {
            this.nextDir = CellMath.firstBit(CellMath.clearBit(this.view.getMark(this.cursor), this.stepDir));
            assert this.stepCount++ < 10000 : "Endless loop?";
            result = this.cursor;
         }
      }

      return result;
   }

   public final void commit()
   {
      assert this.isSet();

      this.startWalk();
      int last = -268435457;

      int cursor;
      while ((cursor = this.stepWalk()) != -268435457)
      {
         // Each unmarked cell is marked with the direction pointing back toward the start.
         this.view.setMark(cursor, this.stepDir);
         last = cursor;
      }

      this.view.clear();
      this.view.markEnd(this.endPos);
      this.view.markEnd(last);
      this.view.flush();
   }

   public final void commitOpen()
   {
      assert this.isSet();

      this.startWalk();
      int last = -268435457;

      int cursor;
      while ((cursor = this.stepWalk()) != -268435457)
      {
         this.view.setMark(cursor, (byte)-1);
         last = cursor;
      }

      // When the view reports done, both ends are still marked but clear and flush are skipped.
      boolean done = this.view.isDone();
      if (!done)
      {
         this.view.clear();
      }

      this.view.markEnd(this.endPos);
      this.view.markEnd(last);
      if (!done)
      {
         this.view.flush();
      }
   }

   public final void commitBlocked()
   {
      this.startWalk();
      int last = -268435457;

      int cursor;
      while ((cursor = this.stepWalk()) != -268435457)
      {
         this.view.setMark(cursor, (byte)-2);
         last = cursor;
      }

      this.view.clear();
      this.view.markEnd(this.endPos);
      this.view.markEnd(last);
      this.view.flush();
   }

   /**
    * Moves the start to the far marked end, facing back into the road, so later walks run the
    * other way.
    */
   public final void finishWalk()
   {
      this.startWalk();
      while (this.stepWalk() != -268435457);

      this.endPos = this.cursor;
      this.endDir = this.stepDir;
   }

   /**
    * Returns the direction from target back toward the previous cell, or -1 when target is not
    * among the cells the walk returns.
    */
   public final byte directionTo(int target)
   {
      this.startWalk();

      int step;
      do
      {
         if ((step = this.stepWalk()) == -268435457)
         {
            return -1;
         }
      }
      while (target != step);

      return this.stepDir;
   }

   /**
    * A cell is visited only once a following cell is known, so the last one before the marked end
    * is skipped: with cells A, B, C only A and B are visited. A walk returning no cell calls
    * onEmptyRoad instead.
    */
   public final void visitAll(WalkListener walkListener)
   {
      int pos=startWalk();
      if (pos==-268435457) return;
      pos =stepWalk();
      if (pos == -268435457)
      {
         walkListener.onEmptyRoad(endPos, endDir);
         return;
      }

      while (true)
      {
         int next = stepWalk();
         if (next ==-268435457) break;
         walkListener.visit(pos);
         pos = next;
      }
   }
}

/*
 * Tests the road tracer against a View that serves exits per cell from a map, treats a set of
 * cells as road ends, and logs every write as text. The fixture has a five-cell east–west road
 * between the marked cells (0,0) and (6,0), a closed loop of four cells at (10,10), a cell with
 * three exits at (1,1), and a lone cell at (20,20) that has only a west exit. The tests follow,
 * resolve, walk and commit roads, and check the tracer's state through toString() and the view's
 * log.
 */
package com.quavezo.robotic.road.tracer;

import static org.junit.Assert.*;

import com.quavezo.robotic.model.WalkListener;
import com.quavezo.robotic.road.RoadView;

import geometry.CellMath;

import java.util.HashMap;
import java.util.HashSet;

import org.junit.Test;

public class RoadTracerTest
{
   /**
    * Direction codes, used both as direction values and as bit numbers in the exit masks.
    */
   private static final byte N = 0, E = 1, S = 2, W = 3;

   /** Exits per cell as N, E, S, W bits; marked cells end roads; writes are logged. */
   private static final class View implements RoadView
   {
      final HashMap<Integer, Integer> exits = new HashMap<>();
      final HashSet<Integer> marked = new HashSet<>();
      final StringBuilder log = new StringBuilder();
      boolean done;

      public void clear() { log.append("clear "); }
      public void setMark(int pos, byte mark) { log.append(CellMath.format(pos)).append('=').append(mark).append(' '); }
      public boolean isMarked(int pos) { return marked.contains(pos); }
      /**
       * Gives a cell's exit bits as its mark, and 0 for any cell that is not in the map.
       */
      public byte getMark(int pos) { return (byte)(int)exits.getOrDefault(pos, 0); }
      public void flush() { log.append("flush"); }
      /**
       * Every cell has kind 0 in this view.
       */
      public byte getKind(int pos) { return 0; }
      /**
       * Set by the test before commitOpen(); the view only reports the flag.
       */
      public boolean isDone() { return done; }
      public void markEnd(int pos) { log.append("end").append(CellMath.format(pos)).append(' '); }
   }

   private static int at(int x, int y)
   {
      return CellMath.pack(x, y);
   }

   // (0,0) and (6,0) marked, (1,0)..(5,0) an east-west road; a loop of four cells at (10,10)
   private final View view = new View();
   {
      view.marked.add(at(0, 0));
      view.marked.add(at(6, 0));
      // Cells (1,0) through (5,0) open east and west, linking the two marked ends.
      for (int x = 1; x < 6; x++) view.exits.put(at(x, 0), 1 << E | 1 << W);
      // None of the cells that (1,1) opens onto has exits of its own, and none of them is marked.
      view.exits.put(at(1, 1), 1 << E | 1 << W | 1 << S);
      view.exits.put(at(10, 10), 1 << E | 1 << S);
      view.exits.put(at(11, 10), 1 << W | 1 << S);
      view.exits.put(at(11, 11), 1 << N | 1 << W);
      view.exits.put(at(10, 11), 1 << N | 1 << E);
      // Its only exit leads to (19,20), which has no exits, so the road dead-ends after one step.
      view.exits.put(at(20, 20), 1 << W);
   }
   private final RoadTracer tracer = new RoadTracer(view);

   @Test
   public void followsToAMarkedEndButNotRoundALoopOrIntoADeadEnd()
   {
      // Five road cells lie between the ends, which matches the 5 returned. The tracer is left on
      // the marked cell (6,0) with direction 3, W.
      assertEquals(5, tracer.followRoad(at(1, 0), W));
      assertEquals("(6,0)[3]", tracer.toString());
      // The loop never meets a marked cell, so the tracer reports -1 and leaves itself unset.
      assertEquals(-1, tracer.followRoad(at(10, 10), S));
      assertFalse(tracer.isSet());
      // A dead end trips an assert inside RoadTracer when assertions are on; otherwise it yields
      // -1. The test accepts either mode.
      if (RoadTracer.class.desiredAssertionStatus())
         assertThrows(AssertionError.class, () -> tracer.followRoad(at(20, 20), W));
      else
         assertEquals(-1, tracer.followRoad(at(20, 20), W));
   }

   @Test
   public void resolveCrossKeepsTheShorterRoad()
   {
      // From (2,0), the west end (0,0) is two steps away and the east end (6,0) is four, so the
      // shorter west road is kept, with direction 1, E.
      assertTrue(tracer.resolveCross(at(2, 0)));
      assertEquals("(0,0)[1]", tracer.toString());
      // None of the roads from (1,1) reaches a marked end, so the call fails and leaves the tracer
      // unset.
      assertFalse(tracer.resolveCross(at(1, 1)));
      assertFalse(tracer.isSet());
   }

   @Test
   public void walksCommitsAndVisitsTheRoadFromItsEnd()
   {
      tracer.setStart(at(0, 0), E);
      // Walking east from the marked cell (0,0) ends at the other marked cell, (6,0).
      assertEquals(at(6, 0), tracer.walk());
      assertEquals(W, tracer.directionTo(at(3, 0)));
      // A cell off the walked road has no direction and gives -1.
      assertEquals(-1, tracer.directionTo(at(3, 3)));
      tracer.commit();
      // commit() writes mark 3 (W) on each of the five road cells, then clears, marks (0,0) and
      // (5,0) as ends, and flushes, in that order.
      assertEquals("(1,0)=3 (2,0)=3 (3,0)=3 (4,0)=3 (5,0)=3 clear end(0,0) end(5,0) flush", view.log.toString());
      view.log.setLength(0);
      tracer.commitBlocked();
      // commitBlocked() writes -2 on the road cells; only the start of its log is checked.
      assertTrue(view.log.toString().startsWith("(1,0)=-2 (2,0)=-2"));
      view.log.setLength(0);
      view.done = true;
      tracer.commitOpen();
      // commitOpen() writes -1 on the road cells and marks both ends; this log has no clear and no
      // flush.
      assertEquals("(1,0)=-1 (2,0)=-1 (3,0)=-1 (4,0)=-1 (5,0)=-1 end(0,0) end(5,0) ", view.log.toString());

      StringBuilder visits = new StringBuilder();
      WalkListener listener = new WalkListener()
      {
         public void visit(int pos) { visits.append(CellMath.format(pos)); }
         public void onEmptyRoad(int pos, byte dir) { visits.append("empty").append(CellMath.format(pos)).append(dir); }
      };
      tracer.visitAll(listener);
      tracer.setStart(at(5, 0), E).visitAll(listener);
      // The committed road visits (1,0) to (4,0). A start at (5,0) facing east gives one
      // onEmptyRoad call with that cell and direction 1 instead.
      assertEquals("(1,0)(2,0)(3,0)(4,0)empty(5,0)1", visits.toString());
   }
}

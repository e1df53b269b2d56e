package com.quavezo.robotic.world.schedule.core;

import com.quavezo.robotic.world.grid.GridSpace;

/**
 * Schedules work on the world's grid; World makes a new one at start and on reset.
 */
public class Scheduler
{
   /**
    * The grid passed in, shared with the caller rather than copied.
    */
   public final GridSpace grid;

   public Scheduler(GridSpace grid)
   {
      this.grid = grid;
   }
}

package com.quavezo.robotic.model.sim.queue;

import java.util.ArrayList;

import pka.android.engine.space.event.GameEvent;

/**
 * Events waiting for the agent (by id) they are meant for, in the order they were added. Whoever
 * creates or loads a World sets it (World.eventQueue); World cancels a removed agent's events.
 */
public class EventQueue
{
   /**
    * These are parallel lists: agents.get(i) is the target of events.get(i). add and cancel keep
    * them in step.
    */
   private final ArrayList<Short> agents = new ArrayList<>();
   private final ArrayList<GameEvent> events = new ArrayList<>();

   public void add(short agentId, GameEvent event)
   {
      this.agents.add(agentId);
      this.events.add(event);
   }

   public void cancel(short agentId)
   {
      // Walks backwards so that removing entry i does not shift entries still to be checked.
      for (int i = this.agents.size() - 1; i >= 0; i--)
      {
         // Comparing a Short with a short unboxes it, so this compares by value.
         if (this.agents.get(i) == agentId)
         {
            this.agents.remove(i);
            this.events.remove(i);
         }
      }
   }

   public int size()
   {
      return this.events.size();
   }
}

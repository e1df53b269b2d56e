package com.quavezo.robotic.world.sensor;

import com.quavezo.robotic.world.agent.piece.kind.event.BeginEvent;
import com.quavezo.robotic.world.agent.piece.kind.event.FinishEvent;

/**
 * Hears a lane's begin and finish events through its handler while it is active.
 */
public class Probe
{
   public interface Handler
   {
      void onBegin(BeginEvent event);

      void onFinish(FinishEvent event);
   }

   /**
    * Public and mutable, so callers may switch a probe off directly; it starts on.
    */
   public boolean active = true;
   private final Handler handler;

   public Probe(Handler handler)
   {
      // The handler is fixed for the probe's whole life.
      this.handler = handler;
   }

   public boolean isActive()
   {
      return this.active;
   }

   public Handler getHandler()
   {
      return this.handler;
   }
}

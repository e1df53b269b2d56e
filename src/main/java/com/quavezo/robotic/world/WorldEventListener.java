package com.quavezo.robotic.world;

import pka.android.engine.space.event.GameEvent;

/**
 * An agent that hears the events World broadcasts.
 */
public interface WorldEventListener
{
   /**
    * Called with each event World broadcasts.
    */
   void onEvent(GameEvent event);
}

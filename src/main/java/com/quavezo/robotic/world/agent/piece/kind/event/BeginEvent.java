package com.quavezo.robotic.world.agent.piece.kind.event;

import pka.android.engine.space.event.GameEvent;

/**
 * Something in the world begins; World.broadcastBegin hands it to probes and listening agents.
 */
public class BeginEvent implements GameEvent
{
}

package com.quavezo.robotic.world.agent.piece.kind.event;

import pka.android.engine.space.event.GameEvent;

/**
 * Something in the world finishes; World.broadcastFinish hands it to probes and listening agents.
 */
public class FinishEvent implements GameEvent
{
}

package com.quavezo.robotic.world.grid;

import com.quavezo.robotic.world.agent.Walker;

/**
 * One of the agents every world starts with; it has no state of its own to save.
 */
public class Spawner extends Walker
{
}

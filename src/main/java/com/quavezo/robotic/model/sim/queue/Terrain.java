package com.quavezo.robotic.model.sim.queue;

/**
 * The ground the simulation runs on; whoever runs a World sets it (World.terrain).
 */
public class Terrain
{
}

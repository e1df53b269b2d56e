package com.quavezo.robotic.world.agent;

/**
 * One of the agents every world starts with; it has no state of its own to save.
 */
public class Generator extends Walker
{
}

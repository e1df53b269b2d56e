package com.quavezo.robotic.world.sensor;

/**
 * A set of probes, indexed by robot id (World.getEdge); every entry is a probe.
 */
public class Sensor
{
   /**
    * Starts empty; a new sensor holds no probes until the array is replaced.
    */
   public Probe[] probes = new Probe[0];
}

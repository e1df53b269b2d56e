package com.quavezo.robotic.world.agent.vehicle;

/**
 * A kind of vehicle; World keeps a pool of them (TypedPool), made through this constructor.
 */
public class VehicleClass
{
}

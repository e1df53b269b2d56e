/*
 * Exercises World: how a two-lane world is laid out in its slots, saving and loading through a
 * ClassRegistry, placing, converting and removing pieces, moving vehicles between lanes, claiming
 * cells with tryConnect, and broadcasting begin and finish events. Every world here is 16 × 16,
 * and each one gets a fresh EventQueue after it is built or read back. Positions pack y into the
 * high 16 bits, so POS is the cell (5, 5). Adding 1 to a position steps east, and adding 1 << 16
 * steps south.
 */
package com.quavezo.robotic.world;

import static org.junit.Assert.*;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.model.sim.queue.EventQueue;
import com.quavezo.robotic.world.agent.Actor;
import com.quavezo.robotic.world.agent.Controller;
import com.quavezo.robotic.world.agent.Generator;
import com.quavezo.robotic.world.agent.lane.Junction;
import com.quavezo.robotic.world.agent.piece.kind.PieceSpec;
import com.quavezo.robotic.world.agent.piece.kind.Transit;
import com.quavezo.robotic.world.agent.piece.kind.Vehicle;
import com.quavezo.robotic.world.agent.piece.kind.event.BeginEvent;
import com.quavezo.robotic.world.agent.piece.kind.event.FinishEvent;
import com.quavezo.robotic.world.agent.vehicle.MoveContext;
import com.quavezo.robotic.world.grid.Spawner;
import com.quavezo.robotic.world.sensor.Probe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pka.android.engine.space.event.GameEvent;
import pka.serial.ClassRegistry;

public class WorldTest
{
   private static final int POS = (5 << 16) + 5;
   // Covers the cells east (bit 2) and south (bit 4).
   private static final Pattern PATTERN = new Pattern((byte)0x14, false, 1);

   private static World world()
   {
      // Two Junctions follow the null at index 0, which gives lanes 1 and 2. The cell (1, 1) is
      // the one that the tryConnect test treats as reserved. The last two arguments come back as
      // worldId 1 and name "Test" after loading.
      World world = new World(16, 16, new int[] {(1 << 16) + 1}, new Junction[] {null, new Junction(),
         new Junction()}, false, 1, "Test");
      world.eventQueue = new EventQueue();
      return world;
   }

   private static byte[] save(ClassRegistry registry, World world) throws IOException
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      registry.writeObject(world, bytes);
      return bytes.toByteArray();
   }

   private static World load(ClassRegistry registry, byte[] bytes) throws IOException
   {
      // Reads back a World as the expected type, then gives it its own EventQueue, as world()
      // does.
      World world = (World)registry.readObject(new ByteArrayInputStream(bytes), World.class);
      world.eventQueue = new EventQueue();
      return world;
   }

   @Test
   public void buildsAWorldForTwoLanes()
   {
      World world = world();
      assertEquals(2, world.getLaneCount());
      assertEquals(2, world.lanes[2].index);
      // Slots 1 and 2 hold the lanes, then slots 3 to 5 hold the Spawner, Controller and
      // Generator. Each slot's id equals its index.
      Class[] types = {Junction.class, Junction.class, Spawner.class, Controller.class, Generator.class};
      for (int id = 1; id <= 5; id++)
      {
         assertEquals(id, world.slots[id].id);
         assertSame(types[id - 1], world.slots[id].getClass());
      }
      assertSame(world.lanes[2], world.slots[2]);
      assertEquals(5, world.getAgents().length);
   }

   @Test
   public void saveAndLoadKeepTheWorld() throws IOException
   {
      // A registry must have the world's types registered before it can write or read a World.
      ClassRegistry registry = new ClassRegistry((byte)0);
      WorldTypes.registerAll(registry);
      World world = world();
      world.seed = 42;
      world.setTime(30);
      // Slots 1 to 5 are taken, so this vehicle gets id 6, and the spawned one below gets 7.
      Vehicle vehicle = world.lanes[1].createVehicle(PATTERN, POS, (byte)1);
      vehicle.setStock((byte)3, (short)9);
      world.lanes[2].spawnVehicle(PATTERN, POS + 4, (byte)0);
      byte[] bytes = save(registry, world);

      World read = load(registry, bytes);
      assertEquals("Test", read.name);
      assertEquals(1, read.worldId);
      assertEquals(30, read.clock);
      assertEquals(42, read.seed);
      assertNull(read.lanes[0]);
      assertSame(read.slots[1], read.lanes[1]);
      assertTrue(List.of(read.getAgents()).contains(read.lanes[2]));
      assertEquals(2, read.lanes[2].index);
      // The vehicle keeps slot 6, its tile and its lane list, and the lane's claim on POS survives
      // the load.
      Vehicle readVehicle = (Vehicle)read.slots[6];
      assertSame(readVehicle, read.grid.tileAt(POS).piece);
      assertEquals(List.of(readVehicle), read.lanes[1].actors);
      assertTrue(read.grid.isClaimedBy(POS, (byte)1));
      // Fourteen entries, enough for the highest slot index used in these tests, 13.
      short[] stock = new short[14];
      readVehicle.saveStock(stock);
      assertEquals(9, stock[3]);
      // Both vehicles were built from the same Pattern, and after loading they still share one
      // instance.
      assertSame(readVehicle.getPattern(), ((Vehicle)read.slots[7]).getPattern());
      // Saving, loading and saving again must give the same bytes as the first save, so the format
      // is stable across a round trip.
      assertArrayEquals(bytes, save(registry, load(registry, save(registry, read))));
      // Slots 6 and 7 are in use, so the next vehicle gets id 8.
      assertEquals(8, read.lanes[2].spawnVehicle(PATTERN, POS + 8, (byte)0).id);
   }

   @Test
   public void piecesTakeTheirTilesAndFreeThemWhenRemoved()
   {
      World world = world();
      PieceSpec spec = new PieceSpec(PATTERN);
      spec.laneId = 1;
      spec.pos = POS;
      spec.index = 4;
      // Placing the spec puts the spec itself on its tile and counts one occupant on each covered
      // cell, east (POS + 1) and south (POS + 1 << 16), and lane 1 claims POS.
      world.placePiece(spec);
      assertSame(spec, world.grid.tileAt(POS).piece);
      assertEquals(1, world.grid.occupancy(POS + 1));
      assertEquals(1, world.grid.occupancy(POS + (1 << 16)));
      assertTrue(world.grid.isClaimedBy(POS, (byte)1));

      // createPiece swaps the spec for a Vehicle on the same tiles, sets the spec's id to -1, and
      // keeps its index of 4.
      Vehicle vehicle = (Vehicle)world.createPiece(spec);
      assertEquals(-1, spec.id);
      assertSame(vehicle, world.grid.tileAt(POS).piece);
      assertEquals(1, world.grid.occupancy(POS + 1));
      assertEquals(4, vehicle.index);
      assertTrue(vehicle.isLoaded());

      // The Transit that replaces the vehicle records lane 1 as its owner and takes its place in
      // the lane's actors.
      world.convertToTransit(vehicle);
      Transit transit = (Transit)world.grid.tileAt(POS).piece;
      assertEquals(1, transit.ownerIndex);
      assertEquals(List.of(transit), world.lanes[1].actors);
      // An event queued for the transit must be dropped when the transit is removed.
      world.eventQueue.add(transit.id, new BeginEvent());
      short id = transit.id;

      // Removal undoes everything that placing did: the tile, the occupancy, the claim, the slot,
      // the queued events and the lane's actor list. The freed id is handed out again by the next
      // createVehicle.
      world.removeAgent(transit);
      assertNull(world.grid.tileAt(POS).piece);
      assertEquals(0, world.grid.occupancy(POS + 1));
      assertFalse(world.grid.isClaimedBy(POS, (byte)1));
      assertNull(world.slots[id]);
      assertEquals(0, world.eventQueue.size());
      assertTrue(world.lanes[1].actors.isEmpty());
      assertEquals(id, world.lanes[2].createVehicle(PATTERN, POS, (byte)0).id);
   }

   @Test
   public void movingAVehicleKeepsStockAndDemandAndCountsOneLess()
   {
      World world = world();
      Vehicle vehicle = world.lanes[1].createVehicle(PATTERN, POS, (byte)1);
      vehicle.setStock((byte)2, (short)5);
      vehicle.setDemand((byte)13, (short)7);
      vehicle.setCount(3);
      // A claim on the front cell, which moveVehicle must release on lane 1.
      world.lanes[1].setClaimed(vehicle.getFrontPos(), true);

      // Moving rebuilds the vehicle in lane 2. Its count drops from 3 to 2, and its stock and
      // demand slots keep their values.
      world.moveVehicle(vehicle, new MoveContext(world.lanes[2]));
      assertTrue(world.lanes[1].actors.isEmpty());
      assertFalse(world.grid.isClaimedBy(POS + 1, (byte)1));
      Vehicle moved = (Vehicle)world.lanes[2].actors.get(0);
      assertEquals(1, world.lanes[2].actors.size());
      assertEquals(2, moved.laneId);
      assertEquals(2, moved.getCount());
      short[] slots = new short[14];
      moved.saveStock(slots);
      assertEquals(5, slots[2]);
      moved.saveDemand(slots);
      assertEquals(7, slots[13]);

      // An empty vehicle whose pattern cannot spawn is removed and not rebuilt.
      Vehicle empty = world.lanes[1].spawnVehicle(PATTERN, POS + 8, (byte)1);
      world.moveVehicle(empty, new MoveContext(world.lanes[2]));
      assertNull(world.grid.tileAt(POS + 8).piece);
      // Lane 2 still holds only the vehicle moved earlier.
      assertEquals(1, world.lanes[2].actors.size());
   }

   @Test
   public void tryConnectReleasesOtherLanesAndConnectsOnlyFreeCells()
   {
      World world = world();
      int free = (3 << 16) + 3;
      // Both lanes claim (3, 3). Connecting it for lane 1 must drop lane 2's claim and leave the
      // cell in state 11, and a second try must fail.
      world.lanes[1].setClaimed(free, true);
      world.lanes[2].setClaimed(free, true);
      assertTrue(world.tryConnect(free, (byte)1));
      assertTrue(world.grid.isClaimedBy(free, (byte)1));
      assertFalse(world.grid.isClaimedBy(free, (byte)2));
      assertEquals(11, world.grid.state(free));
      assertFalse(world.tryConnect(free, (byte)1));

      // The cell that was passed to the World constructor. Connecting it fails, yet lane 2's claim
      // on it is still removed and its state stays 0.
      int reserved = (1 << 16) + 1;
      world.lanes[2].setClaimed(reserved, true);
      assertFalse(world.tryConnect(reserved, (byte)1));
      assertFalse(world.grid.isClaimedBy(reserved, (byte)2));
      assertEquals(0, world.grid.state(reserved));

      world.lanes[1].createVehicle(PATTERN, POS, (byte)0);
      // A cell taken by a lane-1 vehicle cannot be connected for lane 2, and the failed call
      // leaves lane 1 without a claim on it.
      assertFalse(world.tryConnect(POS, (byte)2));
      assertFalse(world.grid.isClaimedBy(POS, (byte)1));
   }

   static class Listener extends Actor implements WorldEventListener, Probe.Handler
   {
      /**
       * Records every begin and finish event in the order it arrives.
       */
      final List<Object> heard = new ArrayList<>();

      public void onEvent(GameEvent event)
      {
         heard.add(event);
      }

      public void onBegin(BeginEvent event)
      {
         heard.add(event);
      }

      public void onFinish(FinishEvent event)
      {
         heard.add(event);
      }
   }

   @Test
   public void broadcastsReachActiveProbesAndListeningAgents()
   {
      World world = world();
      Listener agent = new Listener();
      Listener active = new Listener();
      Listener inactive = new Listener();
      Probe off = new Probe(inactive);
      off.active = false;
      // Lane 2 gets one active probe and one inactive probe.
      world.lanes[2].probeSet.probes = new Probe[] {new Probe(active), off};
      world.placeAgent(agent);

      BeginEvent begin = new BeginEvent();
      FinishEvent finish = new FinishEvent();
      world.broadcastBegin(begin);
      world.broadcastFinish(finish);
      // The active probe and the placed agent each get begin and then finish; the inactive probe
      // gets nothing.
      assertEquals(List.of(begin, finish), active.heard);
      assertEquals(List.of(begin, finish), agent.heard);
      assertTrue(inactive.heard.isEmpty());
   }
}

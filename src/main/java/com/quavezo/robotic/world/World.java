/*
 * Owns the state of one simulation world: the grid, the lanes (a Junction array whose slot 0 stays
 * empty) and all agents. Each agent gets an id popped from idPool, is scheduled by timestamp in
 * agentRegistry and stored in slots at that id; detach undoes all three and pushes the id back.
 * Begin and finish events reach active probes of each lane, then agents that implement
 * WorldEventListener. writeTo and readFrom persist the non-transient state in one fixed order that
 * both must keep.
 */
package com.quavezo.robotic.world;

import android.util.Log;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.model.sim.queue.EventQueue;
import com.quavezo.robotic.model.sim.queue.Terrain;
import com.quavezo.robotic.world.agent.Actor;
import com.quavezo.robotic.world.agent.Controller;
import com.quavezo.robotic.world.agent.Generator;
import com.quavezo.robotic.world.agent.Walker;
import com.quavezo.robotic.world.agent.lane.Junction;
import com.quavezo.robotic.world.agent.piece.Piece;
import com.quavezo.robotic.world.agent.piece.kind.PieceSpec;
import com.quavezo.robotic.world.agent.piece.kind.Transit;
import com.quavezo.robotic.world.agent.piece.kind.Vehicle;
import com.quavezo.robotic.world.agent.piece.kind.event.BeginEvent;
import com.quavezo.robotic.world.agent.piece.kind.event.FinishEvent;
import com.quavezo.robotic.world.agent.vehicle.MoveContext;
import com.quavezo.robotic.world.agent.vehicle.VehicleClass;
import com.quavezo.robotic.world.grid.GridSpace;
import com.quavezo.robotic.world.grid.Spawner;
import com.quavezo.robotic.world.grid.Tile;
import com.quavezo.robotic.world.network.RoadNetwork;
import com.quavezo.robotic.world.schedule.core.Scheduler;
import com.quavezo.robotic.world.sensor.Probe;
import com.quavezo.robotic.world.sensor.Sensor;

import java.io.IOException;
import java.util.ArrayList;

import pka.android.engine.space.event.GameEvent;
import pka.android.engine.space.grid.Directions4;
import pka.android.engine.space.grid.Directions8;
import pka.android.engine.timing.TimedQueue;
import pka.serial.Persistable;
import pka.serial.Registration;
import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;
import pka.util.collect.ShortStack;
import pka.util.collect.TypedPool;
import pka.util.event.ListenerList;

public class World implements Persistable
{
   public static final Registration TYPE = new ClassRegistration(World.class);
   public transient Scheduler scheduler;

   public transient RoadNetwork roadNetwork;

   public transient TimedQueue agentRegistry;
   /**
    * Indexed by agent id with 2048 entries, so ids from idPool must stay below that.
    */
   public transient Walker[] slots;

   public final transient Sensor spatialIndex;
   private final transient ListenerList listeners;
   public transient EventQueue eventQueue;
   public transient Terrain terrain;
   public int clock;
   /**
    * Free agent ids, popped by addAgent and pushed back by detach.
    */
   private ShortStack idPool;
   public int worldId;
   public String name;
   public boolean paused;
   public int cycles;
   public int score;
   public int energy;
   private int lastTick;
   private int nextId;
   public GridSpace grid;
   public Junction[] lanes;

   public int seed;

   private World()
   {
      this.clock = 0;
      this.idPool = new ShortStack((byte)0);
      this.slots = new Walker[2048];
      this.agentRegistry = new AgentRegistry(this);
      this.spatialIndex = new Sensor();
      this.listeners = new ListenerList();

      new ArrayList<>();
      new TypedPool(VehicleClass.class);
   }

   World(byte unused)
   {
      this();
   }

   public World(int width, int height, int[] robSpaces, Junction[] lanes, boolean paused, int worldId, String name)
   {
      this.clock = 0;
      this.idPool = new ShortStack((byte)0);
      this.slots = new Walker[2048];
      this.agentRegistry = new AgentRegistry(this);
      this.spatialIndex = new Sensor();
      this.listeners = new ListenerList();
      new ArrayList<>();
      new TypedPool(VehicleClass.class);


      this.worldId = worldId;
      this.name = name;
      this.paused = paused;
      this.grid = new GridSpace(width, height, robSpaces);
      this.initScheduler();
      this.lanes = lanes;

      // Slot 0 must be null and the init loop starts at 1, so every other slot must hold a
      // Junction; elsewhere laneId 0 means no lane.
      assert lanes[0] == null;

      int laneIndex;
      for (laneIndex = 1; laneIndex < lanes.length; laneIndex = (byte)(laneIndex + 1))
      {
         lanes[laneIndex].init((byte)laneIndex, this);
      }

      // Spread the lanes' start times at regular intervals
      int freq = 100 * 2 / (this.lanes.length - 1);
      for (Junction lane : lanes)
      {
         if (lane != null)
         {
            this.addAgent(lane, lane.index * freq);
         }
      }


      this.addAgent(new Spawner(), 0);
      this.addAgent(new Controller(), 0);
      this.addAgent(new Generator(), 0);
   }

   public final ListenerList getListeners()
   {
      return this.listeners;
   }

   /**
    * Builds a fresh scheduler over the current grid, then restarts every non-null lane.
    */
   public final void reset()
   {
      this.initScheduler();

      for (Junction lane : lanes)
      {
         if (lane != null)
         {
            lane.restart(this);
         }
      }
   }

   private void initScheduler()
   {
      scheduler = new Scheduler(this.grid);
   }

   public final void setTime(int newClock)
   {
      assert this.clock <= newClock :
      "Clock backward not allowed! current: " + this.clock + " set:" + newClock;

      this.clock = newClock;
   }

   /**
    * Returns the advanced time without storing it in clock. If the sum overflows to a negative
    * value the result is 0 and the registry's time is reset: clock Integer.MAX_VALUE - 5 with dt
    * 10 gives 0.
    */
   public final int advanceTime(int dt)
   {
      assert dt >= 0;

      int newClock = this.clock + dt;
      if (newClock < 0)
      {
         newClock = 0;
         Log.d("sphdeb", "Clock reset");
         this.agentRegistry.resetTime();
      }

      return newClock;
   }

   /**
    * The id is taken before scheduling and its slot must be free, as asserted; roadNetwork
    * registration happens only once that network exists, and onAdded runs last.
    */
   private void addAgent(Walker walker, int timestamp)
   {
      walker.id = this.idPool.pop();

      assert slots[walker.id] == null;
      this.agentRegistry.schedule(walker, timestamp);
      slots[walker.id] = walker;
      if (this.roadNetwork != null)
      {
         this.roadNetwork.register(walker);
      }

      walker.onAdded(this);
   }

   /**
    * Schedules the actor at the current clock; laneId 0 skips adding it to a lane.
    */
   public final void placeAgent(Actor carrier)
   {
      this.addAgent(carrier, this.clock);
      if (carrier.laneId != 0)
      {
         this.lanes[carrier.laneId].addActor(carrier);
      }
   }

   /**
    * Probes of every non-null lane see the event before any agent does.
    */
   public final void broadcastBegin(BeginEvent event)
   {
      for (Junction lane : this.lanes)
      {
         if (lane != null)
         {
            for (Probe probe : lane.probeSet.probes)
            {
               if (probe.isActive())
               {
                  probe.getHandler().onBegin(event);
               }
            }
         }
      }

      this.broadcast(event);
   }

   public final void broadcastFinish(FinishEvent event)
   {
      for (Junction lane : this.lanes)
      {
         if (lane != null)
         {
            for (Probe probe : lane.probeSet.probes)
            {
               if (probe.isActive())
               {
                  probe.getHandler().onFinish(event);
               }
            }
         }
      }

      this.broadcast(event);
   }

   /**
    * Only agents implementing WorldEventListener receive the event; others in the registry are
    * passed over.
    */
   private void broadcast(GameEvent event)
   {
      for (Object agent : this.agentRegistry.toArray())
      {
         if (agent instanceof WorldEventListener)
         {
            ((WorldEventListener)agent).onEvent(event);
         }
      }
   }

   public final Object[] getAgents()
   {
      return this.agentRegistry.toArray();
   }

   public final int getLaneCount()
   {
      return this.lanes.length - 1;
   }

   public final int timeSince(long timestamp)
   {
      return (int)(this.clock - timestamp);
   }

   /**
    * Compares clock / fac with (clock - timestamp) / fac, so timestamp acts as an elapsed span.
    * Example: fac 100, clock 250: timestamp 60 compares 1 with 2 and gives true, timestamp 40
    * compares 2 with 2 and gives false.
    */
   public final boolean crossedBoundary(int fac, int timestamp)
   {
      return (this.clock - timestamp) / fac != this.clock / fac;
   }

   public final Probe getEdge(byte laneId, short robotId)
   {
      return this.lanes[laneId].probeSet.probes[robotId];
   }

   /**
    * Only lanes 1 and 2 are checked. Each one other than exclude that claims pos has that claim
    * released even when the method returns false, and found keeps the last one, so lane 2 wins
    * when both claim. State 11 is set for that lane only when pos has no occupancy and no
    * reservations.
    */
   public final boolean tryConnect(int pos, byte exclude)
   {
      byte found = -1;
      for (byte laneId = 1; laneId <= 2; ++laneId)
      {
         if (laneId != exclude && this.grid.claimCount(pos, laneId) != 0)
         {
            this.lanes[laneId].setClaimed(pos, false);
            found = laneId;
         }
      }

      if (found != -1 && this.grid.occupancy(pos) == 0 && this.grid.reservations(pos) == 0)
      {
         this.grid.setState(pos, 11, found);
         return true;
      }
      else
      {
         return false;
      }
   }

   public final boolean acceptsPattern(Pattern pattern)
   {
      return pattern.isAllowedIn(this.worldId);
   }

   /**
    * Agent states go last, after the lanes and every scalar field, and readFrom reads them in
    * exactly this order, so a new field must be added to both methods at the same place.
    */
   @Override
   public final void writeTo(ObjectWriter writer) throws IOException
   {
      // These checks run only with assertions enabled and confirm that every registered agent is a
      // Walker stored in slots under its own id.
      assert this.clock == agentRegistry.getTime();
      for (Object agent : agentRegistry.toArray())
      {
         if (agent != null)
         {
            assert agent instanceof Walker :
               agent.getClass() + " no agent!";
            assert this.slots[((Walker) agent).id] == agent :
               "Wrong agent: " + agent;
         }
      }
      agentRegistry.writeTo(writer);
      writer.writeInt(this.worldId);
      writer.writeString(this.name);
      writer.writeBoolean(this.paused);
      writer.writeInt(this.clock);
      writer.writeObject(this.grid);
      writer.writeObject(this.idPool);
      writer.writeInt(this.cycles);
      writer.writeInt(this.score);
      writer.writeInt(this.energy);
      writer.writeInt(this.lastTick);
      writer.writeInt(this.nextId);
      writer.writeInt(this.seed);
      writer.arrays.writeArray(this.lanes);
      for (Object agent : agentRegistry.toArray())
      {
         if (agent != null)
         {
            ((Walker) agent).writeState(writer);
         }
      }
   }

   @Override
   public final void readFrom(ObjectReader reader, int version)
      throws IOException
   {
      // Refills slots from the loaded registry by id; entries already in slots are not cleared
      // first.
      agentRegistry.readAll(reader, Walker.class);

      for (Object agent : agentRegistry.toArray())
      {
         if (agent != null)
         {
            Walker walker = (Walker) agent;
            this.slots[walker.id] = walker;
         }
      }

      this.worldId = reader.input.readInt();
      this.name = reader.readString();
      this.paused = reader.input.readBoolean();
      this.clock = reader.input.readInt();
      this.grid = (GridSpace)reader.readObject(GridSpace.class);
      this.idPool = (ShortStack)reader.readObject(ShortStack.class);
      this.cycles = reader.input.readInt();
      this.score = reader.input.readInt();
      this.energy = reader.input.readInt();
      this.lastTick = reader.input.readInt();
      this.nextId = reader.input.readInt();
      this.seed = reader.input.readInt();

      this.lanes = (Junction[])reader.arrays.readArray(Junction.TYPE);

      for (Object agent : agentRegistry.toArray())
      {
         if (agent != null)
         {
            ((Walker)agent).readState(reader, version);
         }
      }

      // onLoaded runs for each non-null slot only after the lanes and every agent's state have
      // been read.
      for (Walker walker : this.slots)
      {
         if (walker != null)
         {
            walker.onLoaded(this);
         }
      }
   }

   public static void beginEventUnused()
   {
   }

   /**
    * Replaces a vehicle that can transit with a Transit built from it, taking the owner index of
    * the vehicle's lane owner; the old piece is removed before the new one is placed.
    */
   public final void convertToTransit(Vehicle vehicle)
   {
      if (vehicle.canTransit())
      {
         Transit transit = new Transit(vehicle);
         transit.ownerIndex = vehicle.getLane().getOwner().index;
         this.removePiece(vehicle);
         this.placePiece(transit);
      }
   }

   /**
    * All needed to rebuild the vehicle, including 14 stock and demand slots, is copied out before
    * the vehicle leaves its lane and the world, and the old lane's claims on its front and rear
    * cells are released. If the target lane cannot create the pattern here, or an unloaded pattern
    * is not spawnable, the vehicle stays removed with nothing in its place.
    */
   public final void moveVehicle(Vehicle trans, MoveContext moveContext)
   {
      Pattern pattern = trans.getPattern();
      boolean loaded = trans.isLoaded();
      byte dir = trans.dir;
      int pos = trans.pos;
      byte laneId = trans.laneId;
      int front = trans.getFrontPos();
      int rear = trans.getRearPos();
      short[] stock = new short[14];
      short[] demand = new short[14];
      trans.saveStock(stock);
      trans.saveDemand(demand);
      trans.getLane().removeVehicle(trans);
      trans.ownerIndex = 0;
      trans.deactivate();
      this.removeAgent(trans);
      if (this.grid.isClaimedBy(front, laneId))
      {
         this.lanes[laneId].setClaimed(front, false);
      }

      if (this.grid.isClaimedBy(rear, laneId))
      {
         this.lanes[laneId].setClaimed(rear, false);
      }

      Junction target = moveContext.getLane();
      if (target.canCreate(pattern, pos, dir))
      {
         Vehicle created;
         if (loaded)
         {
            created = target.createVehicle(pattern, pos, dir);
         }
         else
         {
            if (!pattern.isSpawnable())
            {
               return;
            }

            created = target.spawnVehicle(pattern, pos, dir);
         }

         // Only non-zero stock and demand entries are restored over what copyFrom set, then the
         // new vehicle's count drops by one.
         created.copyFrom(trans);
         for (byte slot = 0; slot < 14; ++slot)
         {
            if (stock[slot] != 0)
            {
               created.setStock(slot, stock[slot]);
            }

            if (demand[slot] != 0)
            {
               created.setDemand(slot, demand[slot]);
            }
         }

         created.setCount(created.getCount() - 1);
         moveContext.getLane().addActor(created);
      }
   }

   /**
    * A null walker is ignored; a non-null one must be in the registry, as asserted. Unlike
    * removePiece, a Piece removed here also releases its lane's claim on its own cell.
    */
   public final void removeAgent(Actor walker)
   {
      if (walker != null)
      {
         boolean removed = this.agentRegistry.remove(walker);
         assert removed;

         this.detach(walker, false);
      }
   }

   private void removePiece(Piece piece)
   {
      boolean removed = this.agentRegistry.remove(piece);
      assert removed;

      this.detach(piece, true);
   }

   /**
    * Undoes addAgent: deactivates the agent, calls Junction.onActorDetached when it has a lane,
    * runs onRemoved, clears its slot, cancels its queued events and returns its id to the pool.
    * The id serves those steps before becoming -1, and laneId becomes 0; with pretendMissing true
    * the claim on the agent's cell is kept.
    */
   private void detach(Actor walker, boolean pretendMissing)
   {
      assert !this.agentRegistry.contains(walker);
      if (walker.active)
      {
         walker.deactivate();
      }

      if (walker.getLane() != null)
      {
         Junction.onActorDetached();
      }

      walker.onRemoved();

      if (!pretendMissing)
      {
         if (walker instanceof Piece && this.grid.isClaimedBy(walker.pos, walker.laneId))
         {
            walker.getLane().setClaimed(walker.pos, false);
         }
      }

      this.slots[walker.id] = null;
      this.eventQueue.cancel(walker.id);
      this.idPool.push(walker.id);
      walker.id = -1;
      walker.laneId = 0;
   }

   /**
    * Lane, position, direction, index and pattern are read from the spec before removePiece, which
    * resets its id and laneId; the vehicle comes from lane.createVehicle and only its index is set
    * here.
    */
   public final Piece createPiece(PieceSpec spec)
   {
      Junction lane = spec.getLane();
      int pos = spec.pos;
      byte dir = spec.dir;
      byte index = spec.index;
      Pattern pattern = spec.toPattern();
      this.removePiece(spec);
      Vehicle vehicle = lane.createVehicle(pattern, pos, dir);
      vehicle.index = index;
      return vehicle;
   }

   /**
    * The tile must be empty, as asserted. After the piece is stored and scheduled, the grid
    * refreshes its cell, its 8 neighbours and, for each footprint bit, the 8 cells around that
    * neighbour, the shape BitMasks.neighbourMask builds; then the footprint is written, the cell
    * one Directions4 step along dir is unblocked, and onPlaced runs last.
    */
   public final void placePiece(Piece piece)
   {
      Tile tile = grid.tileAt(piece.pos);
      assert tile.piece == null;
      tile.piece = piece;
      placeAgent(piece);

      int index = piece.pos;
      this.grid.refresh(index);

      // Refresh the cells around the piece and around each neighbour it covers
      for (byte dir = 0; dir < 8; ++dir)
      {
         this.grid.refresh(Directions8.OFFSETS[dir] + index);
         if ((1 << dir & piece.footprint) != 0)
         {
            int pos = index + Directions8.OFFSETS[dir];
            for (int around = 0; around < 8; ++around)
            {
               this.grid.refresh(Directions8.OFFSETS[around] + pos);
            }
         }
      }

      this.grid.setFootprint(index, piece.footprint, true);
      this.grid.setBlocked(Directions4.OFFSETS[piece.dir] + index, false);
      piece.onPlaced();
   }
}

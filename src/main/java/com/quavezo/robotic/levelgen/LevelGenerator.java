/*
 * Builds a random square tile level from a seed. generate fills a DistanceMap with layered noise
 * that fades to zero at the border, flattens two spawn areas, applies pattern rules, and carves
 * connecting corridors with a grid path search. It then marks outside cells, scatters tile types
 * up to quotas and grows clusters around the spawns. costGrid and the TileGrid are shared state:
 * edits to costGrid reach the map only through commitCosts, and the later steps read levels and
 * openness from the map. Call setSeed and setThreshold before generate; toLevelData reads the map
 * and spawn cells that generate left.
 */
package com.quavezo.robotic.levelgen;

import com.quavezo.robotic.RoboticLog;
import com.quavezo.robotic.R;
import com.quavezo.robotic.generation.world.GridSpace;
import com.quavezo.robotic.bitmask.BitMasks;
import com.quavezo.robotic.model.map.TileSizes;
import com.quavezo.robotic.map.distance.DistanceMap;
import com.quavezo.robotic.model.map.grid.TileGrid;

import java.util.Arrays;
import java.util.Random;

import geometry.CellMath;
import pka.android.core.grid.RandomGen;
import pka.android.core.grid.Shuffler;
import pka.android.core.grid.nav.scan.FloodFill;
import pka.android.engine.space.grid.Directions4;
import pka.android.engine.space.grid.Directions8;
import pka.math.MathUtil;
import pka.util.ai.search.grid.GridPath;
import pka.util.ai.search.grid.GridSearch;
import pka.util.ai.search.grid.Heuristic;
import pka.util.collect.ArrayUtil;
import pka.util.collect.RingBuffer;

public class LevelGenerator {
    private static final String[] baseRuleStrings = {"S+*+*+***:+", "S-*-*-***:-", "S0000+++0:+", "S0-00+++0:+", "S0-------:-", "S00------:-", "S0------0:-"};
    private static final String[] extraRuleStrings = {"S000+000-:+"};
    /**
     * Both tables are static and shared by every generator; applyRules applies extendedRules and
     * then baseRules to each interior cell.
     */
    private static final PatternTable extendedRules = new PatternTable((String[]) ArrayUtil.concat(extraRuleStrings, baseRuleStrings));
    private static final PatternTable baseRules = new PatternTable(baseRuleStrings);
    private long seed;
    /**
     * Replaced by a new GridSpace on each generate call; every other method reads it, so none can
     * run before generate.
     */
    private transient TileGrid map;
    /**
     * Per-cell values that generation edits directly; the map sees them only after commitCosts.
     */
    private DistanceMap costGrid;
    private int width = 96;
    private int height = 96;
    private float noiseScale = 5.0f;
    /**
     * Computed once at construction from the default noiseScale, giving 2.5, so it must stay
     * declared after noiseScale.
     */
    private float noiseOffset = this.noiseScale / 2.0f;
    /**
     * Passed to TerrainNoise, and also picks maxCost in generate: a value below 0.061 caps levels
     * at 4 instead of 5.
     */
    private float threshold = 0.05f;
    /**
     * These ratios and minimums set the per-type counts that populateMap aims for, each being
     * (int)(ratio * area) plus the minimum where one exists.
     */
    public float lakeRatio = 0.015f;
    public float treeRatio = 0.0028f;
    public float rockRatio = 0.0018f;
    private float riverRatio = 0.0015f;
    private int minTrees = 4;
    private int minRocks = 4;
    /**
     * Added to (int)(extraRatio * area) to give the number of extra cluster passes in populateMap.
     */
    private int extraTargets = 2;
    private int minRivers = 4;
    public float extraRatio = 0.0005f;
    // -268435457 marks an unset cell
    private int[] spawnPoints = {-268435457, -268435457};
    /**
     * One walker shared by nearTreeOrRock, scatterTiles, placeTileGroup and findOpenCenter; no
     * caller starts a flood while another's iteration is still running. Its map is set in
     * generate.
     */
    private transient FloodFill floodFill = new FloodFill();
    /**
     * When false, generate leaves spawnPoints as they were.
     */
    private boolean spawnsEnabled = true;

    public LevelGenerator() {
        new Random();
    }

    public final void setSeed(long seed) {
        this.seed = seed;
    }

    public final void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Call after any costGrid edit and before reading levels or openness from the map, as
     * carvePaths does after each carve.
     */
    private void commitCosts() {
        this.costGrid.computeDistances();
        this.map.applyCosts(this.costGrid);
        this.map.refresh();
    }

    /**
     * Visits every interior cell, skipping the one-cell border, in a seeded shuffled order for
     * three passes. On a 96 by 96 map that is 94 * 94 = 8836 cells per pass. The same seed always
     * gives the same order, so the rule results can be repeated.
     */
    private void applyRules(DistanceMap costGrid, int seed) {
        int insideCount = (this.width - 2) * (this.height - 2);
        int[] index = new int[insideCount];
        int rightX = this.width - 1;
        int bottomY = this.height - 1;
        int count = 0;
        for (int y = 1; y < bottomY; y++) {
            for (int x = 1; x < rightX; x++) {
                index[count] = CellMath.pack(x, y);
                count++;
            }
        }
        assert count == index.length;
        new Shuffler(seed).shuffle(index, insideCount);
        for (int pass = 0; pass < 3; pass++) {
            for (int cell : index) {
                extendedRules.adjust(costGrid, cell);
                baseRules.adjust(costGrid, cell);
            }
        }
    }

    /**
     * Runs (width + height) / 8 + 20 corridor attempts, which is 44 on a 96-cell map. The first
     * two start at the spawns, facing directions 2 and 0. The others start at random cells at
     * least 8 from each edge, facing a random direction. Each attempt finds open cells behind the
     * start and past it and searches a path between them. When neither search reaches its goal, it
     * carves an L-shaped link between the two stopping points.
     */
    private void carvePaths(int seed) {
        Random rng = new Random(seed);
        GridSearch pathFind = new GridSearch();
        GridPath path = new GridPath(100);
        GridPath branchPath = new GridPath(100);
        // This comes to 75.
        int searchLimit = Math.min(250, 100) * 3 / 4;
        PathNeighbors neighbors = new PathNeighbors();
        neighbors.map = this.map;
        int iterations = ((this.width + this.height) / 8) + 20;
        for (int i = 0; i < iterations; i++) {
            int startTile = -268435457;
            byte direction = 0;
            if (i < 2) {
                startTile = this.spawnPoints[i];
                direction = (byte) (i == 0 ? 2 : 0);
            } else {
                int startTileX = rng.nextInt(this.width - 16) + 8;
                int startTileY = rng.nextInt(this.height - 16) + 8;
                direction = (byte) rng.nextInt(4);
                startTile = CellMath.pack(startTileX, startTileY);
            }
            // This point is 8 cells ahead along the chosen direction; exitB is searched forward
            // from there, and exitA backward from the start.
            int expectedExit = startTile + (Directions4.OFFSETS[direction] * 8);
            int exitA = findBorderTile(startTile, Directions4.opposite(direction));
            int exitB = findBorderTile(expectedExit, direction);
            // An attempt is skipped when either walk found no open cell within 16 steps.
            if (exitA != -268435457 && exitB != -268435457) {
                path.clear();
                path.add(exitA);
                Heuristic heuristic = Heuristic.all[2];
                pathFind.find(neighbors, heuristic, exitA, exitB, searchLimit, (byte) 1, path);
                // The last path cell is where the search stopped; when it equals exitB the two
                // ends are already joined and nothing is carved.
                int midPoint = path.last();
                if (midPoint != exitB) {
                    branchPath.clear();
                    branchPath.add(exitB);
                    // The second search runs back from exitB toward the point where the first one
                    // stopped.
                    pathFind.find(neighbors, heuristic, exitB, midPoint, searchLimit, (byte) 1, branchPath);
                    int connectPoint = branchPath.last();
                    if (connectPoint != midPoint) {
                        byte joinDirection = Directions4.towards(midPoint, connectPoint);
                        byte carveLevel = MathUtil.atLeastOne(this.map.level(midPoint));
                        int carveStart = midPoint;
                        // The start and end are swapped for a horizontal join, so the corner's
                        // packed halves come from connectPoint's low 16 bits and midPoint's high
                        // 16 bits; for a vertical join they come from midPoint's low bits and
                        // connectPoint's high bits. Either way the first leg runs from midPoint
                        // along joinDirection and the second turns toward connectPoint.
                        if (Directions4.isHorizontal(joinDirection)) {
                            carveStart = connectPoint;
                        }
                        int carveEnd = connectPoint;
                        if (Directions4.isHorizontal(joinDirection)) {
                            carveEnd = midPoint;
                        }
                        // corner cell joining the two straight carve segments
                        int corner = CellMath.pack((short) carveStart, carveEnd >> 16);
                        setPathTiles(midPoint, corner, joinDirection, carveLevel);
                        // When corner equals connectPoint, the first leg has already reached it
                        // and the second is skipped.
                        if (corner != connectPoint) {
                            setPathTiles(corner, connectPoint, Directions4.towards(corner, connectPoint), carveLevel);
                        }
                        // Pushes the carve into the map so that later attempts search over the new
                        // corridor.
                        commitCosts();
                    }
                }
            }
        }
    }

    /**
     * Walks up to 16 cells from startTile along direction and returns the first in-bounds cell
     * with a level above zero that the map reports open. Leaving the grid or running out of steps
     * returns the unset marker.
     */
    private int findBorderTile(int startTile, byte direction) {
        int result = -268435457;
        int offset = Directions4.OFFSETS[direction];
        int i = 0;
        int current = startTile;
        while (true) {
            if (i < 16) {
                if (!this.map.inBounds(current)) {
                    break;
                }
                if (this.map.level(current) > 0 && this.map.isOpen(current)) {
                    result = current;
                    break;
                }
                current += offset;
                i++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Calls costGrid.relax with level on each cell from start to end inclusive, and on the three
     * cells at Directions8 offsets 2, 3 and 4 from it. end must be reachable from start in whole
     * steps of direction, because the loop ends only when the two are equal.
     */
    private void setPathTiles(int start, int end, byte direction, byte level) {
        int step = Directions4.OFFSETS[direction];
        int[] pathSides = {0, Directions8.OFFSETS[2], Directions8.OFFSETS[3], Directions8.OFFSETS[4]};
        while (true) {
            for (int side : pathSides) {
                this.costGrid.relax(side + start, level);
            }
            if (start != end) {
                start += step;
            } else {
                return;
            }
        }
    }

    /**
     * Decorates the carved map in stages. It marks 9 by 9 squares around the spawns with type 12,
     * floods from matching open interior cells to set tile 1 on unflagged cells, and rebuilds
     * tiles from ring values. It then loops to meet the per-type quotas, sprinkles type 7, and
     * grows type 1 clusters near each spawn and elsewhere. Cells still of type 12 fail the type 0
     * tests in those stages until the last loop resets them.
     */
    private void populateMap() {
        int x;
        int y;
        int area = this.map.height * this.map.width;
        short width = this.map.width;
        short height = this.map.height;
        this.map.resetFlags();
        for (int spawn : this.spawnPoints) {
            if (spawn != -268435457) {
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dx = -4; dx <= 4; dx++) {
                        this.map.place(CellMath.offset(spawn, dy, dx), 12, 2);
                    }
                }
            }
        }
        FloodFill flood = new FloodFill(this.map);
        this.map.prepare();
        int bottomY = this.map.height - 1;
        int rightX = this.map.width - 1;
        int mask0 = BitMasks.neighbourMask((byte) 0);
        for (int y2 = 1; y2 < bottomY; y2++) {
            for (int x2 = 1; x2 < rightX; x2++) {
                int index = CellMath.pack(x2, y2);
                // Each matching cell restarts the flood, so overlapping regions are walked again;
                // only cells with zero flags are set to tile 1.
                if (this.map.isOpen(index) && this.map.matchesMask(index, mask0, (byte) 1)) {
                    flood.start(index, 3, 8);
                    while (true) {
                        int cell = flood.next();
                        if (cell == -268435457) {
                            break;
                        } else if (this.map.flags(cell) == 0) {
                            this.map.setTile(cell, (byte) 1);
                        }
                    }
                }
            }
        }
        for (y = 0; y < this.map.height; y++) {
            for (x = 0; x < this.map.width; x++) {
                int index = CellMath.pack(x, y);
                if (this.map.ring(index) == 0) {
                    this.map.clear(index);
                } else {
                    this.map.setTile(index, (byte) 12);
                }
            }
        }
        int[] fillCount = new int[13];
        int retries = 0;
        // Runs up to 8 rounds, each recounting the non-zero types and stopping once every quota is
        // met. On a 96 by 96 map (area 9216) the targets are 138 of type 8, 4 + 25 = 29 of type 4,
        // 4 + 16 = 20 of type 5 and 4 + 13 = 17 of type 6.
        while (true) {
            if (retries < 8) {
                // The last two rounds, with retries 6 and 7, pass force, which makes scatterTiles
                // use direct random placement.
                boolean overrideRequirements = retries > 5;
                Arrays.fill(fillCount, 0);
                for (int sy = 0; sy < height; sy++) {
                    for (int sx = 0; sx < width; sx++) {
                        byte type = this.map.type(CellMath.pack(sx, sy));
                        if (type != 0) {
                            fillCount[type] = fillCount[type] + 1;
                        }
                    }
                }
                int lakeQuota = (int) (this.lakeRatio * area);
                int treeQuota = (int) (treeRatio * area);
                int rockQuota = (int) (rockRatio * area);
                int riverQuota = (int) (this.riverRatio * area);
                int lakeNeed = lakeQuota - fillCount[8];
                int treeNeed = this.minTrees + treeQuota - fillCount[4];
                int rockNeed = minRocks + rockQuota - fillCount[5];
                int riverNeed = this.minRivers + riverQuota - fillCount[6];
                if (lakeNeed <= 0 && treeNeed <= 0 && rockNeed <= 0 && riverNeed <= 0) {
                    break;
                }
                // Each unmet need is padded by 3, so a shortfall of 5 asks for 8.
                if (lakeNeed > 0) {
                    lakeNeed += 3;
                }
                if (treeNeed > 0) {
                    treeNeed += 3;
                }
                if (rockNeed > 0) {
                    rockNeed += 3;
                }
                if (riverNeed > 0) {
                    riverNeed += 3;
                }
                // Type 8 has no level limits and spreads 2 cells around each seed anywhere on the
                // map; types 4, 5 and 6 first get up to 2 each near every spawn.
                scatterTiles(this.map, (byte) 8, (byte) -1, (byte) -1, lakeNeed, 2, -268435457, 0, overrideRequirements);
                placeTileGroup(this.map, (byte) 4, (byte) 3, Byte.MAX_VALUE, treeNeed, overrideRequirements);
                placeTileGroup(this.map, (byte) 5, (byte) 1, (byte) 1, rockNeed, overrideRequirements);
                placeTileGroup(this.map, (byte) 6, (byte) -1, (byte) -1, riverNeed, overrideRequirements);
                retries++;
            } else {
                break;
            }
        }
        for (int y2 = 0; y2 < height; y2++) {
            for (int x2 = 0; x2 < width; x2++) {
                int index = CellMath.pack(x2, y2);
                byte typeNear = this.map.typeAt(x2, y2);
                byte flags = this.map.flags(index);
                // A type 0 cell with no flags, whose typeAt value is 1 or 2, becomes type 7 with a
                // 2% chance and a variant from RandomGen.nextInt(4).
                if (typeNear != 0 && this.map.type(index) == 0 && ((typeNear == 1 || typeNear == 2) && flags == 0 && RandomGen.chance(0.02d))) {
                    this.map.place(index, 7, RandomGen.nextInt(4));
                }
            }
        }
        int topCount = this.extraTargets + ((int) (this.extraRatio * area));
        for (byte spawnIndex = 0; spawnIndex < 2; spawnIndex++) {
            int spawn = this.spawnPoints[spawnIndex];
            if (spawn == -268435457) {
                continue;
            } else {
                // Each spawn gets 30 tiles of type 1, in clusters of up to 10, at a distance of 17
                // to maxRadius. maxRadius grows by one after each target found. A target search
                // that fails all 1000 samples still uses up one of the 30.
                int remaining = 30;
                int maxRadius = 20;
                while (remaining > 0) {
                    int target = -268435457;
                    int attempt = 0;
                    while (true) {
                        if (attempt >= 1000) {
                            break;
                        }
                        int spot = randomTile();
                        int dist = CellMath.distance(spot, spawn);
                        if (dist >= 17 && dist <= maxRadius) {
                            int h = this.map.level(spot);
                            if (h > 0 && h <= 2 && this.map.type(spot) == 0 && !nearTreeOrRock(spot)) {
                                target = spot;
                                break;
                            }
                        }
                        attempt++;
                    }
                    if (target == -268435457) {
                        remaining--;
                    } else {
                        remaining -= placeTiles(target, Math.min(10, remaining));
                        maxRadius++;
                    }
                }
            }
        }
        // Runs topCount + 1 passes, which is 7 on a 96 by 96 map, where topCount is 2 +
        // (int)(0.0005 * 9216) = 6. The first four passes ask for 10 tiles and later ones for
        // RandomGen.nextInt(7) + 3.
        for (int pass = 0; pass <= topCount; pass++) {
            int target = -268435457;
            int attempt = 0;
            while (true) {
                if (attempt >= 1000) {
                    target = -268435457;
                    break;
                }
                target = randomTile();
                int h = this.map.level(target);
                if (h > 0 && h <= 2 && this.map.type(target) == 0 && !nearTreeOrRock(target)) {
                    break;
                }
                attempt++;
            }
            if (target != -268435457) {
                placeTiles(target, pass < 4 ? 10 : RandomGen.nextInt(7) + 3);
            }
        }
        // Type 12 marks are reset to type 0 before finish.
        for (y = 0; y < this.map.height; y++) {
            for (x = 0; x < this.map.width; x++) {
                int index = CellMath.pack(x, y);
                if (this.map.type(index) == 12) {
                    this.map.place(index, 0, 0);
                }
            }
        }
        this.map.finish();
    }

    /**
     * Floods from center with limit 5 and returns true as soon as a reached cell has type 4 or 5,
     * the types that populateMap fills by treeNeed and rockNeed.
     */
    private boolean nearTreeOrRock(int center) {
        boolean found = false;
        this.floodFill.start(center, 0, 5);
        while (true) {
            int cell = this.floodFill.next();
            if (cell == -268435457) {
                return found;
            }
            byte t = this.map.type(cell);
            if (t == 5 || t == 4) {
                found = true;
                return found;
            }
        }
    }

    /**
     * Samples up to count * 10 spots from RandomGen.near(origin, 5), so count 10 gives 100
     * samples. Each spot that is in bounds, unflagged, at level 1 or 2 and of type 0 or 6 becomes
     * type 1 with a RandomGen.nextByte(6) variant. Sampling stops at count, and the number placed
     * is returned so callers can deduct it.
     */
    private int placeTiles(int origin, int count) {
        int placed = 0;
        int attempts = count * 10;
        int i = 0;
        while (i < attempts) {
            int spot = RandomGen.near(origin, 5);
            if (!this.map.inBounds(spot) || this.map.flags(spot) != 0) {
                i++;
            } else {
                byte h = this.map.level(spot);
                if (h <= 0 || h > 2) {
                    i++;
                } else {
                    byte t = this.map.type(spot);
                    if (t == 0 || t == 6) {
                        this.map.place(spot, 1, RandomGen.nextByte(6));
                        placed++;
                        if (placed >= count) {
                            break;
                        }
                        i++;
                    } else {
                        i++;
                    }
                }
            }
        }
        return placed;
    }

    /**
     * Places up to countLeft tiles of type in clusters and returns how many it placed. For each
     * cluster it scores 1000 candidate seeds and keeps the one farthest from a same-type cell
     * within flood limit 10, which spreads clusters apart. heightMin -1 accepts any non-zero
     * level. A referenceTile restricts candidates to within referenceRadius; the unset marker
     * means the whole map. Two failures in a row drop one from countLeft, so every iteration
     * either places tiles or moves toward ending.
     */
    private int scatterTiles(TileGrid map, byte type, byte heightMin, byte heightMax, int countLeft, int spreadRange, int referenceTile, int referenceRadius, boolean force) {
        int areaRadius = TileSizes.sizeOf(type) / 2;
        int failedAttempts = 0;
        int placed = 0;
        boolean jump = false;
        while (countLeft > 0) {
            if (failedAttempts == 2) {
                countLeft--;
                failedAttempts = 0;
            }
            // After a failure, or when forced, the cluster uses direct random placement instead of
            // neighbour scoring.
            jump = force || failedAttempts > 0;
            double furthest = 0.0d;
            int seedTile = -268435457;
            int eval = 0;
            while (true) {
                if (eval >= 1000) {
                    break;
                }
                int reference = -268435457;
                int i = 0;
                // Makes up to 100 tries for a reference cell whose level fits; after 100 misses,
                // the last try is used anyway.
                if (heightMin == -1) {
                    while (true) {
                        if (i >= 100) {
                            break;
                        }
                        reference = randomTileNear(referenceTile, referenceRadius);
                        if (map.level(reference) != 0) {
                            break;
                        }
                        i++;
                    }
                } else {
                    while (true) {
                        if (i >= 100) {
                            break;
                        }
                        reference = randomTileNear(referenceTile, referenceRadius);
                        byte h = map.level(reference);
                        if (h < heightMin || h > heightMax) {
                            i++;
                        } else {
                            break;
                        }
                    }
                }
                // A candidate that reaches no same-type cell scores 20.
                double distanceToType = 20.0d;
                this.floodFill.start(reference, 0, 10);
                while (true) {
                    int cell = this.floodFill.next();
                    if (cell == -268435457) {
                        break;
                    } else if (map.type(cell) == type) {
                        distanceToType = CellMath.distance(reference, cell);
                        break;
                    }
                }
                if (distanceToType > furthest) {
                    furthest = distanceToType;
                    seedTile = reference;
                }
                eval++;
            }
            if (seedTile == -268435457) {
                failedAttempts++;
            } else {
                int placedThisCluster = 0;
                int clusterLimit = Math.min(countLeft, (RandomGen.nextInt(1) + 2) - 1);
                // Types 1, 6 and 7 always take this branch. spread grows by one every 50 tries,
                // from spreadRange up to spreadRange + 3.
                if (jump || type == 1 || type == 6 || type == 7) {
                    for (int i = 0; i < 200 && placedThisCluster < clusterLimit; i++) {
                        int spread = spreadRange + (i / 50);
                        int spot = RandomGen.near(seedTile, spread);
                        if (map.isInside(spot)) {
                            byte h = map.level(spot);
                            if (h != 0 && (heightMin == -1 || h >= heightMin)
                                    && map.flags(spot) == 0 && map.type(spot) == 0 && canPlaceAt(spot, type)) {
                                map.place(spot, type, RandomGen.nextByte(areaRadius));
                                placed++;
                                countLeft--;
                                placedThisCluster++;
                            }
                        }
                    }
                } else {
                    // Scored placement runs 20 rounds, each taking the best of 10 sampled spots;
                    // since i stays below 20, i / 50 is 0 and spread stays at spreadRange.
                    for (int i = 0; i < 20 && placedThisCluster < clusterLimit; i++) {
                        int spread = spreadRange + (i / 50);
                        int bestScore = -1000;
                        int bestScoreTile = -268435457;
                        for (int j = 0; j < 10; j++) {
                            int spot = RandomGen.near(seedTile, spread);
                            if (map.isInside(spot)) {
                                byte h = map.level(spot);
                                if (h != 0 && (heightMin == -1 || h >= heightMin)
                                        && map.flags(spot) == 0 && map.type(spot) == 0) {
                                    // Each of the 8 neighbours that is off-grid, flagged or
                                    // already typed sets its bit in open; a neighbour with an odd
                                    // number of flag bits marks the spot as an edge.
                                    boolean isEdge = false;
                                    int open = 0;
                                    byte b = 0;
                                    while (b < 8) {
                                        int adj = spot + Directions8.OFFSETS[b];
                                        byte f = map.flags(adj);
                                        if (!map.inBounds(adj) || f != 0 || map.type(adj) != 0) {
                                            open |= 1 << b;
                                        }
                                        if (Integer.bitCount(f) % 2 != 0) {
                                            isEdge = true;
                                        }
                                        b = (byte) (b + 1);
                                    }
                                    byte axis = Directions8.sideMask(open);
                                    // The score counts blocked neighbours, loses 16 for axis 5 or
                                    // 10 and gains 4 at an edge. For example, 3 blocked neighbours
                                    // on an edge score 3 + 4 = 7. Any spot with axis 5 or 10 ends
                                    // negative, at most 8 + 4 - 16 = -4.
                                    byte score = (byte) Integer.bitCount(open);
                                    // blocked on two opposite sides only
                                    if (axis == 5 || axis == 10) {
                                        score = (byte) (score - 16);
                                    }
                                    if (isEdge) {
                                        score = (byte) (score + 4);
                                    }
                                    if (score > bestScore) {
                                        bestScore = score;
                                        bestScoreTile = spot;
                                    }
                                }
                            }
                        }
                        // canPlaceAt is checked only for the winning spot, so a rejected best spot
                        // places nothing that round.
                        if (bestScoreTile != -268435457 && canPlaceAt(bestScoreTile, type)) {
                            map.place(bestScoreTile, type, RandomGen.nextByte(areaRadius));
                            placed++;
                            countLeft--;
                            placedThisCluster++;
                        }
                    }
                }
                // A cluster that placed nothing counts as a failure; any placement resets the
                // count.
                if (placedThisCluster == 0) {
                    failedAttempts++;
                } else {
                    failedAttempts = 0;
                }
            }
        }
        return placed;
    }

    /**
     * Makes sure each spawn has at least 2 tiles of type within flood limit 15, scattering the
     * shortfall within 15 of the spawn with spread 3. What remains of countLeft is then scattered
     * over the whole map. For example, countLeft 8 with one spawn already holding 1 places 1 there
     * and leaves 7 for the map-wide pass.
     */
    private void placeTileGroup(TileGrid map, byte type, byte heightMin, byte heightMax, int countLeft, boolean force) {
        if (countLeft > 0) {
            for (byte i = 0; i < 2; i++) {
                int spawnTile = this.spawnPoints[i];
                this.floodFill.start(spawnTile, 0, 15);
                int nearSpawnCount = 0;
                while (true) {
                    int cell = this.floodFill.next();
                    if (cell != -268435457) {
                        if (this.map.type(cell) == type) {
                            nearSpawnCount++;
                        }
                    } else {
                        break;
                    }
                }
                if (nearSpawnCount < 2) {
                    countLeft -= scatterTiles(map, type, heightMin, heightMax, 2 - nearSpawnCount, 3, this.spawnPoints[i], 15, force);
                }
            }
            scatterTiles(map, type, heightMin, heightMax, countLeft, 3, -268435457, 0, force);
        }
    }

    /**
     * Type 6 needs all eight neighbours open; every other type passes.
     */
    private boolean canPlaceAt(int pos, byte type) {
        if (type != 6) {
            return true;
        }
        for (byte i = 0; i < 8; i++) {
            if (!this.map.isOpen(Directions8.OFFSETS[i] + pos)) {
                return false;
            }
        }
        return true;
    }

    /**
     * First flags every level-0 cell as outside. It then walks a queue seeded with all border
     * cells, clearing the outside flag on each cell taken and on each inside, fillable neighbour
     * it queues.
     */
    private void fillOutside() {
        int index;
        for (int y = 0; y < this.map.height; y++) {
            for (int x = 0; x < this.map.width; x++) {
                int pos = CellMath.pack(x, y);
                if (this.map.level(pos) == 0) {
                    this.map.setOutside(pos, true);
                }
            }
        }
        // Capacity is 8 * (width + height), 1536 on a 96 by 96 map, so the 2 * (width + height)
        // border cells fit; neighbours found while the buffer is full are not queued.
        RingBuffer candidates = new RingBuffer((this.map.width + this.map.height) << 3);
        for (int x2 = 0; x2 < this.map.width; x2++) {
            candidates.add(CellMath.pack(x2, 0));
            candidates.add(CellMath.pack(x2, this.height - 1));
        }
        for (int y2 = 0; y2 < this.map.height; y2++) {
            candidates.add(CellMath.pack(0, y2));
            candidates.add(CellMath.pack(this.width - 1, y2));
        }
        while (!candidates.isEmpty()) {
            if (candidates.isEmpty()) {
                index = -1;
            } else {
                candidates.count--;
                index = candidates.elements[candidates.mark];
                candidates.mark = candidates.nextIndex(candidates.mark);
            }
            this.map.setOutside(index, false);
            for (byte dir = 0; dir < 8; dir++) {
                int neighbour = index + Directions8.OFFSETS[dir];
                if (this.map.isInside(neighbour) && this.map.isFillable(neighbour) && !(candidates.count == candidates.elements.length)) {
                    this.map.setOutside(neighbour, false);
                    candidates.add(neighbour);
                }
            }
        }
    }

    private int randomTile() {
        return CellMath.pack(RandomGen.nextInt(this.width), RandomGen.nextInt(this.height));
    }

    /**
     * Given the unset marker, returns any random tile. Otherwise it samples up to width * height
     * random tiles (9216 on a 96 by 96 map) and returns the first within radius of referenceTile,
     * throwing RuntimeException if all of them miss.
     */
    private int randomTileNear(int referenceTile, int radius) {
        if (referenceTile != -268435457) {
            int attempts = this.width * this.height;
            for (int i = 0; i < attempts; i++) {
                int candidate = randomTile();
                int rad = CellMath.distance(referenceTile, candidate);
                if (rad >= 0 && rad <= radius) {
                    return candidate;
                }
            }
            throw new RuntimeException();
        }
        return randomTile();
    }

    /**
     * Starts 5 steps along direction from initial and slides one step at a time until the 9 by 9
     * window around it holds no level-0 cell, giving up after width / 4 steps (24 on a 96-wide
     * map). The window is then set to its most common level, at least 1, and cells within flood
     * limit 24 are capped at 3. regionHeights has 10 slots, so costGrid values must stay below 10;
     * generate clamps them to maxCost first.
     */
    private int findOpenCenter(int initial, int direction) {
        int spawnTile = initial + (5 * direction);
        int[] regionHeights = new int[10];
        int loops = 0;
        while (true) {
            Arrays.fill(regionHeights, 0);
            for (int y = -4; y <= 4; y++) {
                for (int x = -4; x <= 4; x++) {
                    byte h = this.costGrid.cell(CellMath.offset(spawnTile, y, x));
                    regionHeights[h] = regionHeights[h] + 1;
                }
            }
            if (regionHeights[0] == 0) {
                break;
            }
            if (loops >= this.width / 4) {
                break;
            }
            spawnTile += direction;
            loops++;
        }
        // Ties keep the lower level, so 40 cells at 2 and 40 at 3 give 2; a window of only level 0
        // still yields 1 through the max.
        int mostPlentiful = 0;
        for (int i = 1; i < regionHeights.length; i++) {
            if (regionHeights[i] > regionHeights[mostPlentiful]) {
                mostPlentiful = i;
            }
        }
        byte common = (byte) Math.max(1, mostPlentiful);
        for (int y2 = -4; y2 <= 4; y2++) {
            for (int x2 = -4; x2 <= 4; x2++) {
                int regionOffset = CellMath.offset(spawnTile, y2, x2);
                this.costGrid.setCell(regionOffset, common);
            }
        }
        byte maxHeight = (byte) (common + 1);
        byte minHeight = (byte) (common - 1);
        for (int y3 = -5; y3 <= 5; y3++) {
            if (y3 < -4 || y3 > 4) {
                for (int x3 = -5; x3 <= 5; x3++) {
                    if (x3 < -4 || x3 > 4) {
                        int regionOffset = CellMath.offset(spawnTile, y3, x3);
                        byte original = this.costGrid.cell(regionOffset);
                        if (original > maxHeight) {
                            this.costGrid.setCell(regionOffset, maxHeight);
                        }
                        if (original < minHeight) {
                            this.costGrid.setCell(regionOffset, minHeight);
                        }
                    }
                }
            }
        }
        this.floodFill.start(spawnTile, 0, 24);
        while (true) {
            int cell = this.floodFill.next();
            if (cell != -268435457) {
                if (this.costGrid.cell(cell) > 3) {
                    this.costGrid.setCell(cell, (byte) 3);
                }
            } else {
                return spawnTile;
            }
        }
    }

    /**
     * Spawn directions 2 and 0 match the ones that carvePaths uses for its first two corridors.
     */
    public final LevelData toLevelData() {
        LevelData data = LevelData.create(this.map);
        for (int i = 0; i < 2; i++) {
            data.spawns[i].cell = this.spawnPoints[i];
            data.spawns[i].direction = (byte) (i == 0 ? 2 : 0);
        }
        data.limit = 1024;
        data.name = RoboticLog.context.getString(R.string.levelgenerate_gen_level);
        return data;
    }

    /**
     * The seeds are drawn from seed in a fixed order, so reordering the three nextInt calls
     * changes every level for a given seed. layoutSeed seeds RandomGen, the noise attempts and the
     * rule shuffle. terrainSeed reseeds RandomGen just before populateMap. pathSeed is reused, so
     * both carvePaths runs pick the same starts and directions.
     */
    public final void generate(int mapSize) {
        TileGrid grid = new GridSpace(mapSize, mapSize);
        this.map = grid;
        this.width = grid.getWidth();
        this.height = grid.getHeight();
        this.floodFill.setMap(grid);
        Random seedRandom = new Random(this.seed);
        int layoutSeed = seedRandom.nextInt();
        int terrainSeed = seedRandom.nextInt();
        int pathSeed = seedRandom.nextInt();
        RandomGen.setSeed(layoutSeed);
        this.costGrid = new DistanceMap(this.width, this.height);
        int mapWidth = this.width;
        int mapHeight = this.height;
        // A map narrower than 64, or a threshold below 0.061, caps levels at 4; the default 96 map
        // with threshold 0.05 therefore also gets 4.
        int maxCost = (mapWidth < 64 || this.threshold < 0.061f) ? 4 : 5;
        float[][] heightValues = new float[mapWidth][mapHeight];
        // Makes up to 20 noise attempts seeded with layoutSeed + attempt. An attempt is accepted
        // when under half the cells are below 1 and between a quarter and a half are at least 3.
        // For 96 by 96 (area 9216) that means fewer than 4608 low cells and from 2305 to 4607 high
        // ones. If none passes, the last attempt's heights are kept.
        for (int attempt = 0; attempt < 20; attempt++) {
            int lowCount = 0;
            int highCount = 0;
            TerrainNoise noise = new TerrainNoise(layoutSeed + attempt, this.threshold);
            for (int x = 0; x < mapWidth; x++) {
                for (int y = 0; y < mapHeight; y++) {
                    // Height is base noise plus a fifth of the double-frequency detail noise,
                    // scaled by noiseScale and then shifted by noiseOffset.
                    float value = (noise.base.noise(noise.scaleX * x, noise.scaleY * y) + (0.2f * noise.detail.noise(noise.scaleX * x * 2.0f, noise.scaleY * y * 2.0f))) * this.noiseScale;
                    float value2 = value + this.noiseOffset;
                    heightValues[x][y] = value2;
                    if (value2 < 1.0f) {
                        lowCount++;
                    } else if (value2 >= 3.0f) {
                        highCount++;
                    }
                }
            }
            int area = mapWidth * mapHeight;
            if (lowCount < area / 2 && highCount > area * 0.25d && highCount < area / 2) {
                break;
            }
        }
        for (int x2 = 0; x2 < mapWidth; x2++) {
            for (int y2 = 0; y2 < mapHeight; y2++) {
                // edgeDistance is the distance to the nearest border; at x = 2 a value of 3.6
                // becomes 3.6 * 2 / 8 = 0.9, and the border ring itself becomes 0.
                int edgeDistance = Math.min(Math.min(Math.min(x2, (mapWidth - 1) - x2), y2), (mapHeight - 1) - y2);
                float value = heightValues[x2][y2];
                // flatten terrain towards the map border
                if (edgeDistance < 8) {
                    value *= edgeDistance / 8.0f;
                }
                this.costGrid.setCellAt(x2, y2, (byte) MathUtil.clamp(0.0f, maxCost, value));
            }
        }
        this.costGrid.computeDistances();
        // Spawns are placed before the rules and the first commit, so the rules and the corridor
        // search see the flattened spawn areas.
        if (this.spawnsEnabled) {
            this.spawnPoints[0] = findOpenCenter(CellMath.pack(mapWidth - 1, 0), Directions8.OFFSETS[5]);
            this.spawnPoints[1] = findOpenCenter(CellMath.pack(0, mapHeight - 1), Directions8.OFFSETS[1]);
        }
        applyRules(this.costGrid, layoutSeed);
        commitCosts();
        carvePaths(pathSeed);
        // fillOutside and populateMap run over the corridors already committed to the map, and the
        // second carvePaths repeats the same corridor attempts over the populated map.
        fillOutside();
        RandomGen.setSeed(terrainSeed);
        populateMap();
        carvePaths(pathSeed);
    }
}

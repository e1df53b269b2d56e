package com.quavezo.robotic.levelgen;

import pka.noise.PerlinNoise;

/**
 * Two noise layers for LevelGenerator's heights: base, and detail that it samples at twice the
 * frequency; both are sampled at (scaleX * x, scaleY * y). The threshold is the frequency in
 * noise cells per tile (0.05 gives about five hills across a 96-tile map).
 */
public final class TerrainNoise {
    public final PerlinNoise base;
    public final PerlinNoise detail;
    public final float scaleX;
    public final float scaleY;

    public TerrainNoise(int seed, float threshold) {
        this.base = new PerlinNoise(seed);
        // ~seed never equals seed, so the detail layer always gets a seed different from base.
        this.detail = new PerlinNoise(~seed);
        // Both axes share one frequency.
        this.scaleX = threshold;
        this.scaleY = threshold;
    }
}

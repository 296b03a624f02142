// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenScatteredFeature: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Map;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenScatteredFeature extends MapGenStructure {
    private int field_82669_g = 32;
    private final int field_82670_h = 8;

    public MapGenScatteredFeature() {
    }

    public MapGenScatteredFeature(Map<String, String> settings) {
        // A distance that is not a number throws here, unlike vanilla, which keeps the default.
        if (settings.containsKey("distance")) this.field_82669_g = Math.max(this.field_82670_h + 1, Integer.parseInt(settings.get("distance")));
    }

    @Override
    public String func_143025_a() {
        return "Temple";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        int i = chunkX;
        int j = chunkZ;
        if (chunkX < 0) chunkX -= this.field_82669_g - 1;
        if (chunkZ < 0) chunkZ -= this.field_82669_g - 1;
        int k = chunkX / this.field_82669_g;
        int l = chunkZ / this.field_82669_g;
        Random random = this.field_75039_c.func_72843_D(k, l, 14357617);
        k = k * this.field_82669_g + random.nextInt(this.field_82669_g - this.field_82670_h);
        l = l * this.field_82669_g + random.nextInt(this.field_82669_g - this.field_82670_h);
        // Vanilla also requires the chunk's biome to be a temple biome, but this stub checks only
        // the grid position.
        return i == k && j == l;
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        this.field_75039_c = worldIn;
        return func_191069_a(worldIn, this, pos, this.field_82669_g, 8, 14357617, false, 100, findUnexplored);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ);
    }

    /** The stand-in lays out no temple pieces: the start holds what is added to it. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World worldIn, Random random, int chunkX, int chunkZ) {
            this(worldIn, random, chunkX, chunkZ, worldIn.func_180494_b(new BlockPos(chunkX * 16 + 8, 0, chunkZ * 16 + 8)));
        }

        public Start(World worldIn, Random random, int chunkX, int chunkZ, Biome biomeIn) {
            super(chunkX, chunkZ);
            this.func_75072_c();
        }
    }
}

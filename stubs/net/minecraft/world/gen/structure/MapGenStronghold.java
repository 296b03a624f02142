// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStronghold: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

/** The stand-in places no strongholds: the ring positions are not computed. */
public class MapGenStronghold extends MapGenStructure {
    public final List<Biome> field_151546_e = new ArrayList<>();
    private boolean field_75056_f;
    private ChunkPos[] field_75057_g = new ChunkPos[128];
    private double field_82671_h = 32.0D;
    private int field_82672_i = 3;

    @Override
    public String func_143025_a() {
        return "Stronghold";
    }

    /** As vanilla: the positions are made on first use, then the chunk is looked up among them. */
    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        if (!this.field_75056_f) {
            this.func_189104_c();
            this.field_75056_f = true;
        }
        for (ChunkPos pos : this.field_75057_g) {
            if (pos != null && chunkX == pos.field_77276_a && chunkZ == pos.field_77275_b) return true;
        }
        return false;
    }

    /** generatePositions: the saved starts are read; the stand-in computes no ring positions. */
    private void func_189104_c() {
        this.func_143027_a(this.field_75039_c);
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        return null;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ);
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World worldIn, Random random, int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            this.func_75072_c();
        }
    }
}

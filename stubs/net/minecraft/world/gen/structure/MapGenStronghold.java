// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenStronghold: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenStronghold extends MapGenStructure {
    /**
     * The list starts empty here, whereas vanilla's constructor fills it with every biome whose
     * base height is above zero; the biome search in func_189104_c is handed this list.
     */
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

    /** generatePositions, as vanilla: the saved starts take the first slots, the rings the rest. */
    private void func_189104_c() {
        this.func_143027_a(this.field_75039_c);
        int i = 0;
        for (StructureStart start : this.field_75053_d.values()) {
            if (i < this.field_75057_g.length) this.field_75057_g[i++] = new ChunkPos(start.func_143019_e(), start.func_143018_f());
        }
        Random random = new Random(this.field_75039_c.func_72905_C());
        double angle = random.nextDouble() * Math.PI * 2.0D;
        int ring = 0;
        int slot = 0;
        for (int index = 0; index < this.field_75057_g.length; ++index) {
            double radius = 4.0D * this.field_82671_h + this.field_82671_h * ring * 6.0D + (random.nextDouble() - 0.5D) * this.field_82671_h * 2.5D;
            int x = (int) Math.round(Math.cos(angle) * radius);
            int z = (int) Math.round(Math.sin(angle) * radius);
            BlockPos found = this.field_75039_c.func_72959_q().func_180630_a((x << 4) + 8, (z << 4) + 8, 112, this.field_151546_e, random);
            if (found != null) {
                x = found.func_177958_n() >> 4;
                z = found.func_177952_p() >> 4;
            }
            if (index >= this.field_75053_d.size()) this.field_75057_g[index] = new ChunkPos(x, z);
            angle += (Math.PI * 2D) / this.field_82672_i;
            if (++slot == this.field_82672_i) {
                ++ring;
                slot = 0;
                this.field_82672_i += 2 * this.field_82672_i / (ring + 1);
                this.field_82672_i = Math.min(this.field_82672_i, this.field_75057_g.length - index);
                angle += random.nextDouble() * Math.PI * 2.0D;
            }
        }
    }

    /** As vanilla: the nearest of the positions, made on first use. */
    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        if (!this.field_75056_f) {
            this.func_189104_c();
            this.field_75056_f = true;
        }
        BlockPos nearest = null;
        for (ChunkPos chunk : this.field_75057_g) {
            BlockPos candidate = new BlockPos((chunk.field_77276_a << 4) + 8, 32, (chunk.field_77275_b << 4) + 8);
            if (nearest == null || candidate.func_177951_i(pos) < nearest.func_177951_i(pos)) nearest = candidate;
        }
        return nearest;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ);
    }

    public static class Start extends StructureStart {
        public Start() {
        }

        /**
         * This start adds no pieces, whereas vanilla builds the stronghold's pieces outward from a
         * starting staircase.
         */
        public Start(World worldIn, Random random, int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            this.func_75072_c();
        }
    }
}

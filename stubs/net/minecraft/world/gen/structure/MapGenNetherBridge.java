// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenNetherBridge: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenNetherBridge extends MapGenStructure {
    private final List<Biome.SpawnListEntry> spawnList = new ArrayList<>();

    /**
     * The list is empty in this stub, whereas vanilla's holds the fortress mobs, such as blazes
     * and wither skeletons.
     */
    public List<Biome.SpawnListEntry> func_75059_a() {
        return this.spawnList;
    }

    @Override
    public String func_143025_a() {
        return "Fortress";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        int i = chunkX >> 4;
        int j = chunkZ >> 4;
        this.field_75038_b.setSeed((long) (i ^ j << 4) ^ this.field_75039_c.func_72905_C());
        this.field_75038_b.nextInt();
        if (this.field_75038_b.nextInt(3) != 0) return false;
        if (chunkX != (i << 4) + 4 + this.field_75038_b.nextInt(8)) return false;
        return chunkZ == (j << 4) + 4 + this.field_75038_b.nextInt(8);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ);
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        // This stub always returns null, whereas vanilla searches outward for a fortress chunk.
        return null;
    }

    /** The stand-in lays out no fortress pieces. */
    public static class Start extends StructureStart {
        public Start() {
        }

        public Start(World world, Random random, int chunkX, int chunkZ) {
            super(chunkX, chunkZ);
            this.func_75072_c();
        }
    }
}

// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.MapGenBase: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen;

import java.util.Random;

import net.minecraft.world.World;
import net.minecraft.world.chunk.ChunkPrimer;

public class MapGenBase {
    protected int field_75040_a = 8;
    protected Random field_75038_b = new Random();
    protected World field_75039_c;

    public void func_186125_a(World worldIn, int x, int z, ChunkPrimer primer) {
        int i = this.field_75040_a;
        this.field_75039_c = worldIn;
        this.field_75038_b.setSeed(worldIn.func_72905_C());
        long j = this.field_75038_b.nextLong();
        long k = this.field_75038_b.nextLong();
        for (int l = x - i; l <= x + i; ++l) {
            for (int i1 = z - i; i1 <= z + i; ++i1) {
                long j1 = (long) l * j;
                long k1 = (long) i1 * k;
                this.field_75038_b.setSeed(j1 ^ k1 ^ worldIn.func_72905_C());
                this.func_180701_a(worldIn, l, i1, x, z, primer);
            }
        }
    }

    public static void func_191068_a(long seed, Random rand, int x, int z) {
        rand.setSeed(seed);
        long i = rand.nextLong();
        long j = rand.nextLong();
        long k = (long) x * i;
        long l = (long) z * j;
        rand.setSeed(k ^ l ^ seed);
    }

    protected void func_180701_a(World worldIn, int chunkX, int chunkZ, int originalX, int originalZ, ChunkPrimer chunkPrimerIn) {
    }
}

// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenMineshaft: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Map;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeMesa;

public class MapGenMineshaft extends MapGenStructure {
    private double chance = 0.004D;

    public MapGenMineshaft() {
    }

    public MapGenMineshaft(Map<String, String> settings) {
        // A chance that is not a number throws NumberFormatException here, unlike vanilla, which
        // keeps the default 0.004.
        if (settings.containsKey("chance")) this.chance = Double.parseDouble(settings.get("chance"));
    }

    @Override
    public String func_143025_a() {
        return "Mineshaft";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        return this.field_75038_b.nextDouble() < this.chance && this.field_75038_b.nextInt(80) < Math.max(Math.abs(chunkX), Math.abs(chunkZ));
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        this.field_75039_c = worldIn;
        int x = pos.func_177958_n() >> 4;
        int z = pos.func_177952_p() >> 4;
        for (int ring = 0; ring <= 1000; ++ring) {
            for (int dx = -ring; dx <= ring; ++dx) {
                boolean edgeX = dx == -ring || dx == ring;
                for (int dz = -ring; dz <= ring; ++dz) {
                    if (!edgeX && dz != -ring && dz != ring) continue;
                    int chunkX = x + dx;
                    int chunkZ = z + dz;
                    this.field_75038_b.setSeed((long) (chunkX ^ chunkZ) ^ worldIn.func_72905_C());
                    this.field_75038_b.nextInt();
                    if (this.func_75047_a(chunkX, chunkZ) && (!findUnexplored || !worldIn.func_190526_b(chunkX, chunkZ))) {
                        return new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8);
                    }
                }
            }
        }
        return null;
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        Biome biome = this.field_75039_c.func_180494_b(new BlockPos((chunkX << 4) + 8, 64, (chunkZ << 4) + 8));
        Type type = biome instanceof BiomeMesa ? Type.MESA : Type.NORMAL;
        return new StructureMineshaftStart(this.field_75039_c, this.field_75038_b, chunkX, chunkZ, type);
    }

    public static enum Type {
        NORMAL, MESA
    }
}

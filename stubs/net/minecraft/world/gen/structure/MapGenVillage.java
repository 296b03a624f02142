// Stand-in for Minecraft 1.12.2's net.minecraft.world.gen.structure.MapGenVillage: only what the mod calls, doing the least that lets it run.
package net.minecraft.world.gen.structure;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.init.Biomes;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.biome.Biome;

public class MapGenVillage extends MapGenStructure {
    public static List<Biome> field_75055_e = Arrays.<Biome>asList(Biomes.field_76772_c, Biomes.field_76769_d, Biomes.field_150588_X, Biomes.field_76768_g);
    private int size;
    private int field_82665_g = 32;

    public MapGenVillage() {
    }

    public MapGenVillage(Map<String, String> settings) {
        // Values that are not numbers throw here, and size is not clamped; vanilla keeps the
        // defaults on bad input and holds size at zero or more.
        if (settings.containsKey("size")) this.size = Integer.parseInt(settings.get("size"));
        if (settings.containsKey("distance")) this.field_82665_g = Math.max(9, Integer.parseInt(settings.get("distance")));
    }

    @Override
    public String func_143025_a() {
        return "Village";
    }

    @Override
    protected boolean func_75047_a(int chunkX, int chunkZ) {
        int i = chunkX;
        int j = chunkZ;
        if (chunkX < 0) chunkX -= this.field_82665_g - 1;
        if (chunkZ < 0) chunkZ -= this.field_82665_g - 1;
        int k = chunkX / this.field_82665_g;
        int l = chunkZ / this.field_82665_g;
        Random random = this.field_75039_c.func_72843_D(k, l, 10387312);
        k = k * this.field_82665_g + random.nextInt(this.field_82665_g - 8);
        l = l * this.field_82665_g + random.nextInt(this.field_82665_g - 8);
        return i == k && j == l && this.field_75039_c.func_72959_q().func_76940_a(i * 16 + 8, j * 16 + 8, 0, field_75055_e);
    }

    @Override
    public BlockPos func_180706_b(World worldIn, BlockPos pos, boolean findUnexplored) {
        this.field_75039_c = worldIn;
        return func_191069_a(worldIn, this, pos, this.field_82665_g, 8, 10387312, false, 100, findUnexplored);
    }

    @Override
    protected StructureStart func_75049_b(int chunkX, int chunkZ) {
        return new Start(this.field_75039_c, this.field_75038_b, chunkX, chunkZ, this.size);
    }

    /** The stand-in lays out no village pieces, so a classic start is never sizeable. */
    public static class Start extends StructureStart {
        private boolean hasMoreThanTwoComponents;

        public Start() {
        }

        /**
         * The size argument is ignored here, whereas vanilla passes it on to its village piece
         * lists.
         */
        public Start(World worldIn, Random rand, int x, int z, int size) {
            super(x, z);
            this.func_75072_c();
        }

        @Override
        public boolean func_75069_d() {
            return this.hasMoreThanTwoComponents;
        }

        @Override
        public void func_143022_a(net.minecraft.nbt.NBTTagCompound tagCompound) {
            tagCompound.func_74757_a("Valid", this.hasMoreThanTwoComponents);
        }

        @Override
        public void func_143017_b(net.minecraft.nbt.NBTTagCompound tagCompound) {
            this.hasMoreThanTwoComponents = tagCompound.func_74767_n("Valid");
        }
    }
}

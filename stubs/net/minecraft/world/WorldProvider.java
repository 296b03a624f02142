// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldProvider: only what the mod calls, doing the least that lets it run.
package net.minecraft.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.biome.BiomeProvider;
import net.minecraft.world.gen.IChunkGenerator;

public abstract class WorldProvider {
    private int dimension;
    protected World field_76579_a;
    protected BiomeProvider field_76578_c;
    protected boolean field_191067_f = true;

    public int getDimension() {
        return dimension;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    /** setWorld: binds the provider to its world, then runs init. */
    public final void func_76558_a(World world) {
        field_76579_a = world;
        func_76572_b();
    }

    protected void func_76572_b() {
        field_191067_f = true;
        field_76578_c = field_76579_a.func_175624_G().getBiomeProvider(field_76579_a);
    }

    /** The world type's generator, as vanilla asks the terrain type (Forge). */
    public IChunkGenerator func_186060_c() {
        return field_76579_a.func_175624_G().getChunkGenerator(field_76579_a, "");
    }

    public abstract DimensionType func_186058_p();

    public BlockPos func_177496_h() {
        return null;
    }

    public boolean func_191066_m() {
        return field_191067_f;
    }

    public boolean func_76569_d() {
        return true;
    }

    public boolean func_76567_e() {
        return true;
    }

    public String getSaveFolder() {
        return dimension == 0 ? null : "DIM" + dimension;
    }

    public int getActualHeight() {
        return field_191067_f ? 256 : 128;
    }

    public int getHeight() {
        return 256;
    }

    /**
     * Forge gives the nether 8, but here every provider gives 1.
     */
    public double getMovementFactor() {
        return 1.0D;
    }

    public BiomeProvider func_177499_m() {
        return field_76578_c;
    }
}

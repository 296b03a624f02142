package xy177.farmersfuturedelight.common.world;

import net.minecraft.world.World;
import net.minecraft.world.WorldType;
import net.minecraft.world.biome.BiomeProvider;

import xy177.farmersfuturedelight.common.world.biome.FFDModernBiomeProvider;

public final class FFDWorldTypes {
    /** The extended overworld: modern terrain from y -64 to 319 with modern biomes. */
    public static final WorldType EXTENDED = new WorldType("ffd_extended") {
        @Override
        public BiomeProvider getBiomeProvider(World world) {
            return new FFDModernBiomeProvider(world.func_72905_C());
        }
    };

    private FFDWorldTypes() {
    }

    /** Loading this class lists the extended type among the world types. */
    public static void register() {
    }
}

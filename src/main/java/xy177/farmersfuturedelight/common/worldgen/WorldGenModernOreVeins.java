package xy177.farmersfuturedelight.common.worldgen;

import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;

import xy177.farmersfuturedelight.common.world.noise.FFDXoroshiroRandom;
import xy177.farmersfuturedelight.common.world.terrain.FFDModernWorldgenData;

/**
 * Large iron ore veins of modern terrain between y -60 and -8: a band where the vein noise is
 * strong, filled with tuff, with ore scattered through it.
 */
public final class WorldGenModernOreVeins {
    private static final int MIN_Y = -60;
    private static final int MAX_Y = -8;
    private final FFDModernWorldgenData data;
    private final FFDModernStoneProvider stones;
    private final FFDXoroshiroRandom.PositionalFactory random;

    public WorldGenModernOreVeins(FFDModernWorldgenData data, FFDModernStoneProvider stones) {
        this.data = data;
        this.stones = stones;
        // Draws depend on position and the world data only, not on generation order, so a vein
        // comes out the same from any chunk.
        this.random = data.positionalFactory("minecraft:ore_vein");
    }

    /** A sampler for the chunk whose first block is at the given coordinates. */
    public Sampler sampler(int startX, int startZ) {
        return new Sampler(startX, startZ);
    }

    public final class Sampler {
        private final IBlockState filler;
        private final int startX;
        private final int startZ;

        private Sampler(int startX, int startZ) {
            this.startX = startX;
            this.startZ = startZ;
            // Without tuff the vein is filled with the deep stone around it.
            IBlockState tuff = stones.tuff();
            IBlockState deepslate = stones.deepslate();
            // Tuff first, then deepslate, then plain stone.
            filler = tuff != null ? tuff : deepslate != null ? deepslate : Blocks.field_150348_b.func_176223_P();
        }

        /** The vein block at a position, or null outside a vein. */
        public IBlockState stateAt(int blockX, int blockY, int blockZ) {
            // Both bounds inclusive: y -60 to -8.
            if (blockY < MIN_Y || blockY > MAX_Y) {
                return null;
            }
            // The vein follows the ridge where the continentalness of a shifted column is near 0.
            double ridge = Math.abs(data.continentalness(blockX * 8 + blockY * 16, blockZ * 8 - blockY * 16));
            if (ridge > 0.02D) {
                return null;
            }
            FFDXoroshiroRandom positional = random.at(blockX, blockY, blockZ);
            // 70% of ridge blocks join the vein; 30% of those are ore, about 21% of the ridge, the
            // rest filler.
            if (positional.nextFloat() > 0.7F) {
                return null;
            }
            return positional.nextFloat() < 0.3F ? Blocks.field_150366_p.func_176223_P() : filler;
        }
    }
}

/*
 * Grows a cherry tree from a bush-type sapling, through random ticks or bone meal. Both paths end
 * in the same grow method. That method first asks Forge's sapling event, and then hands the spot
 * to BeeNestTreeGeneration with the cherry tree generator.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockBush;
import net.minecraft.block.IGrowable;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.event.terraingen.TerrainGen;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.worldgen.BeeNestTreeGeneration;
import xy177.farmersfuturedelight.common.worldgen.WorldGenCherryTree;

/**
 * The cherry sapling: grows into a cherry tree, which takes the sapling's place as its trunk.
 */
public final class BlockCherrySapling extends BlockBush implements IGrowable {
    public BlockCherrySapling() {
        setRegistryName("farmers_future_delight", "cherry_sapling");
        func_149663_c("farmers_future_delight.cherry_sapling");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.0F);
        func_149672_a(SoundType.field_185850_c);
        func_149675_a(true);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // BlockBush may remove a sapling that can no longer stay, hence the check below that this
        // block is still at pos.
        super.func_180650_b(world, pos, state, random);
        // As vanilla saplings: light 9 or more above, and one random tick in seven.
        if (!world.field_72995_K && world.func_180495_p(pos).func_177230_c() == this
                && world.func_175671_l(pos.func_177984_a()) >= 9 && random.nextInt(7) == 0) {
            // The sapling's growth tick skips the 45% bone meal roll and grows straight away.
            func_176474_b(world, random, pos, state);
        }
    }

    @Override
    public boolean func_176473_a(World world, BlockPos pos, IBlockState state, boolean client) {
        // Bone meal is always accepted, even on the client.
        return true;
    }

    @Override
    public boolean func_180670_a(World world, Random random, BlockPos pos, IBlockState state) {
        // About 45% of bone meal uses grow the tree.
        return random.nextFloat() < 0.45F;
    }

    @Override
    public void func_176474_b(World world, Random random, BlockPos pos, IBlockState state) {
        // A denied Forge sapling event stops the growth and keeps the sapling.
        if (TerrainGen.saplingGrowTree(world, random, pos)) {
            BeeNestTreeGeneration.generateSapling(WorldGenCherryTree.INSTANCE, world, random, pos);
        }
    }
}

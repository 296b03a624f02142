/*
 * Defines a small plant block that stands only on an accepted set of ground blocks and is shifted
 * randomly in X and Z for each position. When built with the witherRose flag, it also hurts living
 * entities that touch it, accepts a few extra ground blocks and gives off smoke particles.
 * Placement first checks the block at the position and then hands off to the ground test, which
 * reads the block below and falls back to asking that block through canSustainPlant. A static
 * array of resolved flower blocks is built lazily and backs isFlower, which callers use to ask
 * whether any block counts as one of these flowers.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.SoundType;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.init.MobEffects;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.EnumDifficulty;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;

public class BlockFutureFlower extends BlockBush {
    /**
     * Box runs from 5/16 to 11/16 on X and Z and is 10/16 tall, centred on the block; the
     * per-position offset is added later in func_185496_a.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(0.3125D, 0.0D, 0.3125D, 0.6875D, 0.625D, 0.6875D);
    /**
     * Selects the harmful variant: the extra ground blocks, the contact effect and the smoke
     * particles apply only when this is true.
     */
    private final boolean witherRose;
    /**
     * Filled once by isFlower; volatile together with the second check inside the synchronized
     * block makes other threads see either null or a fully built array.
     */
    private static volatile Block[] effectiveBeeFlowers;

    public BlockFutureFlower(String name, boolean witherRose) {
        this.witherRose = witherRose;
        setRegistryName("farmers_future_delight", name);
        func_149663_c("farmers_future_delight." + name);
        func_149711_c(0.0F);
        func_149672_a(SoundType.field_185850_c);
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149675_a(false);
    }

    public boolean func_176196_c(World world, BlockPos pos) {
        // Rejects liquid positions and blocks that cannot be replaced before the ground test; the
        // default state is passed because no placed state exists yet.
        return !world.func_180495_p(pos).func_185904_a().func_76224_d()
                && world.func_180495_p(pos).func_177230_c().func_176200_f(world, pos)
                && this.func_180671_f(world, pos, this.func_176223_P());
    }

    public boolean func_180671_f(World world, BlockPos pos, IBlockState state) {
        IBlockState groundState = world.func_180495_p(pos.func_177977_b());
        Block ground = groundState.func_177230_c();
        // Because && binds tighter than ||, witherRose guards only the three-block group in
        // parentheses, while every other alternative holds for both variants; canSustainPlant is
        // asked last, with UP facing, for any ground not matched earlier.
        return ground == Blocks.field_150349_c
                || ground == Blocks.field_150346_d
                || ground == Blocks.field_150391_bh
                || ground == Blocks.field_150458_ak
                || FFDLushCaveBlockProvider.get().isMossBlock(groundState)
                || FFDLushCaveBlockProvider.get().isRootedDirt(groundState)
                || ground == FFDItems.effectiveBlock(FFDBlocks.CRIMSON_NYLIUM)
                || ground == FFDItems.effectiveBlock(FFDBlocks.WARPED_NYLIUM)
                || this.witherRose
                && (ground == Blocks.field_150424_aL
                || ground == Blocks.field_150425_aM
                || ground == FFDItems.effectiveBlock(FFDBlocks.SOUL_SOIL))
                || ground.canSustainPlant(groundState, world, pos.func_177977_b(), EnumFacing.UP, this);
    }

    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Shifts the fixed box by the offset the state reports for this position, so the box
        // follows the model that the XZ offset type moves.
        return SHAPE.func_191194_a(state.func_191059_e(world, pos));
    }

    public AxisAlignedBB func_180640_a(IBlockState state, World world, BlockPos pos) {
        // Turns the offset local box into world coordinates by adding the block position.
        return this.func_185496_a(state, world, pos).func_186670_a(pos);
    }

    public EnumOffsetType func_176218_Q() {
        return EnumOffsetType.XZ;
    }

    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
        // The effect is applied only in the server world, only when the difficulty is not
        // peaceful, and only to living entities.
        if (this.witherRose
                && !world.field_72995_K
                && world.func_175659_aa() != EnumDifficulty.PEACEFUL
                && entity instanceof EntityLivingBase) {
            EntityLivingBase livingBase = (EntityLivingBase) entity;
            // Lasts 40 ticks, i.e. 2 seconds, and is created again on each contact call; the
            // applicability check skips entities the effect cannot affect.
            PotionEffect effect = new PotionEffect(MobEffects.field_82731_v, 40);
            if (livingBase.func_70687_e(effect)) {
                livingBase.func_70690_d(effect);
            }
        }
    }

    public static boolean isFlower(Block block) {
        // Instances of these two classes match by type alone, without building the cache.
        if (block instanceof BlockFutureFlower || block instanceof BlockPinkPetals) {
            return true;
        } else if (block.getRegistryName() == null) {
            return false;
        } else {
            Block[] blocks = effectiveBeeFlowers;
            if (blocks == null) {
                synchronized (BlockFutureFlower.class) {
                    blocks = effectiveBeeFlowers;
                    if (blocks == null) {
                        // Built only on the first call, so the array holds whatever effectiveBlock
                        // returned at that moment for the three flowers.
                        blocks = new Block[]{
                                FFDItems.effectiveBlock(FFDBlocks.CORNFLOWER),
                                FFDItems.effectiveBlock(FFDBlocks.LILY_OF_THE_VALLEY),
                                FFDItems.effectiveBlock(FFDBlocks.WITHER_ROSE)
                        };
                        effectiveBeeFlowers = blocks;
                    }
                }
            }

            boolean exists = false;
            Block[] candidates = blocks;
            int count = blocks.length;

            // Identity scan over the three cached blocks that stops at the first match.
            for (int index = 0; index < count; ++index) {
                Block flower = candidates[index];
                if (flower == block) {
                    exists = true;
                    break;
                }
            }

            return exists;
        }
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random rand) {
        // Only the witherRose variant gives off particles.
        if (!this.witherRose) {
            return;
        }

        AxisAlignedBB axisalignedbb = this.func_185496_a(state, world, pos);
        // Three tries, each with a 50% chance, so each call spawns between 0 and 3 smoke
        // particles, 1.5 on average.
        for (int i = 0; i < 3; ++i) {
            if (rand.nextBoolean()) {
                // X and Z start at the centre of the offset box plus 0 to 0.2, and Y spans half a
                // block either side of pos.y + 0.5 minus up to 1; with no offset the centre is
                // (0.3125 + 0.6875) / 2 = 0.5, so X lies in [x + 0.5, x + 0.7).
                world.func_175688_a(
                        EnumParticleTypes.SMOKE_NORMAL,
                        (double) pos.func_177958_n()
                                + (axisalignedbb.field_72340_a + axisalignedbb.field_72336_d) * 0.5D
                                + rand.nextDouble() / 5.0D,
                        (double) pos.func_177956_o() + 0.5D - rand.nextDouble(),
                        (double) pos.func_177952_p()
                                + (axisalignedbb.field_72339_c + axisalignedbb.field_72334_f) * 0.5D
                                + rand.nextDouble() / 5.0D,
                        0.0D,
                        0.0D,
                        0.0D,
                        new int[0]
                );
            }
        }
    }
}

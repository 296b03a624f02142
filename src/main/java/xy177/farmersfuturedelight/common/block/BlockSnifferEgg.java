/*
 * Makes an egg block whose HATCH value counts cracks from 0 to 2 and is also its whole meta. When
 * the block is added, it schedules a delayed update through world.func_175684_a; the delay is
 * about half as long when the block below passes the lush-cave moss test, and that case also
 * sprays particles. Each update in func_180650_b plays a crack sound, advances HATCH and schedules
 * again, re-checking the ground. The update that finds HATCH at 2 plays the hatch sound, removes
 * the block and spawns an EntitySniffer. While FFDConfig.snifferMode is DISABLED, updates return
 * before rescheduling, so the egg stops progressing.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;

import xy177.farmersfuturedelight.common.FFDConfig;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.entity.EntitySniffer;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.worldgen.FFDLushCaveBlockProvider;

public final class BlockSnifferEgg extends Block {
    /**
     * Cracks so far: 0 and 1 advance on the next update, and 2 hatches.
     */
    public static final PropertyInteger HATCH = PropertyInteger.func_177719_a("hatch", 0, 2);

    /**
     * Full height, inset 1/16 on the x sides and 2/16 on the z sides.
     */
    private static final AxisAlignedBB SHAPE = new AxisAlignedBB(
            0.0625D, 0.0D, 0.125D,
            0.9375D, 1.0D, 0.875D
    );

    public BlockSnifferEgg() {
        super(Material.field_151576_e);
        this.setRegistryName("farmers_future_delight", "sniffer_egg");
        this.func_149663_c("farmers_future_delight.sniffer_egg");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149672_a(SoundType.field_185852_e);
        this.func_149711_c(0.5F);
        this.func_149713_g(0);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(HATCH, 0));
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        // Runs only when world.field_72995_K is false, and the WorldServer cast below relies on
        // that.
        if (world.field_72995_K) return;

        boolean boosted = isBoosted(world, pos);
        if (boosted) {
            ((WorldServer) world).func_175739_a(
                    EnumParticleTypes.VILLAGER_HAPPY,
                    pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.6D, pos.func_177952_p() + 0.5D,
                    10, 0.4D, 0.4D, 0.4D, 0.0D);
        }
        // Plain and boosted eggs both start the same three-update chain.
        scheduleHatch(world, pos, boosted);
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        if (FFDConfig.snifferMode == FFDConfig.FeatureMode.DISABLED) return;
        if (world.field_72995_K || state.func_177230_c() != this) return;

        // Pitch is spread evenly between 0.9 and 1.1.
        float pitch = 0.9F + random.nextFloat() * 0.2F;
        int cracks = state.func_177229_b(HATCH);
        if (cracks < 2) {
            world.func_184133_a(null, pos, FFDSounds.SNIFFER_EGG_CRACK, SoundCategory.BLOCKS, 0.7F, pitch);
            // Reschedules only when the state write reports success, so a rejected write ends the
            // chain. From HATCH 0 there are three updates in all: 0 to 1, 1 to 2, then the hatch.
            if (world.func_180501_a(pos, state.func_177226_a(HATCH, cracks + 1), 2)) {
                scheduleHatch(world, pos, isBoosted(world, pos));
            }
        } else {
            world.func_184133_a(null, pos, FFDSounds.SNIFFER_EGG_HATCH, SoundCategory.BLOCKS, 0.7F, pitch);
            // The block is removed with func_175655_b(pos, false) before the child is created and
            // placed.
            world.func_175655_b(pos, false);

            EntitySniffer child = new EntitySniffer(world);
            // The child is given -48000 through func_70873_a.
            child.func_70873_a(-48000);
            // Placed at the cell centre (+0.5 on each axis), facing a random yaw wrapped by
            // MathHelper.func_76142_g, with pitch 0.
            child.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D,
                    MathHelper.func_76142_g(random.nextFloat() * 360.0F), 0.0F);
            world.func_72838_d(child);
        }
    }

    private static boolean isBoosted(World world, BlockPos pos) {
        // Only the block directly beneath is tested, and it is tested again at each reschedule, so
        // moss placed or removed mid-way changes the later delays.
        return FFDLushCaveBlockProvider.get()
                .isMossBlock(world.func_180495_p(pos.func_177977_b()));
    }

    private void scheduleHatch(World world, BlockPos pos, boolean boosted) {
        // A boosted delay is 4000 plus 0 to 299, so 4000 to 4299; a plain one is 8000 to 8299. The
        // random source is world.field_73012_v, not the Random given to updates.
        int base = boosted ? 4_000 : 8_000;
        world.func_175684_a(pos, this, base + world.field_73012_v.nextInt(300));
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess world, BlockPos pos) {
        return SHAPE;
    }

    @Override
    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    @Override
    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] { HATCH });
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Values above 2 decode as 2; for example, meta 5 gives HATCH 2.
        return this.func_176223_P().func_177226_a(HATCH, Math.min(meta, 2));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(HATCH);
    }
}

/*
 * Implements a composter block whose fill level 0-8 is both the block state and the metadata, with
 * an open-topped hitbox of a floor and four walls. Items matching a CompostingRules rule raise the
 * level through the static insert, which succeeds on a chance roll and schedules a delayed tick on
 * reaching 7. That tick moves 7 to 8, and at level 8 a click calls extract, which resets the level
 * to 0 and returns or drops the output stack. Comparator output equals the level.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.PropertyInteger;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.api.CompostingRules;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityComposter;

public class BlockComposter extends BlockContainer {
    /**
     * Levels 0-6 are filling, 7 waits for the scheduled tick, and 8 is ready to empty.
     */
    public static final PropertyInteger LEVEL = PropertyInteger.func_177719_a("level", 0, 8);

    /**
     * A floor one eighth of a block thick; the collision shape is this floor plus four walls,
     * leaving the inside hollow.
     */
    private static final AxisAlignedBB BOTTOM = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.125D, 1.0D);
    /**
     * Four walls one eighth thick on the two X edges and the two Z edges; the Z walls are trimmed
     * between 0.125 and 0.875 so they do not overlap the X walls.
     */
    private static final AxisAlignedBB[] SIDES = {
            new AxisAlignedBB(0.0D, 0.125D, 0.0D, 0.125D, 1.0D, 1.0D),
            new AxisAlignedBB(0.875D, 0.125D, 0.0D, 1.0D, 1.0D, 1.0D),
            new AxisAlignedBB(0.125D, 0.125D, 0.0D, 0.875D, 1.0D, 0.125D),
            new AxisAlignedBB(0.125D, 0.125D, 0.875D, 0.875D, 1.0D, 1.0D)
    };

    public BlockComposter() {
        super(Material.field_151575_d);
        setRegistryName("farmers_future_delight", "composter");
        func_149663_c("farmers_future_delight.composter");
        func_149647_a(FFDCreativeTab.INSTANCE);
        func_149711_c(0.6F);
        func_149752_b(0.2F);
        func_149672_a(SoundType.field_185848_a);
        func_149713_g(0);
        func_180632_j(field_176227_L.func_177621_b().func_177226_a(LEVEL, 0));
    }

    @Override
    public TileEntity func_149915_a(World world, int metadata) {
        return new TileEntityComposter();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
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
        // Only the bottom face reports as solid, since the top is open and the sides are treated
        // as not solid.
        return face == EnumFacing.DOWN ? BlockFaceShape.SOLID : BlockFaceShape.UNDEFINED;
    }

    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB entityBox, List<AxisAlignedBB> boxes, @Nullable Entity entity, boolean actualState) {
        func_185492_a(pos, entityBox, boxes, BOTTOM);
        for (AxisAlignedBB side : SIDES) {
            func_185492_a(pos, entityBox, boxes, side);
        }
    }

    @Override
    @Nullable
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        int level = state.func_177229_b(LEVEL);
        // The inner box rises with the compost level
        double topY = Math.max(2, Math.min(15, level * 2 + 1)) / 16.0D;
        RayTraceResult nearest = func_185503_a(pos, start, end, new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, topY, 1.0D));
        for (AxisAlignedBB side : SIDES) {
            RayTraceResult hit = func_185503_a(pos, start, end, side);
            // The hit closest to the ray start wins, comparing the inner box against each wall.
            if (hit != null && (nearest == null || start.func_72436_e(hit.field_72307_f) < start.func_72436_e(nearest.field_72307_f))) {
                nearest = hit;
            }
        }
        return nearest;
    }

    @Override
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        int level = state.func_177229_b(LEVEL);
        // A full composter empties on any click with any held item, and no insert is tried.
        if (level == 8) {
            if (!world.field_72995_K) {
                extract(world, pos, true);
                player.func_71029_a(FFDStats.COMPOSTER_INTERACTION);
            }
            return true;
        }

        ItemStack stack = player.func_184586_b(hand);
        CompostingRules.Rule rule = CompostingRules.find(stack);
        if (level < 8 && rule != null) {
            // At level 7 the click is still reported as handled, but nothing is added until the
            // scheduled tick finishes the compost.
            if (!world.field_72995_K && level < 7) {
                insert(world, pos, rule);
                if (!player.field_71075_bZ.field_75098_d) {
                    // The item is used up whether or not the chance roll inside insert succeeds.
                    stack.func_190918_g(1);
                }
                player.func_71029_a(FFDStats.COMPOSTER_INTERACTION);
            }
            return true;
        }
        return false;
    }

    /**
     * Can be called without a player, and returns true only when the level actually rose; it does
     * nothing and returns false on the client, for another block, at level 7 or above, or with a
     * null rule.
     */
    public static boolean insert(World world, BlockPos pos, CompostingRules.Rule rule) {
        IBlockState state = world.func_180495_p(pos);
        if (world.field_72995_K || !(state.func_177230_c() instanceof BlockComposter)
                || state.func_177229_b(LEVEL) >= 7 || rule == null) {
            return false;
        }

        int level = state.func_177229_b(LEVEL);
        // An empty composter accepts any rule with a positive chance. Example: with chance 0.3,
        // level 0 always rises, and at level 3 it rises only when nextDouble is below 0.3.
        boolean success = (level == 0 && rule.getChance() > 0.0D) || world.field_73012_v.nextDouble() < rule.getChance();
        if (success) {
            world.func_180501_a(pos, state.func_177226_a(LEVEL, level + 1), 3);
            if (level + 1 == 7) {
                // The delayed tick handled in func_180650_b turns level 7 into 8 twenty ticks
                // later.
                world.func_175684_a(pos, state.func_177230_c(), 20);
            }
        }
        // The event is sent whether or not the roll succeeded, with data 1 for success and 0 for
        // failure.
        world.func_175718_b(1500, pos, success ? 1 : 0);
        return success;
    }

    /**
     * Returns the output stack even when dropItem is false, so a caller that doesn't drop it must
     * place it somewhere. The empty stack is returned when the block is not a full composter or on
     * the client.
     */
    public static ItemStack extract(World world, BlockPos pos, boolean dropItem) {
        IBlockState state = world.func_180495_p(pos);
        if (world.field_72995_K || !(state.func_177230_c() instanceof BlockComposter) || state.func_177229_b(LEVEL) != 8) {
            return ItemStack.field_190927_a;
        }

        ItemStack output = new ItemStack(Items.field_151100_aR, 1, 15);
        world.func_180501_a(pos, state.func_177226_a(LEVEL, 0), 3);
        world.func_184133_a(null, pos, FFDSounds.COMPOSTER_EMPTY, SoundCategory.BLOCKS, 1.0F, 1.0F);
        if (dropItem) {
            // The drop spawns at a random point between 0.15 and 0.85 across the block and just
            // above its top.
            EntityItem drop = new EntityItem(world,
                    pos.func_177958_n() + 0.15D + world.field_73012_v.nextDouble() * 0.7D,
                    pos.func_177956_o() + 1.01D,
                    pos.func_177952_p() + 0.15D + world.field_73012_v.nextDouble() * 0.7D,
                    output);
            drop.func_174869_p();
            world.func_72838_d(drop);
        }
        return output;
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        if (state.func_177229_b(LEVEL) == 7) {
            // Covers a level-7 state set by other means than insert, so it still gets the delayed
            // tick that completes it.
            world.func_175684_a(pos, this, 20);
        }
    }

    @Override
    public void func_180650_b(World world, BlockPos pos, IBlockState state, Random random) {
        // The level is checked again because the state may have changed between scheduling and the
        // tick.
        if (state.func_177229_b(LEVEL) == 7) {
            world.func_180501_a(pos, state.func_177226_a(LEVEL, 8), 3);
            world.func_184133_a(null, pos, FFDSounds.COMPOSTER_READY, SoundCategory.BLOCKS, 1.0F, 1.0F);
        }
    }

    @Override
    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    @Override
    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        return state.func_177229_b(LEVEL);
    }

    @Override
    public IBlockState func_176203_a(int meta) {
        // Metadata above 8 is clamped, so values 9 to 15 all read as a full composter.
        return func_176223_P().func_177226_a(LEVEL, Math.min(8, meta & 15));
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(LEVEL);
    }

    @Override
    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, LEVEL);
    }
}

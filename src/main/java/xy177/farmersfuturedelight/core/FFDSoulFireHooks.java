/*
 * Static hooks called from bytecode that the fire transformer splices into vanilla block, world
 * and entity classes, giving soul fire its shapes, placement, conversion, extinguishing and
 * damage. The shape helpers share one precomputed table of outline lists indexed by a five-bit
 * mask of burning sides; fireBounds and fireRayTrace both read it through fireOutline. The
 * placement helpers share one rule: fire turns into soul fire only above a soul base and only when
 * the soul fire block is registered.
 */
package xy177.farmersfuturedelight.core;

import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.block.BlockFire;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;

public final class FFDSoulFireHooks
{
    /**
     * Built once when the class loads; holds 32 unmodifiable lists, where entry i belongs to mask
     * i.
     */
    private static final List<List<AxisAlignedBB>> FIRE_OUTLINES = fireOutlines();

    private FFDSoulFireHooks()
    {
    }

    // One outline per combination of the five burning sides, indexed by bit mask
    private static List<List<AxisAlignedBB>> fireOutlines()
    {
        List<List<AxisAlignedBB>> outlines = new ArrayList<List<AxisAlignedBB>>();
        // Bits 0 to 4 select thin slabs on the low-z, high-x, high-z, low-x and top sides; for
        // example, mask 5 (bits 0 and 2) yields the two z slabs.
        AxisAlignedBB[] faces = new AxisAlignedBB[] {
                new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 0.0625D),
                new AxisAlignedBB(0.9375D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D),
                new AxisAlignedBB(0.0D, 0.0D, 0.9375D, 1.0D, 1.0D, 1.0D),
                new AxisAlignedBB(0.0D, 0.0D, 0.0D, 0.0625D, 1.0D, 1.0D),
                new AxisAlignedBB(0.0D, 0.9375D, 0.0D, 1.0D, 1.0D, 1.0D)
        };
        for(int mask = 0; mask < 32; mask++)
        {
            List<AxisAlignedBB> boxes = new ArrayList<AxisAlignedBB>();
            for(int face = 0; face < faces.length; face++)
            {
                if((mask & 1 << face) != 0)
                {
                    boxes.add(faces[face]);
                }
            }
            // Every bit maps to a face, so only mask 0 comes out empty, and it gets a floor slab
            // instead; no list is ever empty.
            if(boxes.isEmpty())
            {
                boxes.add(new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.0625D, 1.0D));
            }
            outlines.add(Collections.unmodifiableList(boxes));
        }
        return outlines;
    }

    public static List<AxisAlignedBB> fireOutline(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        // The state is first passed through func_185899_b with the world and position, and the
        // five side properties are read from that result rather than from the stored state.
        state = state.func_185899_b(world, pos);
        // Each property sets one bit in the same order as the faces table; for example, the first
        // and fifth being true give 1|16 = 17, the low-z slab plus the top slab.
        int mask = (state.func_177229_b(BlockFire.field_176545_N).booleanValue() ? 1 : 0)
                | (state.func_177229_b(BlockFire.field_176546_O).booleanValue() ? 2 : 0)
                | (state.func_177229_b(BlockFire.field_176541_P).booleanValue() ? 4 : 0)
                | (state.func_177229_b(BlockFire.field_176539_Q).booleanValue() ? 8 : 0)
                | (state.func_177229_b(BlockFire.field_176542_R).booleanValue() ? 16 : 0);
        return FIRE_OUTLINES.get(mask);
    }

    public static AxisAlignedBB fireBounds(IBlockState state, IBlockAccess world, BlockPos pos)
    {
        List<AxisAlignedBB> boxes = fireOutline(state, world, pos);
        // get(0) cannot fail because every outline list holds at least one box; the remaining
        // boxes are folded in one by one with func_111270_a.
        AxisAlignedBB bounds = boxes.get(0);
        for(int index = 1; index < boxes.size(); index++)
        {
            bounds = bounds.func_111270_a(boxes.get(index));
        }
        return bounds;
    }

    public static RayTraceResult fireRayTrace(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end)
    {
        RayTraceResult closest = null;
        double distance = Double.MAX_VALUE;
        // Each box is moved to the block position before tracing, and only the hit nearest the
        // start, measured with func_72436_e, is kept; null comes back when no box is hit.
        for(AxisAlignedBB box : fireOutline(state, world, pos))
        {
            RayTraceResult hit = box.func_186670_a(pos).func_72327_a(start, end);
            if(hit != null && start.func_72436_e(hit.field_72307_f) < distance)
            {
                distance = start.func_72436_e(hit.field_72307_f);
                // The result is rebuilt with the block position so that the hit names this block.
                closest = new RayTraceResult(hit.field_72307_f, hit.field_178784_b, pos);
            }
        }
        return closest;
    }

    public static boolean isSoulBase(IBlockState state)
    {
        // A null state gives false; otherwise it matches Blocks.field_150425_aM or whatever block
        // effectiveBlock returns for soul soil.
        return state != null && (state.func_177230_c() == Blocks.field_150425_aM
                || state.func_177230_c() == FFDItems.effectiveBlock(FFDBlocks.SOUL_SOIL));
    }

    public static boolean canPlaceFire(World world, BlockPos pos)
    {
        // The registration check keeps the hooks from acting when the soul fire block is not
        // registered.
        return isSoulBase(world.func_180495_p(pos.func_177977_b())) && FFDItems.isBlockRegistered(FFDBlocks.SOUL_FIRE);
    }

    public static boolean convertFire(World world, BlockPos pos)
    {
        if(!FFDItems.isBlockRegistered(FFDBlocks.SOUL_FIRE)
                || world.func_180495_p(pos).func_177230_c() != Blocks.field_150480_ab
                || !isSoulBase(world.func_180495_p(pos.func_177977_b())))
        {
            return false;
        }
        IBlockState fire = FFDBlocks.SOUL_FIRE.func_176223_P();
        // Returns true once the three checks pass even if the block is left as it is, so the
        // injected caller skips its vanilla body either way. The block is only set, with flags 3,
        // when func_186068_a() is positive or field_150427_aO.func_176548_d returns false.
        if(world.field_73011_w.func_186058_p().func_186068_a() > 0 || !Blocks.field_150427_aO.func_176548_d(world, pos))
        {
            world.func_180501_a(pos, fire, 3);
        }
        return true;
    }

    public static IBlockState placementState(World world, BlockPos pos, IBlockState state)
    {
        // Runs at the start of World.setBlockState; a soul fire state passed in comes back
        // unchanged, since only field_150480_ab states are swapped.
        return state.func_177230_c() == Blocks.field_150480_ab && canPlaceFire(world, pos)
                ? FFDBlocks.SOUL_FIRE.func_176223_P() : state;
    }

    public static Predicate<IBlockState> witherBase(final Predicate<IBlockState> original)
    {
        // The original predicate is asked first, and the soul soil test only runs when it says no;
        // a null state never passes the added test.
        return state -> original.apply(state) || (state != null && state.func_177230_c() == FFDItems.effectiveBlock(FFDBlocks.SOUL_SOIL));
    }

    public static boolean extinguishFire(World world, EntityPlayer player, BlockPos pos, EnumFacing side)
    {
        BlockPos firePos = pos.func_177972_a(side);
        // The target is the block next to pos on side, not pos itself; false leaves the vanilla
        // method to run.
        if(world.func_180495_p(firePos).func_177230_c() != FFDBlocks.SOUL_FIRE)
        {
            return false;
        }
        // Event 1009 is raised for the player before the block at firePos is cleared.
        world.func_180498_a(player, 1009, firePos, 0);
        world.func_175698_g(firePos);
        return true;
    }

    public static int fireDamage(int damage, Entity entity)
    {
        // Only a damage of exactly 1 is raised, and only to 2; any other amount passes through
        // unchanged.
        if(damage != 1 || !FFDItems.isBlockRegistered(FFDBlocks.SOUL_FIRE))
        {
            return damage;
        }
        AxisAlignedBB bounds = entity.func_174813_aQ().func_186664_h(0.001D);
        // Walks every block position from the floor of the box minimums to the ceiling of its
        // maximums minus one; for example, an x extent of 0.2 to 1.8 covers columns 0 and 1. The
        // box comes from func_174813_aQ adjusted by func_186664_h(0.001D).
        for(BlockPos pos : BlockPos.func_191531_b(MathHelper.func_76128_c(bounds.field_72340_a),
                MathHelper.func_76128_c(bounds.field_72338_b), MathHelper.func_76128_c(bounds.field_72339_c),
                MathHelper.func_76143_f(bounds.field_72336_d) - 1,
                MathHelper.func_76143_f(bounds.field_72337_e) - 1,
                MathHelper.func_76143_f(bounds.field_72334_f) - 1))
        {
            if(entity.field_70170_p.func_180495_p(pos).func_177230_c() == FFDBlocks.SOUL_FIRE)
            {
                // The first soul fire found settles the result, and the scan stops there.
                return 2;
            }
        }
        return damage;
    }
}

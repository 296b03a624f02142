/*
 * Defines a snow block that entities sink into unless they qualify to stand on it. Each entity
 * gets its own collision box: falling blocks, and qualifying walkers whose feet rest on top, get a
 * full cube; entities falling more than 2.5 blocks get a shorter box; everything else gets none.
 * canEntityWalkOnPowderSnow is shared by the collision, advancement and pathing checks.
 * destroyPowderSnow is the removal path used when a burning entity touches the block. The block
 * drops nothing, picks as a bucket item and is destroyed by pistons.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.block.material.MapColor;
import net.minecraft.block.material.Material;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityFallingBlock;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Blocks;
import net.minecraft.init.Items;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.BlockRenderLayer;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.NonNullList;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.fml.relauncher.SideOnly;

import xy177.farmersfuturedelight.client.particle.ParticlePowderSnow;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.FFDPowderSnowEvents;
import xy177.farmersfuturedelight.common.advancement.FFDAdvancements;
import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.registry.FFDItems;
import xy177.farmersfuturedelight.common.registry.FFDSounds;

public class BlockPowderSnow extends Block {
    /**
     * Box 0.9 blocks tall, given to entities whose fall distance exceeds 2.5 so they land on it
     * rather than pass through.
     */
    private static final AxisAlignedBB FALLING_COLLISION = new AxisAlignedBB(0.0D, 0.0D, 0.0D, 1.0D, 0.9D, 1.0D);

    public BlockPowderSnow() {
        super(Material.field_151597_y, MapColor.field_151666_j);
        setRegistryName("farmers_future_delight", "powder_snow");
        func_149663_c("farmers_future_delight.powder_snow");
        func_149711_c(0.25F);
        func_149672_a(FFDSounds.POWDER_SNOW);
        func_149713_g(0);
        func_149647_a(FFDCreativeTab.INSTANCE);
    }

    /**
     * Reports the block as never replaceable by placement.
     */
    public boolean func_176200_f(IBlockAccess world, BlockPos pos) {
        return false;
    }

    /**
     * Adds no stacks, so the block gets no creative-tab entry of its own even though a tab is set
     * in the constructor.
     */
    public void func_149666_a(CreativeTabs tab, NonNullList<ItemStack> items) {
    }

    /**
     * Adds at most one box per call; when no branch matches, nothing is added and the entity moves
     * into the block.
     */
    public void func_185477_a(IBlockState state, World world, BlockPos pos,
                              AxisAlignedBB mask, List<AxisAlignedBB> list, @Nullable Entity entity, boolean unused) {
        // Without an entity there is no rule to apply, so no box is added.
        if (entity == null) {
            return;
        }
        if (entity instanceof EntityFallingBlock) {
            func_185492_a(pos, mask, list, field_185505_j);
        } else if (entity.field_70143_R > 2.5F) {
            func_185492_a(pos, mask, list, FALLING_COLLISION);
        } else if (canEntityWalkOnPowderSnow(entity) && !entity.func_70093_af()
                && entity.func_174813_aQ().field_72338_b >= pos.func_177956_o() + 0.999D) {
            func_185492_a(pos, mask, list, field_185505_j);
        }
    }

    /**
     * True for mobs the event handler lists as walkable, or for living entities whose feet slot
     * holds leather boots or boots the handler accepts; non-living entities can pass only through
     * the mob check.
     */
    public static boolean canEntityWalkOnPowderSnow(Entity entity) {
        if (FFDPowderSnowEvents.isWalkableMob(entity)) {
            return true;
        }
        if ((entity instanceof EntityLivingBase && ((EntityLivingBase) entity)
              .func_184582_a(EntityEquipmentSlot.FEET).func_77973_b() == Items.field_151021_T)
                || (entity instanceof EntityLivingBase && FFDPowderSnowEvents
              .isWalkableBoots(((EntityLivingBase) entity).func_184582_a(EntityEquipmentSlot.FEET)))) {
            return true;
        }
        return false;
    }

    /**
     * Each tick a non-living entity touches the block, it loses its fall distance, keeps 90% of
     * its horizontal motion and has its vertical motion multiplied by 1.5.
     */
    public void func_180634_a(World world, BlockPos pos, IBlockState state, Entity entity) {
        if (!(entity instanceof EntityLivingBase)) {
            entity.field_70143_R = 0.0F;
            entity.field_70159_w *= 0.9D;
            entity.field_70181_x *= 1.5D;
            entity.field_70179_y *= 0.9D;
            // Runs client-side only, and only when the entity moved on X or Z since the last tick,
            // with a coin-flip chance. Particles start at the block top with a sideways speed
            // between -1/12 and 1/12.
            if (world.field_72995_K && (entity.field_70169_q != entity.field_70165_t
                    || entity.field_70166_s != entity.field_70161_v)
                    && world.field_73012_v.nextBoolean()) {
                world.func_175688_a(EnumParticleTypes.SNOW_SHOVEL, entity.field_70165_t,
                        pos.func_177956_o() + 1.0D, entity.field_70161_v, ((world.field_73012_v
                                .nextFloat() * 2.0F) - 1.0F) / 12.0F, 0.05D, ((world.field_73012_v
                                .nextFloat() * 2.0F) - 1.0F) / 12.0F, new int[0]);
            }
        }
        // On the server a burning entity is always extinguished, but the block is removed only for
        // players or when the mobGriefing game rule is on.
        if (!world.field_72995_K && entity.func_70027_ad()) {
            if (entity instanceof EntityPlayer || world.func_82736_K().func_82766_b("mobGriefing")) {
                destroyPowderSnow(world, pos);
            }
            entity.func_70066_B();
        }
    }

    /**
     * Uses this mod's registered powder snow block as the expected block.
     */
    public static boolean destroyPowderSnow(World world, BlockPos pos) {
        return destroyPowderSnow(world, pos, FFDBlocks.POWDER_SNOW);
    }

    /**
     * Removes the block only if it still matches expected and clearing it succeeds, and returns
     * whether that happened. The server then plays world event 2001 at pos with the removed
     * state's id.
     */
    public static boolean destroyPowderSnow(World world, BlockPos pos, Block expected) {
        IBlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() == expected && world.func_175698_g(pos)) {
            if (!world.field_72995_K) {
                world.func_175718_b(2001, pos, Block.func_176210_f(state));
            }
            return true;
        }
        return false;
    }

    /**
     * On the server, grants the advancement to a player standing on top under the same conditions
     * as the full-cube collision branch, then continues with the base behaviour.
     */
    public void func_176199_a(World world, BlockPos pos, Entity entity) {
        if (!world.field_72995_K && entity instanceof EntityPlayerMP && !entity.func_70093_af()
                && canEntityWalkOnPowderSnow(entity)
                && entity.func_174813_aQ().field_72338_b >= pos.func_177956_o() + 0.999D) {
            FFDAdvancements.WALK_ON_POWDER_SNOW_WITH_LEATHER_BOOTS.trigger((EntityPlayerMP) entity);
        }
        super.func_176199_a(world, pos, entity);
    }

    /**
     * Replaces the base landing handling without calling it. Living entities falling at least 4
     * blocks hear one sound below 7 blocks and another from 7 up: 5.0 picks the first, 8.0 the
     * second, and 3.9 plays nothing.
     */
    public void func_180658_a(World world, BlockPos pos, Entity entity, float fallDistance) {
        if (fallDistance >= 4.0F && entity instanceof EntityLivingBase) {
            entity.func_184185_a(fallDistance < 7.0F ? SoundEvents.field_187545_bE
                    : SoundEvents.field_187655_bw, 1.0F, 1.0F);
        }
    }

    /**
     * Drops the item form of air, with a quantity of 0 below, so breaking yields nothing.
     */
    public Item func_180660_a(IBlockState state, Random rand, int fortune) {
        return Item.func_150898_a(Blocks.field_150350_a);
    }

    public int func_149745_a(Random rand) {
        return 0;
    }

    /**
     * Pick-block gives the powder snow bucket stack rather than a block item.
     */
    public ItemStack func_185473_a(World world, BlockPos pos, IBlockState state) {
        return FFDItems.effectiveStack(FFDItems.POWDER_SNOW_BUCKET);
    }

    /**
     * Returning true replaces the default break particles with the custom ones, built from the
     * default state.
     */
    @SideOnly(Side.CLIENT)
    public boolean addDestroyEffects(World world, BlockPos pos, ParticleManager manager) {
        ParticlePowderSnow.addDestroyEffects(world, pos, this.func_176223_P(), manager);
        return true;
    }

    public boolean func_149662_c(IBlockState state) {
        return false;
    }

    public boolean func_149686_d(IBlockState state) {
        return false;
    }

    public BlockRenderLayer func_180664_k() {
        return BlockRenderLayer.CUTOUT;
    }

    /**
     * Hides a face only when the neighbour on that side is also this block, so adjacent powder
     * snow shows no inner faces; otherwise the base check decides.
     */
    @SideOnly(Side.CLIENT)
    public boolean func_176225_a(IBlockState state, IBlockAccess world, BlockPos pos, EnumFacing face) {
        return world.func_180495_p(pos.func_177972_a(face)).func_177230_c() != this
                && super.func_176225_a(state, world, pos, face);
    }

    /**
     * No mob spawns on this block for any placement type.
     */
    public boolean canCreatureSpawn(IBlockState state, IBlockAccess world, BlockPos pos,
                                    EntityLiving.SpawnPlacementType type) {
        return false;
    }

    /**
     * Reported as passable, in line with most entities getting no collision box.
     */
    public boolean func_176205_b(IBlockAccess world, BlockPos pos) {
        return true;
    }

    @Nullable
    public PathNodeType getAiPathNodeType(IBlockState state, IBlockAccess world, BlockPos pos,
                                          @Nullable EntityLiving entity) {
        // BLOCKED for a non-sneaking mob that can walk on it. For others, and for a null entity,
        // it returns null so the default path-node choice applies.
        return entity != null && canEntityWalkOnPowderSnow(entity) && !entity.func_70093_af() ? PathNodeType.BLOCKED : null;
    }

    /**
     * Undefined face shape on every side, so it never counts as a solid attachment face.
     */
    public BlockFaceShape func_193383_a(IBlockAccess world, IBlockState state, BlockPos pos, EnumFacing face) {
        return BlockFaceShape.UNDEFINED;
    }

    /**
     * Pistons destroy the block instead of pushing it.
     */
    public EnumPushReaction func_149656_h(IBlockState state) {
        return EnumPushReaction.DESTROY;
    }
}

/*
 * One class serves two furnace-like blocks, chosen by the smoking flag, which picks the registry
 * name, the tile entity variant, the use statistic and the ambient sound and particles. State is a
 * horizontal facing plus a lit flag, packed into metadata bits 0-1 and bit 2. On the server a
 * right click opens GUI 0 unless the tile is locked and the held item's name doesn't match its
 * lock. Breaking drops the inventory and releases stored experience before the tile is removed.
 * The lit flag sets light level 13 and turns on the display effects, and comparator output follows
 * the tile inventory.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Random;

import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyBool;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.SoundEvents;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.InventoryHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentTranslation;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDSounds;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityCookingFurnace;

public class BlockCookingFurnace extends BlockContainer {
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", EnumFacing.Plane.HORIZONTAL);
    public static final PropertyBool LIT = PropertyBool.func_177716_a("lit");
    /**
     * Chooses smoker or blast furnace behaviour and is passed on to each tile entity made.
     */
    private final boolean smoking;

    public BlockCookingFurnace(boolean smoking) {
        super(Material.field_151576_e);
        this.smoking = smoking;
        String name = smoking ? "smoker" : "blast_furnace";
        this.setRegistryName("farmers_future_delight", name);
        this.func_149663_c("farmers_future_delight." + name);
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(3.5F);
        // setResistance multiplies its argument by 3, so the stored resistance is 3.5, the same as
        // the hardness.
        this.func_149752_b(3.5F / 3.0F);
        this.setHarvestLevel("pickaxe", 0);
        this.func_149672_a(SoundType.field_185851_d);
        // Default state faces north and is unlit.
        this.func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(FACING, EnumFacing.NORTH).func_177226_a(LIT, Boolean.valueOf(false)));
    }

    public TileEntity func_149915_a(World world, int metadata) {
        return new TileEntityCookingFurnace(smoking);
    }

    public EnumBlockRenderType func_149645_b(IBlockState state) {
        return EnumBlockRenderType.MODEL;
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Only the server checks the lock and opens the GUI; the client still returns true below.
        if (!world.field_72995_K) {
            TileEntity tile = world.func_175625_s(pos);
            if (tile instanceof TileEntityCookingFurnace && !player.func_175149_v()) {
                TileEntityCookingFurnace furnace = (TileEntityCookingFurnace)tile;
                // Access is refused only when the tile is locked and the lock name differs from
                // the display name of the main-hand item.
                if (furnace.func_174893_q_() && !furnace.func_174891_i().func_180159_b().equals(player.func_184614_ca().func_82833_r())) {
                    player.func_146105_b(new TextComponentTranslation("container.isLocked", new Object[] {furnace.func_145748_c_()}), true);
                    // A null player plays the sound for everyone near the block, including the
                    // clicker.
                    world.func_184133_a(null, pos, SoundEvents.field_187654_U, SoundCategory.BLOCKS, 1.0F, 1.0F);
                } else {
                    player.openGui(FarmerFutureDelight.instance, 0, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
                    // Counts a use in the statistic for this variant.
                    player.func_71029_a(smoking ? FFDStats.SMOKER_INTERACTION : FFDStats.BLAST_FURNACE_INTERACTION);
                }
            }
        }
        // Always true, so the click is consumed on both sides even when nothing opened.
        return true;
    }

    public void func_180633_a(World world, BlockPos pos, IBlockState state, EntityLivingBase placer, ItemStack stack) {
        TileEntity tile = world.func_175625_s(pos);
        // Only a renamed stack passes its name to the tile.
        if (stack.func_82837_s() && tile instanceof TileEntityCookingFurnace) {
            ((TileEntityCookingFurnace)tile).setCustomName(stack.func_82833_r());
        }
    }

    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int metadata, EntityLivingBase placer) {
        // Facing is the opposite of the placer's horizontal facing, so the front points at the
        // player.
        return this.func_176223_P().func_177226_a(FACING, placer.func_174811_aO().func_176734_d());
    }

    /**
     * Contents drop, experience is released at the block centre and comparators are updated before
     * the parent call, which removes the tile entity.
     */
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity tile = world.func_175625_s(pos);
        if (tile instanceof TileEntityCookingFurnace) {
            TileEntityCookingFurnace furnace = (TileEntityCookingFurnace)tile;
            InventoryHelper.func_180175_a(world, pos, furnace);
            furnace.releaseExperience(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D);
            world.func_175666_e(pos, this);
        }
        super.func_180663_b(world, pos, state);
    }

    public int getLightValue(IBlockState state, IBlockAccess world, BlockPos pos) {
        // Lit furnaces give light 13; unlit ones give none.
        return state.func_177229_b(LIT).booleanValue() ? 13 : 0;
    }

    public boolean func_149740_M(IBlockState state) {
        return true;
    }

    public int func_180641_l(IBlockState state, World world, BlockPos pos) {
        // Comparator level is computed from how full the tile entity's inventory is.
        return Container.func_178144_a(world.func_175625_s(pos));
    }

    public void func_180655_c(IBlockState state, World world, BlockPos pos, Random random) {
        // Unlit furnaces show no particles and play no sound.
        if (!state.func_177229_b(LIT)) return;
        double x = pos.func_177958_n() + 0.5D;
        double y = pos.func_177956_o();
        double z = pos.func_177952_p() + 0.5D;
        // About one display tick in ten plays the crackle or smoke sound.
        if (random.nextDouble() < 0.1D) {
            world.func_184134_a(x, y, z, smoking ? FFDSounds.SMOKER_SMOKE : FFDSounds.BLAST_FURNACE_FIRE_CRACKLE, SoundCategory.BLOCKS, 1.0F, 1.0F, false);
        }
        if (smoking) {
            // The smoker puts one particle just above its top, at y + 1.1, and stops.
            world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x, y + 1.1D, z, 0.0D, 0.0D, 0.0D, new int[0]);
            return;
        }
        EnumFacing direction = state.func_177229_b(FACING);
        // A random offset in [-0.3, 0.3) along the front face.
        double spread = random.nextDouble() * 0.6D - 0.3D;
        // Along the facing axis the particle sits 0.52 from the centre, just outside the front:
        // facing east gives offsetX = +0.52, facing north gives offsetZ = -0.52.
        double offsetX = direction.func_176740_k() == EnumFacing.Axis.X ? direction.func_82601_c() * 0.52D : spread;
        double offsetZ = direction.func_176740_k() == EnumFacing.Axis.Z ? direction.func_82599_e() * 0.52D : spread;
        // Height is random within the lower 9/16 of the block.
        world.func_175688_a(EnumParticleTypes.SMOKE_NORMAL, x + offsetX, y + random.nextDouble() * 9.0D / 16.0D, z + offsetZ, 0.0D, 0.0D, 0.0D, new int[0]);
    }

    public IBlockState func_176203_a(int metadata) {
        // Bits 0-1 give the horizontal index and bit 2 the lit flag: meta 6 is index 2, north,
        // lit.
        return this.func_176223_P().func_177226_a(FACING, EnumFacing.func_176731_b(metadata & 3)).func_177226_a(LIT, Boolean.valueOf((metadata & 4) != 0));
    }

    public int func_176201_c(IBlockState state) {
        // Inverse of the decoder: north (index 2) and lit gives 2 | 4 = 6.
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(LIT).booleanValue() ? 4 : 0);
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        return state.func_177226_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // The mirror is turned into a rotation for the current facing and applied to the whole
        // state.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[] {FACING, LIT});
    }
}

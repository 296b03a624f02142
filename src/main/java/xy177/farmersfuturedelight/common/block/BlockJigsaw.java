/*
 * A placeable jigsaw block that points in one of twelve front/top orientations and holds a
 * TileEntityJigsaw at its position. The orientation is the block's only property. Placement,
 * metadata, rotation and mirroring all map to and from it through Orientation.of, which accepts
 * only the listed pairs. Right-clicking is gated by a check on the player. When that check passes
 * and the tile matches, the proxy opens the jigsaw view on the remote side only.
 */
package xy177.farmersfuturedelight.common.block;

import java.util.Locale;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.tile.TileEntityJigsaw;

public final class BlockJigsaw extends Block {
    public static final PropertyEnum<Orientation> ORIENTATION = PropertyEnum.func_177709_a("orientation", Orientation.class);

    public BlockJigsaw() {
        super(Material.field_151573_f);
        setRegistryName("farmers_future_delight", "jigsaw");
        func_149663_c("farmers_future_delight.jigsaw");
        func_149722_s();
        func_149752_b(3600000.0F);
        func_149672_a(SoundType.field_185851_d);
        // Blocks from this class start facing north with the top up until placement chooses an
        // orientation.
        func_180632_j(this.field_176227_L.func_177621_b().func_177226_a(ORIENTATION, Orientation.NORTH_UP));
    }

    protected BlockStateContainer func_180661_e() {
        return new BlockStateContainer(this, new IProperty[]{ORIENTATION});
    }

    public boolean hasTileEntity(IBlockState state) {
        return true;
    }

    public TileEntity createTileEntity(World world, IBlockState state) {
        return new TileEntityJigsaw();
    }

    public int func_149745_a(Random random) {
        // The count is zero for every random input.
        return 0;
    }

    public int func_176201_c(IBlockState state) {
        // The metadata is the enum ordinal, 0 to 11.
        return state.func_177229_b(ORIENTATION).ordinal();
    }

    public IBlockState func_176203_a(int meta) {
        Orientation[] orientations = Orientation.values();
        // floorMod keeps any int within the 12 entries. For example, 13 gives 1 (EAST_UP) and -5
        // gives 7 (UP_WEST).
        return this.func_176223_P().func_177226_a(ORIENTATION, orientations[Math.floorMod(meta, orientations.length)]);
    }

    public IBlockState getStateForPlacement(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer, EnumHand hand) {
        // When a vertical face is clicked, the top becomes the reverse of the placer's horizontal
        // facing. Otherwise the top is UP. For example, clicking the top of a block while facing
        // north yields UP_SOUTH.
        EnumFacing top = facing.func_176740_k() == EnumFacing.Axis.Y ? placer.func_174811_aO().func_176734_d() : EnumFacing.UP;
        return this.func_176223_P().func_177226_a(ORIENTATION, Orientation.of(facing, top));
    }

    public IBlockState func_185499_a(IBlockState state, Rotation rotation) {
        Orientation orientation = state.func_177229_b(ORIENTATION);
        // Front and top are turned together. Orientation.of throws if the turned pair is not one
        // of the listed entries.
        return state.func_177226_a(ORIENTATION, Orientation.of(rotation.func_185831_a(orientation.front), rotation.func_185831_a(orientation.top)));
    }

    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        Orientation orientation = state.func_177229_b(ORIENTATION);
        return state.func_177226_a(ORIENTATION, Orientation.of(mirror.func_185803_b(orientation.front), mirror.func_185803_b(orientation.top)));
    }

    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // A player who fails this check gets false, so the click is not treated as handled.
        if (!player.func_189808_dh()) {
            return false;
        } else {
            TileEntity tile = world.func_175625_s(pos);
            if (!(tile instanceof TileEntityJigsaw)) {
                return false;
            } else {
                // The screen opens only on the remote side, but both sides return true.
                if (world.field_72995_K) {
                    FarmerFutureDelight.proxy.openJigsaw((TileEntityJigsaw)tile);
                }

                return true;
            }
        }
    }

    /**
     * Twelve front/top pairs. Horizontal fronts always have UP as their top, and vertical fronts
     * pair with one of the four horizontal tops.
     */
    public static enum Orientation implements IStringSerializable {
        NORTH_UP(EnumFacing.NORTH, EnumFacing.UP),
        EAST_UP(EnumFacing.EAST, EnumFacing.UP),
        SOUTH_UP(EnumFacing.SOUTH, EnumFacing.UP),
        WEST_UP(EnumFacing.WEST, EnumFacing.UP),
        UP_NORTH(EnumFacing.UP, EnumFacing.NORTH),
        UP_EAST(EnumFacing.UP, EnumFacing.EAST),
        UP_SOUTH(EnumFacing.UP, EnumFacing.SOUTH),
        UP_WEST(EnumFacing.UP, EnumFacing.WEST),
        DOWN_NORTH(EnumFacing.DOWN, EnumFacing.NORTH),
        DOWN_EAST(EnumFacing.DOWN, EnumFacing.EAST),
        DOWN_SOUTH(EnumFacing.DOWN, EnumFacing.SOUTH),
        DOWN_WEST(EnumFacing.DOWN, EnumFacing.WEST);

        public final EnumFacing front;
        public final EnumFacing top;

        private Orientation(EnumFacing front, EnumFacing top) {
            this.front = front;
            this.top = top;
        }

        public String func_176610_l() {
            // For example, NORTH_UP is written as "north_up".
            return this.name().toLowerCase(Locale.ROOT);
        }

        public static Orientation of(EnumFacing front, EnumFacing top) {
            // A linear search over the twelve entries. Any unlisted pair, such as NORTH with DOWN,
            // reaches the exception.
            for (Orientation orientation : values()) {
                if (orientation.front == front && orientation.top == top) {
                    return orientation;
                }
            }

            throw new IllegalArgumentException("Invalid jigsaw orientation: " + front + "/" + top);
        }
    }
}

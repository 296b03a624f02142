/*
 * Defines a grindstone block that can sit on a floor, a wall or a ceiling, turned to any of the
 * four horizontal directions, and opens GUI 2 on right-click. Its state combines FACING and FACE,
 * packed into metadata as two bits of facing plus the face ordinal above them. The hitbox is split
 * into five boxes built once into SHAPES for every face and facing, and the bounding box,
 * collision and ray-trace methods all read that table through shapes(state). The tile entity holds
 * the contents, which are dropped when the block is broken.
 */
package xy177.farmersfuturedelight.common.block;

import com.google.common.base.Predicate;

import java.util.List;
import java.util.Locale;

import net.minecraft.block.Block;
import net.minecraft.block.BlockContainer;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.block.properties.IProperty;
import net.minecraft.block.properties.PropertyDirection;
import net.minecraft.block.properties.PropertyEnum;
import net.minecraft.block.state.BlockFaceShape;
import net.minecraft.block.state.BlockStateContainer;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumBlockRenderType;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumHand;
import net.minecraft.util.IStringSerializable;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.IBlockAccess;
import net.minecraft.world.World;

import xy177.farmersfuturedelight.FarmerFutureDelight;
import xy177.farmersfuturedelight.common.FFDCreativeTab;
import xy177.farmersfuturedelight.common.registry.FFDStats;
import xy177.farmersfuturedelight.common.tile.TileEntityGrindstone;

/**
 * Extends BlockContainer so that createNewTileEntity gives each placed grindstone its own
 * TileEntityGrindstone.
 */
public class BlockGrindstone extends BlockContainer {

    /**
     * Only the four horizontal directions are allowed, so getHorizontalIndex of the value always
     * lies in 0..3 and fits the two metadata bits and the SHAPES index.
     */
    public static final PropertyDirection FACING = PropertyDirection.func_177712_a("facing", (Predicate<EnumFacing>) EnumFacing.Plane.HORIZONTAL);
    public static final PropertyEnum<Face> FACE = PropertyEnum.func_177709_a("face", Face.class);

    public BlockGrindstone() {
        super(Material.field_151576_e);
        this.setRegistryName("farmers_future_delight", "grindstone");
        this.func_149663_c("farmers_future_delight.grindstone");
        this.func_149647_a(FFDCreativeTab.INSTANCE);
        this.func_149711_c(2F);
        this.func_149752_b(2F);
        this.func_149672_a(SoundType.field_185851_d);
        this.setHarvestLevel("pickaxe", 0);
        this.func_149713_g(0);
        // The default state is a floor grindstone facing north; placement overrides both
        // properties.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_177226_a(FACING, EnumFacing.NORTH)
                .func_177226_a(FACE, Face.FLOOR));
    }

    @Override
    protected net.minecraft.block.state.BlockStateContainer func_180661_e() {
        return new net.minecraft.block.state.BlockStateContainer(this, FACING, FACE);
    }

    @Override
    public TileEntity func_149915_a(World world, int meta) {
        return new TileEntityGrindstone();
    }

    @Override
    public EnumBlockRenderType func_149645_b(IBlockState state) {
        // BlockContainer renders as INVISIBLE by default, so MODEL is needed for the block model
        // to draw at all.
        return EnumBlockRenderType.MODEL;
    }

    @Override
    public AxisAlignedBB func_185496_a(IBlockState state, IBlockAccess worldIn, BlockPos pos) {
        // The selection box is the union of all five parts, so it is a single box that covers
        // every part.
        AxisAlignedBB[] shapes = shapes(state);
        AxisAlignedBB box = shapes[0];
        for (int i = 1; i < shapes.length; i++) {
            box = box.func_111270_a(shapes[i]);
        }
        return box;
    }

    @Override
    public void func_185477_a(IBlockState state, World world, BlockPos pos, AxisAlignedBB mask, List<AxisAlignedBB> list, Entity entity, boolean actualState) {
        // Each part is added separately, which lets entities stand in the gaps between the wheel
        // and the side posts rather than on one enclosing box.
        for (AxisAlignedBB shape : shapes(state)) {
            func_185492_a(pos, mask, list, shape);
        }
    }

    @Override
    public RayTraceResult func_180636_a(IBlockState state, World world, BlockPos pos, Vec3d start, Vec3d end) {
        RayTraceResult nearest = null;
        for (AxisAlignedBB shape : shapes(state)) {
            RayTraceResult hit = func_185503_a(pos, start, end, shape);
            // Squared distances from the ray start are compared, so the hit closest to the viewer
            // wins when a ray passes through more than one part.
            if (hit != null && (nearest == null || start.func_72436_e(hit.field_72307_f) < start.func_72436_e(nearest.field_72307_f))) {
                nearest = hit;
            }
        }
        return nearest;
    }

    @Override
    public BlockFaceShape func_193383_a(IBlockAccess worldIn, IBlockState state, BlockPos pos, EnumFacing side) {
        return BlockFaceShape.UNDEFINED;
    }

    private static AxisAlignedBB[] shapes(IBlockState state) {
        // Index is face ordinal times 4 plus horizontal index; for example WALL (1) facing NORTH
        // (index 2) gives 1*4+2 = 6, the slot createShapes filled for that pair.
        return SHAPES[state.func_177229_b(FACE).ordinal() * 4 + state.func_177229_b(FACING).func_176736_b()];
    }

    // Builds the hitbox parts for every face/facing combination from one base shape given in pixels.
    private static AxisAlignedBB[][] createShapes() {
        // Coordinates are in pixels from 0 to 16. This base set is used unchanged for WALL; FLOOR
        // and CEILING remap it below, and every face is then turned for its facing.
        AxisAlignedBB[] floor = {
                new AxisAlignedBB(4, 2, 0, 12, 14, 12),
                new AxisAlignedBB(2, 6, 7, 4, 10, 16),
                new AxisAlignedBB(2, 5, 3, 4, 11, 9),
                new AxisAlignedBB(12, 6, 7, 14, 10, 16),
                new AxisAlignedBB(12, 5, 3, 14, 11, 9)
        };
        AxisAlignedBB[][] shapes = new AxisAlignedBB[Face.values().length * 4][];
        for (Face face : Face.values()) {
            for (EnumFacing rotation : EnumFacing.Plane.HORIZONTAL) {
                AxisAlignedBB[] rotated = new AxisAlignedBB[floor.length];
                for (int i = 0; i < floor.length; i++) {
                    AxisAlignedBB part = floor[i];
                    if (face == Face.FLOOR) {
                        // FLOOR swaps the Y and Z axes and flips Y: the first part
                        // (4,2,0,12,14,12) becomes (4,4,2,12,16,14), because AxisAlignedBB sorts
                        // each min and max pair.
                        part = new AxisAlignedBB(part.field_72340_a, 16 - part.field_72334_f, part.field_72338_b, part.field_72336_d, 16 - part.field_72339_c, part.field_72337_e);
                    } else if (face == Face.CEILING) {
                        // CEILING swaps Y and Z and flips Z: the first part (4,2,0,12,14,12)
                        // becomes (4,0,2,12,12,14).
                        part = new AxisAlignedBB(part.field_72340_a, part.field_72339_c, 16 - part.field_72337_e, part.field_72336_d, part.field_72334_f, 16 - part.field_72338_b);
                    }
                    // NORTH is the unrotated case. EAST maps X to 16-Z and Z to X, so a WALL first
                    // part (4,2,0,12,14,12) becomes X 4..16 and Z 4..12.
                    if (rotation == EnumFacing.EAST) {
                        part = new AxisAlignedBB(16 - part.field_72334_f, part.field_72338_b, part.field_72340_a, 16 - part.field_72339_c, part.field_72337_e, part.field_72336_d);
                    } else if (rotation == EnumFacing.SOUTH) {
                        part = new AxisAlignedBB(16 - part.field_72336_d, part.field_72338_b, 16 - part.field_72334_f, 16 - part.field_72340_a, part.field_72337_e, 16 - part.field_72339_c);
                    } else if (rotation == EnumFacing.WEST) {
                        part = new AxisAlignedBB(part.field_72339_c, part.field_72338_b, 16 - part.field_72336_d, part.field_72334_f, part.field_72337_e, 16 - part.field_72340_a);
                    }
                    // The division by 16 turns pixel coordinates into block units, so every stored
                    // box lies within 0..1.
                    rotated[i] = new AxisAlignedBB(part.field_72340_a / 16.0, part.field_72338_b / 16.0, part.field_72339_c / 16.0, part.field_72336_d / 16.0, part.field_72337_e / 16.0, part.field_72334_f / 16.0);
                }
                // The slot uses the same formula as shapes(), which is what lets lookups find the
                // boxes built here.
                shapes[face.ordinal() * 4 + rotation.func_176736_b()] = rotated;
            }
        }
        return shapes;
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
    public boolean func_180639_a(World world, BlockPos pos, IBlockState state, EntityPlayer player, EnumHand hand, EnumFacing facing, float hitX, float hitY, float hitZ) {
        // Only the server opens the GUI and counts the stat; returning true on both sides makes
        // the client treat the click as handled too.
        if (!world.field_72995_K) {
            player.openGui(FarmerFutureDelight.instance, 2, world, pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
            player.func_71029_a(FFDStats.GRINDSTONE_INTERACTION);
        }
        return true;
    }

    @Override
    public IBlockState func_180642_a(World world, BlockPos pos, EnumFacing facing, float hitX, float hitY, float hitZ, int meta, EntityLivingBase placer) {
        // The clicked side picks the mount: clicking the top of a block gives FLOOR, the bottom
        // gives CEILING, and any horizontal side gives WALL.
        Face face = facing == EnumFacing.UP ? Face.FLOOR : facing == EnumFacing.DOWN ? Face.CEILING : Face.WALL;
        return this.func_176223_P()
                .func_177226_a(FACE, face)
                .func_177226_a(FACING, face == Face.WALL ? facing : placer.func_174811_aO());
    }

    // Metadata: bits 0-1 hold the horizontal facing, the bits above hold the face.
    @Override
    public IBlockState func_176203_a(int meta) {
        Face[] faces = Face.values();
        return this.func_176223_P()
                .func_177226_a(FACING, EnumFacing.func_176731_b(meta & 3))
                .func_177226_a(FACE, faces[(meta >> 2) % faces.length]);
    }

    @Override
    public int func_176201_c(IBlockState state) {
        return state.func_177229_b(FACING).func_176736_b() | (state.func_177229_b(FACE).ordinal() << 2);
    }

    @Override
    public IBlockState func_185499_a(IBlockState state, Rotation rot) {
        // Only FACING turns; FACE stays as it is, since rotating about the vertical axis keeps
        // floor, wall and ceiling.
        return state.func_177226_a(FACING, rot.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public IBlockState func_185471_a(IBlockState state, Mirror mirror) {
        // The mirror is converted into the rotation that maps the current facing to its mirrored
        // one, and that rotation is then applied.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public void func_180663_b(World world, BlockPos pos, IBlockState state) {
        TileEntity te = world.func_175625_s(pos);
        // Contents are dropped on the server before the super call removes the tile entity, while
        // it can still be read.
        if (!world.field_72995_K && te instanceof TileEntityGrindstone) {
            ((TileEntityGrindstone) te).dropContents();
        }
        super.func_180663_b(world, pos, state);
    }

    @Override
    public void func_189540_a(IBlockState state, World world, BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
    }

    @Override
    public boolean func_176196_c(World world, BlockPos pos) {
        // This only defers to the base position check.
        return super.func_176196_c(world, pos);
    }

    @Override
    public boolean func_176198_a(World world, BlockPos pos, EnumFacing facing) {
        // The clicked side is ignored, so a grindstone can be placed against any side wherever the
        // position check allows it.
        return this.func_176196_c(world, pos);
    }

    @Override
    public void func_176213_c(World world, BlockPos pos, IBlockState state) {
        super.func_176213_c(world, pos, state);
    }

    @Override
    public int func_180651_a(IBlockState state) {
        // Always drops with damage value 0, so the dropped item does not depend on the placed
        // orientation.
        return 0;
    }

    public enum Face implements IStringSerializable {
        FLOOR,
        WALL,
        CEILING;

        @Override
        public String func_176610_l() {
            // The lowercase names (floor, wall, ceiling) are the values written in blockstate
            // files.
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The table is filled once when the class loads and shared by all states; it holds 12 entries,
     * 3 faces times 4 facings.
     */
    private static final AxisAlignedBB[][] SHAPES = createShapes();
}

package xy177.farmersfuturedelight.common.worldgen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.block.BlockSand;
import net.minecraft.block.state.IBlockState;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraft.world.gen.feature.WorldGenDesertWells;
import net.minecraft.world.gen.structure.ComponentScatteredFeaturePieces;
import net.minecraft.world.gen.structure.StructureBoundingBox;
import net.minecraft.world.gen.structure.template.PlacementSettings;
import net.minecraft.world.gen.structure.template.Template;
import net.minecraft.world.storage.loot.LootTableList;

import xy177.farmersfuturedelight.common.registry.FFDBlocks;
import xy177.farmersfuturedelight.common.tile.TileEntityBrushable;
import xy177.farmersfuturedelight.core.FFDHeightHooks;

/**
 * Suspicious-sand deposits for desert wells and desert pyramids, plus the archaeology loot tables.
 */
public final class FFDArchaeology {
    public static final ResourceLocation DESERT_WELL_LOOT = new ResourceLocation(
            "farmers_future_delight", "archaeology/desert_well");
    public static final ResourceLocation DESERT_PYRAMID_LOOT = new ResourceLocation(
            "farmers_future_delight", "archaeology/desert_pyramid");
    public static final ResourceLocation COLD_OCEAN_RUIN_LOOT = new ResourceLocation(
            "farmers_future_delight", "archaeology/ocean_ruin_cold");
    public static final ResourceLocation WARM_OCEAN_RUIN_LOOT = new ResourceLocation(
            "farmers_future_delight", "archaeology/ocean_ruin_warm");
    public static final ResourceLocation TRAIL_RUINS_COMMON_LOOT = new ResourceLocation(
            "minecraft:archaeology/trail_ruins_common");
    public static final ResourceLocation TRAIL_RUINS_RARE_LOOT = new ResourceLocation(
            "minecraft:archaeology/trail_ruins_rare");

    private static final ResourceLocation DESERT_WELL_TEMPLATE = new ResourceLocation(
            "farmers_future_delight", "desert_well/well");
    /** Center plus four adjacent floor cells. */
    private static final BlockPos[] WELL_FLOOR = {
            BlockPos.field_177992_a, new BlockPos(-1, 0, 0), new BlockPos(0, 0, 1),
            new BlockPos(1, 0, 0), new BlockPos(0, 0, -1)
    };

    private FFDArchaeology() {
    }

    public static void registerLootTables() {
        LootTableList.func_186375_a(DESERT_WELL_LOOT);
        LootTableList.func_186375_a(DESERT_PYRAMID_LOOT);
        LootTableList.func_186375_a(COLD_OCEAN_RUIN_LOOT);
        LootTableList.func_186375_a(WARM_OCEAN_RUIN_LOOT);
        LootTableList.func_186375_a(TRAIL_RUINS_COMMON_LOOT);
        LootTableList.func_186375_a(TRAIL_RUINS_RARE_LOOT);
    }

    /**
     * In the overworld on a server, places the well template on plain sand and buries two
     * suspicious sand blocks beneath its floor; elsewhere the vanilla well generator is used.
     */
    public static boolean generateDesertWell(final WorldGenDesertWells vanilla, final World world,
                                             final Random random, final BlockPos originalPosition) {
        // Outside overworld servers, the vanilla generator runs with the original position.
        if (!(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0)
            return vanilla.func_180709_b(world, random, originalPosition);
        int minY = FFDHeightHooks.minY(world);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos(originalPosition);
        // Move down through air to the ground.
        while (cursor.func_177956_o() > minY + 2 && world.func_175623_d(cursor))
            cursor.func_189536_c(EnumFacing.DOWN);
        IBlockState ground = world.func_180495_p(cursor);
        // Only plain sand counts; red sand or any other surface cancels the well.
        if (ground.func_177230_c() != Blocks.field_150354_m || ground.func_177229_b(BlockSand.field_176504_a)
                != BlockSand.EnumType.SAND) return false;
        // The 5x5 foundation below the surface must be free of air.
        for (BlockPos area : BlockPos.func_177980_a(cursor.func_177982_a(-2, -2, -2), cursor.func_177982_a(2, -1, 2)))
            if (world.func_175623_d(area)) return false;
        Template template = FFDJigsawPlacement.readTemplate(world.func_72860_G().func_186340_h(), DESERT_WELL_TEMPLATE);
        // The template origin is two blocks down and two blocks west and north of the ground
        // block, so the well is centred on it.
        template.func_189962_a(world, cursor.func_177982_a(-2, -2, -2),
                new PlacementSettings().func_186222_a(true), 2);

        // Deterministic per world seed and position.
        Random buriedRandom = new Random(world.func_72905_C() ^ cursor.func_177986_g());
        for (int depth = 1; depth <= 2; ++depth) {
            // Each depth picks its floor cell on its own, so both blocks can land in the same
            // column, one above the other.
            BlockPos position = cursor.func_177971_a(WELL_FLOOR[buriedRandom.nextInt(WELL_FLOOR.length)])
                    .func_177979_c(depth);
            setBuriedLoot(world, position, FFDBlocks.SUSPICIOUS_SAND.func_176223_P(),
                    DESERT_WELL_LOOT, buriedRandom.nextLong());
        }
        return true;
    }

    /**
     * Buries five to seven suspicious sand blocks in a 3x3 layer under one of the pyramid's towers,
     * fills the rest of that layer with sand, and places one more suspicious sand block at the tower position.
     */
    public static boolean addPyramidExcavation(final boolean generated,
                                               final ComponentScatteredFeaturePieces.DesertPyramid component,
                                               final World world, final StructureBoundingBox chunkBox) {
        if (!generated || !(world instanceof WorldServer) || world.field_73011_w.getDimension() != 0)
            return generated;
        EnumFacing facing = component.func_186165_e();
        // Pyramids only generate from the four cardinal directions; the guard is protective.
        if (facing == null || facing.func_176740_k().func_176720_b()) return generated;
        StructureBoundingBox pyramidBox = component.func_74874_b();
        BlockPos origin = new BlockPos(pyramidBox.field_78897_a, pyramidBox.field_78895_b, pyramidBox.field_78896_c);
        // Seeded from the pyramid's corner rather than the chunk, so every chunk that clips this
        // pyramid draws the same tower side, the same layout and the same loot seeds.
        Random random = new Random(world.func_72905_C() ^ origin.func_177986_g() ^ 0xB84A3C06L);
        // Chooses between the two towers at local offsets 2 and 18 along the facing axis.
        int horizontal = random.nextBoolean() ? 2 : 18;
        BlockPos entrance = pyramidPosition(pyramidBox, facing, horizontal, 2);
        // Nothing to do when the 3x3 column around the position does not touch this clip box.
        if (!chunkBox.func_78885_a(entrance.func_177958_n() - 1, entrance.func_177952_p() - 1,
                entrance.func_177958_n() + 1, entrance.func_177952_p() + 1)) return true;
        List<BlockPos> floor = new ArrayList<BlockPos>(9);
        for (BlockPos pos : BlockPos.func_177980_a(entrance.func_177982_a(-1, -3, -1), entrance.func_177982_a(1, -3, 1)))
            floor.add(pos);
        Collections.shuffle(floor, random);
        // Five to seven of the nine shuffled cells hold suspicious sand; the rest become plain
        // sand.
        int piles = 5 + random.nextInt(3);
        IBlockState sand = Blocks.field_150354_m.func_176223_P();
        IBlockState suspicious = FFDBlocks.SUSPICIOUS_SAND.func_176223_P();
        IBlockState air = Blocks.field_150350_a.func_176223_P();
        // Iterates over all nine cells in every chunk, so each cell keeps the same loot seed no
        // matter which chunk places it.
        for (int i = 0; i < floor.size(); ++i) {
            BlockPos base = floor.get(i);
            // Draw the seed before the clip check so results do not depend on which chunk is processed.
            long lootSeed = random.nextLong();
            if (!chunkBox.func_175898_b(base)) continue;
            if (i < piles) setBuriedLoot(world, base, suspicious, DESERT_PYRAMID_LOOT, lootSeed);
            else world.func_180501_a(base, sand, 2);
            // The cell directly below the position is capped with sand; the others get two air cells above.
            boolean solidAbove = base.equals(entrance.func_177979_c(3));
            world.func_180501_a(base.func_177984_a(), solidAbove ? sand : air, 2);
            world.func_180501_a(base.func_177981_b(2), solidAbove ? sand : air, 2);
        }
        if (chunkBox.func_175898_b(entrance))
            setBuriedLoot(world, entrance, suspicious, DESERT_PYRAMID_LOOT, random.nextLong());
        return true;
    }

    /** Maps local structure offsets to world coordinates for the pyramid's facing. */
    private static BlockPos pyramidPosition(final StructureBoundingBox b, final EnumFacing face,
                                            final int horizontal, final int depth) {
        // Depth is measured in from the side the pyramid faces, and horizontal runs along the
        // other axis from the minimum corner.
        switch (face) {
            case NORTH: return new BlockPos(b.field_78897_a + horizontal, b.field_78895_b, b.field_78892_f - depth);
            case WEST: return new BlockPos(b.field_78893_d - depth, b.field_78895_b, b.field_78896_c + horizontal);
            case EAST: return new BlockPos(b.field_78897_a + depth, b.field_78895_b, b.field_78896_c + horizontal);
            case SOUTH: default: return new BlockPos(b.field_78897_a + horizontal, b.field_78895_b, b.field_78896_c + depth);
        }
    }

    static void setBuriedLoot(final World world, final BlockPos position, final IBlockState state,
                              final ResourceLocation loot, final long seed) {
        // The loot table is set only when the block was placed and produced a brushable tile
        // entity; otherwise nothing happens.
        if (world.func_180501_a(position, state, 2)) {
            TileEntity tile = world.func_175625_s(position);
            if (tile instanceof TileEntityBrushable)
                ((TileEntityBrushable) tile).setLootTable(loot, seed);
        }
    }
}
